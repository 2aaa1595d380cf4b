/*
 * Lets the dialog base release a presenter's view reference in onDestroy.
 */
package com.meta.android.mpg.foundation.mvp;

public interface MvpPresenter {

    void detachView();
}
