package com.nornetia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/**
 * A picture picked on the device and made ready to be sent: its source and its scaled output file
 */
public class PhotoEditor implements Parcelable {
    public long id;
    /** Where the picture was picked (a content or file address), "" for a camera shot */
    public String inputFilePath;
    public String outputFilePath;
    /** When it was picked for a post, in milliseconds since the epoch */
    public long selectedAt;
    /** Its place among the pictures of a post, from 1 */
    public int selectedIndex;

    public static final Creator<PhotoEditor> CREATOR = new Creator<PhotoEditor>() {
        @Override
        public PhotoEditor createFromParcel(Parcel in) {
            PhotoEditor photo = new PhotoEditor(in.readLong(), in.readString(), in.readString());
            photo.selectedAt = in.readLong();
            photo.selectedIndex = in.readInt();
            return photo;
        }

        @Override
        public PhotoEditor[] newArray(int size) {
            return new PhotoEditor[size];
        }
    };

    public PhotoEditor() {
    }

    public PhotoEditor(long id, String inputFilePath, String outputFilePath) {
        this.id = id;
        this.inputFilePath = inputFilePath;
        this.outputFilePath = outputFilePath;
    }

    /**
     * The picture is no longer edited
     *
     * @param deleteFiles true to also remove its output file from the device
     */
    public void clearContext(boolean deleteFiles) {
        if (deleteFiles && outputFilePath != null) {
            new File(outputFilePath).delete();
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(inputFilePath);
        dest.writeString(outputFilePath);
        dest.writeLong(selectedAt);
        dest.writeInt(selectedIndex);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
