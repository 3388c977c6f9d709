package com.nornetia.ui.event;

import com.nornetia.model.exercise.ElasticBand;

/**
 * An elastic band of the user was changed on the server
 */
public class SetElasticBandEvent {
    public final ElasticBand mElasticBand;

    public SetElasticBandEvent(ElasticBand elasticBand) {
        mElasticBand = elasticBand;
    }
}
