/*
 * Models an elastic band; the CREATOR and the protected constructor rebuild it from the fields
 * that writeToParcel writes.
 */
package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One of the user's elastic bands: its own id (the band's), a name, a description, a colour and
 * its weight in kg
 */
public class ElasticBand implements Parcelable {
    public String id;
    public String name;
    public String description;
    public String color;
    public float weight;

    public static final Creator<ElasticBand> CREATOR = new Creator<ElasticBand>() {
        @Override
        public ElasticBand createFromParcel(Parcel in) {
            return new ElasticBand(in);
        }

        @Override
        public ElasticBand[] newArray(int size) {
            return new ElasticBand[size];
        }
    };

    public ElasticBand() {
    }

    /**
     * Reads the four strings and then the float in writeToParcel's order; a mismatch in order or
     * in type, such as reading weight as a string, breaks every field after it.
     */
    protected ElasticBand(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        color = in.readString();
        weight = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(color);
        dest.writeFloat(weight);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }
}
