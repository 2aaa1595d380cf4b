package com.meta.android.mpg.mix.analytics;

import com.meta.android.mpg.mix.eventcache.EventTracker;
import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.mix.model.PayChannel;
import com.meta.android.mpg.mix.model.Wallet;

/**
 * The coupon picker's and the pay screen's events.
 */
public class CouponAnalytics {

    public static void trackPageShow() {
        EventTracker.trackEvent("coupon_page_show", "show");
    }

    public static void trackNoUseClick() {
        EventTracker.trackEvent("coupon_no_use", "click");
    }

    public static void reportPayRequest(String payType, String orderNo, String price, String couponId) {
        EventTracker.trackEvent("pay_request", "pay", "payType", payType, "orderNo", orderNo, "price", price, "couponId", couponId);
    }

    public static void reportPaySuccess(String payType, String orderNo, String price, String couponId, int discount, int source) {
        EventTracker.trackEvent("pay_success", "pay", "payType", payType, "orderNo", orderNo, "price", price,
                "couponId", couponId, "discount", discount, "source", source);
    }

    public static void reportPayEnd(String payType, String orderNo, String price, String couponId, int discount, int code, String message, int source) {
        EventTracker.trackEvent("pay_end", "pay", "payType", payType, "orderNo", orderNo, "price", price,
                "couponId", couponId, "discount", discount, "code", code, "message", message, "source", source);
    }

    public static void reportBalancePay(String orderNo, int price, Wallet wallet, PayChannel channel, CouponItem coupon) {
        reportBalance("balance_pay_success", orderNo, price, wallet, channel, coupon, "");
    }

    public static void reportBalancePayEnd(String orderNo, int price, Wallet wallet, PayChannel channel, CouponItem coupon, String message) {
        reportBalance("balance_pay_end", orderNo, price, wallet, channel, coupon, message);
    }

    private static void reportBalance(String name, String orderNo, int price, Wallet wallet, PayChannel channel, CouponItem coupon, String message) {
        EventTracker.trackEvent(name, "pay", "orderNo", orderNo, "price", price,
                "balance", wallet == null ? 0 : wallet.balance, "payType", channel == null ? 0 : channel.payType,
                "couponId", coupon == null ? "" : coupon.couponId, "message", message);
    }
}
