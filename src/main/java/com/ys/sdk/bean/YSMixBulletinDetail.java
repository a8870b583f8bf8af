package com.ys.sdk.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bulletin: its title and HTML content.
 */
public class YSMixBulletinDetail implements Parcelable {

    private String title;

    private String content;

    protected YSMixBulletinDetail(Parcel in) {
        title = in.readString();
        content = in.readString();
    }

    public static final Creator<YSMixBulletinDetail> CREATOR = new Creator<YSMixBulletinDetail>() {
        @Override
        public YSMixBulletinDetail createFromParcel(Parcel in) {
            return new YSMixBulletinDetail(in);
        }

        @Override
        public YSMixBulletinDetail[] newArray(int size) {
            return new YSMixBulletinDetail[size];
        }
    };

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(content);
    }
}
