/*
 * Describes a signed-in user: the game-side identity and profile, the matching channel account, a
 * session token, permission flags for login, payment and role creation, and registration and
 * invite-code markers. It implements Parcelable so it can travel in a Bundle or Intent.
 * writeToParcel flattens the fields in one fixed order, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. Otherwise, instances are filled through
 * setters.
 */
package com.ys.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class YSMixLoginInfo implements Parcelable {
    /**
     * 游戏用户id
     */
    private String id;
    /**
     * 角色名
     */
    private String nickName;
    /**
     * 头像
     */
    private String headUrl;
    /**
     * 渠道用户id
     */
    private String channelUserId;
    /**
     * 渠道用户昵称
     */
    private String channelUserNickName;
    /**
     * 渠道用户头像
     */
    private String channelUserHeadUrl;
    /**
     * token
     */
    private String token;
    /**
     * 扩展数据
     */
    private String extraData;
    /**
     * 用户是否可登录
     */
    private boolean enableLogin;
    /**
     * 用户是否可支付
     */
    private boolean enablePay;
    /**
     * 用户是否可创建角色
     */
    private boolean enableNewRole;
    /**
     * 创建时间
     */
    private long createDate;
    /**
     * 渠道id
     */
    private int channelId;
    /**
     * 渠道appid
     */
    private String appid;
    /**
     * 注册标记
     */
    private boolean registerFlag;
    /**
     * 邀请码填写标记
     */
    private boolean inviteLimit;

    public String getAppid() {
        return appid;
    }

    public boolean isEnableLogin() {
        return enableLogin;
    }

    public boolean isEnableNewRole() {
        return enableNewRole;
    }

    public boolean isEnablePay() {
        return enablePay;
    }

    public boolean isInviteLimit() {
        return inviteLimit;
    }

    public boolean isRegisterFlag() {
        return registerFlag;
    }

    public void setInviteLimit(boolean inviteLimit) {
        this.inviteLimit = inviteLimit;
    }

    public void setRegisterFlag(boolean registerFlag) {
        this.registerFlag = registerFlag;
    }

    public long getCreateDate() {
        return createDate;
    }

    public void setCreateDate(long createDate) {
        this.createDate = createDate;
    }

    public void setEnableLogin(boolean enableLogin) {
        this.enableLogin = enableLogin;
    }

    public void setEnableNewRole(boolean enableNewRole) {
        this.enableNewRole = enableNewRole;
    }

    public void setEnablePay(boolean enablePay) {
        this.enablePay = enablePay;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    /**
     * Must read exactly the sequence writeToParcel writes: eight strings, three flag bytes, a
     * long, an int, one string and two flag bytes. Parcel data carries no field names, so adding a
     * field to one method without the other, or reordering either one, shifts every later read
     * onto the wrong value.
     */
    protected YSMixLoginInfo(Parcel in) {
        id = in.readString();
        nickName = in.readString();
        headUrl = in.readString();
        channelUserId = in.readString();
        channelUserNickName = in.readString();
        channelUserHeadUrl = in.readString();
        token = in.readString();
        extraData = in.readString();
        // Booleans travel as single bytes, and any nonzero byte reads as true; enablePay=true is
        // written as 1 and comes back true, while 0 comes back false.
        enableLogin = in.readByte() != 0;
        enablePay = in.readByte() != 0;
        enableNewRole = in.readByte() != 0;
        createDate = in.readLong();
        channelId = in.readInt();
        appid = in.readString();
        registerFlag = in.readByte() != 0;
        inviteLimit = in.readByte() != 0;
    }

    /**
     * The Parcelable contract requires this public static field named CREATOR. The framework calls
     * createFromParcel to rebuild an instance and newArray to allocate typed arrays when
     * unparcelling collections.
     */
    public static final Creator<YSMixLoginInfo> CREATOR = new Creator<YSMixLoginInfo>() {
        @Override
        public YSMixLoginInfo createFromParcel(Parcel in) {
            return new YSMixLoginInfo(in);
        }

        @Override
        public YSMixLoginInfo[] newArray(int size) {
            return new YSMixLoginInfo[size];
        }
    };

    public String getChannelUserNickName() {
        return channelUserNickName;
    }

    public void setChannelUserNickName(String channelUserNickName) {
        this.channelUserNickName = channelUserNickName;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelUserHeadUrl() {
        return channelUserHeadUrl;
    }

    public void setChannelUserHeadUrl(String channelUserHeadUrl) {
        this.channelUserHeadUrl = channelUserHeadUrl;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that the parcel holds no file descriptors; every field is a string,
        // a number or a flag.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeString accepts null and readString restores it as null, so unset text fields
        // survive the round trip unchanged.
        dest.writeString(id);
        dest.writeString(nickName);
        dest.writeString(headUrl);
        dest.writeString(channelUserId);
        dest.writeString(channelUserNickName);
        dest.writeString(channelUserHeadUrl);
        dest.writeString(token);
        dest.writeString(extraData);
        // Each flag becomes one byte, 1 for true and 0 for false, which the constructor decodes
        // with != 0.
        dest.writeByte((byte) (enableLogin ? 1 : 0));
        dest.writeByte((byte) (enablePay ? 1 : 0));
        dest.writeByte((byte) (enableNewRole ? 1 : 0));
        // createDate goes out as a full long and channelId as an int, matching the readLong and
        // readInt calls at the same positions in the constructor.
        dest.writeLong(createDate);
        dest.writeInt(channelId);
        dest.writeString(appid);
        dest.writeByte((byte) (registerFlag ? 1 : 0));
        dest.writeByte((byte) (inviteLimit ? 1 : 0));
    }
}
