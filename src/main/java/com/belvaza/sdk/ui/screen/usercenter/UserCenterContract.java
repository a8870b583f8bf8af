/*
 * Defines the user-center calls for SMS codes, password reset, the logoff URL, unbinding and user
 * info, and the view callbacks that report each outcome.
 */
package com.belvaza.sdk.ui.screen.usercenter;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaUserInfo2;

public interface UserCenterContract {
    interface Presenter {

        void sendSmsCode(String regionNo, String phone, String operType, GeetestVerifySuccessBean geetestBean);

        void fetchLogoffUrl();

        void unbindThirdParty(String platform, String openId);
        void resetPassword(String regionNo, String phone, String smsCode, String newPassword);

        void fetchUserInfo();
    }

    interface UserCenterView extends BaseView {
        void showServerError(String msg);

        void onSmsSent();

        void onResetPasswordFailed(String msg);

        /**
         * Passes the numeric error code together with the operType and phone of the request, so
         * the view knows which send failed.
         */
        void onSmsFailed(int errorCode, String operType, String phone, String msg);

        void onPasswordReset();

        void onUserInfoLoaded(BelvaZaUserInfo2 userInfo);

        /**
         * Receives the string that the presenter reads from data.logoffUrl.value.
         */
        void onLogoffUrlLoaded(String logoffUrl);

        void onLogoffUrlFailed(String msg);

        void onUnbindSuccess(String platform);

        void onUserInfoFailed(String msg);
    }
}
