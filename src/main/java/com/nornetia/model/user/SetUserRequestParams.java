package com.nornetia.model.user;

/**
 * The fields of the logged user that a profile change sends to the server
 */
public class SetUserRequestParams {
    public String firstname;
    public String lastname;
}
