package com.ixvano.android.dpointsdk.request;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.ixvano.android.dpointsdk.R;
import com.ixvano.android.dpointsdk.clubnumber.PointInfoWrapper;
import com.ixvano.android.dpointsdk.broadcast.SdkCore;
import com.ixvano.android.dpointsdk.constants.ApiResultCode;
import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.jsonmodel.PointInfoJsonModel;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.GeneralResponseInfo;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.GeneralResponseInfoParser;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.normal.PointInfoUnit;
import com.ixvano.android.dpointsdk.log.DpointLog;
import com.ixvano.android.dpointsdk.utils.CacheExpiry;

import java.util.List;

/**
 * Point Info Request2.
 */
class PointInfoRequest2 extends PointInfoTask {
    private static final String TAG = "q";

    private PointInfoJsonModel pointInfoModel;

    /**
     * Point Info Request2.
     *
     * @param context          {@link Context}
     * @param forceLatest      true to use the point info api without point limit
     * @param isRequestRestful passed to the base request
     */
    PointInfoRequest2(Context context, boolean isRequestRestful, boolean forceLatest) {
        // forceLatest picks both the no-point-limit url and ptn_code 0028; otherwise the normal
        // url with ptn_code 0035 is used.
        super(context, isRequestRestful,
                forceLatest ? R.string.dpointsdk_api_point_info_url_no_point_limit : R.string.dpointsdk_api_point_info_url,
                forceLatest ? "ptn_code=0028" : "ptn_code=0035");
    }

    /**
     * parse point info from json string.
     * @param jsonString the json string
     * @return wrapped point info.
     */
    @Override
    PointInfoResult parsePointInfo(String jsonString) {

        // Depends on parseCommon having filled pointInfoModel first; the jsonString argument is
        // not parsed again here.
        PointInfoUnit unitData = this.pointInfoModel != null
                ? this.pointInfoModel.getPointInfo()
                : null;

        if (unitData == null || unitData.isInvalid()) {
            DpointLog.logWarn(TAG, "json is invalid");
            // An invalid or missing unit gives a result with both a null code and null data, not
            // an error code.
            return new PointInfoResult(null, null);
        }

        PointInfoWrapper wrappedData = new PointInfoWrapper(unitData);
        // The card provider and the temporary release time are updated only when setStatusInfo
        // agrees.
        if (setStatusInfo(wrappedData)) {

            SdkCore.getInstance()
                    .newCardProvider()
                    .setInfoUnit(unitData, jsonString);

            // cache temporarily release time
            SdkCore.getInstance().getNotifier().setLimitValue(
                    Long.valueOf(calculateTmpReleaseTime(unitData))
            );
        }
        return new PointInfoResult(ApiResultCode.API_RESULT_OK, wrappedData);
    }

    /**
     * calculate release time of a temporarily limitation.
     * @param unitData PointInfoUnit
     * @return As milliseconds to a long.
     */
    private long calculateTmpReleaseTime(PointInfoUnit unitData) {
        List<GeneralResponseInfo> generalResponseInfo = unitData.getGeneralResponseInfo();
        // A null or empty general response list gives a release time of 0.
        if (generalResponseInfo == null || generalResponseInfo.isEmpty()  ) {
            return 0;
        }
        GeneralResponseInfoParser parser = new GeneralResponseInfoParser(generalResponseInfo);
        // The expiry is worked out from the parsed start time and duration together with the
        // response date and response time in milliseconds.
        return new CacheExpiry(
                parser.getLimitSettingTmpReleaseStartTime(),
                parser.getLimitSettingTmpReleaseDuration(),
                this.responseDate,
                this.responseTimeMillis
        ).getExpiryTime();
    }

    /**
     * parse common information from json string.
     * @param jsonString the json string.
     * @return common information.
     */
    @Override
    Common parseCommon(String jsonString) {

        Gson gson = new Gson();
        try {
            // The parsed model is kept for parsePointInfo; after a parse failure the field keeps
            // any model from an earlier call.
            this.pointInfoModel = gson.fromJson(jsonString, PointInfoJsonModel.class);
        } catch (JsonParseException e) {
            DpointLog.logWarnTrace(TAG, "failed to parse", e);
            return null;
        }
        return this.pointInfoModel != null
                ? this.pointInfoModel.getCommon()
                : null;
    }
}
