package com.nornetia.model.exercise;

/**
 * What the video player is given of an exercise
 */
public class ExercisePreview {
    public final String id;
    public final String name;
    public final String video;

    public ExercisePreview(String id, String name, String video) {
        this.id = id;
        this.name = name;
        this.video = video;
    }
}
