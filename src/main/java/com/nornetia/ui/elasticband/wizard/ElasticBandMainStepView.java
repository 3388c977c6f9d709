package com.nornetia.ui.elasticband.wizard;

import android.content.Context;
import android.text.TextUtils;

import com.nornetia.R;
import com.nornetia.model.exercise.ElasticBand;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;

/**
 * The only step of the elastic band wizard: the band's id, name, description, colour and weight
 */
public class ElasticBandMainStepView extends WizardBaseStepView {

    public ElasticBandMainStepView(Context context) {
        super(context);
        inflate(context, R.layout.view_elastic_band_main_step, this);
    }

    /**
     * Shows the band to edit; its id, which names it on the server, is not changed. Null: a new band
     */
    public void setElasticBand(ElasticBand elasticBand) {
        if (elasticBand != null) {
            setText(R.id.elastic_band_id, elasticBand.id);
            findViewById(R.id.elastic_band_id).setEnabled(false);
            setText(R.id.elastic_band_name, elasticBand.name);
            setText(R.id.elastic_band_description, elasticBand.description);
            setText(R.id.elastic_band_color, elasticBand.color);
            setText(R.id.elastic_band_weight, elasticBand.weight);
        }
    }

    @Override
    public boolean isValidStep() {
        return !TextUtils.isEmpty(getBandId()) && !TextUtils.isEmpty(getName());
    }

    @Override
    public String getValidationErrorMessage() {
        return getContext().getString(R.string.elastic_band_validation_error);
    }

    public String getBandId() {
        return getText(R.id.elastic_band_id);
    }

    public String getName() {
        return getText(R.id.elastic_band_name);
    }

    public String getDescription() {
        return getText(R.id.elastic_band_description);
    }

    public String getColor() {
        return getText(R.id.elastic_band_color);
    }

    /**
     * @return kg
     */
    public float getWeight() {
        return getNumber(R.id.elastic_band_weight);
    }
}
