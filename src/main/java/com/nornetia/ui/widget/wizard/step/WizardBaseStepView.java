package com.nornetia.ui.widget.wizard.step;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;

/**
 * One step of a wizard: a page that tells whether its input lets the user go on
 */
public abstract class WizardBaseStepView extends FrameLayout {

    public WizardBaseStepView(Context context) {
        super(context);
    }

    /**
     * @return true when the step's input is complete; a step without rules is always valid
     */
    public boolean isValidStep() {
        return true;
    }

    /**
     * Called when the step becomes the current one
     */
    public void setFocus(Activity activity) {
    }

    /**
     * @return what is wrong with the input, or null for the wizard's generic message
     */
    public String getValidationErrorMessage() {
        return null;
    }
}
