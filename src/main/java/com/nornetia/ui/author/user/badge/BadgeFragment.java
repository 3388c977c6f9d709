/*
 * Shows one badge in the message layout: its picture, name and description, plus a "new" subtitle
 * when createBundle was told the badge had just been won. Both values travel in the arguments
 * bundle.
 */
package com.nornetia.ui.author.user.badge;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.Badge;
import com.nornetia.ui.base.BaseFragment;

/**
 * Shows a badge: its picture, its name and its description
 */
public class BadgeFragment extends BaseFragment {

    private static final String BUNDLE_KEY_IS_NEW = "is_new";
    private static final String BUNDLE_KEY_BADGE = "badge";

    /**
     * @param isNew true when the badge has just been won
     */
    public static Bundle createBundle(boolean isNew, Badge badge) {
        Bundle bundle = new Bundle();
        bundle.putBoolean(BUNDLE_KEY_IS_NEW, isNew);
        putParcelable(bundle, BUNDLE_KEY_BADGE, badge);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // createBundle is expected to have put the badge here; the lines below use it without a
        // null check.
        Badge badge = getParcelableArgument(BUNDLE_KEY_BADGE, Badge.CREATOR);
        setImage(R.id.image, badge.picture);
        setText(R.id.title, badge.name);
        // A badge that is not new gets a null subtitle.
        setText(R.id.subtitle, requireArguments().getBoolean(BUNDLE_KEY_IS_NEW) ? getString(R.string.badge_new) : null);
        setText(R.id.text, badge.description);
    }
}
