/*
 * Backs the SMS verification dialog with three GET requests through HttpRequestUtil: issue a code
 * and number, load the user's account info, and ask whether the sent SMS has arrived. Each outcome
 * maps onto a view callback. sendSms and fetchUserInfo show loading and hide it in onStart, while
 * checkSmsCode leaves loading to the dialog, which keeps it up across polls. Responses are parsed
 * with Gson, and errorCode "0", compared as a string, marks success.
 */
package com.belvaza.sdk.ui.screen.mosms;

import com.google.gson.reflect.TypeToken;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.MOQueryResult;
import com.belvaza.sdk.model.MOSMS;
import com.belvaza.sdk.model.RequestResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;

public class MoSmsPresenter extends BasePresenter<MoSmsContract.MoSmsView> implements MoSmsContract.Presenter {

    /**
     * Success reaches the dialog as onSmsInfoLoaded, which redraws the instructions with the new
     * code and number.
     */
    @Override
    public void sendSms(String regionCode, String phone, String operType) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo",regionCode);
        params.put("phone", phone);
        params.put("operType", operType);
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.moSmsSend, params, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtil.logTagged("上行短信", "responseBody:" + result);
                // The anonymous TypeToken subclass keeps the full type RequestResult<MOSMS>, so
                // Gson builds data as MOSMS rather than as a map.
                RequestResult<MOSMS> requestResult = GsonUtils.GsonToBean(result, new TypeToken<RequestResult<MOSMS>>(){}.getType());
                if(requestResult.getErrorCode().equals("0")){
                    getView().onSmsInfoLoaded(requestResult.getData());
                }else{
                    getView().onSendFailed(requestResult.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String responseBody, IOException exception) {
                LogUtil.logTagged("上行短信","requestFailure:"+ responseBody);
                // Failures and connection errors pass their raw text, which the dialog shows as a
                // toast.
                getView().onSendFailed(responseBody);
            }

            @Override
            public void onError(String err_con, String time_out) {
                LogUtil.logTagged("上行短信","requestNoConnect:"+err_con);
                getView().onSendFailed(err_con);
            }
        });
    }

    /**
     * The dialog opens support on success and on failure alike, so the result only decides whether
     * account detail is attached.
     */
    @Override
    public void fetchUserInfo() {
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.userInfo, null, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(String responseBody) {
                LogUtil.logTagged("获取用户信息", "responseBody:" + responseBody);
                BelvaZaUserInfo2 userInfo = GsonUtils.GsonToBean(responseBody, BelvaZaUserInfo2.class);
                if(userInfo.isSuccess()){
                    getView().onUserInfoLoaded(userInfo);
                }else {
                    // Success is judged by isSuccess on the parsed bean, and the message comes
                    // from its errorCode and errorMsg.
                    getView().onUserInfoFailed(Functions.getServerResponseMsg(userInfo.getErrorCode(), userInfo.getErrorMsg()));
                }
            }

            @Override
            public void onFailure( String responseBody, IOException e) {
                LogUtil.logTagged("获取用户信息", "requestFailure:" + responseBody);
                getView().onUserInfoFailed(responseBody);
            }

            @Override
            public void onError(String err_con, String err_time) {
                LogUtil.logTagged("获取用户信息", "requestNoConnect:" + err_con);
                getView().onUserInfoFailed(err_con);
            }

        });
    }

    /**
     * One poll of the verification loop. onStart is empty, so nothing here hides the loading
     * indicator that the dialog keeps up between polls.
     */
    @Override
    public void checkSmsCode(String regionCode, String phone, String operType, String code) {
        Map<String, Object> params = new HashMap<>();
        params.put("regionNo",regionCode);
        params.put("phone", phone);
        params.put("operType", operType);
        params.put("code", code);
        HttpRequestUtil.get(ApiUrls.moSmsQuery, params, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(String result) throws JSONException {
                LogUtil.logTagged("上行短信查询", "responseBody:" + result);
                RequestResult<MOQueryResult> requestResult = GsonUtils.GsonToBean(result, new TypeToken<RequestResult<MOQueryResult>>(){}.getType());
                if(requestResult.getErrorCode().equals("0")){
                    // Only errorCode 0 with hasSmsCode true counts as verified. An answer saying
                    // the SMS has not arrived yet goes to onCodeCheckFailed just like an error
                    // does, and that queues the next poll while the timeout is still pending.
                    if(requestResult.getData().isHasSmsCode()){
                        getView().onCodeVerified();
                    }else{
                        getView().onCodeCheckFailed(requestResult.getErrorMsg());
                    }
                }else{
                    getView().onCodeCheckFailed(requestResult.getErrorMsg());
                }
            }

            @Override
            public void onFailure(String responseBody, IOException exception) {
                LogUtil.logTagged("上行短信查询", "requestFailure:" + responseBody);
                // Network failures also just lead to another poll, and the text is not shown.
                getView().onCodeCheckFailed(responseBody);
            }

            @Override
            public void onError(String err_con, String time_out) {
                LogUtil.logTagged("上行短信查询","requestNoConnect:"+err_con);
                getView().onCodeCheckFailed(err_con);
            }
        });
    }
}
