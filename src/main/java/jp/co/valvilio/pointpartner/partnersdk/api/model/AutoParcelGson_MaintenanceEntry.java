/*
 * Holds one maintenance entry as four non-null strings (text, start and end datetimes, link),
 * readable from JSON via Gson and passable as an Android Parcel. The Builder records each setter
 * call in a BitSet and builds only when all four have run. The Parcel constructor reads the four
 * strings back in writeToParcel's order. Both routes end in the private constructor, which throws
 * on any null, so the getters, equals, hashCode and toString use the fields without null checks.
 */
package jp.co.valvilio.pointpartner.partnersdk.api.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.BitSet;

final class AutoParcelGson_MaintenanceEntry extends MaintenanceEntry {

    /**
     * Class loader handed to each readValue in the Parcel constructor.
     */
    private static final ClassLoader CL = AutoParcelGson_MaintenanceEntry.class.getClassLoader();
    /**
     * Android finds this field by its exact name CREATOR; newArray only allocates an empty array
     * of the requested size.
     */
    public static final Parcelable.Creator<AutoParcelGson_MaintenanceEntry> CREATOR = new Parcelable.Creator<AutoParcelGson_MaintenanceEntry>() {
        @Override
        public AutoParcelGson_MaintenanceEntry createFromParcel(Parcel in) {
            return new AutoParcelGson_MaintenanceEntry(in);
        }

        @Override
        public AutoParcelGson_MaintenanceEntry[] newArray(int size) {
            return new AutoParcelGson_MaintenanceEntry[size];
        }
    };
    private final String text;
    /**
     * The JSON keys start_datetime and end_datetime feed startTime and endTime; text and link use
     * their field names as keys.
     */
    @SerializedName("start_datetime")
    private final String startTime;
    @SerializedName("end_datetime")
    private final String endTime;
    private final String link;

    /**
     * Checks and assigns in field order, so the first null argument names the exception; for
     * example, text and link both null gives "Null text".
     */
    private AutoParcelGson_MaintenanceEntry(String text, String startTime, String endTime, String link) {
        if (text == null) {
            throw new NullPointerException("Null text");
        }
        this.text = text;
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
     * The read order must match writeToParcel, and every value read still passes through the null
     * checks above.
     */
    private AutoParcelGson_MaintenanceEntry(Parcel in) {
        this(
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL),
                (String) in.readValue(CL)
        );
    }

    @Override
    public String getText() {
        return text;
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
        return "MaintenanceEntry{"
                + "text=" + text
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
        // Accepts any MaintenanceEntry and compares via getters, so an entry from another
        // implementation with equal strings is equal.
        if (o instanceof MaintenanceEntry) {
            MaintenanceEntry that = (MaintenanceEntry) o;
            return (this.text.equals(that.getText()))
                    && (this.startTime.equals(that.getStartTime()))
                    && (this.endTime.equals(that.getEndTime()))
                    && (this.link.equals(that.getLink()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the four string hashes by multiplying by 1000003 and XORing each in turn; int
        // overflow simply wraps.
        int h = 1;
        h *= 1000003;
        h ^= text.hashCode();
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
     * Writes text, startTime, endTime and link in that order; each writeValue stores a type tag so
     * readValue can return a String.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(this.text);
        dest.writeValue(this.startTime);
        dest.writeValue(this.endTime);
        dest.writeValue(this.link);
    }

    static final class Builder extends MaintenanceEntry.Builder {
        private String text;
        private String startTime;
        private String endTime;
        private String link;
        /**
         * Bits 0 to 3 follow text, startTime, endTime and link. A setter called twice keeps its
         * bit set, and the last value wins.
         */
        private final BitSet set$ = new BitSet();

        Builder() {
        }

        /**
         * Pulls all four values from source, so a copy builds at once and one field can be changed
         * before build.
         */
        Builder(MaintenanceEntry source) {
            text(source.getText());
            startTime(source.getStartTime());
            endTime(source.getEndTime());
            link(source.getLink());
        }

        @Override
        public MaintenanceEntry.Builder text(String text) {
            this.text = text;
            set$.set(0);
            return this;
        }

        @Override
        public MaintenanceEntry.Builder startTime(String startTime) {
            this.startTime = startTime;
            set$.set(1);
            return this;
        }

        @Override
        public MaintenanceEntry.Builder endTime(String endTime) {
            this.endTime = endTime;
            set$.set(2);
            return this;
        }

        @Override
        public MaintenanceEntry.Builder link(String link) {
            this.link = link;
            set$.set(3);
            return this;
        }

        @Override
        public MaintenanceEntry build() {
            // Example: with only text set, bits 1 to 3 are clear, so the message is "Missing
            // required properties: startTime endTime link".
            if (set$.cardinality() < 4) {
                String[] VALUES = {"text", "startTime", "endTime", "link"};
                StringBuilder builder = new StringBuilder();
                for (int i = 0; i < 4; i++) {
                    if (!set$.get(i)) {
                        builder.append(' ').append(VALUES[i]);
                    }
                }
                throw new IllegalStateException("Missing required properties:" + builder);
            }
            return new AutoParcelGson_MaintenanceEntry(text,
                    startTime,
                    endTime,
                    link);
        }
    }

}
