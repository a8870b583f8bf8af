package com.belvaza.sdk.ui.screen.security;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;

/**
 * Contract between the security-verification dialog and its presenter.
 */
public interface SecurityVerificationContract {

    interface Presenter {

        void verifyAuthCode(String authCode);

        /**
         * geetestResult may be null. The request is then sent without the captcha fields.
         */
        void requestSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean geetestResult);
    }

    interface SecurityVerificationView extends BaseView {

        void showVerifyError(String errorMsg);

        void onVerifySuccess();

        void onSmsSent();

        /**
         * errorCode is the server error code as an int, so the view can branch on specific codes.
         */
        void onSmsCodeError(int errorCode, String operType, String phone, String msg);
    }
}
