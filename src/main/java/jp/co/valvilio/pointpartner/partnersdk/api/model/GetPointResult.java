package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcelable;

import auto.parcelgson.AutoParcelGson;

/**
 * POJO object holding point related values
 */
@AutoParcelGson
public abstract class GetPointResult implements Parcelable {

    /**
     * @return The number of fixed points
     */
    public abstract int getFixedPoints();

    /**
     * @return The number of limited-time points
     */
    public abstract int getLimitedTimePoints();

    /**
     * @return Total usable points, the sum of {@link #getFixedPoints()} and {@link #getLimitedTimePoints()}
     */
    public int getUsablePoints() {
        // Plain int addition, which wraps to a negative value if the sum exceeds
        // Integer.MAX_VALUE; for example, 100 fixed and 20 limited-time points give 120.
        return getFixedPoints() + getLimitedTimePoints();
    }

    public abstract static class Builder {
        public abstract Builder fixedPoints(int value);

        public abstract Builder limitedTimePoints(int value);

        public abstract GetPointResult build();
    }

}
