package com.nornetia.model.training;

/**
 * A training as the server gives it back; it travels in bundles as a TrainingPreview
 */
public class Training extends TrainingPreview {

    /**
     * @return the training's day, yyyy-MM-dd
     */
    public String getDate() {
        return date;
    }
}
