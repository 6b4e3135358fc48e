package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;

/**
 * A stored campaign banner, with the flag the user sets by removing it.
 */
public class StoreBannerPreferenceData extends BaseStoreBannerData {
    @SerializedName("deleted")
    private boolean deleted;

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Only sets the flag and never clears it, so a removed banner stays removed.
     */
    public void setDeleted() {
        deleted = true;
    }
}
