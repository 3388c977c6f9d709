/*
 * Builds the argument bundle for a pushed message and displays it. The createBundle overloads
 * share one set of keys: the club or the coach, the text, the image, an optional link and link
 * title, an optional send time in epoch milliseconds, and the notification id. The coach overload
 * builds a club-less bundle and then adds the coach. onViewCreated reads the same keys back: the
 * title is the club's name, else the coach's name, the subtitle is the formatted time, and a link
 * button is set up only when a URL is present.
 */
package com.nornetia.ui.message;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.club.Club;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseFragment;

import org.joda.time.DateTime;

import java.text.DateFormat;
import java.util.Date;

/**
 * Shows a message pushed by a club or a coach: who sent it, when, its image, its text and its link
 */
public class PushMessageForm extends BaseFragment {

    /**
     * These keys are written by createBundle and read by onViewCreated; renaming one on only one
     * side loses that value.
     */
    private static final String BUNDLE_KEY_CLUB = "club";
    private static final String BUNDLE_KEY_COACH = "coach";
    private static final String BUNDLE_KEY_MESSAGE = "message";
    private static final String BUNDLE_KEY_IMAGE = "image";
    private static final String BUNDLE_KEY_URL = "url";
    private static final String BUNDLE_KEY_URL_TITLE = "url_title";
    private static final String BUNDLE_KEY_DATE = "date";
    // The key that BaseActivity reads in its intent: the opened notification leaves the notification bar
    private static final String BUNDLE_KEY_NOTIF_ID = "notif_id";

    public static Bundle createBundle(Club club, String message, String image, String url, String urlTitle, DateTime dateTime, long notificationId) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, BUNDLE_KEY_CLUB, club);
        bundle.putString(BUNDLE_KEY_MESSAGE, message);
        bundle.putString(BUNDLE_KEY_IMAGE, image);
        bundle.putString(BUNDLE_KEY_URL, url);
        bundle.putString(BUNDLE_KEY_URL_TITLE, urlTitle);
        // With no time, no key is stored, and onViewCreated tests containsKey, so the subtitle is
        // then null rather than the epoch's start.
        if (dateTime != null) {
            bundle.putLong(BUNDLE_KEY_DATE, dateTime.getMillis());
        }
        bundle.putLong(BUNDLE_KEY_NOTIF_ID, notificationId);
        return bundle;
    }

    public static Bundle createBundle(Club club, String message, String image, DateTime dateTime, long notificationId) {
        return createBundle(club, message, image, null, null, dateTime, notificationId);
    }

    public static Bundle createBundle(User coach, String message, String image, DateTime dateTime, long notificationId) {
        // The cast selects the Club overload, since a bare null would match both the Club and the
        // User overloads; the URL and its title stay null.
        Bundle bundle = createBundle((Club) null, message, image, dateTime, notificationId);
        putParcelable(bundle, BUNDLE_KEY_COACH, coach);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Bundle args = requireArguments();
        Club club = getParcelableArgument(BUNDLE_KEY_CLUB, Club.CREATOR);
        User coach = getParcelableArgument(BUNDLE_KEY_COACH, User.CREATOR);
        // The club wins over the coach. A coach shows the first name, plus a space and the last
        // name only when there is one, e.g. "Ana" and "Lopez" give "Ana Lopez"; with neither club
        // nor coach, the title is null.
        setText(R.id.title, club != null ? club.name : coach != null ? coach.firstname + (coach.lastname == null ? "" : " " + coach.lastname) : null);
        setText(R.id.subtitle, args.containsKey(BUNDLE_KEY_DATE)
                ? DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(new Date(args.getLong(BUNDLE_KEY_DATE))) : null);
        setImage(R.id.image, args.getString(BUNDLE_KEY_IMAGE));
        setText(R.id.text, args.getString(BUNDLE_KEY_MESSAGE));

        String url = args.getString(BUNDLE_KEY_URL);
        if (!TextUtils.isEmpty(url)) {
            // The link is opened with ACTION_VIEW by whichever app handles that URI; with a null
            // or empty URL, the button is not set up here at all.
            setButton(R.id.button, R.string.push_message_open_link, v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))));
            String urlTitle = args.getString(BUNDLE_KEY_URL_TITLE);
            if (!TextUtils.isEmpty(urlTitle)) {
                // A non-empty link title replaces the button's default label.
                setText(R.id.button, urlTitle);
            }
        }
    }
}
