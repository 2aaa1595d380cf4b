/*
 * Turns coupon page actions and payment outcomes into EventTracker events, each made of an event
 * name, a category and alternating key-value pairs. The end-of-payment methods choose between a
 * success event name and an end event name from their outcome, and send the same keys either way.
 */
package com.meta.android.mpg.mix.analytics;

import com.meta.android.mpg.mix.eventcache.EventTracker;
import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.mix.model.PayChannel;
import com.meta.android.mpg.mix.model.Wallet;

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

    /**
     * Reports success as a pay end with code 0 and message success, which selects the pay_success
     * event name.
     */
    public static void reportPaySuccess(String payType, String orderNo, String price, String couponId, int discount, int source) {
        reportPayEnd(payType, orderNo, price, couponId, discount, 0, "success", source);
    }

    public static void reportPayEnd(String payType, String orderNo, String price, String couponId, int discount, int code, String message, int source) {
        // Code 0 names the event pay_success and any other code pay_end; both carry the full set
        // of keys, including discount and source.
        EventTracker.trackEvent(code == 0 ? "pay_success" : "pay_end", "pay", "payType", payType, "orderNo", orderNo,
                "price", price, "couponId", couponId, "discount", discount, "code", code, "message", message, "source", source);
    }

    public static void reportBalancePay(String orderNo, int price, Wallet wallet, PayChannel channel, CouponItem coupon) {
        // Delegates with message success, which selects the balance_pay_success event name.
        reportBalancePayEnd(orderNo, price, wallet, channel, coupon, "success");
    }

    public static void reportBalancePayEnd(String orderNo, int price, Wallet wallet, PayChannel channel, CouponItem coupon, String message) {
        // The name depends only on message equalling success, e.g. a timeout message gives
        // balance_pay_end. A null wallet, channel or coupon is recorded as 0, 0 and an empty
        // string, so the event always has every key.
        EventTracker.trackEvent("success".equals(message) ? "balance_pay_success" : "balance_pay_end", "pay", "orderNo", orderNo,
                "price", price, "balance", wallet == null ? 0 : wallet.balance, "payType", channel == null ? 0 : channel.payType,
                "couponId", coupon == null ? "" : coupon.couponId, "message", message);
    }
}
