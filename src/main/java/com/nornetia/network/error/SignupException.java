/*
 * A failed signup; message and HTTP status go unchanged to GenericException.
 */
package com.nornetia.network.error;

/**
 * A signup failed
 */
public class SignupException extends GenericException {

    public SignupException(String message, int httpCode) {
        super(message, httpCode);
    }
}
