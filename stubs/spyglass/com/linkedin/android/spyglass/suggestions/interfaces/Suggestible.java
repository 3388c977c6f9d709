/*
 * Stand-in for the spyglass mentions library (com.linkedin.android.spyglass), which is not served:
 * only the members that the app calls, written for this project.
 */
package com.linkedin.android.spyglass.suggestions.interfaces;

/**
 * Something that can be offered in a list of suggestions
 */
public interface Suggestible {
    String getSuggestiblePrimaryText();
}
