/*
 * Models a club by its id and name, rebuilt from a Parcel by the CREATOR through the protected
 * constructor.
 */
package com.nornetia.model.club;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A club; Parcelable so that it travels in bundles
 */
public class Club implements Parcelable {
    public String id;
    public String name;

    public static final Creator<Club> CREATOR = new Creator<Club>() {
        @Override
        public Club createFromParcel(Parcel in) {
            return new Club(in);
        }

        @Override
        public Club[] newArray(int size) {
            return new Club[size];
        }
    };

    public Club() {
    }

    /**
     * Reads id then name, the order writeToParcel writes them, so both must change together;
     * either string may be null.
     */
    protected Club(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
