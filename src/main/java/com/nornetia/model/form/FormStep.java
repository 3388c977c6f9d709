package com.nornetia.model.form;

import java.util.List;

/**
 * One page of a questionnaire: its text, the choices of a CHOICE question and the user's answer
 */
public class FormStep {
    public FormStepType type;
    public String title;
    public List<String> choices;
    public String answer;
}
