package com.meta.android.mpg.mix.model;

public class Wallet {

    /**
     * In cents.
     */
    public long balance;
}
