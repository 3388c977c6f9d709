package com.nornetia.model.user;

/**
 * What is shown of a user in lists
 */
public class UserPreview {
    public String id;
    public String firstname;
    public String lastname;
    public String picture;
}
