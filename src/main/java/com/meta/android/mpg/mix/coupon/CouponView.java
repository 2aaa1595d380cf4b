/*
 * Maps the generic loading hooks onto the coupon list's refresh animation, so a presenter's
 * showLoading and hideLoading start and stop it.
 */
package com.meta.android.mpg.mix.coupon;

import com.meta.android.mpg.foundation.mvp.BaseView;
import com.meta.android.mpg.mix.model.CouponItem;

import java.util.List;

public interface CouponView extends BaseView {

    void showCoupons(List<CouponItem> items);

    void startRefreshAnimation();

    void stopRefreshAnimation();

    @Override
    default void showLoading() {
        startRefreshAnimation();
    }

    @Override
    default void hideLoading() {
        stopRefreshAnimation();
    }
}
