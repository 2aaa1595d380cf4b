/*
 * A single shared instance that records a menu_dismiss close event through EventTracker each time
 * onDialogDismissed is called.
 */
package com.meta.android.mpg.mix.tracker;

import com.meta.android.mpg.mix.eventcache.EventTracker;

public class DialogTracker {

    private static final DialogTracker INSTANCE = new DialogTracker();

    public static DialogTracker getInstance() {
        return INSTANCE;
    }

    public void onDialogDismissed() {
        EventTracker.trackEvent("menu_dismiss", "close");
    }
}
