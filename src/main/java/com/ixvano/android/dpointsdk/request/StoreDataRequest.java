/*
 * Checks a parsed StoreData response field by field. It returns false at the first failed check
 * and logs which field failed. It returns true only when every check passes. Most scalar fields
 * must be non-null. The banner list must be present with every banner valid. The card design group
 * list and store resource data are optional but must be valid when present.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;

import com.ixvano.android.dpointsdk.datamodel.BaseStoreBannerData;
import com.ixvano.android.dpointsdk.datamodel.CardDesignGroupData;
import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.util.List;

/**
 * Request for store data
 */
public class StoreDataRequest extends BaseRequest {
    private static final String TAG = "l";
    /**
     * Evaluates to "l_002". The constructor stores this in the base request's tag, while validate
     * logs under the plain TAG.
     */
    private static final String TAG_WITH_SUFFIX = TAG + "_002";

    protected StoreDataRequest(Context context, String url) {
        super(context, url);
        tag = TAG_WITH_SUFFIX;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean validate(StoreData data) {
        if (data == null) {
            DpointLog.logDebug(TAG, "data is empty");
            return false;
        }
        if (data.getLastModifiedDate() == null) {
            DpointLog.logDebug(TAG, "last_modified_date is empty");
            return false;
        }
        if (data.getStoreAvailable() == null) {
            DpointLog.logDebug(TAG, "is_available is empty");
            return false;
        }
        if (data.getIsPossibleGetClubNo() == null) {
            DpointLog.logDebug(TAG, "is_accessing_membership_number_allowed is empty");
            return false;
        }
        if (data.getIsPossibleGetCardStatus() == null) {
            DpointLog.logDebug(TAG, "is_accessing_point_card_status_allowed is empty");
            return false;
        }
        if (data.getAcceptanceMarkLink() == null) {
            DpointLog.logDebug(TAG, "acceptance_mark_link is empty");
            return false;
        }
        if (data.getPointDetailLink() == null) {
            DpointLog.logDebug(TAG, "point_detail_link is empty");
            return false;
        }
        List<BaseStoreBannerData> bannerList = data.getBannerList();
        // A null banner list fails validation, but an empty list passes because the loop has
        // nothing to reject.
        if (bannerList != null) {
            for (BaseStoreBannerData bannerData : bannerList) {
                if (!bannerData.isValid()) {
                    DpointLog.logDebug(TAG, "bannerData is invalid");
                    return false;
                }
            }
        } else {
            DpointLog.logDebug(TAG, "banner_list is empty");
            return false;
        }
        List<CardDesignGroupData> cardDesignGroupList = data.getCardDesignGroupDataList();
        // Unlike the banner list, a null card design group list is accepted. Only the entries that
        // are present are checked.
        if (cardDesignGroupList != null) {
            for (CardDesignGroupData cardDesignGroupData: cardDesignGroupList) {
                if (!cardDesignGroupData.isValid()) {
                    DpointLog.logDebug(TAG, "cardDesignGroupList is invalid");
                    return false;
                }
            }
        }
        if (data.getIsDisplayPoinco() == null) {
            DpointLog.logDebug(TAG, "is_display_poinco is empty");
            return false;
        }
        // Store resource data may be absent. It fails validation only when it exists and reports
        // itself invalid.
        if (data.getStoreResourceData() != null && !data.getStoreResourceData().isValid()) {
            DpointLog.logDebug(TAG, "store resource data is invalid");
            return false;
        }
        // Reached only after every required field is non-null and every present list entry and
        // resource object is valid.
        return true;
    }
}
