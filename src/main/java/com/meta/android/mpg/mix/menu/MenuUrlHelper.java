/*
 * Turns menu links into full server URLs and adds query parameters: the package name, plus the
 * token while logged in.
 */
package com.meta.android.mpg.mix.menu;

import android.net.Uri;

import com.meta.android.mpg.mix.account.TokenManager;
import com.meta.android.mpg.mix.env.ServerConfig;
import com.meta.android.mpg.mix.util.AppContextProvider;

public class MenuUrlHelper {

    public static String resolve(String url) {
        // A URL without a scheme is joined to the base URL by plain concatenation. For example,
        // "help" becomes the base URL followed by "help".
        return Uri.parse(url).isAbsolute() ? url : ServerConfig.getInstance().getBaseUrl() + url;
    }

    public static String appendParams(String url) {
        Uri.Builder builder = Uri.parse(url).buildUpon()
                .appendQueryParameter("pkg", AppContextProvider.getContext().getPackageName());
        if (TokenManager.getInstance().isLogin()) {
            builder.appendQueryParameter("token", TokenManager.getInstance().getToken());
        }
        return builder.build().toString();
    }
}
