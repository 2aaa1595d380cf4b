/*
 * Checks whether a fixed package is installed by asking PackageManager for its info. The lookup
 * throws NameNotFoundException when the package is absent, and that maps to false.
 */
package com.meta.android.mpg.mix.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class WxUtil {

    public static boolean isWeixinInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
