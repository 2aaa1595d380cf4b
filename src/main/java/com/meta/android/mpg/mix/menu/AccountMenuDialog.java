/*
 * A dialog anchored to the left edge and vertically centered that lists menu entries and swaps a
 * content fragment into its container for the selected entry. MenuPresenter builds the entries and
 * hands them back through showMenus, which fills the adapter and opens the chosen entry's content.
 * Taps go through onMenuSelected, which moves the selection flag and opens that entry's content.
 * Screen size read in onCreate sets the dialog size, and two event codes registered there dismiss
 * the dialog until onDestroy removes them. An optional SVIP status check after view creation
 * redraws the list when that status changes.
 */
package com.meta.android.mpg.mix.menu;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.foundation.mvp.MvpDialogFragment;
import com.meta.android.mpg.mix.usercenter.UserCenterFragment;
import com.meta.android.mpg.mix.stats.MenuStats;
import com.meta.android.mpg.mix.event.EventCenter;
import com.meta.android.mpg.mix.event.EventListener;
import com.meta.android.mpg.mix.event.EventMessage;
import com.meta.android.mpg.mix.tracker.DialogTracker;
import com.meta.android.mpg.mix.user.UserInfoManager;
import com.meta.android.mpg.mix.constant.MenuType;
import com.meta.android.mpg.mix.config.SdkConfig;
import com.meta.android.mpg.mix.util.DensityUtil;
import com.meta.android.mpg.mix.util.SpHelper;
import com.meta.android.mpg.mix.adapter.MenuListAdapter;
import com.meta.android.mpg.mix.dialog.BaseMenuDialog;
import com.meta.android.mpg.mix.container.ContainerFragment;
import com.meta.android.mpg.mix.vipcenter.VipContainerFragment;
import com.meta.android.mpg.mix.callback.DataCallback;
import com.meta.android.mpg.mix.model.MenuItem;
import com.meta.android.mpg.mix.bean.SvipInfo;
import com.meta.android.mpg.web.WebFragment;

import java.util.List;
import java.util.Objects;

public class AccountMenuDialog
        extends MvpDialogFragment<MenuPresenter>
        implements MenuView, EventListener {

    public static final String TAG = "";

    public static void show(FragmentManager manager, BaseMenuDialog.MenuDialogArgs args) {
        BaseMenuDialog dialog = new AccountMenuDialog();
        dialog.setMenuArgs(args);
        dialog.show(manager, TAG);
    }

    private MenuListAdapter menuAdapter;

    private int screenWidth;
    private int screenHeight;

    @Override
    protected int getDialogWidth() {
        // When the screen is wider than tall, the width is the screen height minus dp2px(20)
        // twice; otherwise it is dp2px(318). For example, on a 1920x1080 screen where dp2px(20)
        // returns 60, the width is 1080 - 120 = 960.
        return screenWidth > screenHeight ? screenHeight - DensityUtil.dp2px(getActivity(), 20.0F) * 2 : DensityUtil.dp2px(getActivity(), 318.0F);
    }

    @Override
    protected int getDialogHeight() {
        // When the screen is wider than tall, the height is dp2px(339); otherwise it is the screen
        // width minus one dp2px(20).
        return screenWidth > screenHeight ? DensityUtil.dp2px(getActivity(), 339.0F) : screenWidth - DensityUtil.dp2px(getActivity(), 20.0F);
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("mpg_account_game_menu_dialog");
    }

    @Override
    protected String getTagName() {
        return TAG;
    }

    @Override
    protected int getGravity() {
        return Gravity.LEFT | Gravity.CENTER_VERTICAL;
    }

    @Override
    protected void initViews() {
        // The adapter starts empty and only gets items when showMenus runs. The click listener
        // maps the tapped position back to the adapter's item.
        ListView listView = getView().findViewById(ResourceHelper.getIdRes("list_view"));
        listView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        menuAdapter = new MenuListAdapter(getActivity());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onMenuSelected(menuAdapter.getItem(position), position);
            }
        });
        listView.setAdapter(menuAdapter);
    }

    @Override
    protected MenuPresenter createPresenter() {
        return new MenuPresenter(this);
    }

    @Override
    protected int getThemeStyle() {
        return ResourceHelper.getStyleRes(getActivity(), "MpgSDKDialogFragmentStyleNotDim");
    }

    @Override
    protected int getAnimationStyle() {
        return ResourceHelper.getStyleRes(getActivity(), "MpgTranslateLeftAnimationStyle");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The screen size is captured here because getDialogWidth and getDialogHeight read these
        // fields and do no measuring of their own.
        screenWidth = DensityUtil.getScreenWidth(getActivity());
        screenHeight = DensityUtil.getScreenHeight(getActivity());
        // Either of these codes makes onEvent dismiss the dialog.
        EventCenter.getInstance().register(1005, this);
        EventCenter.getInstance().register(1002, this);
        MenuStats.init();
    }

    @Override
    public void onDestroy() {
        // These calls mirror the two registrations in onCreate, so each code is removed once the
        // dialog is destroyed.
        EventCenter.getInstance().unregister(1005, this);
        EventCenter.getInstance().unregister(1002, this);
        super.onDestroy();
    }

    /**
     * 显示菜单项对应的内容页
     */
    private void showContent(MenuItem item) {
        // Content is not swapped when there is no activity or it is finishing.
        if(getActivity() == null || getActivity().isFinishing()) return;
        if(Objects.equals(item.type, MenuType.LECOIN.getType())) {
            MenuStats.reportLecoin();
        }

        // Replace leaves only the chosen entry's fragment in the container.
        // commitAllowingStateLoss avoids the exception commit would throw once the state is saved.
        getChildFragmentManager().beginTransaction()
                .replace(ResourceHelper.getIdRes("fl_container"), createFragment(item))
                .commitAllowingStateLoss();
    }

    public void refreshMenu() {
        // The adapter only exists after initViews, so calls made before that do nothing.
        if (menuAdapter != null) {
            menuAdapter.notifyDataSetChanged();
        }
    }


    private boolean shouldRefreshSvip() {
        // Both checks must hold: the menu config must show SVIP, and the stored flag read through
        // SpHelper (false when missing) must be set.
        return SdkConfig.getInstance().getMenuData().isShowSvip() && SpHelper.getBoolean(getActivity(), "key_need_refresh_svip", false);
    }

    @Override
    public void onEvent(EventMessage msg) {
        int code = msg.getCode();
        if (code == 1005 || code == 1002) {
            dismiss();
        }
    }

    @Override
    protected void onRetry() {
        presenter.reload();
    }

    @Override
    public void showMenus(List<MenuItem> menuItems, int selectPosition) {
        // The adapter gets the items even when the later guard returns, so the list stays current
        // without swapping content.
        menuAdapter.setData(menuItems);
        if(getActivity() == null || !isAdded()) return;
        showContent(menuItems.get(selectPosition));
    }

    private Fragment createFragment(MenuItem item) {
        // User center, SVIP and welfare entries open native fragments. Every other type opens a
        // web page.
        if (Objects.equals(item.type, MenuType.USER_CENTER.getType())) {
            return UserCenterFragment.newInstance();
        } else if(Objects.equals(item.type, MenuType.S_VIP.getType())) {
            return VipContainerFragment.newInstance();
        } else if (Objects.equals(item.type, MenuType.WELFARE.getType())) {
            return ContainerFragment.newInstance();
        } else {
            String url;
            if (Objects.equals(item.type, MenuType.LECOIN.getType())) {
                // Lecoin entries take their URL from config entry 71 instead of the item's own
                // url. Either URL is then resolved and given extra parameters.
                url = SdkConfig.getInstance().getConfig().getEntry(71).url;
            } else {
                url = item.url;
            }
            url = MenuUrlHelper.appendParams(MenuUrlHelper.resolve(url));
            return WebFragment.newTypedInstance(url,
                    item.title, item.type);
        }
    }

    private void onMenuSelected(MenuItem item, int position) {
        // Tapping the entry that is already selected is ignored, so its content is not rebuilt.
        if (item == null || item.selected) {
            return;
        }
        List<MenuItem> menuItems = menuAdapter.getData();
        // Exactly one item, the tapped position, ends up selected before the list redraws.
        for (int i = 0; i < menuItems.size(); i++) {
            menuItems.get(i).selected = i == position;
        }
        MenuStats.reportClick(item.title);
        menuAdapter.notifyDataSetChanged();
        showContent(item);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        DialogTracker.getInstance().onDialogDismissed();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (shouldRefreshSvip()) {
            // The SVIP state is captured before the callback is registered, so a later result is
            // compared against it. The list redraws only when the flag actually flipped, and
            // errors are ignored.
            boolean before = UserInfoManager.getInstance().isSvip();
            UserInfoManager.getInstance().registerSvipCallback(new DataCallback<SvipInfo>() {
                @Override
                public void onError(int code, String msg) {
                }

                @Override
                public void onSuccess(SvipInfo info) {
                    if(info != null) {
                        if(info.svip != before) {
                            menuAdapter.notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
