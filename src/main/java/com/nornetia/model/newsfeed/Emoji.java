/*
 * A post's feeling label as a Parcelable whose parcel holds only the name string.
 */
package com.nornetia.model.newsfeed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The feeling that the author adds to a post, e.g. "💪 strong"
 */
public class Emoji implements Parcelable {
    public String name;

    public static final Creator<Emoji> CREATOR = new Creator<Emoji>() {
        @Override
        public Emoji createFromParcel(Parcel in) {
            // Reads the single string that writeToParcel writes; NewsFeed nests an Emoji by
            // calling these two directly, so this layout is part of a post's parcel too.
            return new Emoji(in.readString());
        }

        @Override
        public Emoji[] newArray(int size) {
            return new Emoji[size];
        }
    };

    public Emoji(String name) {
        this.name = name;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
