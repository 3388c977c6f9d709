/*
 * Stand-in for the CometChat UI kit (see CometChat): the colours of the chat screens.
 */
package com.cometchat.chatuikit.shared.resources.theme;

public class Palette {

    private static final Palette sInstance = new Palette();

    private String mMode;
    private int mPrimary;
    private int mAccent;
    private int mBackground;
    private int mSuccess;

    public static Palette getInstance() {
        return sInstance;
    }

    public Palette mode(String mode) {
        mMode = mode;
        return this;
    }

    public Palette primary(int color) {
        mPrimary = color;
        return this;
    }

    public Palette accent(int color) {
        mAccent = color;
        return this;
    }

    public Palette background(int color) {
        mBackground = color;
        return this;
    }

    public Palette success(int color) {
        mSuccess = color;
        return this;
    }
}
