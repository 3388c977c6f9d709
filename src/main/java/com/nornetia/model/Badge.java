package com.nornetia.model;

/**
 * A badge won by the user
 */
public class Badge {
    public String id;
    public String name;
    public String description;
    public String picture;
}
