/*
 * Makes the first data load after view creation call onRetry, so the initial load and a retry
 * share one path.
 */
package com.meta.android.mpg.foundation.mvp;

import com.meta.android.mpg.mix.dialog.BaseMenuDialog;

public abstract class MvpDialogFragment<P extends MvpPresenter> extends BaseMenuDialog<P> {

    protected abstract void onRetry();

    @Override
    protected void loadData() {
        onRetry();
    }
}
