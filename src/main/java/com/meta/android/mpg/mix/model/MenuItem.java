/*
 * One menu entry: its type, title, link, and normal and selected icon resources.
 */
package com.meta.android.mpg.mix.model;

public class MenuItem {

    public int type;
    public String title;
    public String url;
    public int iconRes;
    public int selectedIconRes;
    public boolean selected;
}
