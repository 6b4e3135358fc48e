/*
 * Holds an image's title, url, url_link and url_xs. Only url has a setter; RSSItem uses it to
 * build an image from a feed thumbnail, leaving the other fields null.
 */
package com.seldezo.androidstudiotemplate.model;

/**
 * 画像：url は画像、url_link はタップ時のリンク先
 */
public class ImageData {
    private String title;
    private String url;
    private String url_link;
    private String url_xs;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl_link() {
        return url_link;
    }

    public String getUrl_xs() {
        return url_xs;
    }
}
