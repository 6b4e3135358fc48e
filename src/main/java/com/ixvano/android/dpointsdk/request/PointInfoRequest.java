/*
 * Parses the legacy point-info response in two steps that must run in order on the same JSON.
 * parseCommon deserialises the document, caches the model in legacyInfo and returns its common
 * block. parsePointInfo then reads the point data from that cached model, so it returns an empty
 * result unless parseCommon ran first. Member division "6" short-circuits to a business-premium
 * result. Otherwise the stage code is checked, the data is wrapped for the result, and it is saved
 * through the card provider when setStatusInfo accepts it.
 */
package com.ixvano.android.dpointsdk.request;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.model.StageLevel;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.LegacyPointInfoJsonModel;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy.PointInfoUnitLegacy;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.legacy.StageInfoLegacy;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.clubnumber.PointInfoLegacyClubNumberChange;

class PointInfoRequest extends PointInfoTask {
    private static final String TAG = "k";
    /**
     * Query parameter sent along with the legacy point-info URL.
     */
    private static final String PARAM = "ptn_code=0004";

    /**
     * Model from the last successful deserialisation in parseCommon.
     */
    private LegacyPointInfoJsonModel legacyInfo;

    PointInfoRequest(final Context context, final boolean isValidNow) {
        super(context, isValidNow, R.string.dpointsdk_api_point_info_url_legacy, PARAM);
    }

    private boolean isStageCodeValid(final StageInfoLegacy stage) {
        // A missing stage block counts as invalid.
        if (stage == null) {
            return false;
        }

        try {
            final String mCurrentDStageCode = stage.getCurrentDStageCode();
            // An empty stage code is accepted. A non-empty code must be a known StageLevel code.
            return (TextUtils.isEmpty(mCurrentDStageCode)
                    || StageLevel.fromCode(mCurrentDStageCode) != StageLevel.EXCLUDED);
        } catch (NumberFormatException e) {
            // A NumberFormatException from the code conversion counts as invalid.
            DpointLog.logWarnTrace(TAG, "ステージコード変換失敗", e);
            return false;
        }
    }

    @Override
    PointInfoResult parsePointInfo(final String json) {
        final PointInfoUnitLegacy pointInfo;
        if (legacyInfo != null) {
            pointInfo = legacyInfo.getPointInfo();
        } else {
            pointInfo = null;
        }
        // If any of the point, stage or d-point blocks is missing, the result has neither a code
        // nor data.
        if (pointInfo == null || pointInfo.getStageInfo() == null || pointInfo.getDPointInfo() == null) {
            return new PointInfoResult(null, null);
        }

        // 会員区分 "6" は法人向けプレミアムとして扱う
        final String memberDivision = pointInfo.getStageInfo().getMemberDivision();
        if (TextUtils.equals(memberDivision, "6")) {
            // This is checked before stage validation, so division "6" skips that check, and
            // nothing is stored.
            return new PointInfoResult(ApiResultCode.API_RESULT_OK_BUSINESS_PREMIUM, null);
        }

        if (!isStageCodeValid(pointInfo.getStageInfo())) {
            return new PointInfoResult(null, null);
        }
        final PointInfoLegacyClubNumberChange pointInfoData = new PointInfoLegacyClubNumberChange(pointInfo);
        // The inherited boolean setStatusInfo decides only whether the data is persisted; the
        // result is API_RESULT_OK either way.
        if (setStatusInfo(pointInfoData)) {
            SdkCore.getInstance().newCardProvider().setLegacyInfo(pointInfo, json);
        }
        return new PointInfoResult(ApiResultCode.API_RESULT_OK, pointInfoData);
    }

    @Override
    Common parseCommon(final String json) {
        final Gson gson = new Gson();
        final LegacyPointInfoJsonModel lDataModel;
        try {
            // A null json makes Gson return null, which gives a null common block.
            lDataModel = gson.fromJson(json, LegacyPointInfoJsonModel.class);
        } catch (JsonParseException e) {
            DpointLog.logWarnTrace(TAG, "failed to parse", e);
            return null;
        }
        legacyInfo = lDataModel;
        if (lDataModel != null) {
            return lDataModel.getCommon();
        } else {
            return null;
        }
    }
}
