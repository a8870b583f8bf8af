package com.ys.sdk.bean;

import org.json.JSONObject;

/**
 * What the game pays for, filled by the game; the mix order fills in orderSign and the channel's
 * pay request info. Money is in cents.
 */
public class YSMixPayParams {

    private String orderID;
    private String productId;
    private String productName;
    private String productDesc;
    private String extension;
    private String roleId;
    private String roleName;
    private String serverId;
    private String serverCode;
    private String serverName;
    private String currency;
    private String orderSign;
    private int totalFee;
    private int prodCount;
    private int roleLevel;
    private int coinNum;
    private JSONObject specialChannelJson;
    private JSONObject mixPayReqInfo;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public int getProdCount() {
        return prodCount;
    }

    public void setProdCount(int prodCount) {
        this.prodCount = prodCount;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setCoinNum(int coinNum) {
        this.coinNum = coinNum;
    }

    public JSONObject getSpecialChannelJson() {
        return specialChannelJson;
    }

    public void setSpecialChannelJson(JSONObject specialChannelJson) {
        this.specialChannelJson = specialChannelJson;
    }

    public void setMixPayReqInfo(JSONObject mixPayReqInfo) {
        this.mixPayReqInfo = mixPayReqInfo;
    }
}
