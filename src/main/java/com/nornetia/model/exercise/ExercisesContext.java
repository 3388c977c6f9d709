/*
 * A Parcelable that carries no fields: writeToParcel writes nothing and the creator reads nothing,
 * building a fresh instance, so any field added must be written and read in the same order on both
 * sides.
 */
package com.nornetia.model.exercise;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Where the exercises were opened from; the wizard hands it on to the exercise's page
 */
public class ExercisesContext implements Parcelable {

    public static final Creator<ExercisesContext> CREATOR = new Creator<ExercisesContext>() {
        @Override
        public ExercisesContext createFromParcel(Parcel in) {
            return new ExercisesContext();
        }

        @Override
        public ExercisesContext[] newArray(int size) {
            return new ExercisesContext[size];
        }
    };

    private ExercisesContext() {
    }

    public ExercisesContext(ExercisesContext context) {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
