/*
 * Contract a screen implements so that a presenter can show messages, errors, toasts and loading
 * state, and reach its Activity.
 */
package com.belvaza.sdk.base.mvp;

import android.app.Activity;

public interface BaseView {

    /**
     * 显示提示
     */
    void showMessage(String message);

    /**
     * 显示错误
     */
    void showError(String message);

    void showLoading();

    void hideLoading();

    void showToast(String toast);

    Activity getActivity();
}
