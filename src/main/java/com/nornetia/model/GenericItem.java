package com.nornetia.model;

/**
 * An item of a list that the server gives: what the lists show of it
 */
public class GenericItem {
    public String id;
    public String title;
    public String date;
    public String time;
    // Points of a ranking's item
    public String points;
}
