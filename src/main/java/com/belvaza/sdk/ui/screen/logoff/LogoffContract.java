/*
 * Declares the view and presenter roles for the logoff prompt: the presenter runs two network
 * requests and reports each outcome back through the view callbacks.
 */
package com.belvaza.sdk.ui.screen.logoff;

import com.belvaza.sdk.base.mvp.BaseView;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;

public interface LogoffContract {

    interface LogoffView extends BaseView {

        void onIndulgeConfigLoaded(BelvaZaIndulgeLimitCfgInfo info);

        void onLogoffConfirmed(String msg);

        void showLogoffUrlError(String message);

        void openLogoffUrl(String url);
    }

    interface Presenter {

        void applyLogoff();

        void fetchLogoffUrl();
    }
}
