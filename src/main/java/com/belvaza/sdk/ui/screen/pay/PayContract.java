/*
 * Pairs the payment screen's view and presenter. The presenter loads channel configuration, user
 * info and prepay data, and queries sandbox and regular payment results. The view gets a success
 * or error callback for each. tradeType and the order fields are handed back so the view can tell
 * which request a callback answers.
 */
package com.belvaza.sdk.ui.screen.pay;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.PayChannelConfig;
import com.belvaza.sdk.model.PayInfoResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;

public interface PayContract {
    //支付渠道配置以及用户信息查询
    interface PayView extends BaseView{

        void showPayChannels(PayChannelConfig data);
        void showUserInfo(BelvaZaUserInfo2 data);
        void showPayInfo(PayInfoResult data,String tradeType);
        void showPayInfoError(String msg, String tradeType);
        void showUserInfoError(String errorMsg);
        void showChannelError(String errorMsg);
        //沙盒支付结果回调
        void showSandboxResult(boolean resultSucc,String errMsg);
        //上报支付结果
        void onPaySuccess(String tradeType);
        void showPayFailure(String errorMsg);
        //支付结果查询失败
        void onPayQueryFailed(String orderNo, String platform, String tradeType);
    }

    interface PayPresenter {
        void loadPayChannels();
        void loadUserInfo();
        void loadPayInfo(String orderNo, String platform, String tradeType);
        //查询沙盒支付结果
        void querySandboxResult(String orderNo);
        //查询支付结果
        void queryPayResult(String orderNo, String platform, String tradeType);
    }
}
