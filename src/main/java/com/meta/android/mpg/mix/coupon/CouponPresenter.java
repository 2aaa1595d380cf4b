/*
 * Owns the coupon list and the selected id behind the coupon dialog, and rebuilds each item's
 * selected flag whenever the list is replaced. updateSelection seeds it from the caller's data.
 * loadCoupons fetches from the repository, converts the result and replaces the list the same way.
 * Each replacement is pushed to the view if one is attached.
 */
package com.meta.android.mpg.mix.coupon;

import android.text.TextUtils;

import com.meta.android.mpg.foundation.mvp.BasePresenter;
import com.meta.android.mpg.mix.callback.DataCallback;
import com.meta.android.mpg.mix.data.CouponConverter;
import com.meta.android.mpg.mix.data.CouponRepository;
import com.meta.android.mpg.mix.model.CouponItem;

import java.util.ArrayList;
import java.util.List;

public class CouponPresenter extends BasePresenter<CouponView> implements CouponPresenterContract {

    private List<CouponItem> couponItems = new ArrayList<>();
    private String selectedId;
    private CouponRepository repository = new CouponRepository();

    public CouponPresenter(CouponView view) {
        super(view);
    }

    /**
     * Copies into the owned list, then resets every flag and marks only items whose id equals
     * selectedId. For example, with selectedId "a" and items a and b, a becomes true and b false.
     * An empty id leaves all of them false.
     */
    private void updateCoupons(List<CouponItem> items) {
        couponItems.clear();
        if (items != null) {
            couponItems.addAll(items);
        }
        for (CouponItem item : couponItems) {
            item.selected = false;
            if (TextUtils.isEmpty(selectedId) == false) {
                item.selected = selectedId.equals(item.couponId);
            }
        }
        if (view != null) {
            view.showCoupons(couponItems);
        }
    }

    @Override
    public void setSelectedId(String id) {
        this.selectedId = id;
    }

    @Override
    public void updateSelection(String selectedId, List<CouponItem> coupons) {
        this.selectedId = selectedId;
        updateCoupons(coupons);
    }

    @Override
    public void loadCoupons() {
        // Loading is hidden on both success and error. On error the list stays unchanged.
        showLoading();
        repository.fetchCoupons(new DataCallback<List<CouponItem>>() {
            @Override
            public void onSuccess(List<CouponItem> result) {
                hideLoading();
                updateCoupons(CouponConverter.convert(result));
            }

            @Override
            public void onError(int code, String message) {
                hideLoading();
            }
        });
    }

    @Override
    public List<CouponItem> getCoupons() {
        // Returns the live list rather than a copy, and the dialog indexes it directly.
        return couponItems;
    }

    @Override
    public String getSelectedId() {
        return selectedId;
    }
}
