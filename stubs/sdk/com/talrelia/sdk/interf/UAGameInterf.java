// Stand-in for the engine's side: the calls the engine makes on its game bridge.
package com.talrelia.sdk.interf;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import org.json.JSONObject;

public interface UAGameInterf {

    void init(JSONObject params);

    void login(JSONObject jsonObject);

    void logout();

    void pay(JSONObject jsonObject);

    void getServerTime();

    void setImageMaxCount(JSONObject params);

    void downloadImage(JSONObject params);

    void uploadImage(JSONObject params);

    void getPlatformData(JSONObject params);

    void exit();

    void lifeCycle(int type);

    void lifeCycle(int type, int requestCode, int resultCode, Intent data);

    void lifeCycle(int type, Bundle bundle);

    void lifeCycle(int type, Configuration newConfig);

    void lifeCycle(int type, int requestCode, String[] permissions, int[] grantResults);

    void upUserInfo(JSONObject jsonObject);

    void upUserEvent(JSONObject jsonObject);

    void goUserCenter();

    int getChannelMasterId();

    String getData(JSONObject jsonObject);

    void ReceiveMessage(JSONObject jsonObject);
}
