package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * Store resources of the store config: their language, and per OS the version and the download URL.
 */
public class StoreResourceData {
    @SerializedName("language")
    private String language;
    /**
     * The os object holds, under "android", another StoreResourceData with its own date and URL.
     */
    @SerializedName("os")
    private StoreResourceOSInfo storeResourceOSInfo;
    @SerializedName("last_modified_date")
    private String lastModifiedDate;
    @SerializedName("url")
    private String url;

    public String getLanguage() {
        return language;
    }

    public StoreResourceOSInfo getStoreResourceOSInfo() {
        return storeResourceOSInfo;
    }

    public String getLastModifiedDate() {
        return lastModifiedDate;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Valid when the language and the Android resource with its date are present.
     */
    public boolean isValid() {
        // Only the nested Android entry's date is checked; its URL and the outer date and URL may
        // still be null.
        return language != null && storeResourceOSInfo != null && storeResourceOSInfo.getAndroidResource() != null
                && storeResourceOSInfo.getAndroidResource().getLastModifiedDate() != null;
    }

    public static class StoreResourceOSInfo {
        @SerializedName("android")
        private StoreResourceData androidResource;

        public StoreResourceData getAndroidResource() {
            return androidResource;
        }
    }
}
