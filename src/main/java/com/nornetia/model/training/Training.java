package com.nornetia.model.training;

import android.os.Parcel;

import com.nornetia.model.workout.WorkoutPreview;

/**
 * A training as the server gives it back; it travels in bundles as a TrainingPreview, or whole
 * with its video class or live session
 */
public class Training extends TrainingPreview {
    public String videoClassUrl;
    public String liveUrl;
    public boolean live;
    public boolean embeddedLive;
    /** the workout that the training follows, if any */
    public WorkoutPreview source;

    public static final Creator<Training> CREATOR = new Creator<Training>() {
        @Override
        public Training createFromParcel(Parcel in) {
            return new Training(in);
        }

        @Override
        public Training[] newArray(int size) {
            return new Training[size];
        }
    };

    public Training() {
    }

    protected Training(Parcel in) {
        super(in);
        videoClassUrl = in.readString();
        liveUrl = in.readString();
        live = in.readInt() == 1;
        embeddedLive = in.readInt() == 1;
        source = in.readParcelable(WorkoutPreview.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(videoClassUrl);
        dest.writeString(liveUrl);
        dest.writeInt(live ? 1 : 0);
        dest.writeInt(embeddedLive ? 1 : 0);
        dest.writeParcelable(source, flags);
    }

    /**
     * @return the training's day, yyyy-MM-dd
     */
    public String getDate() {
        return date;
    }

    public String getVideoClassUrl() {
        return videoClassUrl;
    }

    public String getLiveUrl() {
        return liveUrl;
    }

    public boolean isLive() {
        return live;
    }

    public boolean isEmbeddedLive() {
        return embeddedLive;
    }
}
