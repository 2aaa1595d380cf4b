/*
 * A payment-cancel confirmation dialog that sits at the bottom of the screen on phones and in the
 * centre on tablets. `show` creates the dialog, stores the listener and an optional peek height,
 * then shows it under the tag `getTagName` also returns. `onCreate` sets `isTablet`, which later
 * decides gravity, maximum height and background shape. Only the cancel icon notifies the
 * listener; both buttons close the dialog.
 */
package com.meta.android.mpg.mix.pay;

import android.app.FragmentManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.base.BaseDialog;
import com.meta.android.mpg.mix.listener.ViewClickListener;
import com.meta.android.mpg.mix.util.AppContextProvider;
import com.meta.android.mpg.mix.util.DensityUtil;

/**
 * 支付取消确认弹窗
 */
public class PayCancelDialog extends BaseDialog {

    /**
     * Default peek height of 310 dp, converted to pixels once when the class loads, using the
     * app-wide context.
     */
    public static final int dialogHeight = DensityUtil.dp2px(AppContextProvider.getContext(), 310.0F);
    /**
     * 页面默认初始化高度
     */
    public int peekHeight = dialogHeight;
    /**
     * May stay null; it is notified only when the cancel icon is pressed.
     */
    private OnCancelListener listener;
    private boolean isTablet;

    /**
     * A `peekHeight` of zero or less keeps the default, e.g. 0 gives `dialogHeight` and 500 gives
     * 500 px.
     */
    public static void show(FragmentManager fm, int peekHeight, OnCancelListener listener) {
        PayCancelDialog dialog = new PayCancelDialog();
        dialog.listener = listener;
        if (peekHeight > 0) {
            dialog.peekHeight = peekHeight;
        }
        dialog.show(fm, "PayCancelDialog");
    }

    @Override
    protected int getPeekHeight() {
        return peekHeight;
    }

    @Override
    protected int getMaxHeight() {
        // Tablets cap the height at 396 dp, while phones may grow to fill the parent.
        return isTablet ? DensityUtil.dp2px(getActivity(), 396.0F) : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getLayoutId() {
        return ResourceHelper.getLayoutId("mpg_pay_cancel_confirm_dialog");
    }

    @Override
    protected String getTagName() {
        return "PayCancelDialog";
    }

    @Override
    protected int getGravity() {
        // Matches the background chosen in `initViews`: centred tablet dialogs get all corners
        // rounded, bottom sheets only the top ones.
        return isTablet ? Gravity.CENTER : Gravity.BOTTOM;
    }

    @Override
    protected void onDialogReady() {

    }

    @Override
    protected void initViews() {
        getView().setBackgroundResource(ResourceHelper.getDrawableId(
                isTablet ? "mpg_shape_white_corner_16" : "mpg_shape_white_top_corner_16"));
        ImageView cancelButton = (ImageView) ResourceHelper.findView(getView(), "tv_cancel_button");
        TextView keepPayView = (TextView) ResourceHelper.findView(getView(), "tv_keep_pay");

        ViewClickListener dismissListener = new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                dismiss();
            }
        };

        // The listener runs before `dismiss`, and a null listener just closes the dialog.
        cancelButton.setOnClickListener(new ViewClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (PayCancelDialog.this.listener != null) {
                    PayCancelDialog.this.listener.onCancel();
                }
                dismiss();
            }
        });
        // Continuing to pay only closes the dialog and never calls the listener.
        keepPayView.setOnClickListener(dismissListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Computed here from the activity, so `isTablet` reads false before `onCreate` has run.
        isTablet = DensityUtil.isTablet(getActivity());
    }

    interface OnCancelListener {
        void onCancel();
    }
}
