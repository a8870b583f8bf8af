/*
 * Declares the two halves of the activation screen. The presenter binds an activation code and
 * loads the indulge limit configuration, and the view receives each result or error message.
 */
package com.belvaza.sdk.ui.screen.other;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;

public interface ActivationContract {
    interface ActivationView extends BaseView{
        void showBindResult(NormalResult result);
        //显示限制配置
        void showIndulgeConfig(BelvaZaIndulgeLimitCfgInfo data);
        void showErrorMessage(String msg);

    }

    interface ActivationPresenter {
        void bindActivationCode(String inviteCode,BelvaZaLoginResult loginResult,boolean isTourist);
        void loadIndulgeConfig();
    }
}
