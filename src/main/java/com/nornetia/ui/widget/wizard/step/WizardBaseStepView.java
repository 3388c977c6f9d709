package com.nornetia.ui.widget.wizard.step;

import android.app.Activity;
import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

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

    /**
     * @return what the step's field with that id holds, trimmed
     */
    protected String getText(int viewId) {
        return ((TextView) findViewById(viewId)).getText().toString().trim();
    }

    /**
     * Puts the value in the step's field with that id; null leaves it empty
     */
    protected void setText(int viewId, Object value) {
        ((TextView) findViewById(viewId)).setText(value != null ? String.valueOf(value) : "");
    }

    /**
     * @return the number that the field with that id holds, 0 when it holds none
     */
    protected float getNumber(int viewId) {
        try {
            return Float.parseFloat(getText(viewId));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
