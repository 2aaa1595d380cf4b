/*
 * Robolectric tests of the payment UI: the coupon picker, the cancel-confirmation dialog, the pay
 * dialog, PayPresenter driven through a recording view, and the coupon price and pay-type rules.
 * Before each test, setUp starts a server and a game, and the game's fragment manager hosts the
 * dialogs. tearDown stops the server after each test. Dialog tests show a fragment and idle the
 * main looper so the transaction commits. They then click views looked up by resource name and
 * assert on callbacks or on whether the fragment is still present. Results that arrive
 * asynchronously are polled with await.
 */
package com.meta.android.mpg.mix.pay;

import static com.meta.android.mpg.TestSupport.await;
import static com.meta.android.mpg.TestSupport.click;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.animation.Animator;
import android.app.FragmentManager;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meta.android.mpg.TestSupport;
import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.coupon.CouponDialogFragment;
import com.meta.android.mpg.mix.data.CouponConverter;
import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.mix.model.PayChannel;
import com.meta.android.mpg.mix.util.ThreadPool;
import com.meta.android.mpg.payment.model.PayInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    private FragmentManager fm;
    /**
     * This is a one-slot array so the picker lambda can write to it. It holds "none" when the
     * no-coupon option is chosen, "nothing" when the dialog closes with no selection, and
     * otherwise the chosen CouponItem. It is reset to null before each showing, so null means no
     * callback fired.
     */
    private final Object[] picked = new Object[1];

    @Before
    public void setUp() throws Exception {
        TestSupport.startServer(null);
        fm = TestSupport.startGame("token-1").getFragmentManager();
    }

    @After
    public void tearDown() {
        TestSupport.server.stop();
    }

    /**
     * Amounts are in hundredths of a yuan: a price of 1200 shows as ¥12.00. An empty payTypes
     * makes the coupon apply to every pay type, as couponRulesForPriceAndPayType checks.
     */
    private static CouponItem coupon(String id, int discount, int minPrice, int... payTypes) {
        CouponItem item = new CouponItem();
        item.couponId = id;
        item.discount = discount;
        item.minPrice = minPrice;
        item.payTypes = payTypes;
        return item;
    }

    private View showPicker(String selectedId, CouponItem... coupons) {
        picked[0] = null;
        // With no coupons it passes null rather than an empty list, which is the case that shows
        // the empty-state view.
        CouponDialogFragment.showDialog(fm, 800, coupons.length == 0 ? null : new ArrayList<>(Arrays.asList(coupons)), selectedId, false, -1,
                (noUse, items, selection) -> picked[0] = noUse ? "none" : selection == null ? "nothing" : selection);
        // Idling the looper commits the dialog transaction; without it the fragment has no view
        // yet.
        shadowOf(Looper.getMainLooper()).idle();
        return fm.findFragmentByTag("CouponDialogFragment").getView();
    }

    private static void clickRow(View root, int position) {
        ListView list = (ListView) ResourceHelper.findView(root, "lv_coupon");
        // The row view is built straight from the adapter and clicked with performItemClick, so no
        // layout or touch handling is needed.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void couponPickerPicksClearsIgnoresAndRefreshes() throws Exception {
        CouponItem unusable = coupon("c-500", 500, 1000);
        CouponItem usable = coupon("c-200", 200, 0);
        View root = showPicker(null, unusable, usable);
        // Row 0 needs a price of at least 1000 but the picker was opened with 800, so the click is
        // ignored and no callback fires.
        clickRow(root, 0);
        assertNull(picked[0]);
        clickRow(root, 1);
        // A usable row reports its item and dismisses the picker in the same step.
        assertEquals(usable, picked[0]);
        assertNull(fm.findFragmentByTag("CouponDialogFragment"));

        root = showPicker("c-200", unusable, usable);
        // Clicking the row that is already selected only deselects it; the dialog stays open and
        // nothing is reported.
        clickRow(root, 1);
        assertFalse(usable.selected);
        assertNull(picked[0]);
        click(root, "rl_coupon_sel");
        assertEquals("none", picked[0]);

        root = showPicker(null);
        assertEquals(View.VISIBLE, ResourceHelper.findView(root, "ll_coupon_empty").getVisibility());
        CouponDialogFragment picker = (CouponDialogFragment) fm.findFragmentByTag("CouponDialogFragment");
        // refreshAnimator is private, so it is read by reflection. It is non-null and running
        // while a refresh is in flight, and null again once the list has loaded.
        Field spinner = CouponDialogFragment.class.getDeclaredField("refreshAnimator");
        spinner.setAccessible(true);
        ResourceHelper.findView(root, "img_coupon_refresh").performClick();
        assertTrue(((Animator) spinner.get(picker)).isRunning());
        ListView list = (ListView) ResourceHelper.findView(root, "lv_coupon");
        // The refresh fetches the coupon list; the check passes once both coupons from the server
        // data are shown, in server order.
        await(() -> list.getCount() == 2);
        assertEquals("c-500", ((CouponItem) list.getItemAtPosition(0)).couponId);
        assertNull(spinner.get(picker));
        assertEquals(View.GONE, ResourceHelper.findView(root, "ll_coupon_empty").getVisibility());
        click(root, "img_coupon_quit");
        assertEquals("nothing", picked[0]);
    }

    @Test
    public void payCancelDialogReportsOnlyTheCancel() {
        // Both iterations share one counter, so it stays 0 after "keep paying" and reaches 1 only
        // after the cancel button.
        int[] cancels = {0};
        for (String button : new String[]{"tv_keep_pay", "tv_cancel_button"}) {
            PayCancelDialog.show(fm, 0, () -> cancels[0]++);
            shadowOf(Looper.getMainLooper()).idle();
            click(fm.findFragmentByTag("PayCancelDialog").getView(), button);
            assertNull(fm.findFragmentByTag("PayCancelDialog"));
            assertEquals(button.equals("tv_keep_pay") ? 0 : 1, cancels[0]);
        }
    }

    @Test
    public void payScreenPaysFromBalanceWithTheFirstApplicableCoupon() {
        PayDialog.show(fm, new PayInfo("Gem pack", 1200));
        shadowOf(Looper.getMainLooper()).idle();
        View root = fm.findFragmentByTag("PayDialog").getView();
        TextView balance = (TextView) ResourceHelper.findView(root, "tv_pay_balance");
        TextView voucher = (TextView) ResourceHelper.findView(root, "tv_pay_voucher");
        // Price 1200 less the 500 voucher (minimum 1000) is 700, shown as ¥7.00. Paying that from
        // a balance of ¥30.00 (3000) leaves the 2300 asserted below.
        await(() -> balance.getText().toString().endsWith("¥30.00") && voucher.getText().toString().equals("5 off from 10"));
        assertEquals("¥7.00", ((TextView) ResourceHelper.findView(root, "tv_pay_amount")).getText().toString());
        click(root, "tv_pay_balance");
        await(() -> fm.findFragmentByTag("PayDialog") == null);
        assertEquals("Paid", ShadowToast.getTextOfLatestToast());
        assertEquals(2300, TestSupport.server.balance());
    }

    @Test
    public void presenterChecksBalanceWeChatBusyAndCancel() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each PayView call is recorded as the method name, followed by Arrays.toString(args) when
        // there are arguments. The handler returns null in both branches of the ternary.
        PayView view = (PayView) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[]{PayView.class},
                (proxy, method, args) -> calls.add(method.getName() + (args == null ? "" : Arrays.toString(args))) ? null : null);
        PayPresenter presenter = new PayPresenter(view);
        presenter.setPayParams(null, new PayInfo("Big pack", 10000));
        presenter.loadPayChannels();
        presenter.loadVouchers(32);
        await(() -> calls.contains("onChannelsLoaded") && calls.contains("hideLoading"));
        presenter.loadVouchers(32);
        // The second load counts as finished once a second hideLoading appears after the first.
        await(() -> calls.lastIndexOf("hideLoading") > calls.indexOf("hideLoading"));
        assertEquals(2, presenter.vouchers.size());
        // Pay type 32 is the balance; a price of 10000 is more than it holds, so the presenter
        // stops before placing an order.
        presenter.checkAndPay(32);
        assertTrue(calls.contains("onBalanceInsufficient"));
        // Pay type 2 first checks that WeChat is installed, and the Robolectric package manager
        // starts without it.
        presenter.checkAndPay(2);
        assertTrue(calls.contains("showMessage[WeChat is not installed]"));

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // Registering the package with the shadow package manager makes the install check pass
        // from here on.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        presenter.pay(2);
        // A second pay while the first is still running is turned away with the busy message
        // asserted next.
        presenter.pay(2);
        assertTrue(calls.contains("showMessage[正在支付中,请稍后...]"));
        await(() -> calls.contains("onPayFailed[8, unpaid: the payment app did not pay]"));
        // Clearing pendingTask lets the next await detect the task created by the following pay
        // call.
        presenter.pendingTask = null;
        presenter.pay(2);
        await(() -> presenter.pendingTask != null);
        presenter.cancelPay();
        int before = calls.size();
        // Waiting for an empty task on the io pool, then one more await pass, gives earlier work a
        // chance to post to the view. The asserts then show that nothing was reported after
        // cancelPay.
        ThreadPool.getInstance().io().submit(() -> { }).get();
        await(() -> true);
        assertFalse(presenter.isPaying());
        assertEquals(before, calls.size());
    }

    @Test
    public void couponRulesForPriceAndPayType() {
        CouponItem c = coupon("c", 500, 1000, 32);
        // 999 is below the 1000 minimum, so the coupon is unusable. It lists only type 32, so type
        // 2 is refused, while a coupon with no pay types accepts any type.
        assertTrue(!c.isUsableFor(999) && c.isApplicable(32) && !c.isApplicable(2) && coupon("all", 1, 0).isApplicable(2));
        assertEquals(0, CouponConverter.getDiscountAmount(999, c));
        // The discount is capped at the price: 900 off 300 gives 300.
        assertEquals(300, CouponConverter.getDiscountAmount(300, coupon("big", 900, 0)));
        PayChannel channel = new PayChannel();
        channel.payType = 2;
        // Channel type 2 is not in the coupon's list, so the full 1200 is charged. Type 32 gets
        // 1200 − 500 = 700.
        assertEquals(1200, CouponConverter.getPayAmount(1200, channel, c));
        channel.payType = 32;
        assertEquals(700, CouponConverter.getPayAmount(1200, channel, c));
    }
}
