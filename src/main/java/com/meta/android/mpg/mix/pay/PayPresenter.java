/*
 * Drives the payment screen and reports each outcome to `PayView`. Callers first supply the
 * channel and `PayInfo` through `setPayParams`, and vouchers through `setVouchers` or
 * `loadVouchers`. `checkAndPay` only checks the wallet for balance payment (type 32) and passes
 * every other type to `pay`. `pay` guards against a missing WeChat install and against overlapping
 * payments, then `startPay` hands off to `PayManager`. Every callback ends in `finishPay`, which
 * clears `paying`, notifies the view and sends analytics built from the shared `payType`,
 * `orderNo`, `payInfo` and `selectedVoucher`.
 */
package com.meta.android.mpg.mix.pay;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.foundation.mvp.BasePresenter;
import com.meta.android.mpg.mix.analytics.CouponAnalytics;
import com.meta.android.mpg.mix.callback.DataCallback;
import com.meta.android.mpg.mix.channel.ChannelRepository;
import com.meta.android.mpg.mix.core.AccountManager;
import com.meta.android.mpg.mix.data.CouponConverter;
import com.meta.android.mpg.mix.data.CouponRepository;
import com.meta.android.mpg.mix.core.PayManager;
import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.mix.model.PayChannel;
import com.meta.android.mpg.mix.model.Wallet;
import com.meta.android.mpg.mix.task.PendingTask;
import com.meta.android.mpg.mix.util.AppContextProvider;
import com.meta.android.mpg.mix.util.SpHelper;
import com.meta.android.mpg.mix.util.WxUtil;
import com.meta.android.mpg.payment.model.PayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 支付界面-Presenter
 */
public class PayPresenter extends BasePresenter<PayView> implements PayContract {


    private final CouponRepository repository = new CouponRepository(); // 优惠券数据加载
    public ArrayList<CouponItem> vouchers = new ArrayList<>(); // 可用的优惠券列表
    /**
     * May be null; the report methods send an empty coupon id and the discount for no voucher in
     * that case.
     */
    public CouponItem selectedVoucher;
    /**
     * Set when `PayManager` reports the order as created; `cancelPay` cancels it.
     */
    PendingTask pendingTask;
    /**
     * 正在支付中
     */
    private boolean paying = false;
    /**
     * Written by `pay`, so every report describes the most recent payment attempt.
     */
    private int payType;
    private PayChannel payChannel;
    private PayInfo payInfo;
    /**
     * Stays empty until `onOrderCreated`, so the request report sent before ordering carries the
     * value from before this attempt.
     */
    private String orderNo = "";

    public PayPresenter(PayView view) {
        super(view);
    }

    /**
     * 查找应用的优惠券，只取第一个找到的券
     */
    private CouponItem findApplicableVoucher(int payType, List<CouponItem> vouchers) {
        // Returns the first applicable voucher in list order, or null if the list is empty or none
        // applies.
        for (CouponItem voucher : vouchers) {
            if (voucher.isApplicable(payType)) {
                return voucher;
            }
        }
        return null;
    }

    // payCode 为 0 表示支付成功
    private void finishPay(int payCode, String message) {
        // Cleared first so that a new `pay` call is accepted after any result.
        paying = false;
        // Any non-zero code counts as failure, but the end report always uses code 8 and not
        // `payCode`.
        if (payCode == 0) {
            if (view != null) {
                view.onPaySuccess();
            }
            reportPaySuccess();
        } else {
            if (view != null) {
                view.onPayFailed(payCode, message);
            }
            reportPayEnd(8, message);
        }
        if (view != null) {
            view.hideLoading();
        }
    }

    private void finishPay(boolean result, String message) {
        // Maps true to code 0 with "success", and false to code 8 with the given message.
        finishPay(result ? 0 : 8, result ? "success" : message);
    }

    private void startPay(int payType) {
        // Without `PayInfo`, `PayManager` is never called and the attempt fails at once with code
        // 8.
        if (payInfo != null) {
            reportPayRequest();

            PayManager.getInstance().pay(payInfo, payType, selectedVoucher,
                    new PayManager.PayCallback() {
                        @Override
                        public void onError(int code, String msg) {
                            // The view receives `onPayError` with the original code, then
                            // `onPayFailed` with code 8 through `finishPay`.
                            if (view != null) {
                                view.onPayError(code, msg);
                            }
                            finishPay(false, msg);
                        }

                        @Override
                        public void onOrderCreated(PendingTask pendingTask, String orderId) {
                            orderNo = orderId;
                            PayPresenter.this.pendingTask = pendingTask;
                        }

                        @Override
                        public void onResult(String productName, int payType) {
                            // The refresh flag is written on every result, before the view is
                            // told.
                            SpHelper.putBoolean(AppContextProvider.getContext(), "key_need_refresh_svip",
                                    true);
                            // This `payType` is the callback parameter, not the field; both
                            // branches finish with code 0.
                            if (payType == 0) {
                                finishPay(0, "支付成功，支付0元");
                            } else {
                                finishPay(true, "");
                            }
                        }
                    });
        } else {
            finishPay(false, "开始创建订单，支付参数为空");
        }
    }

    private void reportPaySuccess() {
        // The price counts as 0 when no `PayInfo` was set.
        int productPrice = payInfo != null ? payInfo.getPrice() : 0;
        // 32: 余额支付
        if (payType == 32) {
            // Balance payments use their own report, including wallet and channel; other types
            // send the discount truncated to int.
            CouponAnalytics.reportBalancePay(orderNo,
                    productPrice, AccountManager.getInstance().wallet, payChannel, selectedVoucher);
        } else {
            CouponAnalytics.reportPaySuccess(
                    String.valueOf(payType),
                    orderNo,
                    String.valueOf(productPrice),
                    selectedVoucher == null ? "" : selectedVoucher.couponId,
                    (int) CouponConverter.getDiscountAmount(productPrice, selectedVoucher),
                    1);
        }
    }

    private void reportPayEnd(int payCode, String message) {
        int productPrice = payInfo != null ? payInfo.getPrice() : 0;
        // 32: 余额支付
        if (payType == 32) {
            CouponAnalytics.reportBalancePayEnd(orderNo,
                    productPrice, AccountManager.getInstance().wallet, payChannel, selectedVoucher,
                    message);
        } else {
            CouponAnalytics.reportPayEnd(
                    String.valueOf(payType),
                    orderNo,
                    String.valueOf(productPrice),
                    selectedVoucher == null ? "" : selectedVoucher.couponId,
                    (int) CouponConverter.getDiscountAmount(productPrice, selectedVoucher),
                    payCode, message, 1);
        }
    }

    private void reportPayRequest() {
        // Sent before `PayManager.pay`, so `orderNo` has not yet been updated for this attempt.
        CouponAnalytics.reportPayRequest(
                String.valueOf(payType),
                orderNo,
                String.valueOf(payInfo != null ? payInfo.getPrice() : 0),
                selectedVoucher == null ? "" : selectedVoucher.couponId);
    }

    private boolean isPayTypeAvailable(int payType) {
        // 2: 微信支付，需要已安装微信
        if (payType == 2) {
            // Only type 2 depends on an installed WeChat; every other type passes here.
            return WxUtil.isWeixinInstalled(AppContextProvider.getContext());
        }
        return true;
    }

    /**
     * 检查账户金额和支付类型并进行相应地支付
     */
    public void checkAndPay(int payType) {
        // Balance payment does not start a payment here; it only tells the view whether the wallet
        // covers the amount, leaving the next step to the view.
        if (payType == 32) {
            //余额支付
            Wallet wallet = AccountManager.getInstance().wallet;
            // Requires a non-null `PayInfo` from `setPayParams`, otherwise `getPrice` throws. The
            // amount is computed after the channel and voucher adjustments.
            int payAmount = CouponConverter.getPayAmount(payInfo.getPrice(), payChannel, selectedVoucher);
            long balance = wallet == null ? 0 : wallet.balance;
            // A zero balance is always insufficient: amount 600 with balance 500 is insufficient,
            // and amount 0 with balance 0 is insufficient too.
            if (payAmount <= balance && balance > 0L) {
                if (view != null) {
                    view.onBalanceEnough();
                }
            } else {
                if (view != null) {
                    view.onBalanceInsufficient();
                }
            }
        } else {
            pay(payType);
        }
    }

    /**
     * 设置支付基本参数
     */
    public void setPayParams(PayChannel payChannel, PayInfo payInfo) {
        this.payChannel = payChannel;
        this.payInfo = payInfo;
    }

    /**
     * Copies into the presenter's own list, treating null as empty; the selected voucher is not
     * checked against the list.
     */
    public void setVouchers(List<CouponItem> vouchers, CouponItem selectedVoucher) {
        this.vouchers.clear();
        if (vouchers != null) {
            this.vouchers.addAll(vouchers);
        }
        this.selectedVoucher = selectedVoucher;
    }

    public boolean isPaying() {
        return paying;
    }

    /**
     * 根据不同的支付方式进行支付操作
     */
    public void pay(int payType) {
        // A rejected call shows a message and changes no state.
        if (!isPayTypeAvailable(payType)) {
            showMessage(ResourceHelper.getString("mpg_not_install_weixin"));
            return;
        }
        if (paying) {
            showMessage("正在支付中,请稍后...");
            return;
        }
        if (view != null) {
            view.showLoading();
        }
        // Set before `startPay`, because `startPay` may call `finishPay` synchronously, which
        // resets `paying`.
        this.payType = payType;
        paying = true;

        startPay(payType);
    }

    public PayChannel getPayChannel() {
        return payChannel;
    }

    /**
     * 加载可用于支付的优惠券，并从中选出第一个适用的优惠券
     */
    public void loadVouchers(int payType) {
        showLoading();
        repository.fetchCoupons(new DataCallback<List<CouponItem>>() {
            @Override
            public void onSuccess(List<CouponItem> coupons) {
                hideLoading();
                // A null result is treated the same as an empty one.
                if (coupons == null) {
                    coupons = new ArrayList<>();
                }
                // Replaces the current list, so a reload does not repeat the vouchers.
                vouchers.clear();
                if (!coupons.isEmpty()) {
                    vouchers.addAll(CouponConverter.convert(coupons));
                    // Overwrites any earlier selection, possibly with null.
                    selectedVoucher = findApplicableVoucher(payType, vouchers);
                    if (view == null) return;
                    view.onVoucherSelected(selectedVoucher);
                } else {
                    if (view == null) return;
                    view.onVoucherSelected(null);
                }
            }

            @Override
            public void onError(int code, String message) {
                // The voucher list and `selectedVoucher` keep their previous values, while the
                // view is told that nothing is selected.
                hideLoading();
                if (view != null) {
                    view.onVoucherSelected(null);
                }
            }
        });
    }

    public void cancelPay() {
        // Lets `pay` start again; the task is cancelled only if an order was already created.
        paying = false;
        if (pendingTask != null) {
            pendingTask.cancel();
        }
    }

    public void loadPayChannels() {
        PayManager.getInstance().loadChannels(new ChannelRepository.ChannelCallback() {
            @Override
            public void onChannelLoaded(PayChannel payChannel) {
                // Replaces the channel given to `setPayParams`, which later changes the balance
                // amount and the balance reports.
                PayPresenter.this.payChannel = payChannel;
                if (view != null) {
                    view.onChannelsLoaded();
                }
            }
        });
    }
}
