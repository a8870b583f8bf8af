/*
 * Pairs the login screen's view callbacks with the presenter requests that drive them. Each
 * presenter call returns nothing; its network result arrives later through one or more of the view
 * methods.
 */
package com.belvaza.sdk.ui.screen.login;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.ThirdBindInfoDetail;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;

public interface LoginContract {
    /**
     * onInviteRequired is an intermediate step: bindActivationCode follows it, and only that
     * request's success ends in onLoginSuccess.
     */
    interface LoginView extends BaseView {
        /**
         * 发送短信成功
         */
        void onSmsCodeSent();

        /**
         * 发送短信失败
         */
        void onSmsCodeFailed(int errorCode, String operType, String phone, String msg);

        /**
         * 需要换绑，返回服务端原始响应
         * @param response
         */
        void onChangeBindRequired(String response);

        /**
         * 重置密码成功
         */
        void onResetPasswordSuccess(String msg);

        /**
         * 登录成功但需要绑定邀请码
         * @param result
         */
        void onInviteRequired(BelvaZaLoginResult result, boolean isTourist);

        /**
         * 防沉迷配置请求失败
         * @param msg
         */
        void onConfigError(String msg);

        /**
         * 防沉迷配置
         * @param config
         */
        void onIndulgeLimitLoaded(BelvaZaIndulgeLimitCfgInfo config);

        /**
         * 返回登录成功后的结果
         */
        void onLoginSuccess(BelvaZaLoginResult result);

        /**
         * Receives the third-party identity (platform, openId, unionId, nickname, avatar URL) when
         * the third-party login reply carries no data.
         */
        void onThirdBindRequired(ThirdBindInfoDetail bindInfo);
    }

    interface LoginPresenter {

        /**
         * 获取短信验证码
         */
        void requestSmsCode(String areaCode, String phone, String operType, GeetestVerifySuccessBean geetestVerifySuccessBean);

        /**
         * 根据账号密码登录
         */
        void login(String areaCode, String username, String password, GeetestVerifySuccessBean geetestVerifySuccessBean);

        /**
         * 注册
         */
        void register(String areaCode, String phone, String smsCode, String password,String nickname);

        /**
         * Success is reported through onResetPasswordSuccess and a server rejection through
         * showError.
         */
        void resetPassword(String areaCode, String phone, String smsCode, String newPassword);

        /**
         * Logs in with an SMS code alone; unlike login and register, no account details are cached
         * locally.
         */
        void fastLogin(String areaCode,String phone, String smsCode);

        void thirdPartyLogin(String platformType, String openId, String unionId, String sex, String nickName, String headUrl, String macAddress);

        /**
         * 获取防沉迷配置
         */
        void getIndulgeLimitConfig();

        /**
         * result and isTourist carry over from the earlier login, so a successful bind can finish
         * it with onLoginSuccess; token is sent with the bind request.
         */
        void bindActivationCode(String inviteCode, BelvaZaLoginResult result, boolean isTourist,String token);

    }
}
