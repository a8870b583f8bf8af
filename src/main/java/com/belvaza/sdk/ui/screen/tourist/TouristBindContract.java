/*
 * Pairs the tourist bind screen with its presenter: the presenter methods are the actions the
 * activity triggers, and the view methods are the results the presenter reports after each server
 * call.
 */
package com.belvaza.sdk.ui.screen.tourist;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.GeetestVerifySuccessBean;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;

/**
 * 描述：游客绑定页面
 */
public interface TouristBindContract {

    /**
     * Callbacks TouristBindPresenterImpl makes; onSmsError carries operType and phone so the view
     * can resend for the same number.
     */
    interface TouristBindView extends BaseView {
        void onSmsSent();

        void onSmsError(int errCode, String operType, String phone, String errMsg);

        void onBindSuccess(NormalResult result);

        void onIndulgeLimitLoaded(BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo);

        void showIndulgeConfigError(String msg);

        void onPhoneChecked(boolean exist);

        void onServerError(String errMsg);
    }

    /**
     * Each call posts one request; regionNo and nationalNo are the region number the view picked.
     */
    interface TouristBindPresenter {
        //请求短信验证码
        void requestSms(String nationalNo, String phone, String operType, GeetestVerifySuccessBean geetestResult);
        //加载防沉迷配置
        void loadIndulgeConfig();
        //游客和手机号绑定
        void bindTourist(String regionNo, String phone, String authCode, String newpwd);
        //判断手机号是否存在
        void checkPhone(String regionNo, String phone);
    }
}
