/*
 * Non-cancelable dialog that lets the user either abandon a pending payment or ask the presenter
 * to query its result, then reports the outcome to the SDK pay callback and closes. The order id
 * is read from the fragment arguments in initView. The confirm button passes that id, with fixed
 * platform and trade type strings, to PayCheckPresenter.requestPayQuery. Each exit path (cancel,
 * paid, unpaid, server error, network failure, request error) calls the pay callback once and then
 * dismisses the dialog.
 */
package com.belvaza.sdk.ui.screen.paycheck;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ResourceIds.LayoutIds;
import com.belvaza.sdk.tools.ResourceIds.StringIds;
import com.belvaza.sdk.tools.ResourceIds.WidgetIds;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.screen.paycheck.PayCheckContract.PayCheckContractView;

public class PayCheckFragment extends BaseDialogFragment<PayCheckPresenter> implements View.OnClickListener, PayCheckContractView {

    /**
     * Created in initView, so showLoading and hideLoading rely on initView having run first.
     */
    private LoadingDialog loadingDialog;

    private Button cancelButton;
    private Button payButton;

    /**
     * Sent with the payment query and passed to every payFailed callback, so the host can tell
     * which order ended.
     */
    private String orderId;

    @Override
    public void showLoading() {
        loadingDialog.showLoading("");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissLoading();
    }

    @Override
    protected int getLayoutId() {
        return LayoutIds.belvazaWxPayCheck;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(getHostActivity());
        Bundle bundle = getArguments();
        // getArguments() is dereferenced without a null check, so this fragment must be created
        // with arguments containing the order id.
        orderId = bundle.getString("BUNDLE_ORDER_ID");
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == WidgetIds.btnCancel) {
            // Cancelling is reported to the host as a failed payment for this order before the
            // dialog closes.
            BelvazaApi.getInstance().getPayCallBack().payFailed(orderId);
            dismissDialog();
        } else if (id == WidgetIds.btnConfirm) {
            presenter.requestPayQuery(orderId, "weixin", "H5");
        }
    }

    @Override
    public void onPaySucceeded() {
        ToastUtils.show(Functions.getResourceStr(StringIds.belvazaPayTip7));
        // Success is reported with two empty strings rather than the order id.
        BelvazaApi.getInstance().getPayCallBack().paySuccessed("", "");
        dismissDialog();
    }

    @Override
    public void payFailed(String errormsg) {
        ToastUtils.show(errormsg);
        BelvazaApi.getInstance().getPayCallBack().payFailed(orderId);
        dismissDialog();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
        // The presenter routes request errors here, so a toast from a failed query also ends the
        // payment as failed and closes the dialog, the same as showError.
        BelvazaApi.getInstance().getPayCallBack().payFailed(orderId);
        dismissDialog();
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
        BelvazaApi.getInstance().getPayCallBack().payFailed(orderId);
        dismissDialog();
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    protected void initData() {
        // With cancel disabled, back presses and outside taps don't close the dialog. It only
        // closes through a path that first notifies the pay callback.
        setCancelable(false);
        cancelButton = (Button) rootView.findViewById(WidgetIds.btnCancel);
        payButton = (Button) rootView.findViewById(WidgetIds.btnConfirm);
    }

    @Override
    protected void initListener() {
        cancelButton.setOnClickListener(this);
        payButton.setOnClickListener(this);
    }

    @Override
    protected PayCheckPresenter createPresenter() {
        return new PayCheckPresenter();
    }

    @Override
    protected void onOrientationChanged(int orientation) {

    }
}
