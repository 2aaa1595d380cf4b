/*
 * Records menu events through EventTracker: the menu being shown, a click on the lecoin entry, and
 * a row click tagged with its title.
 */
package com.meta.android.mpg.mix.stats;

import com.meta.android.mpg.mix.eventcache.EventTracker;

public class MenuStats {

    public static void init() {
        EventTracker.trackEvent("menu_show", "show");
    }

    public static void reportLecoin() {
        EventTracker.trackEvent("menu_lecoin", "click");
    }

    public static void reportClick(String title) {
        EventTracker.trackEvent("menu_click", "click", "title", title);
    }
}
