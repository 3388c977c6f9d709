/*
 * Holds a workout's id, video URL and tutorial flag, and flattens them into a Parcel as a long, a
 * string and an int, which the protected constructor called by CREATOR reads back in that order.
 */
package com.nornetia.model.workout;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A workout as the lists give it: its video, and whether it is the tutorial
 */
public class WorkoutPreview implements Parcelable {
    public long id;
    public String videoClassUrl;
    public boolean tutorial;

    public static final Creator<WorkoutPreview> CREATOR = new Creator<WorkoutPreview>() {
        @Override
        public WorkoutPreview createFromParcel(Parcel in) {
            return new WorkoutPreview(in);
        }

        @Override
        public WorkoutPreview[] newArray(int size) {
            return new WorkoutPreview[size];
        }
    };

    public WorkoutPreview() {
    }

    protected WorkoutPreview(Parcel in) {
        id = in.readLong();
        videoClassUrl = in.readString();
        // Only the value 1 reads as true; since writeToParcel writes 1 or 0, the flag survives the
        // round trip unchanged.
        tutorial = in.readInt() == 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(videoClassUrl);
        dest.writeInt(tutorial ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isTutorial() {
        return tutorial;
    }

    public String getVideoClassUrl() {
        return videoClassUrl;
    }
}
