/*
 * Shows a non-cancelable dialog that either takes an activation code or shows a bulletin,
 * depending on the BUNDLE_TYPE argument. Submitting a code goes to ActivationPresenterImpl, which
 * answers through showBindResult. On success, the token is saved and the flow either asks the
 * presenter for the indulge configuration, ending in showIndulgeConfig handing both results to
 * BelvazaApi, or opens LogoffDialog. initView uses the layouts and text views that initData looks
 * up, so it needs initData to have run first. In bulletin mode, HTML links can be rewritten to
 * open in an in-app web dialog.
 */
package com.belvaza.sdk.ui.screen.other;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.ScrollingMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.ConfigManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ResourceIds.WidgetIds;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.WebDialogFragment;
import com.belvaza.sdk.ui.screen.logoff.LogoffDialog;
import com.belvaza.sdk.ui.screen.login.LoginActivity;
import com.belvaza.sdk.view.EditTextRelateButton;

public class ActivationDialog extends BaseDialogFragment<ActivationPresenterImpl> implements View.OnClickListener, ActivationContract.ActivationView {
    //  int type=1 激活码界面。type=2通知公告
    private int dialogType = 1;
    private EditText etActivationCode;
    private ImageView imgBack;
    private EditTextRelateButton btnSubmit;
    /**
     * Comes from the BUNDLE_BIND argument. Its token is sent with the code and saved after a
     * successful bind, so the submit and result paths need it non-null.
     */
    private BelvaZaLoginResult loginResult;
    /**
     * Becomes the stored tourist-login flag only after a successful bind.
     */
    private boolean isTourist;
    private TextView tvTitle;
    private TextView tvContent;
    private Button btnAgree;
    /**
     * Created in initView, so showLoading and hideLoading can only be used after initView has run.
     */
    private LoadingDialog loading;
    private LinearLayout layoutInput;
    private LinearLayout layoutNotice;


    @Override
    public void showIndulgeConfig(BelvaZaIndulgeLimitCfgInfo data) {
        // Last step of a successful bind when no logoff application is pending: both the original
        // login result and the fetched limits are handed on, then the dialog closes.
        BelvazaApi.getInstance().loginSuccessed(loginResult, data);
        dismissDialog();
    }

    @Override
    protected void onOrientationChanged(int orientation) {
        resizeDialog(orientation);
    }

    /**
     * Sets a fixed window size in dp converted to pixels. In landscape the width is 315 and the
     * height is 313 for the bulletin or 185 for code input. In portrait the width is 300 and the
     * height is 335 or 195. Any other orientation value leaves the size unchanged.
     */
    protected void resizeDialog(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            if (dialogType==2){
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 315), Functions.dip2px(getContext(), 313));
            }else {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 315), Functions.dip2px(getContext(), 185));
            }
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            if (dialogType==2){
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 300), Functions.dip2px(getContext(), 335));
            }else {
                getDialog().getWindow().setLayout(Functions.dip2px(getContext(), 300), Functions.dip2px(getContext(), 195));
            }
        }
    }

    @Override
    public void showLoading() {
        // Shows the loading overlay with an empty message.
        loading.showLoading("");
    }

    @Override
    public void hideLoading() {
        loading.dismissLoading();
    }

    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(getContext(), "belvaza_activation_code");
    }

    @Override
    protected void initView() {
        loading = new LoadingDialog(getHostActivity());
        Bundle extras = getArguments();
        // Without arguments the fields keep their defaults: a null login result, not tourist, and
        // type 1.
        if (null != extras) {
            loginResult = extras.getParcelable("BUNDLE_BIND");
            isTourist = extras.getBoolean("BUNDLE_BOOLEAN");
            dialogType=extras.getInt("BUNDLE_TYPE");
        }
        if (dialogType==2){
            layoutInput.setVisibility(View.GONE);
            layoutNotice.setVisibility(View.VISIBLE);
            // The bulletin content from ConfigManager is parsed as HTML, so its anchors become
            // URLSpans, which the link movement method makes tappable.
            tvContent.setText(Html.fromHtml(ConfigManager.getInstance().getBulletin().getContent()));
            tvContent.setMovementMethod(new ScrollingMovementMethod());
            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
            tvTitle.setText(ConfigManager.getInstance().getBulletin().getTitle());
            // With link mode inapp, each URLSpan is replaced by an InAppLinkSpan over the same
            // range, so a tap opens a WebDialogFragment instead of URLSpan's default intent. Any
            // other mode keeps the HTML links unchanged.
            if (ConfigManager.getInstance().getBulletin().getLinkOpenMode().equals("inapp")){
                CharSequence text = tvContent.getText();
                // Only a Spannable text has spans to read; otherwise the text stays as set.
                if (text instanceof Spannable) {
                    int end = text.length();
                    //Empty the Span for Style
                    Spannable sp = (Spannable) tvContent.getText();
                    // Spans and their start and end offsets are read from the original text. The
                    // copy has all its spans cleared next, which drops every style the HTML
                    // produced, not only the URL underlines.
                    URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.clearSpans();//should clear old spans for URLSpan underline
                    for (URLSpan urlSpan : urlSpans) {
                        InAppLinkSpan inAppLinkSpan = new InAppLinkSpan(urlSpan.getURL());
                        style.setSpan(inAppLinkSpan, sp.getSpanStart(urlSpan), sp.getSpanEnd(urlSpan), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                    tvContent.setText(style);
                }
            }
        }

    }

    @Override
    public void onClick(View v) {
        int widgetId = v.getId();
        // The back image returns to LoginActivity, clears the tourist flag and stores an empty
        // token and nickname before closing, which drops the login this dialog was completing.
        if (widgetId == WidgetIds.imgActivationBack) {
            startActivity(new Intent(getHostActivity(), LoginActivity.class));
            UserStorage.setTouristLogin(false);
            UserStorage.saveToken("", "");
            dismissDialog();
        } else if (widgetId == WidgetIds.btnActivation) {
            // The typed code is sent with the login result and tourist flag taken from the
            // arguments; the answer comes back through showBindResult.
            presenter.bindActivationCode(etActivationCode.getText().toString(), loginResult, isTourist);
        } else if (widgetId == WidgetIds.btnBulletin) {
            // Acknowledging the bulletin closes the dialog and lets the flow that showed it go on.
            dismissDialog();
            ConfigManager.getInstance().proceedAfterBulletin();
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // Applies the size each time the dialog starts, using the current orientation;
        // onOrientationChanged handles later rotations.
        resizeDialog(getResources().getConfiguration().orientation);
    }

    @Override
    public void showError(String errMsg) {
        ToastUtils.show(errMsg);
    }

    @Override
    protected void initData() {
        layoutInput=rootView.findViewById(WidgetIds.layActivation);
        layoutNotice=rootView.findViewById(WidgetIds.layBulletin);
        imgBack = rootView.findViewById(WidgetIds.imgActivationBack);
        etActivationCode = rootView.findViewById(WidgetIds.etActivationCode);
        btnSubmit = rootView.findViewById(WidgetIds.btnActivation);
        tvContent = rootView.findViewById(WidgetIds.tvBulletin);
        tvTitle = rootView.findViewById(WidgetIds.tvBulletinTitle);
        btnAgree = rootView.findViewById(WidgetIds.btnBulletin);
        // 关联输入框与按钮
        btnSubmit.addEditText(etActivationCode);
        // 设置基本属性
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                btnSubmit.getLayoutParams();
        // Margins are 20 dp on the left, top and right and 10 dp at the bottom. The cast above
        // needs the button's parent to be a LinearLayout.
        int margin = Functions.dip2px(getHostActivity(), 20);
        params.setMargins(margin, margin, margin, Functions.dip2px(getHostActivity(), 10));
        btnSubmit.setLayoutParams(params);
        // Back presses and outside taps cannot close it. This class closes it only through its
        // dismissDialog calls: back image, indulge config received, or bulletin acknowledged.
        setCancelable(false);
    }

    @Override
    protected void initListener() {
        imgBack.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }

    @Override
    protected ActivationPresenterImpl createPresenter() {
        return new ActivationPresenterImpl();
    }

    @Override
    public void showBindResult(NormalResult data) {
        // On success, isTourist is stored as the tourist-login flag and the token and nickname
        // are saved before deciding the next step.
        if (data.isSuccess()) {
            UserStorage.setTouristLogin(isTourist);
            UserStorage.saveToken(loginResult.getData().getToken(), loginResult.getData().getNickName());
            //是否需要跳转注销申请
            if (loginResult.getData().getLogoffApply() == null  || (!loginResult.getData().getLogoffApply().getDealStatus().equals("undeal")&&!loginResult.getData().getLogoffApply().getDealStatus().equals("contacted"))){
                //每次登录成功时，都会触发查询防沉迷配置接口
                presenter.loadIndulgeConfig();
            }else {
                // Reached when a logoff application exists with dealStatus undeal or contacted.
                // The user is sent to LogoffDialog and the top activity is finished instead of
                // completing the login. A missing application or any other status goes on to
                // loadIndulgeConfig.
                LogoffDialog.start(getHostActivity(),loginResult);
                ActivityStack.finishTop();
            }

        } else {
            // A failed bind keeps the dialog open and toasts the server text built from the error
            // code and message.
            ToastUtils.show(Functions.getServerResponseMsg(data.getErrorCode(), data.getErrorMsg()));
        }
    }

    @Override
    public void showErrorMessage(String msg) {
        ToastUtils.show(msg);
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showToast(String msg) {
        ToastUtils.show(msg);
    }

    /**
     * Clickable span holding one URL from the bulletin HTML. Each tap logs the URL and shows a new
     * WebDialogFragment tagged dialog through this fragment's manager, with the URL under
     * BUNDLE_KEY.
     */
    private class InAppLinkSpan extends ClickableSpan {
        String url;

        public InAppLinkSpan(String url) {
            this.url = url;
        }

        @Override
        public void onClick(View widget) {

            LogUtil.logInfo(url);
            //使用DialogFragment显示浏览网页
            DialogFragment webDialog = new WebDialogFragment();
            // 使用bundle传输网页链接地址
            Bundle bundle = new Bundle();
            bundle.putString("BUNDLE_KEY", url);
            webDialog.setArguments(bundle);
            //显示
            webDialog.show(getFragmentManager(), "dialog");
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            //去掉下划线
            ds.setUnderlineText(false);
            super.updateDrawState(ds);
        }
    }
}
