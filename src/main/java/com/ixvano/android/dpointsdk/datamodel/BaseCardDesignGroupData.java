/*
 * Card design group mapped by Gson from the store config. Each getter returns its field as mapped,
 * null when the JSON lacks the key, and the group order stays a string. CardDesignGroupData adds
 * the design list and a validity check on top.
 */
package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A card design group of the store config.
 */
public class BaseCardDesignGroupData {
    @SerializedName("group_id")
    private String groupId;
    @SerializedName("group_order")
    private String groupOrder;
    @SerializedName("group_title")
    private String groupTitle;
    @SerializedName("contract_url")
    private String contractUrl;
    @SerializedName("contract_parameter")
    private List<String> contractParameter;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupOrder() {
        return groupOrder;
    }

    public String getGroupTitle() {
        return groupTitle;
    }

    public String getContractUrl() {
        return contractUrl;
    }

    public List<String> getContractParameter() {
        return contractParameter;
    }
}
