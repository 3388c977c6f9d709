package com.nornetia.model.form;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A questionnaire as a list shows it: enough to open it; Parcelable so that it travels in
 * bundles, where it is read back as a Form
 */
public class FormPreview implements Parcelable {
    public String id;

    public static final Creator<FormPreview> CREATOR = new Creator<FormPreview>() {
        @Override
        public FormPreview createFromParcel(Parcel in) {
            return new FormPreview(in);
        }

        @Override
        public FormPreview[] newArray(int size) {
            return new FormPreview[size];
        }
    };

    public FormPreview(String id) {
        this.id = id;
    }

    protected FormPreview(Parcel in) {
        id = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
