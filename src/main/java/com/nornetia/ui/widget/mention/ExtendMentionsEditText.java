/*
 * Converts between the editor's spanned text and a tagged string form of its mentions. setTagsText
 * parses each tag into a ClubPreview or UserPreview, shows only its name and covers that name with
 * a MentionSpan from mSpanFactory. getTagsText walks the MentionSpans in text order and rebuilds a
 * tag around each one, so a round trip keeps the names and ids. A pre-IME hook also lets a
 * listener consume the back key before the keyboard handles it.
 */
package com.nornetia.ui.widget.mention;

import android.content.Context;
import android.text.Editable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.linkedin.android.spyglass.mentions.MentionSpan;
import com.linkedin.android.spyglass.ui.MentionsEditText;
import com.nornetia.model.Author;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.user.UserPreview;

import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The editor of the news feed's texts. Its tagged text writes each mention as
 * "@[name](user:id)" or "@[name](club:id)", the form in which the server keeps them.
 */
public class ExtendMentionsEditText extends MentionsEditText {

    /**
     * Group 1 is the shown name, with no ']'; group 2 is the kind; group 3 is the id, which may be
     * negative.
     */
    private static final Pattern TAG = Pattern.compile("@\\[([^\\]]*)\\]\\((user|club):(-?\\d+)\\)");

    /**
     * Told of the back key, before the keyboard closes
     */
    public interface OnKeyPressedListener {
        /**
         * @return true if the key is consumed
         */
        boolean onKeyPressed(boolean keyPressed);
    }

    /**
     * Kept so that setTagsText marks mentions the same way as the factory given to the library.
     */
    private AuthorMentionSpanFactory mSpanFactory = new AuthorMentionSpanFactory(true);
    private OnKeyPressedListener mKeyPressedListener;

    public ExtendMentionsEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSpanFactory(AuthorMentionSpanFactory spanFactory) {
        mSpanFactory = spanFactory;
        setMentionSpanFactory(spanFactory);
    }

    public void setKeyPressedListener(OnKeyPressedListener keyPressedListener) {
        mKeyPressedListener = keyPressedListener;
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // The listener gets true on key up and false on key down; returning true consumes the
        // event.
        if (keyCode == KeyEvent.KEYCODE_BACK && mKeyPressedListener != null
                && mKeyPressedListener.onKeyPressed(event.getAction() == KeyEvent.ACTION_UP)) {
            return true;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    /**
     * @return the text with its mentions as tags
     */
    public String getTagsText() {
        Editable text = getText();
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        // getSpans promises no order, so sorting by start lets the copy below move forward through
        // the text only once.
        Arrays.sort(spans, (a, b) -> text.getSpanStart(a) - text.getSpanStart(b));
        StringBuilder tags = new StringBuilder();
        int last = 0;
        for (MentionSpan span : spans) {
            // Each mention must be an Author. The tag takes the span's shown text as the name, and
            // it writes "club" only for a ClubPreview.
            Author author = (Author) span.getMention();
            tags.append(text, last, text.getSpanStart(span))
                    .append("@[").append(text, text.getSpanStart(span), text.getSpanEnd(span))
                    .append("](").append(author instanceof ClubPreview ? "club" : "user").append(':').append(author.id).append(')');
            last = text.getSpanEnd(span);
        }
        return tags.append(text, last, text.length()).toString();
    }

    /**
     * Shows the tagged text, its mentions marked
     *
     * @param showSuggestions false to look for no mention query in the new text
     */
    public void setTagsText(String tagsText, boolean showSuggestions) {
        SpannableStringBuilder text = new SpannableStringBuilder();
        // "Hi @[Ann](user:42)!" becomes "Hi Ann!", with a span over "Ann" (3 to 6) for a
        // UserPreview of id 42; a null tagsText reads as empty.
        Matcher matcher = TAG.matcher(tagsText == null ? "" : tagsText);
        int last = 0;
        while (matcher.find()) {
            Author author;
            if (matcher.group(2).equals("club")) {
                author = new ClubPreview();
                ((ClubPreview) author).name = matcher.group(1);
            } else {
                author = new UserPreview();
                ((UserPreview) author).firstname = matcher.group(1);
            }
            // An id outside the long range throws NumberFormatException.
            author.id = Long.parseLong(matcher.group(3));
            text.append(tagsText, last, matcher.start());
            int start = text.length();
            text.append(matcher.group(1));
            text.setSpan(mSpanFactory.createMentionSpan(author), start, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            last = matcher.end();
        }
        text.append(tagsText == null ? "" : tagsText.substring(last));
        // Set only for this setText and then cleared, so later typing is searched for queries
        // again.
        mAvoidQuery = !showSuggestions;
        setText(text);
        mAvoidQuery = false;
    }
}
