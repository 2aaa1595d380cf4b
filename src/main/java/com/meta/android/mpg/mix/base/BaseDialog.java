/*
 * Base for dialogs whose subclasses supply a layout id, view setup and a tag. onCreate picks a
 * titleless style with the subclass theme, onCreateView inflates the layout, and onViewCreated
 * calls initViews. onStart then sizes and places the window and calls onDialogReady, and
 * subclasses tune this through the overridable size, gravity, theme and animation getters.
 */
package com.meta.android.mpg.mix.base;

import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.meta.android.mpg.mix.util.LogUtil;

public abstract class BaseDialog extends DialogFragment {

    public abstract int getLayoutId();

    protected abstract void initViews();

    protected abstract String getTagName();

    protected int getGravity() {
        return Gravity.CENTER;
    }

    protected int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getDialogHeight() {
        // A negative max means no cap, so the peek height is used as is; with the defaults, max is
        // MATCH_PARENT (-1) and the result is the peek height WRAP_CONTENT. A max of 800 with a
        // peek of 1200 gives 800.
        int max = getMaxHeight();
        return max < 0 ? getPeekHeight() : Math.min(getPeekHeight(), max);
    }

    protected int getPeekHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getMaxHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    protected int getThemeStyle() {
        // 0 lets DialogFragment pick its default theme for the chosen style.
        return 0;
    }

    protected int getAnimationStyle() {
        return 0;
    }

    protected void onDialogReady() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, getThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        // The transparent window background lets the layout's own shape show instead of the
        // window's default background.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setLayout(getDialogWidth(), getDialogHeight());
        window.setGravity(getGravity());
        // An animation style of 0 keeps the window's existing animations.
        if (getAnimationStyle() != 0) {
            window.setWindowAnimations(getAnimationStyle());
        }
        LogUtil.d("show %s", getTagName());
        // Runs on every onStart, so it runs again each time the dialog comes back to the
        // foreground.
        onDialogReady();
    }
}
