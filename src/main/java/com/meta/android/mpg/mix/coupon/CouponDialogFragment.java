/*
 * Shows a coupon picker for a given price, where the user picks one usable coupon or chooses to
 * use none, and reports the outcome to a CouponSelectionListener. showDialog packs the inputs into
 * fragment arguments. onCreate reads them back, and loadData hands the starting id and list to the
 * presenter, which owns the live list and selected id and pushes lists back through showCoupons.
 * Clicks update the items' selected flags and the presenter's id, then deliverResult reads the
 * presenter to build the callback. The listener is held only in a field and is never put in the
 * arguments.
 */
package com.meta.android.mpg.mix.coupon;

import android.animation.ObjectAnimator;
import android.app.FragmentManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.foundation.mvp.BaseMvpDialogFragment;
import com.meta.android.mpg.mix.analytics.CouponAnalytics;
import com.meta.android.mpg.mix.listener.ViewClickListener;
import com.meta.android.mpg.mix.model.CouponItem;
import com.meta.android.mpg.mix.util.AppContextProvider;
import com.meta.android.mpg.mix.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class CouponDialogFragment extends BaseMvpDialogFragment<CouponPresenterContract> implements CouponView {
    /**
     * Computed once when the class loads, converting 310dp to pixels with the application context.
     */
    public static final int DEFAULT_HEIGHT = DensityUtil.dp2px(AppContextProvider.getContext(), 310f);

    private static final String EXTRA_PRICE = "EXTRA_PRICE";
    private static final String EXTRA_ID = "EXTRA_ID";
    private static final String EXTRA_DATA_LIST = "EXTRA_DATA_LIST";
    private static final String EXTRA_HEIGHT = "EXTRA_HEIGHT";
    private static final String EXTRA_NO_USE_COUPON = "EXTRA_NO_USE_COUPON";
    private static final String DIALOG_FRAGMENT_TAG = "CouponDialogFragment";

    public int price;
    public String couponId;
    /**
     * Fragment-side flag for the "use no coupon" row, kept in step with its check icon by
     * setNoUseCouponSelected.
     */
    public boolean noUseCouponSelected = false;
    public List<CouponItem> coupons = new ArrayList<CouponItem>();
    public int height = DEFAULT_HEIGHT;

    private CouponAdapter adapter;

    private View emptyView;
    private ListView couponList;
    private ImageView couponCheckIcon;
    private ImageView refreshIcon;
    private ObjectAnimator refreshAnimator;
    private CouponSelectionListener listener;
    private boolean isTablet = false;

    /**
     * Used by the quit button, so closing that way still reports the current selection before
     * dismissing.
     */
    private void confirmAndDismiss() {
        deliverResult();
        dismiss();
    }

    /**
     * Looks up the presenter's selected id in the presenter's list. If the id is empty or not
     * found, the selection passed on is null. The no-coupon flag comes from the fragment, not the
     * presenter.
     */
    private void deliverResult() {
        if (listener != null) {
            String selectedId = presenter.getSelectedId();
            List<CouponItem> coupons = presenter.getCoupons();
            CouponItem resultItem = null;
            if (!TextUtils.isEmpty(selectedId) && coupons != null && !coupons.isEmpty()) {
                for (CouponItem item : coupons) {
                    // The loop does not break, so if two items share an id the last one wins.
                    if (selectedId.equals(item.couponId)) {
                        resultItem = item;
                    }
                }
            }
            listener.onCouponSelected(noUseCouponSelected, presenter.getCoupons(), resultItem);
        }
    }

    /**
     * A null coupon list leaves the key out, so readArguments reads null and the presenter treats
     * it as empty. A height of -1 keeps DEFAULT_HEIGHT, while 0 is stored as 0.
     */
    public static void showDialog(FragmentManager fm, int price, ArrayList<CouponItem> coupons, String selectedCouponId, boolean useNoCoupon, int couponDialogHeight, final CouponSelectionListener listener) {
        CouponDialogFragment fragment = new CouponDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_PRICE, price);
        if (coupons != null) {
            bundle.putSerializable(EXTRA_DATA_LIST, coupons);
        }
        bundle.putString(EXTRA_ID, selectedCouponId);
        bundle.putBoolean(EXTRA_NO_USE_COUPON, useNoCoupon);
        // a negative height keeps the default height
        if (couponDialogHeight >= 0) {
            bundle.putInt(EXTRA_HEIGHT, couponDialogHeight);
        }

        fragment.setArguments(bundle);
        // Set straight on the instance after the arguments, before show is called.
        fragment.listener = listener;

        fragment.show(fm, DIALOG_FRAGMENT_TAG);
    }

    /**
     * Coupons not usable for the price are ignored. Otherwise the item's flag is toggled. For
     * example, if A is selected and is clicked again, A is cleared, the id becomes null and the
     * dialog stays open. If B is clicked while unselected, B is set, all others are cleared, and
     * the result is delivered before the dialog closes.
     */
    private void onCouponClicked(CouponItem item, int position) {
        if (!item.isUsableFor(price)) {
            return;
        }
        boolean checked = item.selected;
        // Any coupon click, select or deselect, clears the no-coupon choice.
        setNoUseCouponSelected(false);
        item.selected = !checked;
        if (checked) {
            presenter.setSelectedId(null);
        } else {
            // Compares with couponId.equals, so every listed item needs a non-null couponId here.
            for (CouponItem i : adapter.getItems()) {
                if (!i.couponId.equals(item.couponId)) {
                    i.selected = false;
                }
            }
            presenter.setSelectedId(item.couponId);
        }
        adapter.notifyDataSetChanged();

        // deselecting keeps the dialog open, a new selection closes it
        if (!checked) {
            deliverResult();
            dismiss();
        }
    }

    /**
     * Shows either the empty view or the list, never both.
     */
    private void setEmptyVisible(Boolean isEmpty) {
        if (isEmpty) {
            emptyView.setVisibility(View.VISIBLE);
            couponList.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            couponList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Missing keys fall back to 0, null and false. Height falls back to the current field, which
     * is DEFAULT_HEIGHT. Coupons becomes null when no list was passed.
     */
    private void readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            price = arguments.getInt(EXTRA_PRICE);
            couponId = arguments.getString(EXTRA_ID);
            noUseCouponSelected = arguments.getBoolean(EXTRA_NO_USE_COUPON);
            coupons = (List<CouponItem>) arguments.getSerializable(EXTRA_DATA_LIST);
            height = arguments.getInt(EXTRA_HEIGHT, height);
        }
    }

    /**
     * Keeps the flag and the check icon in step.
     */
    private void setNoUseCouponSelected(boolean noUseCouponSelected) {
        this.noUseCouponSelected = noUseCouponSelected;
        couponCheckIcon.setImageResource(ResourceHelper.getDrawableId(noUseCouponSelected ? "mpg_icon_coupon_sel" : "mpg_icon_coupon_unsel"));
    }

    /**
     * The flag is set even with an empty list, but then the method returns early and the dialog
     * stays open. With coupons present, it clears the selected id, delivers the result and
     * dismisses.
     */
    private void selectNoUseCoupon() {
        setNoUseCouponSelected(true);
        List<CouponItem> items = presenter.getCoupons();
        if (items.isEmpty()) {
            return;
        }
        presenter.setSelectedId(null);
        deliverResult();
        dismiss();
    }

    @Override
    public void stopRefreshAnimation() {
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
            refreshAnimator = null;
        }
    }

    @Override
    public void startRefreshAnimation() {
        // Cancels any running spin so that two animators never drive the icon together.
        if (refreshAnimator != null) {
            refreshAnimator.cancel();
        }
        // Only animates when the refresh icon exists and is visible. It spins around its centre,
        // one turn per 400ms, repeating until stopRefreshAnimation cancels it.
        if (refreshIcon != null && refreshIcon.getVisibility() == View.VISIBLE) {
            refreshIcon.setPivotX(refreshIcon.getWidth() / 2);
            refreshIcon.setPivotY(refreshIcon.getHeight() / 2);
            refreshAnimator = ObjectAnimator.ofFloat(refreshIcon, "rotation", 0f, 360f);
            refreshAnimator.setDuration(400).setRepeatCount(ObjectAnimator.INFINITE);
            refreshAnimator.start();
        }
    }

    @Override
    protected int getDialogHeight() {
        // Tablets use a fixed 298dp. Other devices use the height from the arguments.
        return isTablet ? DensityUtil.dp2px(getActivity(), 298f) : height;
    }

    @Override
    protected int getDialogWidth() {
        // 396dp wide on tablets, full width otherwise.
        return isTablet ? DensityUtil.dp2px(getActivity(), 396f) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("mpg_dialog_coupon");
    }

    @Override
    public void showCoupons(List<CouponItem> items) {
        adapter.setData(items);
        // A null or empty list shows the empty view.
        setEmptyVisible(items == null || items.isEmpty());
    }

    @Override
    public String getTagName() {
        return DIALOG_FRAGMENT_TAG;
    }

    @Override
    protected int getGravity() {
        // Centred on tablets, anchored to the bottom on other devices.
        return isTablet ? Gravity.CENTER : Gravity.BOTTOM;
    }

    @Override
    protected void initViews() {
        View root = getView();
        // Tablets get all corners rounded. Other devices get only the top corners rounded,
        // matching the bottom gravity.
        root.setBackgroundResource(isTablet ? ResourceHelper.getDrawableId("mpg_shape_white_corner_16") : ResourceHelper.getDrawableId("mpg_shape_white_top_corner_16"));
        refreshIcon = (ImageView) ResourceHelper.findClickableView(root, "img_coupon_refresh", new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Refresh reloads coupons through the presenter, which replaces the list and keeps
                // the current selected id.
                presenter.loadCoupons();
            }
        });
        ResourceHelper.findClickableView(root, "img_coupon_quit", new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                confirmAndDismiss();
            }
        });
        ResourceHelper.findClickableView(root, "rl_coupon_sel", new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                CouponAnalytics.trackNoUseClick();
                selectNoUseCoupon();
            }
        });
        couponCheckIcon = (ImageView) ResourceHelper.findView(root, "img_coupon_unsel");

        emptyView = ResourceHelper.findView(root, "ll_coupon_empty");
        couponList = (ListView) ResourceHelper.findView(root, "lv_coupon");

        // Price is already set here because readArguments runs in onCreate, before the view
        // exists.
        adapter = new CouponAdapter(getActivity(), price);
        couponList.setAdapter(adapter);
        couponList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the presenter's list. That list is the same one passed to
                // the adapter through showCoupons, so the bounds check guards against the two
                // being out of step.
                if (position >= 0 && position < presenter.getCoupons().size()) {
                    onCouponClicked(presenter.getCoupons().get(position), position);
                }
            }
        });

        // The icon starts from the no-coupon flag read from the arguments.
        couponCheckIcon.setImageResource(ResourceHelper.getDrawableId(noUseCouponSelected ? "mpg_icon_coupon_sel" : "mpg_icon_coupon_unsel"));
    }

    @Override
    protected CouponPresenterContract createPresenter() {
        return new CouponPresenter(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readArguments();
        // Stored before the sizing and gravity methods read it.
        isTablet = DensityUtil.isTablet(getActivity());
        CouponAnalytics.trackPageShow();
    }

    @Override
    protected void loadData() {
        // Seeds the presenter with the id and list from the arguments, which also marks the
        // matching item and fills the adapter.
        presenter.updateSelection(couponId, coupons);
    }

    /**
     * Receives the no-coupon flag, the presenter's full list, and the matched item or null.
     */
    public interface CouponSelectionListener {
        void onCouponSelected(boolean noUseCoupon, List<CouponItem> items, CouponItem selection);
    }
}
