// Stand-in for the Sobot customer-service SDK: one extra leave-message field.
package com.sobot.chat.api.model;

public class SobotLeaveMsgFieldModel {

    private final String sysId;
    private final String value;
    private final String paramId;

    public SobotLeaveMsgFieldModel(String sysId, String value, String paramId) {
        this.sysId = sysId;
        this.value = value;
        this.paramId = paramId;
    }

    public String getSysId() {
        return sysId;
    }

    public String getValue() {
        return value;
    }

    public String getParamId() {
        return paramId;
    }
}
