package com.ixvano.android.dpointsdk.datamodel;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A card design group of the store config, with its designs.
 */
public class CardDesignGroupData extends BaseCardDesignGroupData {
    @SerializedName("card_design_list")
    private List<BaseCardDesignData> cardDesignDataList;

    public List<BaseCardDesignData> getCardDesignDataList() {
        return cardDesignDataList;
    }

    /**
     * A group needs an id, an order and a design list; the list may still be empty.
     */
    public boolean isValid() {
        return getGroupId() != null && getGroupOrder() != null && cardDesignDataList != null;
    }
}
