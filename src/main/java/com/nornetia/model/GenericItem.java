package com.nornetia.model;

import com.google.gson.annotations.SerializedName;
import com.nornetia.model.newsfeed.NewsFeedContentPost;

/**
 * An item of a list that the server gives: what the lists show of it
 */
public class GenericItem {
    public String id;
    // Some lists name it "name"
    @SerializedName(value = "title", alternate = "name")
    public String title;
    public String date;
    public String time;
    // Points of a ranking's item
    public String points;
    public float value;
    // A post's text, which it shows when it has no title
    public NewsFeedContentPost content;
}
