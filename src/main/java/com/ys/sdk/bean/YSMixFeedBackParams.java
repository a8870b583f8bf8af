package com.ys.sdk.bean;

/**
 * A player's feedback. type: 1 问题, 2 建议.
 */
public class YSMixFeedBackParams {

    private int type;
    private String title;
    private String content;
    private String contactInfo;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String contactInfo) {
        this.contactInfo = contactInfo;
    }
}
