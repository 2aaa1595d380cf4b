package com.meta.android.mpg.mix.menu;

import com.meta.android.mpg.foundation.mvp.BaseView;
import com.meta.android.mpg.mix.model.MenuItem;

import java.util.List;

/**
 * 成员中心左边一级菜单
 */
public interface MenuView extends BaseView {

    /**
     * 显示成员中心一级菜单
     */
    void showMenus(List<MenuItem> menuItems, int position);

}
