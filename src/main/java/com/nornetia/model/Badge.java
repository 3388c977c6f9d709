/*
 * Models a badge as four nullable strings; the CREATOR and the protected Parcel constructor
 * rebuild it from what writeToParcel writes, so both sides must keep the same field order.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A badge won by the user; Parcelable so that it travels in bundles
 */
public class Badge implements Parcelable {
    public String id;
    public String name;
    public String description;
    public String picture;

    public static final Creator<Badge> CREATOR = new Creator<Badge>() {
        @Override
        public Badge createFromParcel(Parcel in) {
            return new Badge(in);
        }

        @Override
        public Badge[] newArray(int size) {
            return new Badge[size];
        }
    };

    public Badge() {
    }

    /**
     * Reads in the order writeToParcel writes (id, name, description, picture); moving a field on
     * one side alone puts each later string into the wrong field.
     */
    protected Badge(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        picture = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
        dest.writeString(picture);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
