/*
 * Builds the user center page and chooses its state label from two singletons. The label reads
 * signed out when TokenManager reports no login; otherwise it reads SVIP or signed in, depending
 * on the flag cached in UserInfoManager. Login is checked first, so an old SVIP flag never shows
 * for a signed-out user. The text is picked once per view creation, so later changes appear only
 * after the view is rebuilt.
 */
package com.meta.android.mpg.mix.usercenter;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.meta.android.mpg.foundation.internal.ResourceHelper;
import com.meta.android.mpg.mix.account.TokenManager;
import com.meta.android.mpg.mix.user.UserInfoManager;

public class UserCenterFragment extends Fragment {

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceHelper.getLayoutId("mpg_fragment_user_center"), container, false);
        ((TextView) ResourceHelper.findView(view, "tv_user_state")).setText(ResourceHelper.getString(
                !TokenManager.getInstance().isLogin() ? "mpg_user_signed_out"
                        : UserInfoManager.getInstance().isSvip() ? "mpg_user_svip" : "mpg_user_signed_in"));
        return view;
    }
}
