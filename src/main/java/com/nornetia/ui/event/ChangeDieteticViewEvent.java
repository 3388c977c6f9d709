package com.nornetia.ui.event;

/**
 * The dietetic screen shows another of its views (DieteticActivity.FOODS, MEALS)
 */
public class ChangeDieteticViewEvent {
    public final int mView;

    public ChangeDieteticViewEvent(int view) {
        mView = view;
    }
}
