// Stand-in for the base library's S3ImageUrl: the size-variant naming of the image store is unknown, so each variant is the given URL.
package com.apparelweb.libv2.util;

public class S3ImageUrl {

    public static String changeToDefaultImage(String url) {
        return url;
    }

    public static String changeToHighImage(String url) {
        return url;
    }

    public static String changeToThumbImage(String url) {
        return url;
    }
}
