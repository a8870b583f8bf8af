/*
 * Parcelable profile of the logged-in user: ids and contact details, the login token, real-name,
 * adult and anti-addiction state, a nested logoff status and a guest flag. Setters fill it in, and
 * writeToParcel with the Parcel constructor carries all seventeen fields across Android components
 * in declaration order. Booleans travel as ints, the id as a nullable boxed value and the logoff
 * status as a nested Parcelable.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class UserInfo implements Parcelable {
    /**
     * A boxed Long, so it can be null; writeValue and readValue keep that null across a parcel.
     */
    private Long userId;//用户ID
    private String phone;//手机号
    private String nickName;//用户昵称
    private String headUrl;//用户头像地址
    private String gender;//用户性别

    private String token;//登录token

    private boolean realNameValid;//实名信息是否校验成功
    private boolean inviteLimit;//邀请码使用限制
    private String realNameValidResult;//实名信息认证结果

    private boolean adult;//是否成年
    private String indulgeLimitStatus;//防沉迷状态
    /**
     * A plain int that reads 0 until set.
     */
    private int realNameUpdateLimit;//实名修改次数限制
    /**
     * A nested Parcelable that may be null; writeParcelable and readParcelable carry a null
     * through as null.
     */
    private LogoffApply logoffApply;//用户注销状态实体
    private boolean securityValid;//安全校验是否通过
    private String regionNo;//地区区号
    private String loginType;//登录类型

    /**
     * Written and read last. Any new field must be written and read at the same position on both
     * sides.
     */
    private boolean guest;//游客状态



    public String getGender() {
        return gender;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public String getIndulgeLimitStatus() {
        return indulgeLimitStatus;
    }



    public LogoffApply getLogoffApply() {
        return logoffApply;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPhone() {
        return phone;
    }

    public int getRealNameUpdateLimit() {
        return realNameUpdateLimit;
    }

    public String getRealNameValidResult() {
        return realNameValidResult;
    }

    public String getRegionNo() {
        return regionNo;
    }

    public String getToken() {
        return token;
    }

    public Long getUserId() {
        return userId;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isInviteLimit() {
        return inviteLimit;
    }

    public boolean isRealNameValid() {
        return realNameValid;
    }

    public boolean isSecurityValid() {
        return securityValid;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public void setIndulgeLimitStatus(String indulgeLimitStatus) {
        this.indulgeLimitStatus = indulgeLimitStatus;
    }


    public void setInviteLimit(boolean inviteLimit) {
        this.inviteLimit = inviteLimit;
    }

    public void setLogoffApply(LogoffApply logoffApply) {
        this.logoffApply = logoffApply;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setRealNameUpdateLimit(int realNameUpdateLimit) {
        this.realNameUpdateLimit = realNameUpdateLimit;
    }

    public void setRealNameValid(boolean realNameValid) {
        this.realNameValid = realNameValid;
    }

    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }

    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public void setSecurityValid(boolean securityValid) {
        this.securityValid = securityValid;
    }

    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public void setLoginType(String loginType) {
        this.loginType = loginType;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getLoginType() {
        return loginType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue writes a type tag before the number, so a null id round-trips; writeLong
        // takes a primitive and would throw while unboxing null.
        dest.writeValue(this.userId);
        dest.writeString(this.phone);
        dest.writeString(this.nickName);
        dest.writeString(this.headUrl);
        dest.writeString(this.gender);
        dest.writeString(this.token);
        // Each boolean becomes 1 or 0, and the constructor turns any non-zero int back into true.
        dest.writeInt(this.realNameValid ? 1 : 0);
        dest.writeInt(this.inviteLimit ? 1 : 0);
        dest.writeString(this.realNameValidResult);
        dest.writeInt(this.adult ? 1 : 0);
        dest.writeString(this.indulgeLimitStatus);
        dest.writeInt(this.realNameUpdateLimit);
        // The caller's flags are passed on to the nested object's own writeToParcel.
        dest.writeParcelable(this.logoffApply, flags);
        dest.writeInt(this.securityValid ? 1 : 0);
        dest.writeString(this.regionNo);
        dest.writeString(this.loginType);
        dest.writeInt(this.guest ? 1 : 0);
    }

    protected UserInfo(Parcel in) {
        // readValue returns Object, so the cast is needed; it yields null when null was written.
        this.userId = (Long) in.readValue(Long.class.getClassLoader());
        this.phone = in.readString();
        this.nickName = in.readString();
        this.headUrl = in.readString();
        this.gender = in.readString();
        this.token = in.readString();
        // Reads must match writeToParcel one for one in order and type; for example, reading
        // inviteLimit before realNameValid would swap those two flags with no error.
        this.realNameValid = in.readInt() != 0;
        this.inviteLimit = in.readInt() != 0;
        this.realNameValidResult = in.readString();
        this.adult = in.readInt() != 0;
        this.indulgeLimitStatus = in.readString();
        // No boolean conversion here, because the int is the count itself.
        this.realNameUpdateLimit = in.readInt();
        // Uses LogoffApply's class loader so that the nested class can be resolved while
        // unparcelling.
        this.logoffApply = in.readParcelable(LogoffApply.class.getClassLoader());
        this.securityValid = in.readInt() != 0;
        this.regionNo = in.readString();
        this.loginType = in.readString();
        this.guest = in.readInt() != 0;
    }

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
}
