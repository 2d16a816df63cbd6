/*
 * Mutable Serializable value object that lets one share's texts, link and image travel in an
 * Intent extra from ShareUtil to ShareActivity.
 */
package com.pelvitix.hcollege.library.bean;

import java.io.Serializable;

/**
 * 分享内容；可序列化，随 Intent 传给分享页
 */
public class ShareEntity implements Serializable {
    /**
     * Every field stays null or false until set; ShareUtil.shareBitmap fills all of them except
     * url.
     */
    private String title;
    private String content;
    private String url;
    // 网络地址或本地路径
    private String imgUrl;
    // 是否按大图分享
    private boolean shareBigImg;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public boolean isShareBigImg() {
        return shareBigImg;
    }

    public void setShareBigImg(boolean shareBigImg) {
        this.shareBigImg = shareBigImg;
    }
}
