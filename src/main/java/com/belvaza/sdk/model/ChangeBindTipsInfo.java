/*
 * Holds the change-login tips and makes them Parcelable by flattening the nested Info, Link and
 * TxtColor tree into one JSON string rather than writing each field. writeToParcel and the Parcel
 * constructor work as a pair. One turns data into JSON with GsonUtils.toJson, and the other maps
 * that string back into Info.
 */
package com.belvaza.sdk.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvaza.sdk.tools.GsonUtils;

import java.util.List;

/**
 * Reply 51112 of a login: the tips telling the user to change the login method. colorRender marks
 * the character ranges of content to draw in a colour.
 */
public class ChangeBindTipsInfo implements Parcelable {
    private Info data;

    public Info getData() {
        return data;
    }

    public static class Info {
        private String title;
        private String content;
        private Link link;
        private List<TxtColor> colorRender;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public Link getLink() {
            return link;
        }

        public List<TxtColor> getColorRender() {
            return colorRender;
        }
    }

    public static class Link {
        private String text;
        private String url;

        public String getText() {
            return text;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * color stays the server's string; nothing here parses it into a colour value.
     */
    public static class TxtColor {
        private String color;
        /**
         * Code that uses start and end must keep them within content's length itself; this class
         * applies no bounds check.
         */
        private int start;
        private int end;

        public String getColor() {
            return color;
        }

        public int getStart() {
            return start;
        }

        public int getEnd() {
            return end;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The nested tips travel in their JSON form.
        dest.writeString(GsonUtils.toJson(this.data));
    }

    /**
     * Reads the single string that writeToParcel wrote. The nested classes only pass through JSON,
     * so they need no Parcelable support of their own.
     */
    protected ChangeBindTipsInfo(Parcel in) {
        this.data = GsonUtils.GsonToBean(in.readString(), Info.class);
    }

    public static final Creator<ChangeBindTipsInfo> CREATOR = new Creator<ChangeBindTipsInfo>() {
        @Override
        public ChangeBindTipsInfo createFromParcel(Parcel source) {
            return new ChangeBindTipsInfo(source);
        }

        @Override
        public ChangeBindTipsInfo[] newArray(int size) {
            return new ChangeBindTipsInfo[size];
        }
    };
}
