/*
 * Lets the user write a feed post about a training, reusing the news-feed post screen and changing
 * only its texts, options and publish job. Callers build the extras with createBundle and pass
 * them to newInstance; onCreate reads the training id, name and optional notes back, and the notes
 * prefill the message field. On publish, onPostNewsFeed queues a background job that carries the
 * message, emoji, photos and the training id. A flag in the app's shared data holder decides
 * whether a one-time explanation dialog appears.
 */
package com.nornetia.ui.training;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.newsfeed.NewsFeedJob;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.newsfeed.NewsFeedPostActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.UIUtils;

import java.lang.ref.WeakReference;

public class TrainingPostActivity extends NewsFeedPostActivity {

    @SuppressWarnings("unused")
    private static final String TAG = LogUtils.makeLogTag(TrainingPostActivity.class);

    private static final String BUNDLE_KEY_TRAINING_ID = "training_id";
    private static final String BUNDLE_KEY_TRAINING_NAME = "training_name";
    private static final String BUNDLE_KEY_TRAINING_NOTES = "training_notes";

    private String mTrainingId;
    private String mTrainingName;

    /**
     * Two-argument form for callers with no notes; it stores a null note, which onCreate treats
     * the same as no notes.
     */
    public static Bundle createBundle(String trainingId, String trainingName) {
        return createBundle(trainingId, trainingName, null);
    }

    public static Bundle createBundle(String trainingId, String trainingName, String notes) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_TRAINING_ID, trainingId);
        bundle.putString(BUNDLE_KEY_TRAINING_NAME, trainingName);
        bundle.putString(BUNDLE_KEY_TRAINING_NOTES, notes);
        return bundle;
    }

    public static Intent newInstance(Bundle intentBundle) {
        Intent intent = new Intent(MyApplication.getInstance(), TrainingPostActivity.class);
        intent.putExtras(intentBundle);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The extras are read before super.onCreate, so the training fields are already set if the
        // parent's setup calls the overrides below, such as getTitleText.
        Bundle bundle = getIntent().getExtras();
        mTrainingId = bundle.getString(BUNDLE_KEY_TRAINING_ID);
        mTrainingName = bundle.getString(BUNDLE_KEY_TRAINING_NAME);
        // When a default is given, Bundle.getString returns it for a missing key and for a stored
        // null, so a bundle from the two-argument createBundle fails the isEmpty check and leaves
        // the field untouched.
        String notes = bundle.getString(BUNDLE_KEY_TRAINING_NOTES, "");
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.training));
        setSubtitle(mTrainingName);
        mMessageEditText.setHint(getString(R.string.training_resume_post_hint));
        if (!TextUtils.isEmpty(notes)) {
            mMessageEditText.setTagsText(notes, false);
        }
    }

    @Override
    protected void setupView() {
        super.setupView();
        if (MyApplication.getInstance().getDataHolder().isShowTrainingPost()) {
            // The flag is cleared before the dialog is built, so the explanation shows only once,
            // even if the user never confirms it.
            MyApplication.getInstance().getDataHolder().setShowTrainingPost(false);
            mCurrentDialogFragment = new WeakReference<>(new AlertDialogFragment.Builder(this)
                    .setContent(getString(R.string.training_post_desc))
                    .setTitle(getString(R.string.training_post_title))
                    .setPositiveButtonText(getString(R.string.i_understood))
                    .setCanceledOnTouchOutside(false)
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                            // Confirming the explanation opens the keyboard on the message field
                            // so the user can start typing.
                            UIUtils.showKeyboard(mMessageEditText, TrainingPostActivity.this);
                        }

                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    })
                    .create());
        }
    }

    @Override
    protected boolean isPublishActionValid() {
        // Always true, so publishing is allowed whatever the message, photo or emoji content.
        return true;
    }

    @Override
    protected boolean showPublisherButton() {
        return false;
    }

    @Override
    protected String getTitleText() {
        return mTrainingName;
    }

    @Override
    protected void onPostNewsFeed() {
        // Takes the message tags text, emoji and photo list held by the parent screen and queues
        // them, with the training id from the extras, as a background job; the screen does not
        // wait for the result.
        MyApplication.getInstance().getJobManager().addJobInBackground(NewsFeedJob
                .publishTrainingPost(mMessageEditText.getTagsText(), mCurrentEmoji, mPhotosList, mTrainingId));
    }

    @Override
    protected String getConfirmationPopupMessage() {
        return getString(R.string.training_cancel_post_confirmation);
    }

    @Override
    protected String getConfirmationPopupNegativeButtonText() {
        return getString(R.string.cancel);
    }

    @Override
    protected String getConfirmationPopupPositiveButtonText() {
        return getString(R.string.postdone);
    }

    @Override
    protected int getConfirmationPopupPositiveButtonColor() {
        return ContextCompat.getColor(this, R.color.red);
    }

    @Override
    protected boolean exitWithConfirmation() {
        // True makes leaving go through the confirmation popup whose texts and red positive button
        // are set by the methods above.
        return true;
    }

}
