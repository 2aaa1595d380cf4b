/*
 * Runs a two-step payment against the server: an order request carrying product, price, pay type
 * and coupon, then a pay request for the returned order id. Between the steps the callback gets a
 * PendingTask through onOrderCreated, and a task that reports cancelled suppresses the pay step's
 * result or error. Channel loading is passed through to a single shared ChannelRepository.
 */
package com.meta.android.mpg.mix.core;

import com.meta.android.mpg.mix.callback.DataCallback;
import com.meta.android.mpg.mix.channel.ChannelRepository;
import com.meta.android.mpg.mix.http.HttpRequester;
import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.mix.task.PendingTask;
import com.meta.android.mpg.payment.model.PayInfo;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PayManager {

    private static final PayManager INSTANCE = new PayManager();

    private final ChannelRepository channelRepository = new ChannelRepository();

    public static PayManager getInstance() {
        return INSTANCE;
    }

    public void loadChannels(ChannelRepository.ChannelCallback callback) {
        channelRepository.load(callback);
    }

    public void pay(final PayInfo payInfo, int payType, CouponItem coupon, final PayCallback callback) {
        Map<String, Object> order = new HashMap<>();
        order.put("productName", payInfo.getProductName());
        order.put("price", payInfo.getPrice());
        order.put("payType", payType);
        // No coupon is sent as an empty couponId.
        order.put("couponId", coupon == null ? "" : coupon.couponId);
        HttpRequester.callServer("order", order, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                String orderId = ((JSONObject) data).optString("orderId");
                final PendingTask task = new PendingTask();
                // The task is handed out before the pay request is sent, so a cancel made inside
                // onOrderCreated already keeps the pay outcome from reaching the callback.
                callback.onOrderCreated(task, orderId);
                HttpRequester.callServer("pay", Collections.singletonMap("orderId", orderId), new DataCallback<Object>() {
                    @Override
                    public void onSuccess(Object data) {
                        // Checked when the pay response arrives; a cancelled task gets neither
                        // onResult nor onError, though the request itself still ran.
                        if (!task.isCancelled()) {
                            // A missing amount field reads as 0 through optInt.
                            callback.onResult(payInfo.getProductName(), ((JSONObject) data).optInt("amount"));
                        }
                    }

                    @Override
                    public void onError(int code, String message) {
                        if (!task.isCancelled()) {
                            callback.onError(code, message);
                        }
                    }
                });
            }

            @Override
            public void onError(int code, String message) {
                // Order failures reach the callback without a cancel check, since no task exists
                // yet at this step.
                callback.onError(code, message);
            }
        });
    }

    public interface PayCallback {

        void onError(int code, String msg);

        void onOrderCreated(PendingTask pendingTask, String orderId);

        void onResult(String productName, int paidAmount);
    }
}
