package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

/**
 * POJO object holding the barcode delay configuration
 */
@AutoParcelGson
public abstract class MOSConfigResult implements Parcelable {

    /**
     * @return The barcode delay time
     */
    public abstract int getBarcodeDelayTimeSDK();

    /**
     * @return The barcode delay points
     */
    public abstract int getBarcodeDelayPointsSDK();

    /**
     * Builder for the generated implementation; both values are primitive ints, so neither can be
     * set to null.
     */
    public abstract static class Builder {
        public abstract Builder barcodeDelayTimeSDK(int value);

        public abstract Builder barcodeDelayPointsSDK(int value);

        public abstract MOSConfigResult build();
    }

}
