/*
 * Operations the coupon dialog needs from its presenter: reading and setting the list and selected
 * id, and reloading coupons.
 */
package com.meta.android.mpg.mix.coupon;

import com.meta.android.mpg.foundation.mvp.MvpPresenter;
import com.meta.android.mpg.mix.model.CouponItem;

import java.util.List;

interface CouponPresenterContract extends MvpPresenter {

    List<CouponItem> getCoupons();

    String getSelectedId();

    void loadCoupons();

    void setSelectedId(String id);

    void updateSelection(String selectedId, List<CouponItem> coupons);
}
