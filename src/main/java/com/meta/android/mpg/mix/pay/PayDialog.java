/*
 * A payment dialog that shows the product, the amount after the chosen voucher, the wallet balance
 * and a loading indicator, and forwards taps to PayPresenter. The PayInfo is carried in the
 * fragment arguments under "pay_info". initViews reads it from there, and loadData hands it to the
 * presenter and asks for channels and vouchers. The presenter answers through the PayView methods
 * here, which update the views and recompute the amount. The close button asks for confirmation
 * before it cancels and dismisses.
 */
package com.meta.android.mpg.mix.pay;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.foundation.mvp.BaseMvpDialogFragment;
import com.meta.android.mpg.mix.core.AccountManager;
import com.meta.android.mpg.mix.coupon.CouponDialogFragment;
import com.meta.android.mpg.mix.data.CouponConverter;
import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.payment.model.PayInfo;

import java.util.List;

public class PayDialog extends BaseMvpDialogFragment<PayPresenter>
        implements PayView, CouponDialogFragment.CouponSelectionListener {

    private PayInfo payInfo;
    private TextView amountView;
    private TextView voucherView;
    private TextView balanceView;
    private View loadingView;

    /**
     * PayInfo travels as a Serializable argument, so the framework restores it with the fragment.
     */
    public static void show(FragmentManager fm, PayInfo payInfo) {
        PayDialog dialog = new PayDialog();
        Bundle args = new Bundle();
        args.putSerializable("pay_info", payInfo);
        dialog.setArguments(args);
        dialog.show(fm, "PayDialog");
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("mpg_dialog_pay");
    }

    @Override
    protected String getTagName() {
        return "PayDialog";
    }

    @Override
    protected PayPresenter createPresenter() {
        return new PayPresenter(this);
    }

    @Override
    protected void initViews() {
        View root = getView();
        payInfo = (PayInfo) getArguments().getSerializable("pay_info");
        ((TextView) ResourceHelper.findView(root, "tv_pay_product")).setText(payInfo.getProductName());
        amountView = (TextView) ResourceHelper.findView(root, "tv_pay_amount");
        loadingView = ResourceHelper.findView(root, "pb_pay_loading");
        // Opens the coupon picker with the price, the presenter's vouchers, the selected coupon id
        // or null, and a flag set when no voucher is chosen. This dialog receives the choice.
        voucherView = (TextView) ResourceHelper.findClickableView(root, "tv_pay_voucher", v -> {
            CouponItem selected = presenter.selectedVoucher;
            CouponDialogFragment.showDialog(getFragmentManager(), payInfo.getPrice(), presenter.vouchers,
                    selected == null ? null : selected.couponId, selected == null, -1, PayDialog.this);
        });
        // A balance tap calls checkAndPay with the same code that onBalanceEnough later passes to
        // pay.
        balanceView = (TextView) ResourceHelper.findClickableView(root, "tv_pay_balance", v -> presenter.checkAndPay(32));
        ResourceHelper.findClickableView(root, "tv_pay_wechat", v -> presenter.checkAndPay(2));
        // The cancel action runs only after the confirmation dialog accepts it. Dismissing with
        // state loss allowed still works after the activity has saved its state.
        ResourceHelper.findClickableView(root, "img_pay_close", v -> PayCancelDialog.show(getFragmentManager(), 0, () -> {
            presenter.cancelPay();
            dismissAllowingStateLoss();
        }));
        // The first amount is computed from whatever the presenter holds before any data arrives.
        showAmount();
    }

    @Override
    protected void loadData() {
        presenter.setPayParams(null, payInfo);
        presenter.loadPayChannels();
        presenter.loadVouchers(32);
    }

    private static String yuan(long cents) {
        // Converts cents to yuan with two decimals. For example, 1999 cents shows as ¥19.99.
        return String.format("¥%.2f", cents / 100f);
    }

    private void showAmount() {
        amountView.setText(yuan(CouponConverter.getPayAmount(payInfo.getPrice(), presenter.getPayChannel(), presenter.selectedVoucher)));
    }

    @Override
    public void onCouponSelected(boolean noUseCoupon, List<CouponItem> items, CouponItem selection) {
        // Choosing no coupon stores null. The view then reads the selection back from the
        // presenter, so it shows what the presenter actually kept.
        presenter.setVouchers(items, noUseCoupon ? null : selection);
        onVoucherSelected(presenter.selectedVoucher);
    }

    @Override
    public void onVoucherSelected(CouponItem bestVoucher) {
        // With no voucher, a fixed resource string is shown instead of a name. The amount is
        // recomputed in either case.
        voucherView.setText(bestVoucher == null ? ResourceHelper.getString("mpg_pay_no_voucher") : bestVoucher.name);
        showAmount();
    }

    @Override
    public void onBalanceEnough() {
        presenter.pay(32);
    }

    @Override
    public void onBalanceInsufficient() {
        showMessage(ResourceHelper.getString("mpg_pay_balance_insufficient"));
    }

    @Override
    public void onPaySuccess() {
        showMessage(ResourceHelper.getString("mpg_pay_success"));
        dismissAllowingStateLoss();
    }

    @Override
    public void onPayError(int code, String message) {
        // onPayFailed follows and shows it
    }

    @Override
    public void onPayFailed(int code, String message) {
        // The server message is appended directly after the localized failure text.
        showMessage(ResourceHelper.getString("mpg_pay_failed") + message);
    }

    @Override
    public void onChannelsLoaded() {
        // A missing wallet shows as ¥0.00. The amount is recomputed because it depends on the
        // presenter's pay channel, which has just loaded.
        balanceView.setText(ResourceHelper.getString("mpg_pay_balance") + " "
                + yuan(AccountManager.getInstance().wallet == null ? 0 : AccountManager.getInstance().wallet.balance));
        showAmount();
    }

    @Override
    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }
}
