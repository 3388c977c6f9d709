package com.nornetia.ui.event;

import com.nornetia.model.exercise.ElasticBand;

/**
 * An elastic band of the user was added on the server
 */
public class AddElasticBandEvent {
    public final ElasticBand mElasticBand;

    public AddElasticBandEvent(ElasticBand elasticBand) {
        mElasticBand = elasticBand;
    }
}
