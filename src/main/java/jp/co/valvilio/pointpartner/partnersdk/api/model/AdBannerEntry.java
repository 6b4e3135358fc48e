/*
 * Holds one ad banner (image, start and end time, link) as an immutable value filled in through
 * the chained Builder and finished by build(). The AutoParcelGson annotation has its
 * implementation generated, Parcelable and readable by Gson.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

/**
 * POJO object holding an ad banner
 */
@AutoParcelGson
public abstract class AdBannerEntry implements Parcelable {

    public abstract String getImage();

    /**
     * Start and end times stay plain strings, and nothing here parses or compares them.
     */
    public abstract String getStartTime();

    public abstract String getEndTime();

    public abstract String getLink();

    public abstract static class Builder {
        public abstract Builder image(String value);

        public abstract Builder startTime(String value);

        public abstract Builder endTime(String value);

        public abstract Builder link(String value);

        public abstract AdBannerEntry build();
    }

}
