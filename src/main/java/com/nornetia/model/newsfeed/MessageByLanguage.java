/*
 * A post's text for one language, parcelled as two strings.
 */
package com.nornetia.model.newsfeed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The text of a post in one language
 */
public class MessageByLanguage implements Parcelable {
    public String language;
    public String message;

    public static final Creator<MessageByLanguage> CREATOR = new Creator<MessageByLanguage>() {
        @Override
        public MessageByLanguage createFromParcel(Parcel in) {
            // The constructor takes only the language, so the message is set afterwards; the reads
            // follow writeToParcel's order, language then message, and swapping either side would
            // swap the two values.
            MessageByLanguage messageByLanguage = new MessageByLanguage(in.readString());
            messageByLanguage.message = in.readString();
            return messageByLanguage;
        }

        @Override
        public MessageByLanguage[] newArray(int size) {
            return new MessageByLanguage[size];
        }
    };

    /**
     * Leaves message null until it is set.
     */
    public MessageByLanguage(String language) {
        this.language = language;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(language);
        dest.writeString(message);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
