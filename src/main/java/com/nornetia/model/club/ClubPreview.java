/*
 * Shows a club as a news feed author: it answers the author name and picture from its own fields,
 * and its Parcel form extends the author's. Author.writeAuthor tags it 1 so that readAuthor
 * rebuilds it here, and JSON with a name field is read into this class.
 */
package com.nornetia.model.club;

import android.os.Parcel;

import com.nornetia.model.Author;

/**
 * What is shown of a club that writes in the news feed
 */
public class ClubPreview extends Author {
    public String name;
    public String picture;
    /** The logged user manages the club */
    public boolean isManager;

    public static final Creator<ClubPreview> CREATOR = new Creator<ClubPreview>() {
        @Override
        public ClubPreview createFromParcel(Parcel in) {
            return new ClubPreview(in);
        }

        @Override
        public ClubPreview[] newArray(int size) {
            return new ClubPreview[size];
        }
    };

    public ClubPreview() {
    }

    /**
     * The author's id comes first through super, then name, picture and isManager, the order that
     * writeToParcel keeps.
     */
    protected ClubPreview(Parcel in) {
        super(in);
        name = in.readString();
        picture = in.readString();
        isManager = in.readInt() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeInt(isManager ? 1 : 0);
    }

    @Override
    public String getAuthorFullName() {
        return name;
    }

    @Override
    public String getPictures() {
        return picture;
    }
}
