package com.nornetia.model.club;

/**
 * A club
 */
public class Club {
    public String id;
    public String name;
}
