/*
 * Groups images under a power type id and name. images starts as an empty list, so a newly built
 * instance returns an empty list rather than null. getImages hands out that same list object.
 */
package com.seldezo.androidstudiotemplate.model;

import java.util.ArrayList;
import java.util.List;

/**
 * パワータイプ（色違いなどの画像のまとまり）。名前が color-variation で始まるものは色違い。
 */
public class PowertypeData {

    private String id;
    private String name;
    private ArrayList<ImageData> images = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<ImageData> getImages() {
        return images;
    }
}
