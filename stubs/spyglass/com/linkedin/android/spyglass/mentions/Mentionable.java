/*
 * Stand-in for the spyglass mentions library (com.linkedin.android.spyglass), which is not served:
 * only the members that the app calls, written for this project.
 */
package com.linkedin.android.spyglass.mentions;

import com.linkedin.android.spyglass.suggestions.interfaces.Suggestible;

/**
 * A suggestion that can be inserted into the text as a mention; its primary text is what is shown
 */
public interface Mentionable extends Suggestible {
}
