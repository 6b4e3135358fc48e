package com.ixvano.android.dpointsdk.datamodel.jsonmodel;

import com.google.gson.annotations.SerializedName;
import com.ixvano.android.dpointsdk.datamodel.Common;

import java.util.List;

/**
 * Response of the service order API: the services the user has contracted.
 */
public class ServiceOrderContractInfoJsonWrapper {
    @SerializedName("common")
    private Common common;
    @SerializedName("contracted_service_codes")
    private List<String> contractedServiceCodes;

    public Common getCommon() {
        return common;
    }

    /**
     * True when every given service code is contracted; no codes ask for no contract.
     */
    public boolean checkContractStatus(List<String> serviceCodes) {
        // A null list passes even when the contracted list is missing.
        if (serviceCodes == null) {
            return true;
        }
        // A missing contracted list fails any non-null request, even an empty one; otherwise an
        // empty request passes.
        return contractedServiceCodes != null && contractedServiceCodes.containsAll(serviceCodes);
    }
}
