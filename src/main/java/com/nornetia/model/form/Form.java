package com.nornetia.model.form;

import android.os.Parcel;

import com.nornetia.model.ContentState;

import java.util.List;

/**
 * A questionnaire of the server with its steps (pages) and the user's state. Its parcel is a
 * FormPreview's: the state and the steps come from the server.
 */
public class Form extends FormPreview {
    public ContentState state;
    public List<FormStep> steps;

    public static final Creator<Form> CREATOR = new Creator<Form>() {
        @Override
        public Form createFromParcel(Parcel in) {
            return new Form(in);
        }

        @Override
        public Form[] newArray(int size) {
            return new Form[size];
        }
    };

    protected Form(Parcel in) {
        super(in);
    }
}
