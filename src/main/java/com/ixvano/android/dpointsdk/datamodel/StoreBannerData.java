/*
 * Banner ready for display: the stored banner fields plus SDK-side fields for a type, image and
 * string resource IDs, and a URL. Those fields are transient, so Gson leaves them out when the
 * banner is stored or read. A URL set here overrides the one from the config.
 */
package com.ixvano.android.dpointsdk.datamodel;

import com.ixvano.android.dpointsdk.constants.BannerType;

/**
 * A banner shown on the card: a stored campaign banner or one the SDK makes itself.
 */
public class StoreBannerData extends StoreBannerPreferenceData {
    private transient BannerType internalBannerType;
    private transient int internalImageId;
    private transient int internalBannerStringId;
    private transient String internalBannerUrl;

    public BannerType getInternalBannerType() {
        return internalBannerType;
    }

    public void setInternalBannerType(BannerType internalBannerType) {
        this.internalBannerType = internalBannerType;
    }

    public int getInternalBannerImageId() {
        return internalImageId;
    }

    public void setInternalImageId(int internalImageId) {
        this.internalImageId = internalImageId;
    }

    public int getInternalBannerStringId() {
        return internalBannerStringId;
    }

    public void setInternalBannerStringId(int internalBannerStringId) {
        this.internalBannerStringId = internalBannerStringId;
    }

    public void setBannerUrl(String bannerUrl) {
        this.internalBannerUrl = bannerUrl;
    }

    @Override
    public String getBannerUrl() {
        // For example, config URL A with none set here gives A; after setBannerUrl(B) it gives B.
        return internalBannerUrl != null ? internalBannerUrl : super.getBannerUrl();
    }
}
