package com.nornetia.ui.form;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.form.FormJob;
import com.nornetia.model.ContentState;
import com.nornetia.model.form.Form;
import com.nornetia.model.form.FormPreview;
import com.nornetia.model.form.FormStep;
import com.nornetia.model.form.FormStepType;
import com.nornetia.model.user.User;
import com.nornetia.network.RestApiForm;
import com.nornetia.network.error.GenericException;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.FormDialogFragment;
import com.nornetia.ui.event.FormNotFoundEvent;
import com.nornetia.ui.intro.BaseFormActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FormActivity extends BaseFormActivity {

    private static final String TAG = LogUtils.makeLogTag(FormActivity.class);

    public static final String NAME = "FormActivity";

    private static final String BUNDLE_KEY_FORM = "form";

    private Form mForm;

    private MenuItem mItemMenuAction;
    private MenuItem mItemMenuOverflow;


    public static Bundle createBundle(FormPreview formPreview) {
        // -1 is stored as notif_id when the form is not opened from a notification.
        return createBundle(formPreview, -1L);
    }

    public static Bundle createBundle(FormPreview formPreview, long notifId) {
        Bundle bundle = new Bundle();
        // The form travels as a marshalled byte array under "form" and is read back in onCreate
        // with Form.CREATOR.
        bundle.putByteArray(BUNDLE_KEY_FORM, ParcelableUtils.marshall(formPreview));
        bundle.putLong("notif_id", notifId);

        return bundle;
    }

    /**
     * Create an intent to start the form activity.
     * @param args the form bundle.
     * @return the intent to launch the {@link FormActivity}.
     */
    public static Intent newInstance(Bundle args) {
        Intent intent = new Intent(MyApplication.getInstance(), FormActivity.class);
        intent.putExtras(args);
        return intent;
    }

    /**
     * The form is read from the extras before super.onCreate, so it is already set if the base
     * class calls an overridden method while building the view. The extras must come from
     * createBundle; without them getExtras() is null and this line throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Get the Form
        mForm = ParcelableUtils.unmarshall(getIntent().getExtras().getByteArray(BUNDLE_KEY_FORM),
                Form.CREATOR);

        // Init View.
        super.onCreate(savedInstanceState);

        // Hide the back button for hiding exit cross
        removeBackActionToolbar();

        // Get the form
        getForm();
    }

    @Override
    protected int getToolbarIconColor() {
        return R.color.toolbar_icon_white;
    }

    @Override
    protected void refreshBackActionToolbarIcon(int position) {
        // The close icon is shown on indexes 0 and 1 and on the ending page; the up arrow
        // everywhere else.
        setNavigationActionToolbar((position == 0 || position == 1 || isEndingStep(position)) ?
                R.drawable.ic_close_white_tb : R.drawable.ic_up_white_tb);
    }


    @Override
    public void onNextPage(boolean animated, int position) {
        // On the last question step of an unanswered form, the page does not advance here. A
        // confirmed reply is sent, and the pager only moves on once UpdateFormEvent reports
        // success.
        if (mForm.state == ContentState.TODO && isReplyFormEnabled(position)) {
            // Reply form on go to next page
            replyForm();
        } else {
            // Go to the next page
            super.onNextPage(animated, position);

            // Refresh the left tool bar icon according to the position
            addBackActionToolbar((mViewPager.getCurrentItem() == 1 || isEndingStep(mViewPager.getCurrentItem())) ?
                    R.drawable.ic_close_white_tb : R.drawable.ic_up_white_tb, v -> exit());

            // Exit when animated
            if (animated) {
                // Uses the base exit so the back-press routing of exit() is not applied after an
                // animated advance.
                super.exit();
            }
        }
    }

    /**
     * The position must be a valid step index, otherwise get() throws.
     */
    private boolean isEndingStep(int position) {
        return mForm.steps.get(position).type == FormStepType.ENDING;
    }

    /**
     * The position is the index being left. With 5 steps ending in ENDING, the reply is sent at
     * index 3; with 5 steps and no ENDING, at index 4. Steps must not be empty.
     */
    private boolean isReplyFormEnabled(int nextPosition) {
        // The reply is sent on the last step before the ending step, if any
        boolean isEnabled;
        if (mForm.steps.get(mForm.steps.size() - 1).type == FormStepType.ENDING) {
            isEnabled = nextPosition == mForm.steps.size() - 2;
        } else {
            isEnabled = nextPosition == mForm.steps.size() - 1;
        }

        return isEnabled;
    }

    @Override
    public void onPrevPage() {
        // Go to the previous page
        super.onPrevPage();

        // Remove the back button
        if (mViewPager.getCurrentItem() == 0) {
            removeBackActionToolbar();
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back one page only from index 2 or more. The ending page of an unanswered form is
        // excluded, so back cannot return to a page already replied to. Every other case leaves
        // through exitForm.
        if (mViewPager.getCurrentItem() > 1 && (!isEndingStep(mViewPager.getCurrentItem()) ||
                mForm.state == ContentState.FINISHED)) {
            // Return to the previous page
            onPrevPage();
        } else {
            exitForm(false);
        }
    }

    private void exitForm(boolean fromCross) {
        if (mViewPager.getCurrentItem() == 1 || (fromCross &&
                mViewPager.getCurrentItem() >= 1 && !isEndingStep(mViewPager.getCurrentItem()))) {
            if (mForm.state == ContentState.TODO) {
                AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
                mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(
                        R.string.form_exit_confirmation))
                        .setPositiveButtonText(getString(R.string.yes))
                        .setNegativeButtonText(getString(R.string.no))
                        .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onPositiveClick() {
                                // Calls the base exit directly. This class overrides exit() to go
                                // through onBackPressed, which would reach exitForm again and
                                // reopen this dialog.
                                FormActivity.super.exit();
                            }

                            @Override
                            public void onNegativeClick() {
                                // Hide dialog
                            }

                            @Override
                            public void onCancelClick() {
                                // Hide dialog
                            }
                        }).create());
            } else {
                super.exit();
            }
        } else {
            super.exit();
        }
    }


    @Override
    protected void goToPrevPage() {
        // Index 1 is the lowest page reachable by going back; the pager never returns to index 0
        // this way.
        if (mViewPager.getCurrentItem() > 1) {
            super.goToPrevPage();
        }
    }

    /**
     * Any call to exit() is routed through the back-press rules, so the exit confirmation still
     * applies. Code that must really close calls super.exit().
     */
    @Override
    public void exit() {
        onBackPressed();
    }

    /**
     * Get the form according to its id#
     */
    private void getForm() {
        // Check the internet connection to get the form
        if (mDefaultView.isConnectivityAvailable()) {
            // Without connectivity no request is made and no pages are built.
            mNetworkPendingGetRequest = getWebServicesModule().provideRestApiForm().getForm(
                    new RestApiForm.OnGetFormListener() {
                        @Override
                        public void onResult(Form form) {
                            // A form with no question steps gets the no-steps message. One with
                            // question steps but any null step type gets the invalid message. Both
                            // close the activity.
                            LogUtils.LOGD(TAG, "Successful to getForm() #" + mForm.id);

                            // Check if there are steps and one at least is valid
                            if (containsSteps(form) == 0) {
                                // Show the failure
                                showTipMessage(getString(R.string.form_invalid_no_steps));

                                // Finish if no result
                                FormActivity.super.exit();
                            } else if (!isValidForm(form)) {
                                // Show the failure
                                showTipMessage(getString(R.string.form_invalid));

                                // Finish if no result
                                FormActivity.super.exit();
                            } else {
                                // Synchronize the form
                                refreshForm(form);
                            }
                        }

                        @Override
                        public void onFailure(GenericException e) {
                            LogUtils.LOGE(TAG, "Failed to getForm() #" + mForm.id + " " + e.toString(), e);
                            // On 404 the form id is broadcast, so other open instances of this
                            // activity showing the same form close too.
                            if (e.getStatusCode() == HttpURLConnection.HTTP_NOT_FOUND) {
                                // Show the failure
                                showTipMessage(getString(R.string.form_not_found));

                                // Send the http not found event to other form
                                EventBus.getDefault().post(
                                        new FormNotFoundEvent(mUniqueId, mForm.id));
                            } else {
                                // Show the failure
                                showTipMessage(e.getMessage());
                            }

                            // Finish if no result
                            FormActivity.super.exit();
                        }
                    }, mForm.id, User.getLoggedUser().id);
        }
    }

    /**
     * Allows to calculate the count steps for getting the form if it contains them.
     * @param form the form.
     * @return the count step, if there is one at least that count.
     */
    private int containsSteps(Form form) {
        // Check if there is valid steps
        int i = 0;
        // Needs at least two steps and counts only typed steps that are neither WELCOME nor
        // ENDING. [WELCOME, QUESTION, ENDING] gives 1; [WELCOME, ENDING] gives 0.
        if (form != null && form.steps != null && form.steps.size() > 1) {
            for (FormStep step : form.steps) {
                if (step.type != null && step.type != FormStepType.WELCOME &&
                        step.type != FormStepType.ENDING) {
                    i++;
                }
            }
        }

        return i;
    }

    /**
     * Allows to know if a form is valid according to its steps or not.
     * @param form the form to checks.
     * @return <code>true</code> if the steps of the form are successfully parsed
     * and <code>false</code> otherwise.
     */
    private boolean isValidForm(Form form) {
        // Check if the form has steps
        if (form == null || form.steps == null || form.steps.size() <= 1) {
            return false;
        }

        // Check if the steps are valid
        for (FormStep step : form.steps) {
            // A single step with a null type rejects the whole form.
            if (step.type == null) {
                return false;
            }
        }

        return true;
    }

    /**
     * Allows to reply the form after a confirmation.
     */
    private void replyForm() {
        // Create a confirmation dialog
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        // The reply job is queued only after the user confirms and only with connectivity. Its
        // outcome comes back as UpdateFormEvent.
        mCurrentDialogFragment = new WeakReference<>(
                builder.setContent(getString(R.string.form_reply_confirmation))
                        .setPositiveButtonText(getString(R.string.yes))
                        .setNegativeButtonText(getString(R.string.no))
                        .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onPositiveClick() {
                                // Check Internet connection
                                if (NetworkUtils.isConnectivityAvailable()) {
                                    // Show waiting popup
                                    showWaitingPopup();

                                    // Create and add reply form job in the background
                                    MyApplication.getInstance().getJobManager()
                                            .addJobInBackground(FormJob.replyForm(mForm));
                                } else {
                                    showErrorMessage(getString(R.string.no_internet_connection_subtitle));
                                }
                            }

                            @Override
                            public void onNegativeClick() {
                                // Hide dialog
                            }

                            @Override
                            public void onCancelClick() {
                                // Hide dialog
                            }
                        }).create());
    }

    /**
     * Allows to refresh the form and init the view
     */
    private void refreshForm(Form form) {
        // Refresh the form
        mForm = form;

        // Show the steps
        mPresentationPagesFactory = new FormPagesFactory(mForm);
        // The pager is built only here, once the form is fetched; the no-argument setViewPager
        // override is empty for this reason.
        setViewPager(createPagerAdapter());

        // Refresh the back button
        refreshBackActionToolbarIcon(0);

        // Refresh the item menu
        refreshItemsMenu();

        // Advise the end of the data treatment: the pages show
        mDefaultView.adviseDataTreatment(false);
    }

    /**
     * With no thread mode set, EventBus delivers on the posting thread, which is the thread
     * running the get-form failure callback.
     */
    @Subscribe
    public void onEvent(FormNotFoundEvent event) {
        // Skips the event this instance posted itself and closes only other instances that show
        // the same form id.
        if (event.mUniqueId != mUniqueId && StringUtils.equals(event.mIdStr, mForm.id)) {
            LogUtils.LOGD(TAG, "FormNotFoundEvent received:");
            super.exit();
        }
    }

    /**
     * Allows to receive the update form event and to show a message according to the result of
     * the reply form request.
     * @param event the update form event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FormJob.UpdateFormEvent event) {
        LogUtils.LOGD(TAG, "UpdateFormEvent received:");

        // Remove the waiting popup.
        destroyCurrentDialog();

        // Show a tool tip according to the result
        showTipMessage(getString(event.mIsSuccessful ? R.string.form_reply_successful :
                (event.mMustUpdated ? R.string.form_steps_count_failed : R.string.form_reply_failed)));

        // Treat the result
        if (event.mIsSuccessful) {
            // The ending page follows the reply step, so one step forward shows it. Without an
            // ending step there is nothing left to show.
            if (mForm.steps.get(mForm.steps.size() - 1).type == FormStepType.ENDING) {
                // Go to the ending step
                goToNextPage();
            } else {
                super.exit();
            }
        } else {
            // A plain failure keeps the form open so the reply can be sent again. mMustUpdated
            // closes it instead.
            if (event.mMustUpdated) {
                // Exit the form
                super.exit();
            }
        }
    }

    /**
     * Allows to receive the remove form and logs the result.
     * @param event the remove form event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FormJob.DeleteFormEvent event) {
        // After a successful delete the form is fetched again and the pages are rebuilt from the
        // server copy.
        LogUtils.LOGD(TAG, "DeleteFormEvent received:");

        // Remove the waiting popup.
        destroyCurrentDialog();

        // Show a tool tip according to the result
        showTipMessage(getString(event.mIsSuccessful ? R.string.form_delete_successful :
                R.string.form_delete_failed));

        // Treat the result
        if (event.mIsSuccessful) {
            // Refresh the form
            getForm();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_form, menu);

        // Get the menu items.
        mItemMenuAction = menu.findItem(R.id.menu_action);
        mItemMenuOverflow = menu.findItem(R.id.menu_overflow);
        refreshItemsMenu();

        // Apply whites colors to items menu.
        UIUtils.setItemMenuTextColor(menu, R.id.menu_action, Color.WHITE);
        // Tints the overflow icon white so it matches the white action text.
        mItemMenuOverflow.getIcon().setColorFilter(Color.WHITE,
                PorterDuff.Mode.SRC_ATOP);

        return true;
    }

    protected void refreshItemsMenu() {
        // Both menu items stay as inflated until the form is loaded. This runs from
        // onCreateOptionsMenu and from refreshForm because either may happen first.
        if (mItemMenuAction != null && mPresentationPagesFactory != null) {
            // The Action item menu must be always visible if the content is loaded
            mItemMenuAction.setVisible(true);
        }

        if (mItemMenuOverflow != null && mPresentationPagesFactory != null) {
            // The Overflow item menu is visible if the content is loaded and the form
            // is finished.
            mItemMenuOverflow.setVisible(mForm.state == ContentState.FINISHED);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.menu_action) {
            // Exit the form.
            exitForm(true);
            return true;
        } else if (itemId == R.id.menu_overflow) {
            // Open the options.
            openOptionsBottomSheet();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void openOptionsBottomSheet() {
        FormDialogFragment.Builder builder = new FormDialogFragment.Builder(this);
        // Only DELETE has an effect; other actions are ignored.
        builder.setOnActionDialogSelectedListener(position -> {
            // Treat the selected action
            switch (FormDialogFragment.getAction(position)) {
                case DELETE:
                    deleteForm();
                    break;
                default:
                    break;
            }
        }).create();
    }

    /**
     * Allows to delete the current form.
     */
    private void deleteForm() {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
        // The delete job is queued only after confirmation and with connectivity. Its outcome
        // comes back as DeleteFormEvent.
        mCurrentDialogFragment = new WeakReference<>(builder.setContent(
                getString(R.string.delete_form_confirmation))
                .setPositiveButtonText(getString(R.string.delete))
                .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                .setNegativeButtonText(getString(R.string.no))
                .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                    @Override
                    public void onPositiveClick() {
                        // Check Internet connection
                        if (NetworkUtils.isConnectivityAvailable()) {
                            // Show waiting popup
                            showWaitingPopup();

                            // Create and add delete form job in the background
                            MyApplication.getInstance().getJobManager()
                                    .addJobInBackground(FormJob.deleteForm(mForm));
                        } else {
                            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
                        }
                    }

                    @Override
                    public void onNegativeClick() {
                        // Hide dialog
                    }

                    @Override
                    public void onCancelClick() {
                        // Hide dialog
                    }
                }).create());
    }

    @Override
    protected boolean withDefaultView() {
        return true;
    }

    @Override
    protected void setViewPager() {
        // Make nothing because the get form method makes it
    }
}
