// Stand-in for the anti-fraud SDK. It cannot reach its service, so the token it hands out is a
// fresh random one per call, for the product given to init; before init it answers an error.
package com.netease.mobsec;

import android.content.Context;

import java.util.UUID;

public class WatchMan {
    private static String product;

    public static void init(Context context, String productNumber, WatchManConf conf, InitCallback callback) {
        product = productNumber;
        callback.onResult(200, "init ok");
    }

    public static void setSeniorCollectStatus(boolean status) {
    }

    public static void getToken(GetTokenCallback callback) {
        if (product == null) {
            callback.onResult(400, "not initialized", null);
        } else {
            callback.onResult(200, "", product + ":" + UUID.randomUUID());
        }
    }
}
