/*
 * A presenter dialog that also holds a MenuDialogArgs object set through setMenuArgs; the args
 * class is Serializable and declares no fields of its own.
 */
package com.meta.android.mpg.mix.dialog;

import com.meta.android.mpg.foundation.mvp.BaseMvpDialogFragment;
import com.meta.android.mpg.foundation.mvp.MvpPresenter;

import java.io.Serializable;

public abstract class BaseMenuDialog<P extends MvpPresenter> extends BaseMvpDialogFragment<P> {

    protected MenuDialogArgs menuArgs;

    public void setMenuArgs(MenuDialogArgs args) {
        menuArgs = args;
    }

    public static class MenuDialogArgs implements Serializable {
    }
}
