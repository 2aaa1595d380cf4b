package com.meta.android.mpg.mix.navigation;

/**
 * Implemented by the welfare container for the pages it holds.
 */
public interface PageNavigator {

    void open(int page);

    void back(int page);

    void close();
}
