package com.nornetia.network.error;

/**
 * A request to the server failed; the message is the server's when it gave one
 */
public class GenericException extends Exception {

    private final int mHttpCode;

    /**
     * @param httpCode the HTTP status of the answer, 0 when the server could not be reached
     */
    public GenericException(String message, int httpCode) {
        super(message);
        mHttpCode = httpCode;
    }

    public int getStatusCode() {
        return mHttpCode;
    }
}
