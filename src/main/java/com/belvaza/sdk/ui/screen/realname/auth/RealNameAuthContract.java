/*
 * Contract for real-name submission: the presenter sends name, ID card number and an optional
 * captcha result, and the view receives the verified status or an error message.
 */
package com.belvaza.sdk.ui.screen.realname.auth;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.BelvaZaRealNameInfo;

public interface RealNameAuthContract {

    interface RealNameAuthContractPresenter {
        void submitRealName(String realName, String cardNo, GeetestVerifySuccessBean geetestVerifySuccessBean);
    }

    interface RealNameAuthContractView extends BaseView {
        void onRealNameVerified(BelvaZaRealNameInfo realNameStatus);

        void showRealNameError(String msg);
    }

}
