/*
 * Declares the phone-binding screen as two halves: the presenter's four network actions and the
 * view callbacks that carry their results back. queryThirdBindInfo's answer arrives in
 * onThirdBindInfo and can lead to bindPhone. A successful bind arrives in onLoginResult, which can
 * lead to loadIndulgeConfig and then onIndulgeConfig.
 */
package com.belvaza.sdk.ui.screen.changebind;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.ThirdBindInfo;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;

public interface ChangeBindContract {

    interface ChangeBindPresenter {
        void loadIndulgeConfig();

        void sendSms(String regionNo, String phoneNo, String operType, int position, GeetestVerifySuccessBean successBean);

        void bindPhone(String regionNo, String phoneNo, String authCode, String pwd, String platformType, String openId, String unionId, String gender, String nickName, String headUrl);

        void queryThirdBindInfo(String regionNo, String phoneNo, String authCode);

    }

    interface ChangeBindView extends BaseView {
        /**
         * position is the value that sendSms was given, passed back unchanged.
         */
        void resetSmsCountdown(int position);

        void handleBindError(int code, String operType, String phoneNo, String errorMessage);

        void onThirdBindInfo(ThirdBindInfo thirdBindInfo);

        void onIndulgeConfig(BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo);

        void onLoginResult(BelvaZaLoginResult loginResult);

        void showIndulgeConfigError(String msg);

        void showLoginTips(String tips);

        void showErrorToast(String msg);
    }

}
