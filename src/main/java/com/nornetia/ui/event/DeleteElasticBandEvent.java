package com.nornetia.ui.event;

import com.nornetia.model.exercise.ElasticBand;

/**
 * An elastic band of the user was deleted on the server
 */
public class DeleteElasticBandEvent {
    public final ElasticBand mElasticBand;

    public DeleteElasticBandEvent(ElasticBand elasticBand) {
        mElasticBand = elasticBand;
    }
}
