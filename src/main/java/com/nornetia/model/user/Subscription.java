/*
 * Pairs a store product id with its description and sends both through a Parcel as two strings.
 */
package com.nornetia.model.user;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A subscription of the user to a product of the store
 */
public class Subscription implements Parcelable {
    public String productId;
    public String description;

    public static final Creator<Subscription> CREATOR = new Creator<Subscription>() {
        @Override
        public Subscription createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so the first string read becomes productId
            // and the second becomes description, matching the order writeToParcel writes them.
            return new Subscription(in.readString(), in.readString());
        }

        @Override
        public Subscription[] newArray(int size) {
            return new Subscription[size];
        }
    };

    public Subscription(String productId, String description) {
        this.productId = productId;
        this.description = description;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(productId);
        dest.writeString(description);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
