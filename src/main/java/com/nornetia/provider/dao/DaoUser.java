package com.nornetia.provider.dao;

import com.nornetia.model.user.User;

/**
 * Keeps the logged user on the device
 */
public class DaoUser extends BaseDao<User> {

    public DaoUser() {
        super("user.json", User.class);
    }
}
