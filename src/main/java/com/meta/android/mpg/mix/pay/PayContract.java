/*
 * A package-private payment presenter contract that adds nothing to MvpPresenter.
 */
package com.meta.android.mpg.mix.pay;

import com.meta.android.mpg.foundation.mvp.MvpPresenter;

interface PayContract extends MvpPresenter {
}
