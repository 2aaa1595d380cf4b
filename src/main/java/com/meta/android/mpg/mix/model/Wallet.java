/*
 * Holds an account balance, which PayDialog shows as cents converted to yuan.
 */
package com.meta.android.mpg.mix.model;

public class Wallet {

    public long balance;
}
