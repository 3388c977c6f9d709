package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.linkedin.android.spyglass.mentions.Mentionable;
import com.nornetia.R;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.user.UserPreview;

import java.lang.reflect.Type;

/**
 * Who writes in the news feed and can be mentioned: a user or a club
 */
@com.google.gson.annotations.JsonAdapter(Author.JsonAdapter.class)
public abstract class Author implements Parcelable, Mentionable {
    public long id;

    protected Author() {
    }

    protected Author(Parcel in) {
        id = in.readLong();
    }

    public abstract String getAuthorFullName();

    /**
     * @return the address of the author's picture, or null
     */
    public abstract String getPictures();

    public int getThumbnailPlaceHolderResId() {
        return R.drawable.ic_avatar;
    }

    @Override
    public String getSuggestiblePrimaryText() {
        return getAuthorFullName();
    }

    /**
     * Subclasses write their own fields after these ones
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the author with its type, for readAuthor
     */
    public static void writeAuthor(Parcel dest, Author author) {
        dest.writeInt(author instanceof ClubPreview ? 1 : author != null ? 2 : 0);
        if (author != null) {
            author.writeToParcel(dest, 0);
        }
    }

    public static Author readAuthor(Parcel in) {
        int type = in.readInt();
        return type == 1 ? ClubPreview.CREATOR.createFromParcel(in) : type == 2 ? UserPreview.CREATOR.createFromParcel(in) : null;
    }

    /**
     * In JSON an author with a name is a club, any other a user
     */
    public static class JsonAdapter implements JsonDeserializer<Author> {
        @Override
        public Author deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            return context.deserialize(json, json.getAsJsonObject().has("name") ? ClubPreview.class : UserPreview.class);
        }
    }
}
