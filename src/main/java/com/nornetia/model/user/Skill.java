/*
 * Carries a skill's id and text, and writes and reads them through a Parcel in the same order, so
 * that the copy CREATOR rebuilds matches the one that was sent.
 */
package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A skill that users show on their profile; Parcelable so that it travels in bundles
 */
public class Skill implements Parcelable {
    public long id;
    public String text;

    public static final Creator<Skill> CREATOR = new Creator<Skill>() {
        @Override
        public Skill createFromParcel(Parcel in) {
            return new Skill(in);
        }

        @Override
        public Skill[] newArray(int size) {
            return new Skill[size];
        }
    };

    public Skill() {
    }

    /**
     * Reads the id before the text, the order in which writeToParcel writes them; changing the
     * order on only one side would misread the parcel.
     */
    protected Skill(Parcel in) {
        id = in.readLong();
        text = in.readString();
    }

    public String getText() {
        return text;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(text);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
