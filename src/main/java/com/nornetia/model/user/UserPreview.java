package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.R;

/**
 * What is shown of a user in lists; Parcelable so that it travels in bundles
 */
public class UserPreview implements Parcelable {
    public long id;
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
        id = in.readLong();
        firstname = in.readString();
        lastname = in.readString();
        picture = in.readString();
    }

    /**
     * Subclasses write their own fields after these ones
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(firstname);
        dest.writeString(lastname);
        dest.writeString(picture);
    }

    public String getAuthorFullName() {
        return firstname + (lastname == null ? "" : " " + lastname);
    }

    public int getThumbnailPlaceHolderResId() {
        return R.drawable.ic_avatar;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
