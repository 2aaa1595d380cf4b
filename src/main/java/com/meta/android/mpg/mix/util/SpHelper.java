/*
 * Reads and writes booleans in one private preferences file named mpg_sp.
 */
package com.meta.android.mpg.mix.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SpHelper {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("mpg_sp", Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        // apply updates memory at once and writes to disk in the background, so a getBoolean right
        // after sees the new value, but a disk write error is not reported to the caller.
        sp(context).edit().putBoolean(key, value).apply();
    }
}
