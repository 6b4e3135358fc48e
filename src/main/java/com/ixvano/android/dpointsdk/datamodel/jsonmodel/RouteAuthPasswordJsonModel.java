/*
 * Gson model of the route password response: "common" and "route_auth_password_info" parsed into
 * RouteAuthPasswordInfo. The field is null when the key is missing, while an empty password inside
 * the object makes its isInvalid true.
 */
package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.datamodel.Common;
import com.ixvano.android.dpointsdk.datamodel.pointInfo.limitPoint.RouteAuthPasswordInfo;

/**
 * Response of the route password API.
 */
public class RouteAuthPasswordJsonModel {
    @SerializedName("common")
    private Common common;
    @SerializedName("route_auth_password_info")
    private RouteAuthPasswordInfo routeAuthPasswordInfo;

    public Common getCommon() {
        return common;
    }

    public RouteAuthPasswordInfo getRouteAuthPasswordInfo() {
        return routeAuthPasswordInfo;
    }
}
