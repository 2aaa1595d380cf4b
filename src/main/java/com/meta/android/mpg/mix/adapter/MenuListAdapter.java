package com.meta.android.mpg.mix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.account.TokenManager;
import com.meta.android.mpg.mix.constant.MenuType;
import com.meta.android.mpg.mix.model.MenuItem;
import com.meta.android.mpg.mix.user.UserInfoManager;

import java.util.ArrayList;
import java.util.List;

public class MenuListAdapter extends BaseAdapter {

    private final Context context;
    private List<MenuItem> data = new ArrayList<>();

    public MenuListAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<MenuItem> items) {
        data = items;
        notifyDataSetChanged();
    }

    public List<MenuItem> getData() {
        return data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("mpg_item_menu"), parent, false);
        MenuItem item = data.get(position);
        ImageView icon = (ImageView) ResourceHelper.findView(view, "img_menu_icon");
        TextView title = (TextView) ResourceHelper.findView(view, "tv_menu_title");
        icon.setImageResource(item.selected && item.selectedIconRes != 0 ? item.selectedIconRes : item.iconRes);
        if (item.type == MenuType.USER_CENTER.getType()) {
            title.setText(ResourceHelper.getString(!TokenManager.getInstance().isLogin() ? "mpg_user_signed_out"
                    : UserInfoManager.getInstance().isSvip() ? "mpg_user_svip" : "mpg_user_center"));
        } else {
            title.setText(item.title);
        }
        view.setBackgroundColor(item.selected ? Color.rgb(255, 228, 200) : Color.TRANSPARENT);
        return view;
    }
}
