package com.nornetia.ui.activity.wizard;

import android.content.Context;

import com.nornetia.R;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;

/**
 * The last step of the activity wizard: the notes
 */
public class ActivityNotesStepView extends WizardBaseStepView {

    public ActivityNotesStepView(Context context) {
        super(context);
        inflate(context, R.layout.view_activity_notes_step, this);
    }

    /**
     * Shows the notes of the activity to edit; null: a new activity
     */
    public void setTraining(TrainingPreview training) {
        if (training != null) {
            setText(R.id.activity_notes, training.description);
        }
    }

    public String getNotes() {
        return getText(R.id.activity_notes);
    }
}
