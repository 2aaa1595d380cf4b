/*
 * Holds the application context for static lookups and starts the event tracker; getContext
 * returns null until init has run.
 */
package com.meta.android.mpg.mix.util;

import android.content.Context;

import com.meta.android.mpg.mix.eventcache.EventTracker;

// init(context) is the library's start
public class AppContextProvider {

    private static Context context;

    public static void init(Context appContext) {
        // Keeping the application context, not the one passed in, avoids holding an Activity
        // beyond its life.
        context = appContext.getApplicationContext();
        EventTracker.getInstance().start();
    }

    public static Context getContext() {
        return context;
    }
}
