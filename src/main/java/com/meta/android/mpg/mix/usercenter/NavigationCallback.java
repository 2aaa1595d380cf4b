/*
 * Lets a child page ask its container to show or pop a page by entry, or to dismiss its parent.
 */
package com.meta.android.mpg.mix.usercenter;

public interface NavigationCallback {

    void showPage(int entry);

    void popPage(int entry);

    void dismissParent();
}
