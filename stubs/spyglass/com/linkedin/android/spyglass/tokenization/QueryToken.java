/*
 * Stand-in for the spyglass mentions library (com.linkedin.android.spyglass), which is not served:
 * only the members that the app calls, written for this project.
 */
package com.linkedin.android.spyglass.tokenization;

/**
 * The word being typed after the explicit character, e.g. "ma" for "@ma"
 */
public class QueryToken {
    private final String mTokenString;

    /**
     * @param tokenString the token as typed, explicit character included
     */
    public QueryToken(String tokenString) {
        mTokenString = tokenString;
    }

    /**
     * @return the token without its explicit character
     */
    public String getKeywords() {
        return mTokenString.substring(1);
    }
}
