package com.nornetia.model.newsfeed;

import com.nornetia.model.Picture;

import java.util.ArrayList;

/**
 * What a post says and shows
 */
public class NewsFeedContentPost {
    public String message;
    public ArrayList<Picture> picture;
}
