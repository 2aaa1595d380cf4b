/*
 * Holds one flag saying whether the user has SVIP status.
 */
package com.meta.android.mpg.mix.bean;

public class SvipInfo {

    public boolean svip;
}
