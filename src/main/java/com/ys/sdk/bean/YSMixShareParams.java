package com.ys.sdk.bean;

/**
 * What the game shares; handed to the share plugin.
 */
public class YSMixShareParams {

    private String title;
    private String content;
    private String imgPath;
    private String imgUrl;
    private String url;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setImgPath(String imgPath) {
        this.imgPath = imgPath;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
