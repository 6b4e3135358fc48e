package com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint;

import android.text.TextUtils;
import com.google.gson.annotations.SerializedName;

/**
 * The route password that the set point limit API needs.
 */
public class RouteAuthPasswordInfo {
    @SerializedName("routeauthpswd")
    private String routeAuthPassword;

    public String getRouteAuthPassword() {
        return routeAuthPassword;
    }

    /**
     * Treats both a missing and an empty password as invalid.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(routeAuthPassword);
    }
}
