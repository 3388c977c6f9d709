package com.nornetia.model;

/**
 * An item of a list that the server gives: what the lists show of it
 */
public class GenericItem {
    public String id;
    public String title;
    public String date;
    public String time;
    public float value;
}
