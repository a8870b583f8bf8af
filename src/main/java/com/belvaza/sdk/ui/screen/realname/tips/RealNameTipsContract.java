package com.belvaza.sdk.ui.screen.realname.tips;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.BelvaZaRealNameInfo;

/**
 * Contract between the real-name tips dialog and its presenter.
 */
public interface RealNameTipsContract {

    interface Presenter {

        /**
         * Sends one request; the outcome reaches the view through RealNameTipsView or BaseView
         * callbacks.
         */
        void queryRealNameInfo();
    }

    interface RealNameTipsView extends BaseView {

        void showRealNameInfo(BelvaZaRealNameInfo belvaZaRealNameInfo);

        /**
         * Business errors the server reports. Transport failures go to BaseView.showError or
         * showToast.
         */
        void showRealNameInfoError(String msg);
    }
}
