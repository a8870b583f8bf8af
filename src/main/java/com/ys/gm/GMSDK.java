/*
 * Entry point for the gateway and gift-code requests. getInstance hands out one shared object,
 * init loads the environment file that supplies the base URL, and the two request methods pass
 * straight through to GMApi, which reads that URL.
 */
package com.ys.gm;

import android.app.Activity;

import com.ys.gm.base.GMISDK;
import com.ys.gm.callback.GMCallback;
import com.ys.gm.utils.EnvConfig;
import com.ys.gm.utils.GMApi;

public class GMSDK implements GMISDK {

    private static GMSDK instance = null;

    private GMSDK(){

    }

    public static GMSDK getInstance(){
        if(instance == null){
            instance = new GMSDK();
        }

        return instance;
    }

    @Override
    public void getGateWay(String version, String appId, GMCallback gmCallback) {
        GMApi.getGateway(version, appId, gmCallback);
    }

    @Override
    public void getGift(String uidSign, String giftCode, GMCallback gmCallback) {
        GMApi.getGift(uidSign, giftCode, gmCallback);
    }

    public void init(final Activity activity, String mode){
        // With mode "test" the file read is ys_gm_environment_test.properties; a missing or empty
        // file only shows a toast, so baseUrl keeps whatever value it had.
        EnvConfig.getInstance().load(activity, "ys_gm_environment_"+mode+".properties");
    }
}
