/*
 * Walks the user through proving a phone number by sending an SMS: it shows a code and a
 * destination number, then polls the server until the message is seen. Confirm starts a loop on
 * timeoutHandler in which message 1 runs MoSmsPresenter.checkSmsCode and message 2 ends the
 * attempt after 15 s; onCodeVerified and onCodeCheckFailed stop or continue that loop. Resend
 * replaces the code and number through onSmsInfoLoaded, and the help link loads user info before
 * opening support. The loading indicator stays up for the whole polling window.
 */
package com.belvaza.sdk.ui.screen.mosms;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.callback.BelvaZaGameUserInfoCallback;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LogUtil;
import com.belvaza.sdk.tools.SmsVerifyManager;
import com.belvaza.sdk.tools.SobotUtils;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

import java.util.HashMap;
import java.util.Map;

public class MoSmsDialog extends BaseDialogFragment<MoSmsPresenter> implements View.OnClickListener, MoSmsContract.MoSmsView {

    private LoadingDialog loadingHelper;

    private String regionCode;
    private String operType;
    private String phone;
    /**
     * Read by every poll and by the SMS link, so a resend that replaces it changes both.
     */
    private String authCode;
    private String destNumber;

    /**
     * Set each time message 1 is handled, just before the query goes out.
     */
    private long lastSendTime;
    /**
     * Null until onUserInfoLoaded sets it; it adds recharge fields to the support parameters.
     */
    private BelvaZaUserInfoDetail userInfoDetail;

    private ImageView backButton;
    private TextView tipsView;
    private TextView questionView;
    private Button confirmButton;
    private Button sendButton;

    /**
     * Any message other than 1 is the timeout: it hides loading, removes queued messages 1 and 2
     * so no later poll runs, and shows a toast. The no-argument constructor binds the handler to
     * the looper of the thread that creates the dialog.
     */
    private Handler timeoutHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1) {
                // 开始验证短信指令
                lastSendTime = System.currentTimeMillis();
                presenter.checkSmsCode(regionCode, phone, operType, authCode);
            }else{
                hideLoading();
                timeoutHandler.removeMessages(1);
                timeoutHandler.removeMessages(2);
                ToastUtils.show(getStringByName("ys4funMOSMSTimeout"));
            }
        }
    };

    /**
     * Starts BelvaZaOtherActivity with type 17 and with the region, operation type, phone, code
     * and number under the keys initView reads. Only the code and number are taken from moSms.
     */
    public static void start(Activity activity, String regionCode, String operType, String phone, MOSMS moSms){
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 17);
        bundle.putString("BUNDLE_REGION_CODE", regionCode);
        bundle.putString("BUNDLE_TYPE2", operType);
        bundle.putString("BUNDLE_PHNOE", phone);
        bundle.putString("BUNDLE_CODE", moSms.getAuthCode());
        bundle.putString("BUNDLE_NUMBER", moSms.getDestNumber());
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Fills the content format with the masked phone, the code and the number. It colors the code
     * yellow and turns the number into a link that opens an SMS composer addressed to it, with the
     * code as the body. Both values are found with lastIndexOf, so the last occurrence is used and
     * each must be present; an index of -1 makes setSpan throw. LinkMovementMethod lets the
     * ClickableSpan receive taps.
     */
    private void showContentWithLinks() {
        String text = String.format(Functions.getResString(getContext(), "ys4funMOSMSContent"), Functions.hidePhoneNum(phone), authCode, destNumber);

        SpannableString spannableStr = new SpannableString(text);
        // "指令"高亮
        int yellowColor = Functions.getColor(getHostActivity(), "belvaza_text_yellow");
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(yellowColor);
        int startCodePosition = text.lastIndexOf(authCode);
        spannableStr.setSpan(yellowSpan,startCodePosition,startCodePosition+authCode.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

        // 号码设置点击事件
        int startPosition = text.lastIndexOf(destNumber);
        spannableStr.setSpan(new ClickableSpan(){
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(Intent.ACTION_SENDTO);
                intent.setData(Uri.parse("smsto:" +destNumber));
                intent.putExtra("sms_body",authCode);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Functions.getColor(getHostActivity(), "belvaza_text_yellow")); // 字体颜色
                ds.setUnderlineText(true);    // 显示下划线
            }
        },startPosition,startPosition+destNumber.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tipsView.setText(spannableStr);
        tipsView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Width is 400 dp in landscape and 300 dp in portrait, and height wraps content. Other values,
     * or no dialog yet, leave the window as it is.
     */
    private void adjustWidth(int screenOrientation) {
        Dialog dialog = getDialog();
        if (dialog == null) {
            return;
        }
        if (screenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            dialog.getWindow().setLayout(Functions.dip2px(getContext(), 400), WindowManager.LayoutParams.WRAP_CONTENT);
        } else if(screenOrientation == Configuration.ORIENTATION_PORTRAIT){
            dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Without the game's action listener the help link only logs. A logged-in user first triggers
     * fetchUserInfo, whose success and failure both end in sendUserInfoToSupport, so the listener
     * is known to be non-null there.
     */
    private void openHelp() {
        if(BelvazaApi.getInstance().getGameActionListener() == null){
            LogUtil.logError("gameActionListener is Null return");
            return;
        }

        //跳转客服
        if(AccountManager.getInstance().getCurrentUser()!=null){
            presenter.fetchUserInfo();
        }else{
            sendUserInfoToSupport();
        }
    }

    /**
     * Removing both messages stops further polls and the timeout toast. The SmsVerifyManager
     * callback, if one is registered, then gets the verified code and number before the dialog
     * closes.
     */
    @Override
    public void onCodeVerified() {
        hideLoading();
        timeoutHandler.removeMessages(1);
        timeoutHandler.removeMessages(2);
        if(SmsVerifyManager.getInstance().getCallback() != null){
            SmsVerifyManager.getInstance().getCallback().onSuccess(new MOSMS(authCode, destNumber));
        }
        dismissDialog();
    }

    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(getContext(), "belvaza_mo_sms_layout");
    }

    @Override
    protected void initView() {
        // showContentWithLinks needs authCode and destNumber, so the arguments must supply both.
        Bundle bundle = getArguments();
        loadingHelper = new LoadingDialog(getHostActivity());
        if(bundle!=null){
            regionCode = bundle.getString("BUNDLE_REGION_CODE");
            operType = bundle.getString("BUNDLE_TYPE2");
            phone = bundle.getString("BUNDLE_PHNOE");
            authCode = bundle.getString("BUNDLE_CODE");
            destNumber = bundle.getString("BUNDLE_NUMBER");
        }
        showContentWithLinks();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == getIdByName("imgBack")){
            dismissDialog();
        }else if(id == getIdByName("btnConfirm")){
            // 点击确定
            showLoading();
            // The first query goes out at once. Message 2, due after 15000 ms, both bounds the
            // loop and marks it as still running.
            timeoutHandler.sendEmptyMessage(1);
            timeoutHandler.sendEmptyMessageDelayed(2, 15000);
        }else if(id == getIdByName("btnSend")){
            // 点击再次发送
            presenter.sendSms(regionCode, phone, operType);
        }else if(id == getIdByName("tvQuestion")){
            // 有疑问？
            openHelp();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Keeps queued polls and the timeout from firing after the dialog is destroyed.
        timeoutHandler.removeMessages(1);
        timeoutHandler.removeMessages(2);
    }

    @Override
    public void onStart() {
        super.onStart();
        adjustWidth(getResources().getConfiguration().orientation);
    }

    @Override
    protected void initData() {
        backButton = rootView.findViewById(getIdByName("imgBack"));
        tipsView = rootView.findViewById(getIdByName("tvTips"));
        questionView = rootView.findViewById(getIdByName("tvQuestion"));
        confirmButton = rootView.findViewById(getIdByName("btnConfirm"));
        sendButton = rootView.findViewById(getIdByName("btnSend"));
    }

    @Override
    protected void initListener() {
        backButton.setOnClickListener(this);
        questionView.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
    }

    @Override
    protected MoSmsPresenter createPresenter() {
        return new MoSmsPresenter();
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
    public void showToast(String msg) {

    }

    @Override
    public void showError(String err) {

    }

    @Override
    public void showMessage(String msg) {

    }

    /**
     * Both values are replaced and the text is rebuilt, so polls queued after this send the new
     * code.
     */
    @Override
    public void onSmsInfoLoaded(MOSMS result) {
        authCode = result.getAuthCode();
        destNumber = result.getDestNumber();
        showContentWithLinks();
    }

    @Override
    public void onSendFailed(String err_response) {
        ToastUtils.show(err_response);
    }

    @Override
    public void onCodeCheckFailed(String err_response) {
        // Keeps queries at least one second apart: retry at once if the last one started over 1000
        // ms ago, otherwise wait 1000 ms. The error text is not shown. Once the timeout has fired
        // (no message 2 left), an answer still in flight posts no new query.
        if(!timeoutHandler.hasMessages(2)){
            return;
        }
        if((System.currentTimeMillis() - lastSendTime)>1000){
            timeoutHandler.sendEmptyMessage(1);
        }else{
            timeoutHandler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    @Override
    public void onUserInfoLoaded(BelvaZaUserInfo2 data) {
        userInfoDetail = data.getData();
        sendUserInfoToSupport();
    }

    /**
     * Support still opens, either without account detail or with detail from an earlier load.
     */
    @Override
    public void onUserInfoFailed(String err_response) {
        sendUserInfoToSupport();
    }

    /**
     * The game's listener replies through the callback with its own parameters, and a null map
     * becomes an empty one. With account detail present, customField26 gets the total recharge,
     * and vip is 1 followed by the recharge code (for example 1,<code>), or 0 when that code is
     * empty. customField25 is always belvaza, and then SobotUtils opens support.
     */
    private void sendUserInfoToSupport(){
        BelvazaApi.getInstance().getGameActionListener().onSendGameUserInfo(new BelvaZaGameUserInfoCallback() {
            @Override
            public void sendGameUserInfo(Map<String, Object> params) {
                if(params == null){
                    params = new HashMap<>();
                }
                if(userInfoDetail!=null){
                    params.put("customField26", userInfoDetail.getTotalRecharge());
                    if(!TextUtils.isEmpty(userInfoDetail.getTotalRechargeCode())){
                        params.put("vip", "1," + userInfoDetail.getTotalRechargeCode());
                    }else{
                        params.put("vip", "0");
                    }
                }
                params.put("customField25", "belvaza");
                SobotUtils.getInstance().startService(getHostActivity(), params);
            }
        });
    }
}
