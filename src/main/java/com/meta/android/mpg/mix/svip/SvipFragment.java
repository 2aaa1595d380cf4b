package com.meta.android.mpg.mix.svip;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.listener.ViewClickListener;
import com.meta.android.mpg.mix.usercenter.NavigationCallback;

/**
 * The SVIP page: opens the SVIP rights page (100) and closes the member center.
 */
public class SvipFragment extends Fragment {

    public static SvipFragment create() {
        return new SvipFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("mpg_fragment_svip"), container, false);
        final NavigationCallback navigation = (NavigationCallback) getParentFragment();
        ResourceHelper.findClickableView(view, "btn_svip_rights", new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                navigation.showPage(100);
            }
        });
        ResourceHelper.findClickableView(view, "btn_svip_close", new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                navigation.dismissParent();
            }
        });
        return view;
    }
}
