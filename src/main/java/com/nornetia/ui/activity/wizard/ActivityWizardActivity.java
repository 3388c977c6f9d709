/*
 * Runs a two-page wizard, a main details page and a notes page, that creates a training activity
 * or edits an existing one. The static createBundle overloads build the intent extras, and
 * onCreate reads them back: create mode opens the activity type picker at once, while update mode
 * starts from a marshalled TrainingPreview. save() picks a ContentState from the force flag, the
 * edit state and the chosen date/time against now, asking the user when the time is now, then
 * queues a TrainingJob. The job's result comes back as an EventBus event, which refreshes the
 * diaries, may open a post screen, and closes the wizard. The selected activity type id is kept in
 * mCurrentActivityTypeId and survives instance-state restoration.
 */
package com.nornetia.ui.activity.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.training.TrainingJob;
import com.nornetia.model.ContentState;
import com.nornetia.model.TimeUnits;
import com.nornetia.model.setup.RemoteSetup;
import com.nornetia.model.training.Training;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.RefreshDiaryDieteticEvent;
import com.nornetia.ui.event.RefreshDiaryTrainingEvent;
import com.nornetia.ui.event.SelectActivityTypeEvent;
import com.nornetia.ui.event.SelectMainNavItemEvent;
import com.nornetia.ui.event.TrainingNotFoundEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.training.TrainingPostActivity;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;
import com.nornetia.ui.wizard.WizardActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements ActivityMainStepView.OnActivityListener so the main step view can ask this activity
 * to reopen the activity type picker through editActivityTypes().
 */
public class ActivityWizardActivity extends WizardActivity implements ActivityMainStepView.OnActivityListener {

	//****************************************************************************************** 
	// Constants
	//******************************************************************************************
	public final static String NAME = "ActivityWizardActivity";

	//******************************************************************************************
	// Bundle id
	//******************************************************************************************
	private static final String BUNDLE_KEY_FORCE_TO_FINISH = "force_to_finish";
	/**
	 * The literal keys "training_date" and "training_preview" are written in createBundle and read
	 * in onCreate, so both places must stay in step.
	 */
	private static final String BUNDLE_KEY_USER_TARGET_ID = "user_target_id";

	//****************************************************************************************** 
	// Attributes
	//******************************************************************************************
	private String mInitialDate;
	/**
	 * When true, save() always stores the activity as FINISHED, whatever its date, and the last
	 * action button reads "validate".
	 */
	private boolean mForceToFinish = false;
	/**
	 * Non-null only when the extras carried "training_preview"; it is never saved to instance
	 * state because onCreate rebuilds it from the intent each time.
	 */
	private TrainingPreview mTraining;
	/**
	 * Set to true together with mTraining in onCreate, and also restored from instance state; it
	 * drives the subtitle, the button label and the choice between addActivity and updateActivity.
	 */
	private boolean mIsActivityUpdating; // true if we will update an activity ; is true if mTraining is not null
	/**
	 * -1 means no user target; the value is passed unchanged to both the add and the update jobs.
	 */
	private long mUserTargetId;

	/**
	 * Stays null until a type is selected or taken from the edited training; it is handed to the
	 * type picker and saved across recreation.
	 */
	private String mCurrentActivityTypeId = null;

	/**
	 * Create the extras used to add a new activity
	 *
	 * @param uniqueId Unique id of the request
	 * @param date     Default date
	 *
	 * @return a new Bundle object to be used as a data of some intent
	 */
	public static Bundle createBundle(long uniqueId, String date) {

		// -1 stands for "no user target", matching the default onCreate uses when the key is
		// missing.
		return createBundle(uniqueId, date, -1);
	}

	/**
	 * Create the extras used to add a new activity
	 *
	 * @param uniqueId Unique id of the request
	 * @param date     Default date
	 * @param userTargetId  User target id, -1 if none
	 *
	 * @return a new Bundle object to be used as a data of some intent
	 */
	public static Bundle createBundle(long uniqueId, String date, long userTargetId) {

		// A null training leaves "training_preview" out of the bundle, which is what keeps
		// onCreate in create mode.
		return createBundle(uniqueId, null, date, false, userTargetId);
	}

	/**
	 * Create the extras used to edit an existing activity
	 *
	 * @param uniqueId     Unique id of the request
	 * @param training     Activity in modification
	 * @param forceToFinish if true, the activity will be saved as finished
	 *
	 * @return a new Bundle object to be used as a data of some intent
	 */
	public static Bundle createBundle(long uniqueId, Training training, boolean forceToFinish) {

		// The date is null here, so "training_date" is not written and onCreate falls back to an
		// empty string.
		return createBundle(uniqueId, training, null, forceToFinish, -1);
	}

	/**
	 * Create the extras used to edit an existing activity
	 *
	 * @param uniqueId     Unique id of the request
	 * @param training     Activity in modification
	 * @param forceToFinish if true, the activity will be saved as finished
	 * @param userTargetId User target id, -1 if none
	 *
	 * @return a new Bundle object to be used as a data of some intent
	 */
	public static Bundle createBundle(long uniqueId, Training training, boolean forceToFinish, long userTargetId) {

		return createBundle(uniqueId, training, null, forceToFinish, userTargetId);
	}

	/**
	 * The single place where extras are built. The date is stored only if it is non-empty, and the
	 * training only if it is non-null. For example, createBundle(7, training, true) yields
	 * force_to_finish=true, user_target_id=-1, a training_preview byte array and unique id 7, with
	 * no training_date.
	 */
	private static Bundle createBundle(long uniqueId, Training training, String date, boolean forceToFinish, long userTargetId) {

		Bundle result = new Bundle();
		result.putBoolean(BUNDLE_KEY_FORCE_TO_FINISH, forceToFinish);
		result.putLong(BUNDLE_KEY_USER_TARGET_ID, userTargetId);

		if(!TextUtils.isEmpty(date)) {

			result.putString("training_date", date);
		}

		if(training != null) {

			// The training is stored as a marshalled byte array; onCreate reads it back with
			// TrainingPreview.CREATOR, so the bytes must be readable by that creator.
			result.putByteArray("training_preview", ParcelableUtils.marshall(training));
		}

		// Stored under the unique-id key declared by WizardActivity rather than under one of this
		// class's own keys.
		result.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);

		return result;
	}

	/**
	 * Create a new instance of an intent for this class
	 *
	 * @param bundle the extras to be used for some intent
	 *
	 * @return a new intent object containing the given bundle
	 */
	public static Intent newInstance(Bundle bundle) {

		// Built on the application context, so callers can create the intent without holding an
		// Activity.
		Intent result = new Intent(MyApplication.getInstance(), ActivityWizardActivity.class);
		result.putExtras(bundle);

		return result;
	}

	//****************************************************************************************** 
	// Base Functions Override
	//******************************************************************************************	
	@Override
	protected void onSaveInstanceState(Bundle outState) {

		// Only the mode flag and the selected type are saved; everything else is re-derived from
		// the intent extras in onCreate.
		outState.putBoolean("mIsActivityUpdating", mIsActivityUpdating);
		outState.putString("mCurrentActivityTypeId", mCurrentActivityTypeId);

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {

		// Android calls this after onCreate, so these values override what onCreate derived from
		// the extras; a type picked after launch therefore survives rotation.
		mIsActivityUpdating = savedInstanceState.getBoolean("mIsActivityUpdating");
		mCurrentActivityTypeId = savedInstanceState.getString("mCurrentActivityTypeId", null);

		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The base wizard must be set up before the title, subtitle and picker launch below.
		super.onCreate(savedInstanceState);

		final Bundle extras = getIntent().getExtras();
		if(extras != null) {

			// Defaults to an empty string when absent, and that value is handed to the main step
			// view's setDate.
			mInitialDate = extras.getString("training_date", "");
			mForceToFinish = extras.getBoolean(BUNDLE_KEY_FORCE_TO_FINISH, false);
			mUserTargetId = extras.getLong(BUNDLE_KEY_USER_TARGET_ID, -1);

			// The presence of this key alone switches the wizard into update mode.
			if(extras.containsKey("training_preview")) {

				mTraining = ParcelableUtils.unmarshall(extras.getByteArray("training_preview"), TrainingPreview.CREATOR);
				mIsActivityUpdating = true;
				// The edited training may have no activity type, in which case the id stays null
				// and the picker gets null.
				mCurrentActivityTypeId = mTraining.activityType != null ? mTraining.activityType.id : null;
			}
		}

		setTitle(getString(R.string.add_new_activity_title));
		// The title is the same in both modes; only the subtitle distinguishes creation from
		// modification.
		setSubtitle(getString(mIsActivityUpdating ? R.string.modification : R.string.creation));

		if(!mIsActivityUpdating) {

			// In create mode the picker is launched every time onCreate runs, before the user sees
			// the first page.
			editActivityTypes();
		}
	}

	@Subscribe
	public void onEvent(CloseActivitiesEvent event) {

		// Closes only when the event's list of names includes this wizard's NAME.
		if(event.find(NAME)) {

			LogUtils.LOGD(TAG, "CloseActivitiesEvent received:");
			exit();
		}
	}

	@Override
	protected void onDestroy() {

		super.onDestroy();
	}

	//****************************************************************************************** 
	// WizardActivity Functions Override
	//******************************************************************************************
	@Override
	protected WizardActivity.WizardAppearanceType getWizardType() {

		return WizardAppearanceType.VERSION_2;
	}

	@Override
	protected WizardPagerAdapter createAdapter() {

		return new SportPagerAdapter(this);
	}

	@Override
	protected void doUserAction(int currentStep) {

		// The action button only advances the pager; this method adds no per-step validation.
		goNextStep();
	}

	@Override
	protected String getActionName(int position) {

		// Page 0 always shows "next". On page 1, mForceToFinish gives "validate", otherwise
		// editing gives "update" and creating gives "add".
		return position == 0 ? getString(R.string.next) : getString(mForceToFinish ? R.string.validate : mIsActivityUpdating ? R.string.update : R.string.add);
	}

	//****************************************************************************************** 
	// Generic functions to finish the wizard/update an activity
	//******************************************************************************************	
	@Override
	protected void save() {

		// Found by the ids that SportPagerAdapter.instantiateView assigns; either lookup yields
		// null if that page has not been built.
		final ActivityMainStepView mainStepView = (ActivityMainStepView) getStepViewById(R.id.activity_main_step);
		final ActivityNotesStepView notesStepView = (ActivityNotesStepView) getStepViewById(R.id.activity_notes_step);

		if(mainStepView != null && notesStepView != null) {

			// Only an activity still to be done may change its state
			if(mForceToFinish || (mIsActivityUpdating && (mTraining == null || mTraining.state != ContentState.TODO))) {

				updateActivity(mainStepView, notesStepView, ContentState.FINISHED);
			} else
			if(TimeUnits.isNow(mainStepView.getDateTime(), mainStepView.getDate())) {

				// A date/time equal to now is ambiguous, so the user chooses: the red positive
				// button means "to do" and the negative button means "finalized".
				final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
				// The dialog is held through a WeakReference in the inherited
				// mCurrentDialogFragment; cancelling it saves nothing and leaves the wizard open.
				mCurrentDialogFragment = new WeakReference<>(builder.setContent(getString(R.string.activity_finish_confirmation)).setNegativeButtonText(getString(R.string.activity_finalized)).setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red)).setPositiveButtonText(getString(R.string.content_todo)).setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {

					@Override
					public void onPositiveClick() {

						// User selected 'To be done'
						if(!mIsActivityUpdating) {

							addActivity(mainStepView, notesStepView, ContentState.TODO);
						} else {

							updateActivity(mainStepView, notesStepView, ContentState.TODO);
						}
					}

					@Override
					public void onNegativeClick() {

						// User selected 'Finalized'
						if(!mIsActivityUpdating) {

							addActivity(mainStepView, notesStepView, ContentState.FINISHED);
						} else {

							updateActivity(mainStepView, notesStepView, ContentState.FINISHED);
						}
					}

					@Override
					public void onCancelClick() {

						// Nothing to do
					}
				}).create());
			} else {

				final ContentState state = TimeUnits.isFutureFromNow(mainStepView.getDateTime(), mainStepView.getDate()) ? ContentState.TODO : ContentState.FINISHED;

				if(!mIsActivityUpdating) {

					addActivity(mainStepView, notesStepView, state);
				} else {

					updateActivity(mainStepView, notesStepView, state);
				}
			}
		} else {

			// Nothing is saved and the user sees no message, only a log entry.
			LogUtils.LOGE(TAG, "Impossible to save result; step view(s) are null!");
		}
	}

	private void addActivity(ActivityMainStepView mainStepView, ActivityNotesStepView notesStepView, ContentState state) {

		// Connectivity is checked before queuing; when offline an error message is shown and no
		// job is created.
		if(NetworkUtils.isConnectivityAvailable()) {

			// Both job-result handlers below begin with destroyCurrentDialog().
			showWaitingPopup();
			// Every field is read from the two step views at save time, alongside the request's
			// mUniqueId and mUserTargetId.
			MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob.addActivity(mUniqueId, mainStepView.getDateTime(), mainStepView.getDate(), mainStepView.getActivityTypeId(), mainStepView.getName(), mainStepView.getDuration(), mainStepView.getDistance(), mainStepView.isMeters(), mainStepView.getSteps(), mainStepView.getEnergy(), notesStepView.getNotes(), state, mUserTargetId));
		} else {

			showErrorMessage(getString(R.string.no_internet_connection_subtitle));
		}
	}

	private void updateActivity(ActivityMainStepView mainStepView, ActivityNotesStepView notesStepView, ContentState state) {

		if(NetworkUtils.isConnectivityAvailable()) {

			showWaitingPopup();
			// Sends the id of the training being edited; all other values come from the step
			// views, as in addActivity.
			MyApplication.getInstance().getJobManager().addJobInBackground(TrainingJob.updateActivity(mUniqueId, mTraining.getId(), mainStepView.getDateTime(), mainStepView.getDate(), mainStepView.getActivityTypeId(), mainStepView.getName(), mainStepView.getDuration(), mainStepView.getDistance(), mainStepView.isMeters(), mainStepView.getSteps(), mainStepView.getEnergy(), notesStepView.getNotes(), state, mUserTargetId));
		} else {

			showErrorMessage(getString(R.string.no_internet_connection_subtitle));
		}
	}

	//****************************************************************************************** 
	// OnActivityListener Interface
	//******************************************************************************************	
	@Override
	public void editActivityTypes() {

		final String title = getString(R.string.activity_types_title);
		// The picker runs as a separate GenericActivity, and its choice comes back as a
		// SelectActivityTypeEvent rather than as an activity result.
		UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.ACTIVITY_TYPES, ActivityTypesFragment.createBundle(mCurrentActivityTypeId), title, null));
	}

	//******************************************************************************************
	// Event Receiver
	//******************************************************************************************
	@Subscribe
	public void onEvent(SelectActivityTypeEvent event) {

		LogUtils.LOGD(TAG, "SelectActivityTypeEvent received:");

		// The id is kept so it is saved with the instance state and passed back to the picker; the
		// cast below assumes the main page has already been built.
		mCurrentActivityTypeId = event.mActivityType.id;
		((ActivityMainStepView) getStepViewById(R.id.activity_main_step)).setActivityType(event.mActivityType);
	}

	@Override
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TrainingNotFoundEvent event) {

		// The base class handles the event first, then the wizard closes.
		super.onEvent(event);

		LogUtils.LOGD(TAG, "TrainingNotFoundEvent received:");
		super.exit();
	}

	//******************************************************************************************
	// Jobs Receivers
	//******************************************************************************************
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TrainingJob.AddTrainingEvent event) {

		LogUtils.LOGD(TAG, "AddTrainingEventJob received");

		// The dialog is dismissed before either outcome is handled, so an error tip never appears
		// on top of it.
		destroyCurrentDialog();

		if(event.mIsSuccessful) {

			// Asks the training diary to reload the day of the new training.
			EventBus.getDefault().post(new RefreshDiaryTrainingEvent(event.mTrainingDate));

			// As on an update, a finished training refreshes the dietetic diary.
			if(event.mTrainingState == ContentState.FINISHED) {

				EventBus.getDefault().post(new RefreshDiaryDieteticEvent(event.mTrainingDate));
			}

			// The post screen opens only for a FINISHED training, and only when both remote
			// feature flags are enabled.
			if((event.mTrainingState == ContentState.FINISHED) && RemoteSetup.getSetup().getBooleanParam("FEATURE_NEWSFEED_ENABLED") && RemoteSetup.getSetup().getBooleanParam("FEATURE_ADD_TRAINING_POST_ENABLED")) {
                
				UIUtils.startActivityFade(this, TrainingPostActivity.newInstance(TrainingPostActivity.createBundle(event.mTraining.getId(), event.mTraining.getName(), event.mTraining.description)));
			}

			// Moves the main screen to the diary tab at the training's date/time before this
			// wizard closes.
			EventBus.getDefault().post(new SelectMainNavItemEvent(MainActivity.NAV_ITEM_DIARY, event.getDateTime().getMillis(), 1, 2));
			super.exit();
		} else {

			// On failure the wizard stays open with the entered values, so the user can retry.
			showTipMessage(event.mErrorMessage);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEvent(TrainingJob.UpdateTrainingEvent event) {

		LogUtils.LOGD(TAG, "UpdateTrainingEventJob received");

		destroyCurrentDialog();

		if(event.mIsSuccessful) {

			// After an update only the dietetic diary is refreshed, and only for a FINISHED
			// training; unlike the add path, no training-diary refresh is posted here.
			if(event.mTraining.state == ContentState.FINISHED) {

				EventBus.getDefault().post(new RefreshDiaryDieteticEvent(event.mTraining.getDate()));
			}

			// The wizard closes after every successful update, whatever the training's state.
			super.exit();
		} else {

			showTipMessage(event.mErrorMessage);
		}
	}

	//****************************************************************************************** 
	// Activity Pager Adapter
	//******************************************************************************************	
	private class SportPagerAdapter extends WizardPagerAdapter {

		//****************************************************************************************** 
		// Constructor
		//******************************************************************************************
		SportPagerAdapter(Context context) {

			super(context);
		}

		//****************************************************************************************** 
		// WizardPagerAdapter Functions Override
		//******************************************************************************************
		@Override
		protected View instantiateView(int position) {

			// Only positions 0 and 1 create a view; getCount limits the pager to those two.
			WizardBaseStepView stepView = null;

			switch(position) {

				case 0:
					stepView = new ActivityMainStepView(getContext());
					final ActivityMainStepView activityMainStepView = (ActivityMainStepView) stepView;
					// The date and training are set before the id; mTraining is null in create
					// mode.
					activityMainStepView.setDate(mInitialDate);
					activityMainStepView.setTraining(mTraining, mForceToFinish);
					// This id, together with activity_notes_step, is what save() and the
					// SelectActivityTypeEvent handler use to find the pages.
					stepView.setId(R.id.activity_main_step);

					break;
				case 1:
					stepView = new ActivityNotesStepView(getContext());
					final ActivityNotesStepView activityNotesStepView = (ActivityNotesStepView) stepView;

					// In create mode this receives null, the same as the main page does.
					activityNotesStepView.setTraining(mTraining);
					stepView.setId(R.id.activity_notes_step);

					break;
			}

			return stepView;
		}

		@Override
		public int getCount() {

			// Two pages: the main details page at position 0 and the notes page at position 1.
			return 2;
		}
	}
}
