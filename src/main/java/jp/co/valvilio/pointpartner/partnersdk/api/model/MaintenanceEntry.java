/*
 * Holds one maintenance notice (text, start and end time, link) as an immutable value filled in
 * through the chained Builder and finished by build(). The AutoParcelGson annotation has its
 * implementation generated, Parcelable and Gson-readable.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

/**
 * POJO object holding a maintenance notice
 */
@AutoParcelGson
public abstract class MaintenanceEntry implements Parcelable {

    public abstract String getText();

    /**
     * Times stay strings, and no parsing or ordering check happens here.
     */
    public abstract String getStartTime();

    public abstract String getEndTime();

    public abstract String getLink();

    public abstract static class Builder {
        public abstract Builder text(String value);

        public abstract Builder startTime(String value);

        public abstract Builder endTime(String value);

        public abstract Builder link(String value);

        public abstract MaintenanceEntry build();
    }

}
