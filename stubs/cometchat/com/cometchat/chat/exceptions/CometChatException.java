/*
 * Stand-in for the CometChat chat SDK (see CometChat): the error of a chat request.
 */
package com.cometchat.chat.exceptions;

public class CometChatException extends Exception {

    public CometChatException(String message) {
        super(message);
    }
}
