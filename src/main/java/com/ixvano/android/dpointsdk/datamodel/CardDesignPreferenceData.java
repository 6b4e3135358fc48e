/*
 * Stored card design: the downloaded design copied in, plus a group ID, a file path and a
 * disable-new flag. Two entries count as equal when their group IDs and design IDs match, whatever
 * their other fields hold, so lists and hash sets match entries by those two IDs alone.
 */
package com.ixvano.android.dpointsdk.datamodel;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

/**
 * A stored card design: the design with its group and the downloaded file.
 */
public class CardDesignPreferenceData extends BaseCardDesignData {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("file_path")
    private String filePath;
    @SerializedName("disable_new")
    private boolean disableNew;

    /**
     * The group ID and file path start null and the flag starts false until they are set.
     */
    public CardDesignPreferenceData(BaseCardDesignData data) {
        super(data);
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isNewDisabled() {
        return disableNew;
    }

    public void setDisableNew(boolean disableNew) {
        this.disableNew = disableNew;
    }

    /**
     * The same design: the same group and id.
     */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CardDesignPreferenceData)) {
            return false;
        }
        CardDesignPreferenceData other = (CardDesignPreferenceData) o;
        return TextUtils.equals(groupId, other.groupId) && TextUtils.equals(getId(), other.getId());
    }

    @Override
    public int hashCode() {
        // Consistent with equals: group "g1" and ID "5" hash the string "g1_5", and null parts
        // become "null" in the string.
        return (groupId + "_" + getId()).hashCode();
    }
}
