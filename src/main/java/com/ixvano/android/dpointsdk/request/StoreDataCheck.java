/*
 * Decides whether a store list response is usable as cache. It is valid only when the data is
 * present, the last-modified date and new-icon period are set, the procedure list is non-null, and
 * every entry in the list reports itself valid. An empty list passes. Every failure is logged
 * except a missing new-icon period.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;

import com.ixvano.android.dpointsdk.datamodel.StoreData;
import com.ixvano.android.dpointsdk.datamodel.StoreProcedureData;
import com.ixvano.android.dpointsdk.log.DpointLog;

import java.util.List;

/**
 * 店舗情報一覧のキャッシュ判定
 */
public class StoreDataCheck extends BaseRequest {
    private static final String TAG = "f";
    /**
     * Evaluates to "f_001" and is assigned to the inherited tag in the constructor.
     */
    private static final String SOURCE_ID = TAG + "_001";

    protected StoreDataCheck(final Context mContext, final String accessUrl) {
        super(mContext, accessUrl);
        tag = SOURCE_ID;
    }

    /**
     * 店舗情報の有効性チェック
     *
     * @param commonData 応答データ(storeInfo)
     * @return 有効:true 無効:false
     */
    @Override
    protected boolean validate(final StoreData commonData) {
        final String errorLog;
        if (commonData == null) {
            errorLog = "common data is empty";
        } else {
            if (commonData.getLastModifiedDate() == null) {
                errorLog = "common last_modified_date is empty";
            } else if (commonData.getNewIconPeriodString() == null) {
                // Returns without logging, unlike the other failures.
                return false;
            } else {
                final List<StoreProcedureData> procedureList = commonData.getProcedureCompleteList();
                if (procedureList == null) {
                    errorLog = "procedure_complete_conditions is empty";
                } else {
                    // Stops at the first invalid entry and logs it.
                    for (StoreProcedureData datum : procedureList) {
                        if (!datum.isValid()) {
                            errorLog = "procedure data list is invalid";
                            DpointLog.logDebug(TAG, errorLog);
                            return false;
                        }
                    }
                    return true;
                }
            }
        }
        DpointLog.logDebug(TAG, errorLog);
        return false;
    }
}
