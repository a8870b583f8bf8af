/*
 * Contract for the payment-check screen: the presenter queries an order's payment state, and the
 * view reports success or failure.
 */
package com.belvaza.sdk.ui.screen.paycheck;

import com.belvaza.sdk.base.mvp.BaseView;

public interface PayCheckContract {

    interface PayCheckContractPresenter {
        void requestPayQuery(String orderNo, String platform, String tradeType);
    }

    interface PayCheckContractView extends BaseView {
        void onPaySucceeded();

        void payFailed(String errormsg);
    }

}
