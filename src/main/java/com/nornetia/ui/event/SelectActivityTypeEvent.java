package com.nornetia.ui.event;

import com.nornetia.model.training.ActivityType;

/**
 * The user chose an activity type in the types list
 */
public class SelectActivityTypeEvent {
    public final ActivityType mActivityType;

    public SelectActivityTypeEvent(ActivityType activityType) {
        mActivityType = activityType;
    }
}
