/*
 * The presenter contract for the menu, adding a reload request.
 */
package com.meta.android.mpg.mix.menu;

import com.meta.android.mpg.foundation.mvp.MvpPresenter;

public interface MenuContract extends MvpPresenter {

    void reload();
}
