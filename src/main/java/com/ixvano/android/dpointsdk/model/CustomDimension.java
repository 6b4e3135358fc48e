/*
 * Holds an immutable index/value pair for an analytics custom dimension, and is Parcelable so it
 * can travel in Intents and Bundles.
 */
package com.ixvano.android.dpointsdk.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomDimension implements Parcelable
{
    public final int index;
    public final String value;

    public CustomDimension(int index, String value)
    {
        this.index = index;
        this.value = value;
    }

    private CustomDimension(Parcel in)
    {
        // Reads in the same order writeToParcel writes, int then string; changing one without the
        // other corrupts the pair.
        index = in.readInt();
        value = in.readString();
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeInt(index);
        dest.writeString(value);
    }

    /**
     * Lets Android rebuild instances from a Parcel through the private constructor.
     */
    public static final Creator<CustomDimension> CREATOR = new Creator<CustomDimension>()
    {
        @Override
        public CustomDimension createFromParcel(Parcel in)
        {
            return new CustomDimension(in);
        }

        @Override
        public CustomDimension[] newArray(int size)
        {
            return new CustomDimension[size];
        }
    };
}
