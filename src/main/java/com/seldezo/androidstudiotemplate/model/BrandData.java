/*
 * Holds a brand's id, name and English name, each exposed only through a read-only getter.
 */
package com.seldezo.androidstudiotemplate.model;

/**
 * ブランド
 */
public class BrandData {
    private String id;
    private String name;
    private String english_name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnglish_name() {
        return english_name;
    }
}
