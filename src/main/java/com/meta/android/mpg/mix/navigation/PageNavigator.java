/*
 * Opens or goes back to pages by integer id, or closes.
 */
package com.meta.android.mpg.mix.navigation;

public interface PageNavigator {

    void open(int page);

    void back(int page);

    void close();
}
