/*
 * Orders coupons and works out how much a coupon takes off a price and what is left to pay.
 */
package com.meta.android.mpg.mix.data;

import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.mix.model.PayChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CouponConverter {

    public static List<CouponItem> convert(List<CouponItem> items) {
        List<CouponItem> result = new ArrayList<>(items);
        // Sorts a copy with the largest discount first, e.g. 500, 300, 100, and leaves the input
        // list in its original order.
        Collections.sort(result, (a, b) -> b.discount - a.discount);
        return result;
    }

    public static long getDiscountAmount(int price, CouponItem coupon) {
        if (coupon == null || !coupon.isUsableFor(price)) {
            return 0;
        }
        // The discount is capped at the price, so a 500 coupon on a 300 price takes off 300.
        return Math.min(coupon.discount, price);
    }

    public static int getPayAmount(int price, PayChannel channel, CouponItem coupon) {
        // A coupon not valid for the chosen pay type leaves the full price; with no channel the
        // pay-type check is skipped.
        if (coupon != null && channel != null && !coupon.isApplicable(channel.payType)) {
            return price;
        }
        return price - (int) getDiscountAmount(price, coupon);
    }
}
