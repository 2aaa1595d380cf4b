/*
 * Logs all parts as one bracketed list at debug level; with no format arguments, LogUtil prints it
 * unchanged.
 */
package com.meta.android.mpg.mix.util;

import java.util.Arrays;

public class DebugLog {

    public static void log(Object... parts) {
        LogUtil.d(Arrays.toString(parts));
    }
}
