/*
 * Adds a presenter lifecycle to BaseDialog. The presenter is created in onCreate, and loadData
 * runs after BaseDialog's onViewCreated has called initViews. The presenter's view is detached in
 * onDestroy before the superclass teardown runs.
 */
package com.meta.android.mpg.foundation.mvp;

import android.os.Bundle;
import android.view.View;

import com.meta.android.mpg.mix.base.BaseDialog;

public abstract class BaseMvpDialogFragment<P extends MvpPresenter> extends BaseDialog {

    protected P presenter;

    protected abstract P createPresenter();

    protected void loadData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = createPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadData();
    }

    @Override
    public void onDestroy() {
        presenter.detachView();
        super.onDestroy();
    }
}
