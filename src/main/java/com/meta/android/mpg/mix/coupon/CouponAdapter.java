/*
 * Binds coupon rows with the coupon's name, discount and check icon, judging whether each coupon
 * is usable against the price fixed at construction.
 */
package com.meta.android.mpg.mix.coupon;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.adapter.ItemAdapter;
import com.meta.android.mpg.mix.model.CouponItem;

import java.util.List;

// coupons not usable for the price are dimmed
public class CouponAdapter extends ItemAdapter<CouponItem> {

    private final int price;

    public CouponAdapter(Context context, int price) {
        super(context, "mpg_item_coupon");
        this.price = price;
    }

    /**
     * Returns the live list rather than a copy.
     */
    public List<CouponItem> getItems() {
        return items;
    }

    /**
     * The discount is divided by 100 and shown with two decimals after a minus sign in the default
     * locale, e.g. 1250 shows as -12.50.
     */
    @Override
    protected void bind(View view, CouponItem item) {
        ((TextView) ResourceHelper.findView(view, "tv_coupon_name")).setText(item.name);
        ((TextView) ResourceHelper.findView(view, "tv_coupon_amount")).setText(String.format("-%.2f", item.discount / 100f));
        ((ImageView) ResourceHelper.findView(view, "img_coupon_check")).setImageResource(
                ResourceHelper.getDrawableId(item.selected ? "mpg_icon_coupon_sel" : "mpg_icon_coupon_unsel"));
        // Unusable coupons are drawn at 40% opacity; usable ones are reset to full opacity so
        // recycled rows do not stay dimmed.
        view.setAlpha(item.isUsableFor(price) ? 1f : 0.4f);
    }
}
