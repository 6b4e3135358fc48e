package com.seldezo.androidstudiotemplate.model;

/**
 * ブランド
 */
public class BrandData {
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
