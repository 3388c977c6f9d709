package com.nornetia.model.form;

/**
 * The kinds of a questionnaire's pages: the welcome page, the questions by their answer, and the
 * ending page
 */
public enum FormStepType {
    WELCOME,
    TEXT,
    CHOICE,
    NUMBER,
    ENDING
}
