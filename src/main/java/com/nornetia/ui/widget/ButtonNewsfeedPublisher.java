package com.nornetia.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.nornetia.model.Author;
import com.nornetia.model.club.ClubPreview;
import com.nornetia.model.user.User;
import com.nornetia.util.UIUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The button that shows who publishes (the logged user or one of the user's clubs) or, for
 * NORNETIA accounts, in which language
 */
public class ButtonNewsfeedPublisher extends AppCompatTextView {

    public ButtonNewsfeedPublisher(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param animated true to fade the new name in
     */
    public void setPublisher(Author author, boolean animated) {
        setText(author.getAuthorFullName());
        if (animated) {
            UIUtils.fadeInAndShowView(this, 250);
        }
    }

    public void setLanguage(String language) {
        setText(language.toUpperCase(Locale.ROOT));
    }

    /**
     * @return who may publish: the logged user, then the user's clubs
     */
    private List<Author> getPublishers() {
        User user = User.getLoggedUser();
        List<Author> publishers = new ArrayList<>();
        publishers.add(user);
        publishers.addAll(user.clubs == null ? new ArrayList<ClubPreview>() : user.clubs);
        return publishers;
    }

    public String[] getPublishersName() {
        return getPublishers().stream().map(Author::getAuthorFullName).toArray(String[]::new);
    }

    public int[] getPublishersValue() {
        return getPublishers().stream().mapToInt(author -> (int) author.id).toArray();
    }

    /**
     * @return the publisher of that id, or the logged user
     */
    public Author getAuthorFromId(int id) {
        return getPublishers().stream().filter(author -> (int) author.id == id).findFirst().orElse(User.getLoggedUser());
    }
}
