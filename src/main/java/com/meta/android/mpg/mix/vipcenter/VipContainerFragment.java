/*
 * Hosts the SVIP area pages in a child container, tagging each page by its type so it is created
 * once and later reshown. Type 1 opens when the view is created. NavigationCallback calls let
 * child pages open another type, pop the back stack, or close the enclosing AccountMenuDialog.
 * Type 100 builds a web page from config entry 81; every other type gets SvipFragment.
 */
package com.meta.android.mpg.mix.vipcenter;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.usercenter.NavigationCallback;
import com.meta.android.mpg.mix.menu.AccountMenuDialog;
import com.meta.android.mpg.mix.menu.MenuUrlHelper;
import com.meta.android.mpg.mix.svip.SvipFragment;
import com.meta.android.mpg.mix.config.SdkConfig;
import com.meta.android.mpg.web.WebFragment;

/**
 * SVIP 专区页面容器
 */
public class VipContainerFragment extends Fragment implements NavigationCallback {
    private void showTab(int type) {
        // Tags look like "VipMain1" or "VipMain100".
        String tag = "VipMain" + type;
        Fragment current = getChildFragmentManager().findFragmentByTag(tag);
        FragmentTransaction ft;
        // The first visit adds the page under its tag and records a back-stack entry of the same
        // name.
        if (current == null) {
            current = createContent(type);
            ft = getChildFragmentManager().beginTransaction()
                    .add(ResourceHelper.getIdRes("fl_container_common"),
                            current, tag)
                    .addToBackStack(tag);
        } else {
            // Later visits pop every entry above the tagged one; flag 0 keeps the tagged entry
            // itself. The page is then shown again.
            getChildFragmentManager().popBackStack(tag, 0);
            ft = getChildFragmentManager().beginTransaction().show(current);
        }
        ft.commitAllowingStateLoss();
    }

    private Fragment createContent(int type) {
        return type != 100 ? SvipFragment.create() :
                WebFragment.newInstance(MenuUrlHelper.appendParams(MenuUrlHelper.resolve(SdkConfig.getInstance().getConfig().getEntry(81).url)), "");
    }

    public static VipContainerFragment newInstance() {
        return new VipContainerFragment();
    }

    /**
     * 关闭成员中心弹窗
     */
    @Override
    public void dismissParent() {
        // Only an AccountMenuDialog parent is dismissed; any other parent is left open.
        if (getParentFragment() instanceof AccountMenuDialog) {
            ((AccountMenuDialog) getParentFragment()).dismiss();
        }
    }

    /**
     * 退出当前子页面
     *
     * @param entry 页面入口
     */
    @Override
    public void popPage(int entry) {
        // The entry argument is not used; only the top back-stack entry is popped.
        getChildFragmentManager().popBackStack();
    }

    /**
     * 显示子页面,默认为子页面添加到页面回退栈
     *
     * @param entry 页面入口
     */
    @Override
    public void showPage(int entry) {
        showTab(entry);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // This layout supplies the fl_container_common view that showTab adds pages into.
        return inflater.inflate(ResourceHelper.getLayoutId("mpg_common_fl_container"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showTab(1);
    }

}
