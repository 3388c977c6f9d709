/*
 * Builds one pager page for each FormStep of the form, in order. Each page shows the step's title
 * and, depending on the step type, an answer field, radio choices or only a button. The button
 * copies the typed or checked answer into the step itself, so the Form object collects all the
 * answers. It then calls onNextPage on the activity, which must be a BaseFormActivity for that
 * cast to succeed.
 */
package com.nornetia.ui.form;

import android.app.Activity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nornetia.R;
import com.nornetia.model.form.Form;
import com.nornetia.model.form.FormStep;
import com.nornetia.model.form.FormStepType;
import com.nornetia.ui.intro.BaseFormActivity;
import com.nornetia.ui.presentation.HPresentationPagesFactory;

/**
 * A page for each step of a form: the welcome page, a question answered by a text, a choice or a
 * number, and the ending page. A page's button keeps its answer in the step and asks for the
 * next page.
 */
public class FormPagesFactory extends HPresentationPagesFactory {

    private final Form mForm;

    public FormPagesFactory(Form form) {
        mForm = form;
    }

    @Override
    public int size() {
        return mForm.steps.size();
    }

    @Override
    public View createPage(Activity activity, ViewGroup container, int position) {
        FormStep step = mForm.steps.get(position);
        View page = LayoutInflater.from(activity).inflate(R.layout.item_form_step, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(step.title);
        EditText answer = page.findViewById(R.id.answer);
        RadioGroup choices = page.findViewById(R.id.choices);
        TextView submit = page.findViewById(R.id.submit);

        // TEXT and NUMBER share the same field, and NUMBER only changes the keyboard to accept
        // decimals.
        if (step.type == FormStepType.TEXT || step.type == FormStepType.NUMBER) {
            answer.setVisibility(View.VISIBLE);
            answer.setText(step.answer);
            if (step.type == FormStepType.NUMBER) {
                answer.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
            }
        } else if (step.type == FormStepType.CHOICE && step.choices != null) {
            for (String choice : step.choices) {
                RadioButton button = new RadioButton(activity);
                button.setText(choice);
                choices.addView(button);
                // When the page is rebuilt, the choice equal to the stored answer is checked
                // again.
                button.setChecked(choice.equals(step.answer));
            }
        } else if (step.type == FormStepType.WELCOME) {
            submit.setText(R.string.form_start);
        } else {
            submit.setVisibility(View.GONE);
        }

        submit.setOnClickListener(v -> {
            // A visible field means a text or number step. On a choice page with nothing checked,
            // the step keeps its earlier answer.
            if (answer.getVisibility() == View.VISIBLE) {
                step.answer = answer.getText().toString().trim();
            } else if (choices.getCheckedRadioButtonId() != View.NO_ID) {
                step.answer = ((RadioButton) choices.findViewById(choices.getCheckedRadioButtonId())).getText().toString();
            }
            ((BaseFormActivity) activity).onNextPage(false, position);
        });
        return page;
    }
}
