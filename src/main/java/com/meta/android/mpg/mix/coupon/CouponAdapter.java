package com.meta.android.mpg.mix.coupon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.model.CouponItem;

import java.util.ArrayList;
import java.util.List;

public class CouponAdapter extends BaseAdapter {

    private final Context context;
    private final int price;
    private List<CouponItem> items = new ArrayList<>();

    public CouponAdapter(Context context, int price) {
        this.context = context;
        this.price = price;
    }

    public void setData(List<CouponItem> data) {
        items = data == null ? new ArrayList<CouponItem>() : data;
        notifyDataSetChanged();
    }

    public List<CouponItem> getItems() {
        return items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("mpg_item_coupon"), parent, false);
        CouponItem item = items.get(position);
        ((TextView) ResourceHelper.findView(view, "tv_coupon_name")).setText(item.name);
        ((TextView) ResourceHelper.findView(view, "tv_coupon_amount")).setText(String.format("-%.2f", item.discount / 100f));
        ((ImageView) ResourceHelper.findView(view, "img_coupon_check")).setImageResource(
                ResourceHelper.getDrawableId(item.selected ? "mpg_icon_coupon_sel" : "mpg_icon_coupon_unsel"));
        view.setAlpha(item.isUsableFor(price) ? 1f : 0.4f);
        return view;
    }
}
