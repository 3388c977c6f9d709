/*
 * A comment on a post as a Parcelable written by hand: the id, the message, then the author
 * through Author's static write and read methods.
 */
package com.nornetia.model.newsfeed;

import android.os.Parcel;
import android.os.Parcelable;

import com.nornetia.model.Author;

/**
 * A comment on a post
 */
public class NewsFeedComment implements Parcelable {
    public String id;
    public String message;
    public Author author;

    public static final Creator<NewsFeedComment> CREATOR = new Creator<NewsFeedComment>() {
        @Override
        public NewsFeedComment createFromParcel(Parcel in) {
            // Reads id, message and author in writeToParcel's order; moving one read without the
            // matching write hands each field the next one's data.
            NewsFeedComment comment = new NewsFeedComment();
            comment.id = in.readString();
            comment.message = in.readString();
            comment.author = Author.readAuthor(in);
            return comment;
        }

        @Override
        public NewsFeedComment[] newArray(int size) {
            return new NewsFeedComment[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(message);
        Author.writeAuthor(dest, author);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
