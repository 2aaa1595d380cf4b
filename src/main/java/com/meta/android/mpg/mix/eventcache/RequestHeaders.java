/*
 * Builds a new header map for each server call. It holds a JSON content type and the app's package
 * name, and adds the login token only while TokenManager reports a login.
 */
package com.meta.android.mpg.mix.eventcache;

import com.meta.android.mpg.mix.account.TokenManager;
import com.meta.android.mpg.mix.util.AppContextProvider;

import java.util.HashMap;
import java.util.Map;

public class RequestHeaders {

    public static Map<String, String> create() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json");
        headers.put("pkg", AppContextProvider.getContext().getPackageName());
        if (TokenManager.getInstance().isLogin()) {
            headers.put("token", TokenManager.getInstance().getToken());
        }
        return headers;
    }
}
