package com.nornetia.util;

/**
 * Constants of the app
 */
public class Defines {

    /** The languages in which NORNETIA accounts write their posts */
    public static final String[] SUPPORTED_LANGUAGES = {"en", "fr"};

    private Defines() {
    }
}
