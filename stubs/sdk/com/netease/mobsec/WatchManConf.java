// Stand-in for the anti-fraud SDK's collection settings.
package com.netease.mobsec;

public class WatchManConf {
    public void setCollectApk(boolean collectApk) {
    }

    public void setCollectSensor(boolean collectSensor) {
    }
}
