/*
 * Sends a new head icon as a url, a content string and an icon type given as a file suffix.
 */
package com.cymetra.mybarber.app.network.request;

/**
 * 更改头像
 */
public class UpdateHeadIconRequest extends BaseRequest {

    /**
     * No field is checked or given a default, so each one stays null until it is set and accepts
     * any string.
     */
    private String url;
    private String heaIcondContent;
    /**
     * 图像类型  图像后缀名  如 .jpg  .png 等
     */
    private String iconType;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHeaIcondContent() {
        return heaIcondContent;
    }

    public void setHeaIcondContent(String heaIcondContent) {
        this.heaIcondContent = heaIcondContent;
    }

    public String getIconType() {
        return iconType;
    }

    public void setIconType(String iconType) {
        this.iconType = iconType;
    }
}
