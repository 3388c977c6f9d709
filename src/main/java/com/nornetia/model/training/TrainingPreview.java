/*
 * Flattens a diary training into a parcel field by field. Training calls this constructor and
 * writeToParcel first and then appends its own fields, so this layout is also the head of its
 * parcel. The nested activity type and the state are written as plain strings and rebuilt on read.
 */
package com.nornetia.model.training;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.ContentState;

/**
 * A training of the user's diary, as the diary and the activity wizard hold it
 */
public class TrainingPreview implements Parcelable {
    public String id;
    public String title;
    /** yyyy-MM-dd */
    public String date;
    /** HH:mm */
    public String time;
    public ActivityType activityType;
    public ContentState state;
    /** minutes */
    public int duration;
    /** in metres if meters, else in kilometres */
    public float distance;
    public boolean meters;
    public int steps;
    /** kcal */
    public int energy;
    /** the notes */
    public String description;

    public static final Creator<TrainingPreview> CREATOR = new Creator<TrainingPreview>() {
        @Override
        public TrainingPreview createFromParcel(Parcel in) {
            return new TrainingPreview(in);
        }

        @Override
        public TrainingPreview[] newArray(int size) {
            return new TrainingPreview[size];
        }
    };

    public TrainingPreview() {
    }

    protected TrainingPreview(Parcel in) {
        id = in.readString();
        title = in.readString();
        date = in.readString();
        time = in.readString();
        // The activity type is rebuilt only when its id is non-null, so a type written with a null
        // id comes back as a null activityType and its title is dropped.
        String typeId = in.readString();
        String typeTitle = in.readString();
        if (typeId != null) {
            activityType = new ActivityType();
            activityType.id = typeId;
            activityType.title = typeTitle;
        }
        String stateName = in.readString();
        // State travels as its enum name; null stays null, and a name with no matching constant
        // makes valueOf throw IllegalArgumentException.
        state = stateName != null ? ContentState.valueOf(stateName) : null;
        duration = in.readInt();
        distance = in.readFloat();
        // Booleans are stored as ints, 1 for true and 0 for false.
        meters = in.readInt() == 1;
        steps = in.readInt();
        energy = in.readInt();
        description = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(date);
        dest.writeString(time);
        // Both strings are null when there is no type, which the read side turns back into a null
        // activityType.
        dest.writeString(activityType != null ? activityType.id : null);
        dest.writeString(activityType != null ? activityType.title : null);
        dest.writeString(state != null ? state.name() : null);
        dest.writeInt(duration);
        dest.writeFloat(distance);
        dest.writeInt(meters ? 1 : 0);
        dest.writeInt(steps);
        dest.writeInt(energy);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return title;
    }
}
