package com.nornetia.ui.event;

import com.nornetia.model.Reward;

/**
 * A new reward has been won
 */
public class ShowRewardEvent {
    public final Reward mReward;

    public ShowRewardEvent(Reward reward) {
        mReward = reward;
    }
}
