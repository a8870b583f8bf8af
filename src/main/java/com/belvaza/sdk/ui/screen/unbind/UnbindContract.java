/*
 * Declares the bind/unbind contract: the presenter takes a platform and openId, plus profile
 * fields for binding, and the view gets a per-platform success or an error message.
 */
package com.belvaza.sdk.ui.screen.unbind;

import com.belvaza.sdk.base.mvp.BaseView;

public interface UnbindContract {

    interface Presenter {
        void unbindAccount(String platform,String openId);
        void bindWeChat(String platform,String openId,String unionId,String gender,String nickname,String headUrl,String macAddress);
    }

    interface UnbindView extends BaseView {

        void onUnbindSuccess(String platform);

        void showBindError(String msg);

        void onBindSuccess(String platform);

        void showServerError(String msg);
    }
}
