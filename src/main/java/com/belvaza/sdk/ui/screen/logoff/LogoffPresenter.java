/*
 * Runs the two requests behind the logoff prompt and maps every response onto a view callback.
 * Both methods show loading, send a GET through HttpRequestUtil and hide loading in the callback's
 * onStart. Responses are JSON with errorCode, errorMsg and data, and only errorCode 0 counts as
 * success.
 */
package com.belvaza.sdk.ui.screen.logoff;

import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.config.ApiUrls;
import com.belvaza.sdk.model.BelvaZaIndulgeLimitCfgInfo;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.HttpRequestUtil;
import com.belvaza.sdk.tools.LogUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LogoffPresenter extends BasePresenter<LogoffContract.LogoffView> implements LogoffContract.Presenter {

    /**
     * Loads the indulge-limit config that lets the dialog finish the login. A server error code, a
     * request failure and a connection error all go to onLogoffConfirmed instead.
     */
    @Override
    public void applyLogoff() {
        getView().showLoading();
        HttpRequestUtil.get(ApiUrls.indulgeLimitCfg, null, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(final String responseBody) throws JSONException {
                LogUtil.logTagged("防沉迷配置", "responseBody:" + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                int code = jsonObject.getInt("errorCode");
                if(code == 0){
                    // data is a nested object, so its string form is handed to Gson to build the
                    // config bean.
                    BelvaZaIndulgeLimitCfgInfo indulgeLimitCfgInfo = GsonUtils.GsonToBean(jsonObject.getString("data"), BelvaZaIndulgeLimitCfgInfo.class);
                    getView().onIndulgeConfigLoaded(indulgeLimitCfgInfo);
                }else{
                    // Functions.getServerResponseMsg builds the message from the code, passed as a
                    // string, and the server's errorMsg.
                    getView().onLogoffConfirmed(Functions.getServerResponseMsg(code + "", jsonObject.getString("errorMsg")));
                }
            }

            @Override
            public void onFailure( String responseBody, IOException e) {
                LogUtil.logTagged("防沉迷配置", "requestFailure:" + responseBody);
                // The raw response body serves as the message.
                getView().onLogoffConfirmed(responseBody);
            }

            @Override
            public void onError(String err_con, String err_time) {
                LogUtil.logTagged("防沉迷配置", "requestNoConnect:" + err_con);
                getView().onLogoffConfirmed(err_con);
            }
        });
    }

    /**
     * Asks the base-data list, filtered by type webUrl, for the logoff page address.
     */
    @Override
    public void fetchLogoffUrl() {
        getView().showLoading();
        Map<String, Object> params = new HashMap<>();
        params.put("type", "webUrl");
        HttpRequestUtil.get(ApiUrls.basedataList, params, new HttpRequestUtil.HttpCallback() {

            @Override
            public void onStart() {
                getView().hideLoading();
            }

            @Override
            public void onSuccess(final String responseBody) throws JSONException {
                LogUtil.logTagged("注销url", "responseBody:" + responseBody);
                JSONObject jsonObject = new JSONObject(responseBody);
                int code = jsonObject.getInt("errorCode");
                if(code == 0) {
                    // getJSONObject throws JSONException when data is absent. The address must sit
                    // at data.logoffUrl.value, and when either level is missing the view gets the
                    // fixed text "data is error".
                    JSONObject data = jsonObject.getJSONObject("data");
                    // 判断data中是否有logoffUrl
                    if (data.has("logoffUrl") && data.getJSONObject("logoffUrl").has("value")) {
                        String url = data.getJSONObject("logoffUrl").getString("value");
                        getView().openLogoffUrl(url);
                    }else{
                        getView().showLogoffUrlError("data is error");
                    }
                }else{
                    getView().showLogoffUrlError(Functions.getServerResponseMsg(code + "", jsonObject.getString("errorMsg")));
                }
            }

            @Override
            public void onFailure( String responseBody, IOException e) {
                LogUtil.logTagged("注销url", "requestFailure:" + responseBody);
                getView().showLogoffUrlError(responseBody);
            }

            @Override
            public void onError(String err_con, String err_time) {
                LogUtil.logTagged("注销url", "requestNoConnect:" + err_con);
                getView().showLogoffUrlError(err_con);
            }
        });
    }
}
