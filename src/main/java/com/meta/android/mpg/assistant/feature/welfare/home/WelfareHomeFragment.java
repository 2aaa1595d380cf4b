/*
 * Inflates the welfare home layout and wires its rules, gift and close buttons to the enclosing
 * fragment, which it treats as a PageNavigator: the first two buttons open pages by numeric id and
 * the third closes.
 */
package com.meta.android.mpg.assistant.feature.welfare.home;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.navigation.PageNavigator;

public class WelfareHomeFragment extends Fragment {

    public static WelfareHomeFragment newInstance() {
        return new WelfareHomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("mpg_fragment_welfare_home"), container, false);
        // Resolved once per view creation; the parent fragment must implement PageNavigator or
        // this cast throws ClassCastException.
        final PageNavigator navigator = (PageNavigator) getParentFragment();
        ResourceHelper.findClickableView(view, "btn_welfare_rules", v -> navigator.open(100));
        ResourceHelper.findClickableView(view, "btn_welfare_gift", v -> navigator.open(101));
        ResourceHelper.findClickableView(view, "btn_welfare_close", v -> navigator.close());
        return view;
    }
}
