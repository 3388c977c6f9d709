package com.nornetia.model;

/**
 * A reward won by the user
 */
public class Reward {
    public String id;
    public String name;
    public String description;
}
