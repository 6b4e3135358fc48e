/*
 * Holds one ad banner entry as four non-null strings (image, start and end datetimes, link) and
 * lets it travel as JSON through Gson and between Android components as a Parcel. Instances come
 * from three routes. The nested Builder records which setters ran and will not build until all
 * four have. The Parcel constructor reads the strings back in the order writeToParcel wrote them.
 * Gson maps the JSON keys start_datetime and end_datetime onto startTime and endTime. The Builder
 * and Parcel routes both pass through the private four-argument constructor and its null checks.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_AdBannerEntry extends AdBannerEntry {

    /**
     * Passed to every readValue call in the Parcel constructor.
     */
    private static final ClassLoader CL = AutoParcelGson_AdBannerEntry.class.getClassLoader();
    /**
     * Android looks up this public static field by name when unparcelling; createFromParcel
     * delegates to the Parcel constructor, so the read order is fixed there.
     */
    public static final Parcelable.Creator<AutoParcelGson_AdBannerEntry> CREATOR = new Parcelable.Creator<AutoParcelGson_AdBannerEntry>() {
        @Override
        public AutoParcelGson_AdBannerEntry createFromParcel(Parcel in) {
            return new AutoParcelGson_AdBannerEntry(in);
        }

        @Override
        public AutoParcelGson_AdBannerEntry[] newArray(int size) {
            return new AutoParcelGson_AdBannerEntry[size];
        }
    };
    private final String image;
    /**
     * Gson reads and writes this field under the JSON key start_datetime rather than its field
     * name; the annotation below does the same for end_datetime.
     */
    @SerializedName("start_datetime")
    private final String startTime;
    @SerializedName("end_datetime")
    private final String endTime;
    private final String link;

    /**
     * Rejects a null in any of the four slots with a NullPointerException naming that slot, so the
     * getters, equals and hashCode can dereference the fields without checks.
     */
    private AutoParcelGson_AdBannerEntry(String image, String startTime, String endTime, String link) {
        if (image == null) {
            throw new NullPointerException("Null image");
        }
        this.image = image;
        if (startTime == null) {
            throw new NullPointerException("Null startTime");
        }
        this.startTime = startTime;
        if (endTime == null) {
            throw new NullPointerException("Null endTime");
        }
        this.endTime = endTime;
        if (link == null) {
            throw new NullPointerException("Null link");
        }
        this.link = link;
    }

    /**
     * Must read the four values in the same order writeToParcel writes them; reordering one method
     * but not the other silently swaps fields, since all four are strings.
     */
    private AutoParcelGson_AdBannerEntry(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL)
        );
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getStartTime() {
        return startTime;
    }

    @Override
    public String getEndTime() {
        return endTime;
    }

    @Override
    public String getLink() {
        return link;
    }

    @Override
    public String toString() {
        return "AdBannerEntry{"
                + "image=" + image
                + ", startTime=" + startTime
                + ", endTime=" + endTime
                + ", link=" + link
                + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Matches any AdBannerEntry, not just this class, and compares through the other side's
        // getters; a null getter result gives false because String.equals(null) is false.
        if (o instanceof AdBannerEntry) {
            AdBannerEntry that = (AdBannerEntry) o;
            return (this.image.equals(that.getImage()))
                    && (this.startTime.equals(that.getStartTime()))
                    && (this.endTime.equals(that.getEndTime()))
                    && (this.link.equals(that.getLink()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's hash,
        // letting int overflow wrap. Field order changes the result. Equal objects hash equal
        // because equals compares the same four fields.
        int h = 1;
        h *= 1000003;
        h ^= image.hashCode();
        h *= 1000003;
        h ^= startTime.hashCode();
        h *= 1000003;
        h ^= endTime.hashCode();
        h *= 1000003;
        h ^= link.hashCode();
        return h;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * flags is ignored; each writeValue stores a type tag before the string so readValue can
     * rebuild it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.image);
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
        dest.writeValue(this.link);
    }

    static final class Builder extends AdBannerEntry.Builder {
        private String image;
        private String startTime;
        private String endTime;
        private String link;
        /**
         * Bit i is set when setter i runs (image 0, startTime 1, endTime 2, link 3). It tracks
         * calls, not values, so image(null) counts as set and then fails in the constructor.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Copies all four values and marks all four bits, so build() works at once and single
         * fields can be overridden first.
         */
        Builder(AdBannerEntry source) {
            image(source.getImage());
            startTime(source.getStartTime());
            endTime(source.getEndTime());
            link(source.getLink());
        }

        @Override
        public AdBannerEntry.Builder image(String image) {
            this.image = image;
            set$.set(0);
            return this;
        }

        @Override
        public AdBannerEntry.Builder startTime(String startTime) {
            this.startTime = startTime;
            set$.set(1);
            return this;
        }

        @Override
        public AdBannerEntry.Builder endTime(String endTime) {
            this.endTime = endTime;
            set$.set(2);
            return this;
        }

        @Override
        public AdBannerEntry.Builder link(String link) {
            this.link = link;
            set$.set(3);
            return this;
        }

        @Override
        public AdBannerEntry build() {
            // Example: with only image and link set, cardinality is 2 and bits 1 and 2 are clear,
            // so the message is "Missing required properties: startTime endTime".
            if (set$.cardinality() < 4) {
                String[] VALUES = {"image", "startTime", "endTime", "link"};
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(VALUES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_AdBannerEntry(image,
                    startTime,
                    endTime,
                    link);
        }
    }

}
