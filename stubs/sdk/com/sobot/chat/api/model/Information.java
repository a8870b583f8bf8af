// Stand-in for the Sobot customer-service SDK: the settings a service centre is opened with.
package com.sobot.chat.api.model;

import java.util.List;
import java.util.Map;

public class Information {

    private String app_key;
    private Map<String, String> customer_fields;
    private boolean hideMenuLeave;
    private boolean useVoice;
    private String partnerid;
    private int faqId;
    private List<SobotLeaveMsgFieldModel> leaveParamsExtends;
    private String isVip;
    private String vip_level;

    public String getApp_key() {
        return app_key;
    }

    public void setApp_key(String app_key) {
        this.app_key = app_key;
    }

    public Map<String, String> getCustomer_fields() {
        return customer_fields;
    }

    public void setCustomer_fields(Map<String, String> customer_fields) {
        this.customer_fields = customer_fields;
    }

    public boolean isHideMenuLeave() {
        return hideMenuLeave;
    }

    public void setHideMenuLeave(boolean hideMenuLeave) {
        this.hideMenuLeave = hideMenuLeave;
    }

    public boolean isUseVoice() {
        return useVoice;
    }

    public void setUseVoice(boolean useVoice) {
        this.useVoice = useVoice;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public void setPartnerid(String partnerid) {
        this.partnerid = partnerid;
    }

    public int getFaqId() {
        return faqId;
    }

    public void setFaqId(int faqId) {
        this.faqId = faqId;
    }

    public List<SobotLeaveMsgFieldModel> getLeaveParamsExtends() {
        return leaveParamsExtends;
    }

    public void setLeaveParamsExtends(List<SobotLeaveMsgFieldModel> leaveParamsExtends) {
        this.leaveParamsExtends = leaveParamsExtends;
    }

    public String getIsVip() {
        return isVip;
    }

    public void setIsVip(String isVip) {
        this.isVip = isVip;
    }

    public String getVip_level() {
        return vip_level;
    }

    public void setVip_level(String vip_level) {
        this.vip_level = vip_level;
    }
}
