/*
 * Callbacks that `PayPresenter` uses to report voucher selection, balance checks, payment results,
 * channel loading and loading state to the screen.
 */
package com.meta.android.mpg.mix.pay;

import com.meta.android.mpg.foundation.mvp.BaseView;
import com.meta.android.mpg.mix.model.CouponItem;

/**
 * 支付界面-View契约
 */
public interface PayView extends BaseView {

    /**
     * Receives null when no voucher applies or fetching fails.
     */
    void onVoucherSelected(CouponItem bestVoucher);

    void onBalanceEnough();

    void onBalanceInsufficient();

    void onPaySuccess();

    void onPayError(int code, String message);

    void onPayFailed(int code, String message);

    void onChannelsLoaded();

    void showLoading();

    void hideLoading();
}
