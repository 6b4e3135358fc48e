/*
 * Keeps a link's title and URL in private fields with no accessors.
 */
package com.seldezo.androidstudiotemplate.model;

/**
 * コンテンツに付いたリンク
 */
public class LinkData {
    private String title;
    private String url;
}
