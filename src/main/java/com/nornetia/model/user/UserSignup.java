package com.nornetia.model.user;

/**
 * What a new account is created with
 */
public class UserSignup {
    public String email;
    public String password;
    public String firstname;
    public String lastname;
}
