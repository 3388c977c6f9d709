/*
 * Carries one illustrated step of an exercise between Android components as a Parcelable that
 * holds the caption and then the picture string.
 */
package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of how an exercise is done: its picture and what it says
 */
public class ExerciseHowTo implements Parcelable {
    public String caption;
    /** The picture's address */
    public String images;

    public static final Creator<ExerciseHowTo> CREATOR = new Creator<ExerciseHowTo>() {
        @Override
        public ExerciseHowTo createFromParcel(Parcel in) {
            return new ExerciseHowTo(in);
        }

        @Override
        public ExerciseHowTo[] newArray(int size) {
            return new ExerciseHowTo[size];
        }
    };

    /**
     * Reads in the order writeToParcel writes, caption then images; changing one side alone swaps
     * the two values. It is the only constructor, so instances come from CREATOR.
     */
    private ExerciseHowTo(Parcel in) {
        caption = in.readString();
        images = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeString(images);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
