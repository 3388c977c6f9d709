package com.nornetia.model;

/**
 * A picture stored on the server
 */
public class Picture {
    /** The picture's address */
    public String images;
}
