/*
 * Builds the menu for MenuView in a fixed order: a user-center entry, then an SVIP entry when the
 * menu config allows it, then the configured items. The list is then filtered, its first remaining
 * entry is marked selected, and it is handed to the view with position 0. reload is the only
 * public entry, and it reruns the whole build from the current config and login state.
 */
package com.meta.android.mpg.mix.menu;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.foundation.mvp.BasePresenter;
import com.meta.android.mpg.mix.config.SdkConfig;
import com.meta.android.mpg.mix.constant.MenuType;
import com.meta.android.mpg.mix.account.TokenManager;
import com.meta.android.mpg.mix.model.MenuData;
import com.meta.android.mpg.mix.model.MenuItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MenuPresenter extends BasePresenter<MenuView> implements MenuContract {

    public MenuPresenter(MenuView view) {
        super(view);
    }

    // 移除未知类型的菜单，以及未登录时需要 token 支持的菜单
    private void filterMenus(List<MenuItem> items) {
        // The iterator's remove deletes entries during the loop without a
        // ConcurrentModificationException.
        Iterator<MenuItem> iterator = items.iterator();
        while (iterator.hasNext()) {
            MenuItem item = iterator.next();
            MenuType menuType = MenuType.getMenuType(item.type);
            // Logged-in users keep every known type. Logged-out users lose the types that need
            // token support.
            if (menuType != null && !(!TokenManager.getInstance().isLogin() && menuType.isNeedSupportToken())) {
                continue;
            }
            iterator.remove();
        }
    }

    private MenuItem createSvipItem() {
        MenuItem item = new MenuItem();
        item.type = MenuType.S_VIP.getType();
        item.title = ResourceHelper.getString("mpg_svip_special_area");
        item.iconRes = ResourceHelper.getDrawableId("mpg_icon_menu_vip");
        item.selectedIconRes = ResourceHelper.getDrawableId("mpg_icon_menu_vip_selected");
        return item;
    }

    private MenuItem createUserCenterItem() {
        MenuItem item = new MenuItem();
        item.type = MenuType.USER_CENTER.getType();
        return item;
    }

    private void loadMenus() {
        MenuData menuData = SdkConfig.getInstance().getMenuData();
        List<MenuItem> cfgMenus = menuData.items;
        // The new list means filtering removes entries from this copy, not from menuData.items.
        // The configured MenuItem objects are still shared, so the selected flags below are
        // written onto them.
        List<MenuItem> items = new ArrayList<>();
        items.add(createUserCenterItem());
        if (menuData.isShowSvip()) {
            items.add(createSvipItem());
        }
        if (cfgMenus != null) {
            items.addAll(cfgMenus);
        }
        filterMenus(items);
        // The first surviving entry is selected, matching the position 0 passed to showMenus.
        for (int i = 0; i < items.size(); i++) {
            items.get(i).selected = i == 0;
        }
        if (view != null) {
            view.showMenus(items, 0);
        }
    }

    public void reload() {
        loadMenus();
    }
}
