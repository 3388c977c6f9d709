/*
 * Parcels a news-feed post by hand: the id, the author through Author's own static methods, then
 * the emoji and the content, each behind an int flag of 1 when present and 0 when absent. Reading
 * mirrors writing step by step, so both sides must change together.
 */
package com.nornetia.model.newsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Author;
import com.nornetia.model.Picture;

import java.util.ArrayList;

/**
 * A post of the news feed
 */
public class NewsFeed implements Parcelable {
    public String id;
    public Author author;
    public NewsFeedContentPost content;
    public Emoji emoji;

    public static final Creator<NewsFeed> CREATOR = new Creator<NewsFeed>() {
        @Override
        public NewsFeed createFromParcel(Parcel in) {
            NewsFeed newsFeed = new NewsFeed();
            newsFeed.id = in.readString();
            newsFeed.author = Author.readAuthor(in);
            // A zero flag means no emoji follows, so nothing more is read for it.
            newsFeed.emoji = in.readInt() != 0 ? Emoji.CREATOR.createFromParcel(in) : null;
            if (in.readInt() != 0) {
                newsFeed.content = new NewsFeedContentPost();
                newsFeed.content.message = in.readString();
                // Only each Picture's images string travels, so a rebuilt Picture has that field
                // alone set.
                newsFeed.content.picture = new ArrayList<>();
                for (String images : in.createStringArrayList()) {
                    Picture picture = new Picture();
                    picture.images = images;
                    newsFeed.content.picture.add(picture);
                }
            }
            return newsFeed;
        }

        @Override
        public NewsFeed[] newArray(int size) {
            return new NewsFeed[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        Author.writeAuthor(dest, author);
        dest.writeInt(emoji != null ? 1 : 0);
        if (emoji != null) {
            emoji.writeToParcel(dest, flags);
        }
        dest.writeInt(content != null ? 1 : 0);
        if (content != null) {
            dest.writeString(content.message);
            ArrayList<String> pictures = new ArrayList<>();
            // A null picture list is written as an empty list, so it reads back empty, not null;
            // for example, two pictures write flag 1, the message and two strings.
            for (Picture picture : content.picture == null ? new ArrayList<Picture>() : content.picture) {
                pictures.add(picture.images);
            }
            dest.writeStringList(pictures);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
