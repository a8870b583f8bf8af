/*
 * Feedback form shown as a dialog: the user picks one of three kinds, fills in title, content and
 * contact, and submits straight to BelvazaApi with no presenter. initData must run before initView
 * and initListener, since both use the views it finds. The submit button is enabled only while
 * title and content are non-empty. A loading dialog covers the request until one of the two
 * callbacks answers, and only success closes the form.
 */
package com.belvaza.sdk.ui.screen.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ResourceIds.LayoutIds;
import com.belvaza.sdk.tools.ResourceIds.StringIds;
import com.belvaza.sdk.tools.ResourceIds.WidgetIds;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.view.EditTextRelateButton;

/**
 * 问题反馈（BUNDLE_TYPE 10）：选择类型（问题、建议、投诉），填写标题、内容和联系方式后提交，成功后关闭。
 */
public class FeedbackDialog extends BaseDialogFragment implements View.OnClickListener {

    /**
     * The three kind selectors; index i matches types[i], so both arrays must keep the same order
     * and length.
     */
    private TextView[] typeViews;
    /** The type sent with each of typeViews, in the same order. */
    private final String[] types = {"bug", "suggest", "complain"};
    /**
     * Starts at the first kind to match typeViews[0], which initView marks as selected.
     */
    private String type = types[0];
    private EditText titleEdit;
    private EditText contentEdit;
    private EditText contactEdit;
    private EditTextRelateButton submitButton;
    private LoadingDialog loadingDialog;

    @Override
    protected int getLayoutId() {
        return LayoutIds.belvazaSubmitQuestion;
    }

    @Override
    protected void initData() {
        typeViews = new TextView[]{rootView.findViewById(WidgetIds.tvBug), rootView.findViewById(WidgetIds.tvSuggestion),
                rootView.findViewById(WidgetIds.tvComplain)};
        titleEdit = rootView.findViewById(WidgetIds.etTitle);
        contentEdit = rootView.findViewById(WidgetIds.etContent);
        contactEdit = rootView.findViewById(WidgetIds.etContact);
        submitButton = rootView.findViewById(WidgetIds.btnSubmit);
    }

    @Override
    protected BasePresenter createPresenter() {
        // No presenter; submit calls BelvazaApi directly.
        return null;
    }

    @Override
    protected void initView() {
        loadingDialog = new LoadingDialog(getHostActivity());
        // Preselects the first kind so the screen matches the default value of type.
        typeViews[0].setSelected(true);
        // Contact is not related, so the button can be enabled while contact is still empty.
        submitButton.addEditText(titleEdit).addEditText(contentEdit);
    }

    @Override
    protected void initListener() {
        for (TextView typeView : typeViews) {
            typeView.setOnClickListener(this);
        }
        rootView.findViewById(WidgetIds.imgClose).setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == WidgetIds.imgClose) {
            dismissDialog();
        } else if (view.getId() == WidgetIds.btnSubmit) {
            submit();
        } else {
            // Any other click came from a kind selector: that one is marked selected, the other
            // two are cleared, and type follows its index, e.g. tapping tvComplain sets type to
            // complain.
            for (int i = 0; i < typeViews.length; i++) {
                typeViews[i].setSelected(typeViews[i] == view);
                if (typeViews[i] == view) {
                    type = types[i];
                }
            }
        }
    }

    private void submit() {
        // The loading dialog stays up until either callback hides it; on failure the form keeps
        // its text, so the user can send again.
        showLoading();
        BelvazaApi.getInstance().submitFeedBackData(titleEdit.getText().toString(), type, contentEdit.getText().toString(),
                contactEdit.getText().toString(), new BelvaZaCallBack<Integer>() {
                    @Override
                    public void onSuccess(Integer result) {
                        hideLoading();
                        ToastUtils.show(Functions.getResourceStr(StringIds.belvazaSubmitSuccess));
                        dismissDialog();
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        hideLoading();
                        ToastUtils.show(msg);
                    }
                });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Sizes the dialog for the current orientation each time it starts.
        onOrientationChanged(getResources().getConfiguration().orientation);
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        // Passes both width fractions and the orientation to setDialogWidth, which picks the width
        // from them.
        setDialogWidth(orientation, 0.6f, 0.9f);
    }

    @Override
    public void showLoading() {
        // An empty text shows the loading indicator with no message.
        loadingDialog.showLoading("");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismissLoading();
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showError(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Plain messages are ignored by this dialog.
     */
    @Override
    public void showMessage(String msg) {
    }
}
