package com.nornetia.model.user;

/**
 * The server's answer to a signup or a login
 */
public class UserConnectionResult {
    public String id;
    public String accessToken;
    public boolean ssoOneConciergerieEnabled;
    public User user;
}
