/*
 * Holds a user's account details (contact data, region, guest and adult flags, real-name result,
 * card number, recharge total and third-party bindings) and passes them between Android components
 * as a Parcelable. A Parcel stores no field names, so writeToParcel and the Parcel constructor
 * must handle the same fields in the same order with the same types. CREATOR is what Android uses
 * to rebuild instances, and the nested binding list is rebuilt through
 * ThirdBindInfoDetail.CREATOR.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class BelvaZaUserInfoDetail implements Parcelable{
    private boolean adult;
    private String regionNo;
    private String phone;
    private boolean guest;
    private String realNameValidResult;
    private String cardNo;
    private long totalRecharge;
    private String totalRechargeCode;
    /**
     * May be null: writeTypedList writes a null marker for a null list and createTypedArrayList
     * then returns null, so null survives a round trip.
     */
    private List<ThirdBindInfoDetail> thirdBindInfo;
    private String name;
    private String nickName;

    public String getRealNameValidResult() {
        return realNameValidResult;
    }
    public void setRealNameValidResult(String realNameValidResult) {
        this.realNameValidResult = realNameValidResult;
    }

    public String getCardNo() {
        return cardNo;
    }
    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public long getTotalRecharge() {
        return totalRecharge;
    }
    public void setTotalRecharge(long totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public String getTotalRechargeCode() {
        return totalRechargeCode;
    }
    public void setTotalRechargeCode(String totalRechargeCode) {
        this.totalRechargeCode = totalRechargeCode;
    }

    public boolean isAdult() {
        return adult;
    }
    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRegionNo() {
        return regionNo;
    }
    public void setRegionNo(String regionNo) {
        this.regionNo = regionNo;
    }

    public String getPhone() {
        return phone;
    }
    public void setPhone(String phone) {
        this.phone = phone;
    }

    public boolean isGuest() {
        return guest;
    }
    public void setGuest(boolean guest) {
        this.guest = guest;
    }

    public List<ThirdBindInfoDetail> getThirdBindInfo() {
        return thirdBindInfo;
    }
    public void setThirdBindInfo(List<ThirdBindInfoDetail> thirdBindInfo) {
        this.thirdBindInfo = thirdBindInfo;
    }

    @Override
    public int describeContents(){
        // Returns 0 because no field is a file descriptor, so no special-contents flag applies.
        return 0;
    }
    @Override
    public void writeToParcel(Parcel dest, int flags){
        // The write order is nickName, name, regionNo, phone, guest, adult, realNameValidResult,
        // cardNo, totalRecharge, totalRechargeCode, thirdBindInfo. A new field must be inserted at
        // the same position here and in the constructor.
        dest.writeString(this.nickName);
        dest.writeString(this.name);
        dest.writeString(this.regionNo);
        dest.writeString(this.phone);
        // Each boolean goes out as a single byte, 1 for true and 0 for false; the constructor
        // turns any non-zero byte back into true.
        dest.writeByte(this.guest ? (byte) 1 : (byte) 0);
        dest.writeByte(this.adult ? (byte) 1 : (byte) 0);
        dest.writeString(this.realNameValidResult);
        dest.writeString(this.cardNo);
        dest.writeLong(this.totalRecharge);
        dest.writeString(this.totalRechargeCode);
        dest.writeTypedList(this.thirdBindInfo);
    }

    /**
     * Reached through CREATOR.createFromParcel. If a read does not match the write order, every
     * later read is shifted and the object comes back scrambled rather than failing.
     */
    protected BelvaZaUserInfoDetail(Parcel in){
        this.nickName = in.readString();
        this.name = in.readString();
        this.regionNo = in.readString();
        this.phone = in.readString();
        this.guest = in.readByte() != 0;
        this.adult = in.readByte() != 0;
        this.realNameValidResult = in.readString();
        this.cardNo = in.readString();
        this.totalRecharge = in.readLong();
        this.totalRechargeCode = in.readString();
        // Each element is rebuilt by ThirdBindInfoDetail.CREATOR, so that class must also stay
        // symmetric in its own parcel order.
        this.thirdBindInfo = in.createTypedArrayList(ThirdBindInfoDetail.CREATOR);
    }

    /**
     * Android looks up this static field by name when unparceling; newArray lets it allocate
     * correctly typed arrays.
     */
    public static final Parcelable.Creator<BelvaZaUserInfoDetail> CREATOR=new Parcelable.Creator<BelvaZaUserInfoDetail>() {
        @Override
        public BelvaZaUserInfoDetail createFromParcel(Parcel source){
            return new BelvaZaUserInfoDetail(source);
        }
        @Override
        public BelvaZaUserInfoDetail[] newArray(int size){
            return new BelvaZaUserInfoDetail[size];
        }
    };
}
