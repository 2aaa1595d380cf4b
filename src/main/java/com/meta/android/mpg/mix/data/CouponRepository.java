/*
 * Calls the coupons endpoint and turns each JSON object in the returned array into a CouponItem,
 * passing either the finished list or the server error through to the callback.
 */
package com.meta.android.mpg.mix.data;

import com.meta.android.mpg.mix.callback.DataCallback;
import com.meta.android.mpg.mix.http.HttpRequester;
import com.meta.android.mpg.mix.model.CouponItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CouponRepository {

    public void fetchCoupons(final DataCallback<List<CouponItem>> callback) {
        HttpRequester.callServer("coupons", null, new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                JSONArray array = (JSONArray) data;
                List<CouponItem> items = new ArrayList<>();
                // Each item is read from a fresh CouponItem, so fields absent from the JSON keep
                // the defaults set below rather than values from an earlier item.
                for (int i = 0; i < array.length(); i++) {
                    JSONObject json = array.optJSONObject(i);
                    CouponItem item = new CouponItem();
                    item.couponId = json.optString("couponId");
                    item.name = json.optString("name");
                    // optInt yields 0 for missing fields, so a coupon without discount or minPrice
                    // gets 0 for each.
                    item.discount = json.optInt("discount");
                    item.minPrice = json.optInt("minPrice");
                    JSONArray types = json.optJSONArray("payTypes");
                    // A missing payTypes array gives a zero-length array, not null, so readers can
                    // loop over it without a null check.
                    item.payTypes = new int[types == null ? 0 : types.length()];
                    for (int t = 0; t < item.payTypes.length; t++) {
                        item.payTypes[t] = types.optInt(t);
                    }
                    items.add(item);
                }
                callback.onSuccess(items);
            }

            @Override
            public void onError(int code, String message) {
                // Errors pass through unchanged with the server's code and message.
                callback.onError(code, message);
            }
        });
    }
}
