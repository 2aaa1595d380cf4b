package com.meta.android.mpg.mix.usercenter;

/**
 * Implemented by the SVIP container for the pages it holds.
 */
public interface NavigationCallback {

    void showPage(int entry);

    void popPage(int entry);

    void dismissParent();
}
