package com.meta.android.mpg.mix.core;

import com.meta.android.mpg.mix.model.Wallet;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    /**
     * The last wallet the server gave; null before the first load.
     */
    public volatile Wallet wallet;

    public static AccountManager getInstance() {
        return INSTANCE;
    }
}
