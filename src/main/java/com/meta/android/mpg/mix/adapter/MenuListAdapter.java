/*
 * Binds menu rows, giving each row its icon, its title and a background highlight according to
 * whether the item is selected.
 */
package com.meta.android.mpg.mix.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.account.TokenManager;
import com.meta.android.mpg.mix.constant.MenuType;
import com.meta.android.mpg.mix.model.MenuItem;
import com.meta.android.mpg.mix.user.UserInfoManager;

import java.util.List;

// the user-center row shows the sign-in and SVIP state
public class MenuListAdapter extends ItemAdapter<MenuItem> {

    public MenuListAdapter(Context context) {
        super(context, "mpg_item_menu");
    }

    /**
     * Returns the adapter's live list rather than a copy, so edits to it change the rows that are
     * shown.
     */
    public List<MenuItem> getData() {
        return items;
    }

    @Override
    protected void bind(View view, MenuItem item) {
        ImageView icon = (ImageView) ResourceHelper.findView(view, "img_menu_icon");
        TextView title = (TextView) ResourceHelper.findView(view, "tv_menu_title");
        // The selected icon is used only when the item is selected and has one; a selectedIconRes
        // of 0 falls back to iconRes.
        icon.setImageResource(item.selected && item.selectedIconRes != 0 ? item.selectedIconRes : item.iconRes);
        // For the user-center row the title is picked in order: signed out when TokenManager has
        // no token, else SVIP when UserInfoManager reports it, else the plain user-center text.
        if (item.type == MenuType.USER_CENTER.getType()) {
            title.setText(ResourceHelper.getString(!TokenManager.getInstance().isLogin() ? "mpg_user_signed_out"
                    : UserInfoManager.getInstance().isSvip() ? "mpg_user_svip" : "mpg_user_center"));
        } else {
            title.setText(item.title);
        }
        // Selected rows get a light orange fill and others are reset to transparent, so a recycled
        // row loses an earlier highlight.
        view.setBackgroundColor(item.selected ? Color.rgb(255, 228, 200) : Color.TRANSPARENT);
    }
}
