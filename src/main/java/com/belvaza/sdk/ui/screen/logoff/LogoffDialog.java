/*
 * Shows the state of a pending logoff request carried by a login result and decides whether that
 * login goes on. initView picks the text from the request's deal status, and the buttons then
 * route to LogoffPresenter.applyLogoff, to LoginActivity or to fetchLogoffUrl. applyLogoff's
 * results come back as onIndulgeConfigLoaded, which completes the login through BelvazaApi, or as
 * onLogoffConfirmed, which goes to the login screen. fetchLogoffUrl's results come back as
 * openLogoffUrl or showLogoffUrlError.
 */
package com.belvaza.sdk.ui.screen.logoff;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.model.LogoffApply;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.UserStorage;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.login.LoginActivity;

public class LogoffDialog extends BaseDialogFragment<LogoffPresenter> implements View.OnClickListener, LogoffContract.LogoffView {

    /**
     * Read from the arguments in initView and handed to BelvazaApi once the config loads.
     */
    private BelvaZaLoginResult loginResult;
    private LoadingDialog loadingHelper;
    /**
     * Its deal status picks both the text shown and what the confirm button does.
     */
    private LogoffApply logoffApply;

    private ImageView closeButton;
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private TextView cancelView;

    /**
     * Starts BelvaZaOtherActivity with type 13 and the login result under BUNDLE_PARCELABLE, which
     * is the key initView later reads from getArguments.
     */
    public static void start(Activity activity, BelvaZaLoginResult loginResult){
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 13);
        bundle.putParcelable("BUNDLE_PARCELABLE", loginResult);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Width is 315 dp in landscape and 300 dp in portrait, and height wraps content. Other
     * orientation values, or no dialog yet, leave the window unchanged.
     */
    private void adjustWidth(int screenOrientation) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), WindowManager.LayoutParams.WRAP_CONTENT);
        } else if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
            dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Used by the contacted-state confirm button and by every applyLogoff outcome except a loaded
     * config.
     */
    private void goToLogin(){
        startActivity(new Intent(getHostActivity(), LoginActivity.class));
        dismissDialog();
    }

    @Override
    protected void onOrientationChanged(int screenOrientation) {
        adjustWidth(screenOrientation);
    }

    @Override
    public void showLoading() {
        loadingHelper.showLoading("");
    }

    @Override
    public void hideLoading() {
        loadingHelper.dismissLoading();
    }

    @Override
    public void openLogoffUrl(String url) {
        // Adds gameAppId and gameToken after a '?', so a page address <base> becomes
        // <base>?gameAppId=<id>&gameToken=<token>. Only the base address is logged, and the view
        // intent goes to whichever app handles it.
        String fullUrl = new StringBuilder().append(url)
                .append("?").append("gameAppId").append("=").append(Functions.getAppId())
                .append("&").append("gameToken").append("=").append(UserStorage.getToken()).toString();
        LogUtil.logInfo("注销url="+url);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(fullUrl));
        startActivity(intent);
    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void showError(String err) {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(getContext(), "belvaza_logoff_tips_layout");
    }

    @Override
    protected void initView() {
        // Needs titleView, contentView and closeButton already found by initData. It also needs a
        // login result whose data holds a logoff request with a non-null deal status, because
        // equals is called on that status.
        Bundle bundle = getArguments();
        loadingHelper = new LoadingDialog(getHostActivity());
        if(bundle!=null){

            loginResult = bundle.getParcelable("BUNDLE_PARCELABLE");
            logoffApply = loginResult.getData().getLogoffApply();
            // For undeal, setDifferentColorTextView colors each of the three fragments with the
            // color resource at the same index.
            if(logoffApply.getDealStatus().equals("undeal")){
                titleView.setText(Functions.getResString(getContext(), "textViewValue22"));
                String contentText = Functions.getResString(getContext(), "ys4funLogoffTips1");
                Functions.setDifferentColorTextView(getContext(), contentView, new String[]{"您的账号注销申请已提交,工作人员将在\n3到7个工作日内与您取得联系,\n配合您完成后续注销流程。", "3到7个工作日", "【前往撤销】"},
                        contentText, new String[]{"belvaza_tab_text_gray", "belvaza_text_yellow", "belvaza_text_yellow"});
            }else if(logoffApply.getDealStatus().equals("contacted")){
                titleView.setText(Functions.getResString(getContext(), "textViewValue23"));
                String contentText = String.format(Functions.getResString(getContext(), "ys4funLogoffTips2"), formatRemainTime());
                Functions.setDifferentColorTextView(getContext(), contentView, new String[]{formatRemainTime(), "【前往撤销】"},
                        contentText, new String[]{"belvaza_text_yellow", "belvaza_text_yellow"});
                // INVISIBLE rather than GONE keeps the close button's space in the layout.
                closeButton.setVisibility(View.INVISIBLE);
            }else{
                // Any other status skips the prompt and continues the login at once.
                presenter.applyLogoff();
            }
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Close does not stop the login: it runs the same applyLogoff path that confirm runs
        // outside the contacted state.
        if(id == getIdByName("imgClose")){
            presenter.applyLogoff();
        }else if(id == getIdByName("btnConfirm")){
            if(logoffApply.getDealStatus().equals("contacted")){
                goToLogin();
            }else{
                presenter.applyLogoff();
            }
        }else if(id == getIdByName("tvCancel")){
            presenter.fetchLogoffUrl();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustWidth(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initData() {
        closeButton = rootView.findViewById(getIdByName("imgClose"));
        titleView = rootView.findViewById(getIdByName("tvTitle"));
        contentView = rootView.findViewById(getIdByName("tvContent"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        cancelView = rootView.findViewById(getIdByName("tvCancel"));
    }

    @Override
    protected void initListener() {
        closeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    @Override
    protected LogoffPresenter createPresenter() {
        return new LogoffPresenter();
    }

    /**
     * Splits the remaining time, given in milliseconds, into days, hours and minutes, dropping
     * seconds and leaving out leading zero units. For example, 90061000 ms gives 1 day with
     * 3661000 ms left over, so 1 hour and 1 minute; 3000000 ms gives day 0 and hour 0, so only 50
     * minutes. Anything under 60000 ms shows as one minute.
     */
    public String formatRemainTime() {
        //倒计时剩余时间
        long remainTime = logoffApply.getLogoffRemainTime();

        if(remainTime < 60 * 1000) {
            return "1分钟";
        }
        long day = (remainTime / (24 * 60 * 60 * 1000));
        long hour = (remainTime % (24 * 60 * 60 * 1000) / (60 * 60 * 1000));
        long minute = (remainTime % (60 * 60 * 1000) / (60 * 1000));

        if(day == 0){
            if(hour == 0){
                return minute + "分钟";
            } else {
                return hour + "时" + minute + "分";
            }
        } else {
            return day + "天" + hour + "时" + minute + "分";
        }
    }

    /**
     * The saved login result is completed with the loaded config, and the activity on top of
     * ActivityStack is finished.
     */
    @Override
    public void onIndulgeConfigLoaded(BelvaZaIndulgeLimitCfgInfo result) {
        BelvazaApi.getInstance().loginSuccessed(loginResult, result);
        ActivityStack.finishTop();
    }

    /**
     * Shows the text as a toast, and the dialog stays open.
     */
    @Override
    public void showLogoffUrlError(String message) {
        ToastUtils.show(message);
    }

    /**
     * The message is not shown; the user is sent to the login screen.
     */
    @Override
    public void onLogoffConfirmed(String msg) {
        goToLogin();
    }
}
