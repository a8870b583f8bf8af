// Stand-in for the game-center SDK's description of the game that connects to the service.
package com.xiaomi.gamecenter.sdk.entry;

import com.xiaomi.gamecenter.sdk.ScreenOrientation;

public class MiAppInfo {
    /** Version code of the installed service, as last read by the SDK. */
    public static long sServiceVerCode;

    private String appId;
    private String appKey;
    private ScreenOrientation orientation;
    private String sdkVerName;
    private String gameVerName;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(ScreenOrientation orientation) {
        this.orientation = orientation;
    }

    public void setSdkVerName(String sdkVerName) {
        this.sdkVerName = sdkVerName;
    }

    public void setGameVerName(String gameVerName) {
        this.gameVerName = gameVerName;
    }

    public String getGameVerName() {
        return gameVerName;
    }
}
