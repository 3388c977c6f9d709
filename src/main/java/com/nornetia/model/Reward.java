/*
 * Models a reward as three nullable strings, rebuilt from a Parcel by the CREATOR through the
 * protected constructor.
 */
package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reward won by the user; Parcelable so that it travels in bundles
 */
public class Reward implements Parcelable {
    public String id;
    public String name;
    public String description;

    public static final Creator<Reward> CREATOR = new Creator<Reward>() {
        @Override
        public Reward createFromParcel(Parcel in) {
            return new Reward(in);
        }

        @Override
        public Reward[] newArray(int size) {
            return new Reward[size];
        }
    };

    public Reward() {
    }

    /**
     * Reads in the order writeToParcel writes (id, name, description); a new field must go at the
     * same place on both sides, or each later string lands in the wrong field.
     */
    protected Reward(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
