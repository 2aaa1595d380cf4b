/*
 * Shows a titled web page whose url and title come from the fragment arguments, with JavaScript
 * enabled. Its back button asks the parent fragment to go back from entry 100, either through
 * PageNavigator.back or through NavigationCallback.popPage. The button is hidden when the parent
 * implements neither interface.
 */
package com.meta.android.mpg.web;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.navigation.PageNavigator;
import com.meta.android.mpg.mix.usercenter.NavigationCallback;

public class WebFragment extends Fragment {

    public static WebFragment newInstance(String url, String title) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    public static WebFragment newTypedInstance(String url, String title, int type) {
        WebFragment fragment = newInstance(url, title);
        // newInstance has already set the arguments Bundle, so getArguments is not null here, and
        // type is added to that same Bundle.
        fragment.getArguments().putInt("type", type);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("mpg_fragment_web"), container, false);
        ((TextView) ResourceHelper.findView(view, "tv_web_title")).setText(getArguments().getString("title"));
        WebView webView = (WebView) ResourceHelper.findView(view, "web_view");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(getArguments().getString("url"));
        // The parent is read once, when the view is built, and the listener captures it.
        final Fragment parent = getParentFragment();
        View back = ResourceHelper.findClickableView(view, "img_web_back", v -> {
            // PageNavigator is checked first, so a parent that implements both interfaces goes
            // through back; a parent that implements neither would fail the cast, but the
            // visibility set below hides the button for it.
            if (parent instanceof PageNavigator) {
                ((PageNavigator) parent).back(100);
            } else {
                ((NavigationCallback) parent).popPage(100);
            }
        });
        // The button is visible only when one of the two branches in the listener can run.
        back.setVisibility(parent instanceof PageNavigator || parent instanceof NavigationCallback ? View.VISIBLE : View.GONE);
        return view;
    }
}
