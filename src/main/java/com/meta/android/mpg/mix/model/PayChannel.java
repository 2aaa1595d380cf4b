/*
 * Holds one pay type code.
 */
package com.meta.android.mpg.mix.model;

public class PayChannel {

    public int payType;
}
