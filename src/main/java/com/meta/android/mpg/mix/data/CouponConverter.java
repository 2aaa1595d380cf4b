package com.meta.android.mpg.mix.data;

import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.mix.model.PayChannel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CouponConverter {

    /**
     * The coupons to show, the largest discount first.
     */
    public static List<CouponItem> convert(List<CouponItem> items) {
        List<CouponItem> result = new ArrayList<>(items);
        Collections.sort(result, new Comparator<CouponItem>() {
            @Override
            public int compare(CouponItem a, CouponItem b) {
                return b.discount - a.discount;
            }
        });
        return result;
    }

    /**
     * What the coupon takes off the price: nothing when it is not usable for it, never more than
     * the price.
     */
    public static long getDiscountAmount(int price, CouponItem coupon) {
        if (coupon == null || !coupon.isUsableFor(price)) {
            return 0;
        }
        return Math.min(coupon.discount, price);
    }

    /**
     * The amount due through the channel: the coupon counts only when it applies to the
     * channel's pay type.
     */
    public static int getPayAmount(int price, PayChannel channel, CouponItem coupon) {
        if (coupon != null && channel != null && !coupon.isApplicable(channel.payType)) {
            return price;
        }
        return price - (int) getDiscountAmount(price, coupon);
    }
}
