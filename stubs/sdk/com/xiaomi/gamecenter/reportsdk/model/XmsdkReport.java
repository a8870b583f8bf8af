// Stand-in for the report SDK's login/pay/update step report.
package com.xiaomi.gamecenter.reportsdk.model;

import android.content.Context;

import com.xiaomi.gamecenter.reportsdk.ReportType;

public class XmsdkReport extends BaseReport {
    public String index;

    public XmsdkReport(Context context) {
        super(context);
    }

    public void setType(ReportType type) {
        fields.put("type", String.valueOf(type));
    }

    public void setNum(String num) {
        fields.put("num", num);
    }

    public void setCID(String cid) {
        fields.put("cid", cid);
    }

    public void setUid(String uid) {
        fields.put("uid", uid);
    }
}
