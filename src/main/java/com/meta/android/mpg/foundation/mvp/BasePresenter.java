/*
 * Holds the view a presenter reports to and forwards loading and message calls to it. Once
 * detachView has cleared the view, each of these calls is silently dropped, so results arriving
 * after teardown do nothing.
 */
package com.meta.android.mpg.foundation.mvp;

public class BasePresenter<V extends BaseView> implements MvpPresenter {

    protected V view;

    public BasePresenter(V view) {
        this.view = view;
    }

    protected void showLoading() {
        if (view != null) {
            view.showLoading();
        }
    }

    protected void hideLoading() {
        if (view != null) {
            view.hideLoading();
        }
    }

    protected void showMessage(String message) {
        if (view != null) {
            view.showMessage(message);
        }
    }

    @Override
    public void detachView() {
        view = null;
    }
}
