package com.nornetia.ui.author.user.body;

import android.os.Bundle;
import android.view.View;

import com.nornetia.R;
import com.nornetia.model.user.User;
import com.nornetia.ui.base.BaseFragment;

/**
 * Shows a category of a user's body data, e.g. after the measurements came from a device
 */
public class BodyDataCategoriesFragment extends BaseFragment {

    private static final String BUNDLE_KEY_USER = "user";
    private static final String BUNDLE_KEY_CATEGORY = "category";

    /**
     * A category of body data, with its title and its text (formatted with the user's first name)
     */
    public enum Category {
        MEASUREMENTS(R.string.body_data_measurements, R.string.body_data_measurements_text);

        final int mTitleResId;
        final int mTextResId;

        Category(int titleResId, int textResId) {
            mTitleResId = titleResId;
            mTextResId = textResId;
        }
    }

    public static Bundle createBundle(User user, Category category) {
        Bundle bundle = new Bundle();
        putParcelable(bundle, BUNDLE_KEY_USER, user);
        bundle.putString(BUNDLE_KEY_CATEGORY, category.name());
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_message;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        User user = getParcelableArgument(BUNDLE_KEY_USER, User.CREATOR);
        Category category = Category.valueOf(requireArguments().getString(BUNDLE_KEY_CATEGORY));
        setText(R.id.title, getString(category.mTitleResId));
        setText(R.id.text, user == null ? null : getString(category.mTextResId, user.firstname));
    }
}
