/*
 * A serializable coupon that has a minimum price and a list of pay types it may be used with.
 */
package com.meta.android.mpg.mix.model;

import java.io.Serializable;

public class CouponItem implements Serializable {

    public String couponId;
    public String name;
    public int discount;
    public int minPrice;
    public int[] payTypes;
    public boolean selected;

    public boolean isUsableFor(int price) {
        // The minimum is inclusive. For example, with a minimum of 1000, a price of 1000
        // qualifies.
        return price >= minPrice;
    }

    public boolean isApplicable(int payType) {
        // A missing or empty list places no restriction, so every pay type is accepted.
        if (payTypes == null || payTypes.length == 0) {
            return true;
        }
        for (int type : payTypes) {
            if (type == payType) {
                return true;
            }
        }
        return false;
    }
}
