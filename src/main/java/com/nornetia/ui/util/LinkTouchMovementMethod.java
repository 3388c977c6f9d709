package com.nornetia.ui.util;

import android.text.method.LinkMovementMethod;

/**
 * Lets the clickable parts of a text be touched
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {
}
