package com.nornetia.ui.widget.youtube;

import com.nornetia.model.exercise.ExercisePreview;

/**
 * Asks the YouTube player of the screen mUniqueId to play the video at mUrl
 */
public class PlayYoutubeVideoEvent {
    public final long mUniqueId;
    public final String mUrl;

    public PlayYoutubeVideoEvent(long uniqueId, String url) {
        mUniqueId = uniqueId;
        mUrl = url;
    }

    public PlayYoutubeVideoEvent(long uniqueId, ExercisePreview exercise) {
        this(uniqueId, exercise.video);
    }
}
