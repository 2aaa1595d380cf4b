/*
 * A list of menu items plus a flag for showing the Svip entry.
 */
package com.meta.android.mpg.mix.model;

import java.util.List;

public class MenuData {

    public List<MenuItem> items;
    public boolean showSvip;

    public boolean isShowSvip() {
        return showSvip;
    }
}
