package com.nornetia.model.user;

/**
 * The id and names of a user, without the rest of its preview
 */
public class UserCompact extends UserPreview {

    public UserCompact(UserPreview userPreview) {
        id = userPreview.id;
        firstname = userPreview.firstname;
        lastname = userPreview.lastname;
    }
}
