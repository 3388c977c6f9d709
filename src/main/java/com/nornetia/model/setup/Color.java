package com.nornetia.model.setup;

/**
 * A colour of the remote setup
 */
public class Color {
    public String name;
    public String value;
}
