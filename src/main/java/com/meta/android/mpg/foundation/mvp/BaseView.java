/*
 * Gives views no-op loading hooks and a default message display as a short Toast on the
 * application context, so implementers override only what they show.
 */
package com.meta.android.mpg.foundation.mvp;

import android.widget.Toast;

import com.meta.android.mpg.mix.util.AppContextProvider;

public interface BaseView {

    default void showLoading() {
    }

    default void hideLoading() {
    }

    default void showMessage(String message) {
        Toast.makeText(AppContextProvider.getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
