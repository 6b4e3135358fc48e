/*
 * Holds two int settings read from the JSON keys barcodeDelayTimePSDK and barcodeDelayPointsPSDK,
 * which map onto fields whose names drop the P. It also passes them between Android components as
 * a Parcel. Values reach the private two-argument constructor either from the Builder, once both
 * setters have run, or from the Parcel constructor, which reads them in the order writeToParcel
 * writes them. equals and hashCode both use the pair, so two configs with the same two ints are
 * equal and hash alike.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_MOSConfigResult extends MOSConfigResult {

    private static final ClassLoader CL = AutoParcelGson_MOSConfigResult.class.getClassLoader();
    public static final Parcelable.Creator<AutoParcelGson_MOSConfigResult> CREATOR = new Parcelable.Creator<AutoParcelGson_MOSConfigResult>() {
        @Override
        public AutoParcelGson_MOSConfigResult createFromParcel(Parcel in) {
            return new AutoParcelGson_MOSConfigResult(in);
        }

        @Override
        public AutoParcelGson_MOSConfigResult[] newArray(int size) {
            return new AutoParcelGson_MOSConfigResult[size];
        }
    };
    /**
     * Renaming this field does not change the JSON key; only changing the annotation string does.
     */
    @SerializedName("barcodeDelayTimePSDK")
    private final int barcodeDelayTimeSDK;
    @SerializedName("barcodeDelayPointsPSDK")
    private final int barcodeDelayPointsSDK;

    /**
     * Accepts any int, including zero and negatives; no range is checked.
     */
    private AutoParcelGson_MOSConfigResult(int barcodeDelayTimeSDK, int barcodeDelayPointsSDK) {
        this.barcodeDelayTimeSDK = barcodeDelayTimeSDK;
        this.barcodeDelayPointsSDK = barcodeDelayPointsSDK;
    }

    /**
     * Unboxes two Integer values. Swapping the reads would swap time and points without any
     * failure, since both are ints.
     */
    private AutoParcelGson_MOSConfigResult(Parcel in) {
        this(
                (Integer) in.readValue(CL),
                (Integer) in.readValue(CL)
        );
    }

    @Override
    public int getBarcodeDelayTimeSDK() {
        return barcodeDelayTimeSDK;
    }

    @Override
    public int getBarcodeDelayPointsSDK() {
        return barcodeDelayPointsSDK;
    }

    @Override
    public String toString() {
        return "MOSConfigResult{"
                + "barcodeDelayTimeSDK=" + barcodeDelayTimeSDK
                + ", barcodeDelayPointsSDK=" + barcodeDelayPointsSDK
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (o instanceof MOSConfigResult) {
            MOSConfigResult that = (MOSConfigResult) o;
            // Compares through the other object's getters, so any MOSConfigResult implementation
            // with equal values counts as equal.
            return (this.barcodeDelayTimeSDK == that.getBarcodeDelayTimeSDK())
                    && (this.barcodeDelayPointsSDK == that.getBarcodeDelayPointsSDK());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Multiplies by 1000003 and then XORs in each field, with int wraparound. Swapping the two
        // values generally gives a different hash, because the first field goes through one more
        // multiply.
        int h = 1;
        h *= 1000003;
        h ^= barcodeDelayTimeSDK;
        h *= 1000003;
        h ^= barcodeDelayPointsSDK;
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout that the Parcel constructor reads back.
        dest.writeValue(this.barcodeDelayTimeSDK);
        dest.writeValue(this.barcodeDelayPointsSDK);
    }

    static final class Builder extends MOSConfigResult.Builder {
        private int barcodeDelayTimeSDK;
        private int barcodeDelayPointsSDK;
        /**
         * One bit per setter: 0 for barcodeDelayTimeSDK, 1 for barcodeDelayPointsSDK.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copying a source sets both bits, so build() on the copy succeeds and single values can
         * be overridden first.
         */
        Builder(MOSConfigResult source) {
            barcodeDelayTimeSDK(source.getBarcodeDelayTimeSDK());
            barcodeDelayPointsSDK(source.getBarcodeDelayPointsSDK());
        }

        @Override
        public MOSConfigResult.Builder barcodeDelayTimeSDK(int barcodeDelayTimeSDK) {
            this.barcodeDelayTimeSDK = barcodeDelayTimeSDK;
            set$.set(0);
            return this;
        }

        @Override
        public MOSConfigResult.Builder barcodeDelayPointsSDK(int barcodeDelayPointsSDK) {
            this.barcodeDelayPointsSDK = barcodeDelayPointsSDK;
            set$.set(1);
            return this;
        }

        @Override
        public MOSConfigResult build() {
            // Example: new Builder().barcodeDelayPointsSDK(3).build() finds bit 0 clear and throws
            // "Missing required properties: barcodeDelayTimeSDK".
            if (set$.cardinality() < 2) {
                String[] VALUES = {"barcodeDelayTimeSDK", "barcodeDelayPointsSDK"};
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 2; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(VALUES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_MOSConfigResult(barcodeDelayTimeSDK,
                    barcodeDelayPointsSDK);
        }
    }

}
