// Stand-in for the report SDK's app-open report.
package com.xiaomi.gamecenter.reportsdk.model;

import android.content.Context;

public class Bid522Report extends BaseReport {

    public Bid522Report(Context context) {
        super(context);
    }

    public void setChannelId(String channelId) {
        fields.put("channelId", channelId);
    }

    public void setMid(String mid) {
        fields.put("mid", mid);
    }

    public void setBidImei(String imei) {
        fields.put("bidImei", imei);
    }
}
