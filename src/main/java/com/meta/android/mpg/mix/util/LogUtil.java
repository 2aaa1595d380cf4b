/*
 * Writes debug and error logs under the single tag "mpg". d formats only when arguments are given,
 * so a plain message containing % is logged unchanged.
 */
package com.meta.android.mpg.mix.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "mpg";

    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? format : String.format(format, args));
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg, Throwable tr) {
        Log.e(TAG, msg, tr);
    }
}
