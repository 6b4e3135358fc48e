/*
 * Holds two int point counts, fixed and limited-time, which Gson fills from the JSON keys
 * fixedPoint and limitedPoint and which Android can pass as a Parcel. The Builder tracks which of
 * the two setters ran and only then calls the private constructor. The Parcel route reads both
 * ints back in writeToParcel's order. The abstract parent's getUsablePoints adds the two getters,
 * so it depends on these fields.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_GetPointResult extends GetPointResult {

    private static final ClassLoader CL = AutoParcelGson_GetPointResult.class.getClassLoader();
    public static final Parcelable.Creator<AutoParcelGson_GetPointResult> CREATOR = new Parcelable.Creator<AutoParcelGson_GetPointResult>() {
        @Override
        public AutoParcelGson_GetPointResult createFromParcel(Parcel in) {
            return new AutoParcelGson_GetPointResult(in);
        }

        @Override
        public AutoParcelGson_GetPointResult[] newArray(int size) {
            return new AutoParcelGson_GetPointResult[size];
        }
    };
    /**
     * The JSON key is singular (fixedPoint) while the field is plural; the next annotation
     * likewise maps limitedPoint onto limitedTimePoints.
     */
    @SerializedName("fixedPoint")
    private final int fixedPoints;
    @SerializedName("limitedPoint")
    private final int limitedTimePoints;

    /**
     * No range check is made, so zero or negative counts are kept as given.
     */
    private AutoParcelGson_GetPointResult(int fixedPoints, int limitedTimePoints) {
        this.fixedPoints = fixedPoints;
        this.limitedTimePoints = limitedTimePoints;
    }

    /**
     * Each readValue returns a boxed Integer that is unboxed into the int parameter; the order
     * must match writeToParcel.
     */
    private AutoParcelGson_GetPointResult(Parcel in) {
        this(
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL)
        );
    }

    @Override
    public int getFixedPoints() {
        return fixedPoints;
    }

    @Override
    public int getLimitedTimePoints() {
        return limitedTimePoints;
    }

    @Override
    public String toString() {
        return "GetPointResult{"
                + "fixedPoints=" + fixedPoints
                + ", limitedTimePoints=" + limitedTimePoints
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof GetPointResult) {
            GetPointResult that = (GetPointResult) o;
            // Plain int comparison, made against any GetPointResult implementation through its
            // getters.
            return (this.fixedPoints == that.getFixedPoints())
                    && (this.limitedTimePoints == that.getLimitedTimePoints());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Example: with fixedPoints 5, h is 1000003 after the first multiply and 1000006 after the
        // XOR with 5 (low bits 0011 ^ 0101 = 0110); the next multiply overflows and wraps.
        int h = 1;
        h *= 1000003;
        h ^= fixedPoints;
        h *= 1000003;
        h ^= limitedTimePoints;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeValue boxes each int into an Integer, which is why the Parcel constructor casts to
        // Integer.
        dest.writeValue(this.fixedPoints);
        dest.writeValue(this.limitedTimePoints);
    }

    static final class Builder extends GetPointResult.Builder {
        private int fixedPoints;
        private int limitedTimePoints;
        /**
         * Needed because int fields default to 0, so without the bits a count that was never set
         * could not be told from an explicit 0.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        Builder(GetPointResult source) {
            fixedPoints(source.getFixedPoints());
            limitedTimePoints(source.getLimitedTimePoints());
        }

        @Override
        public GetPointResult.Builder fixedPoints(int fixedPoints) {
            this.fixedPoints = fixedPoints;
            set$.set(0);
            return this;
        }

        @Override
        public GetPointResult.Builder limitedTimePoints(int limitedTimePoints) {
            this.limitedTimePoints = limitedTimePoints;
            set$.set(1);
            return this;
        }

        @Override
        public GetPointResult build() {
            // Example: after only fixedPoints(10), cardinality is 1 and build throws "Missing
            // required properties: limitedTimePoints".
            if (set$.cardinality() < 2) {
                String[] VALUES = {"fixedPoints", "limitedTimePoints"};
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(VALUES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_GetPointResult(fixedPoints,
                    limitedTimePoints);
        }
    }

}
