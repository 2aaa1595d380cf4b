/*
 * Holds the process-wide session token in a volatile field so a token set on one thread is seen by
 * others; a null or empty token counts as signed out.
 */
package com.meta.android.mpg.mix.account;

import android.text.TextUtils;

public class TokenManager {

    private static final TokenManager INSTANCE = new TokenManager();

    private volatile String token;

    public static TokenManager getInstance() {
        return INSTANCE;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isLogin() {
        return !TextUtils.isEmpty(token);
    }
}
