/*
 * Shows the SVIP page inside a parent fragment and passes its two buttons on to that parent
 * through NavigationCallback. The rights button asks for page entry 100, and the close button
 * dismisses the parent.
 */
package com.meta.android.mpg.mix.svip;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.usercenter.NavigationCallback;

public class SvipFragment extends Fragment {

    public static SvipFragment create() {
        return new SvipFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("mpg_fragment_svip"), container, false);
        // The parent fragment must implement NavigationCallback, or this cast throws
        // ClassCastException when the view is built. It is read once here, and both listeners
        // capture it.
        final NavigationCallback navigation = (NavigationCallback) getParentFragment();
        ResourceHelper.findClickableView(view, "btn_svip_rights", v -> navigation.showPage(100));
        ResourceHelper.findClickableView(view, "btn_svip_close", v -> navigation.dismissParent());
        return view;
    }
}
