/*
 * Process-wide holder of the wallet that ChannelRepository stores after each successful channel
 * load.
 */
package com.meta.android.mpg.mix.core;

import com.meta.android.mpg.mix.model.Wallet;

public class AccountManager {

    private static final AccountManager INSTANCE = new AccountManager();

    public volatile Wallet wallet;

    public static AccountManager getInstance() {
        return INSTANCE;
    }
}
