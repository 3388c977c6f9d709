package com.nornetia.model.user;

import android.os.Parcel;

import com.nornetia.model.Author;

/**
 * What is shown of a user in lists and as an author; Parcelable so that it travels in bundles
 */
public class UserPreview extends Author {
    public String firstname;
    public String lastname;
    public String picture;

    public static final Creator<UserPreview> CREATOR = new Creator<UserPreview>() {
        @Override
        public UserPreview createFromParcel(Parcel in) {
            return new UserPreview(in);
        }

        @Override
        public UserPreview[] newArray(int size) {
            return new UserPreview[size];
        }
    };

    public UserPreview() {
    }

    protected UserPreview(Parcel in) {
        super(in);
        firstname = in.readString();
        lastname = in.readString();
        picture = in.readString();
    }

    /**
     * Subclasses write their own fields after these ones
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(picture);
    }

    @Override
    public String getAuthorFullName() {
        return firstname + (lastname == null ? "" : " " + lastname);
    }

    @Override
    public String getPictures() {
        return picture;
    }
}
