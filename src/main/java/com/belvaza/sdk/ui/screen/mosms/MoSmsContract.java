/*
 * Declares the view and presenter roles for proving a phone number by an SMS the user sends: the
 * presenter issues a code, polls whether the SMS arrived, and loads user info for the support
 * handoff.
 */
package com.belvaza.sdk.ui.screen.mosms;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.BelvaZaUserInfo2;

public interface MoSmsContract {

    interface MoSmsView extends BaseView {

        void onUserInfoLoaded(BelvaZaUserInfo2 result);

        void onUserInfoFailed(String err_response);

        void onSmsInfoLoaded(MOSMS result);

        void onSendFailed(String err_response);

        void onCodeVerified();

        void onCodeCheckFailed(String err_response);
    }

    interface Presenter {

        void sendSms(String regionCode, String phone, String operType);

        void fetchUserInfo();

        void checkSmsCode(String regionCode, String phone, String operType, String code);
    }
}
