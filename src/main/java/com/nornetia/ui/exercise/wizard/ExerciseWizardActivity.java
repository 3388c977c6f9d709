/*
 * Runs a three-step wizard that creates a new exercise, copies an existing one, or edits one. All
 * three step views and every picker dialog read and write one shared Exercise. newInstance packs
 * the exercise, its context and the update flag into intent extras, and onCreate rebuilds them
 * before the base activity sets itself up. Dialog callbacks and EventBus filter events change the
 * shared exercise in place and then refresh the matching step view. save copies the exercise into
 * request parameters and queues a background ExerciseJob. The job's result events open the
 * exercise screen and close the wizard.
 */
package com.nornetia.ui.exercise.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.exercise.ExerciseJob;
import com.nornetia.jobs.photo.PhotoProcessingJob;
import com.nornetia.model.Equipment;
import com.nornetia.model.Muscle;
import com.nornetia.model.PhysicalLevel;
import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.exercise.ExerciseFieldType;
import com.nornetia.model.exercise.ExercisePreview;
import com.nornetia.model.exercise.ExerciseType;
import com.nornetia.model.exercise.ExercisesContext;
import com.nornetia.model.exercise.MovementType;
import com.nornetia.model.exercise.SetExerciseRequestParams;
import com.nornetia.model.exercise.TensionType;
import com.nornetia.model.user.Gender;
import com.nornetia.model.user.User;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.ExtendFiltersBottomSheetDialogFragment;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.ui.dialog.MultiSelectionListDialogFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.OnFilterItemsChangedEvent;
import com.nornetia.ui.exercise.ExerciseForm;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.photo.PhotoActivity;
import com.nornetia.ui.premium.PremiumFragment;
import com.nornetia.ui.widget.FilterButtonView;
import com.nornetia.ui.widget.youtube.PlayYoutubeVideoEvent;
import com.nornetia.ui.wizard.WizardActivity;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.StringUtils;
import com.nornetia.util.UIUtils;
import com.nornetia.util.YouTubeHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The wizard activity for {@link com.nornetia.ui.exercise.ExerciseForm} creation or modification.
 *
 * @see WizardActivity
 */
public class ExerciseWizardActivity extends WizardActivity implements ExerciseMainStepView.OnExerciseMainInformationListener,
        ExerciseSetupStepView.OnExerciseSetupListener,
        ExerciseMusclesEquipmentsStepView.OnExerciseMusclesEquipmentsListener {

    //region Constants

    public static final String NAME = GenericActivity.class.getSimpleName();
    /**
     * These three keys are shared by newInstance, which writes the extras, and onCreate, which
     * reads them back; renaming one side alone makes that value unreadable.
     */
    private static final String BUNDLE_KEY_IS_UPDATING = "is_updating";
    private static final String ARG_KEY_EXERCISE = "exercise";
    private static final String ARG_KEY_EXERCISE_CONTEXT = "exercise_ctx";

    //endregion

    //region Fields

    /**
     * The current exercise.
     */
    private Exercise mExercise;

    /**
     * This may stay null when the intent carries no context; it is only passed on to
     * ExerciseForm.createBundle after a successful create or update.
     */
    private ExercisesContext mExerciseContext;

    /**
     * Indicate if we update the current exercise or not.
     */
    private boolean mIsExerciseUpdating;

    //endregion

    public static Intent newInstance(final ExercisesContext exerciseContext) {
        // Shortcut for creating an exercise from scratch: with no exercise and update mode off,
        // onCreate builds a fresh Exercise.
        return newInstance(null, false, exerciseContext);
    }

    /**
     * Both parcelables are stored as marshalled byte arrays, and each is written only when
     * non-null. onCreate uses the absence of the exercise key to choose the blank-exercise path.
     * The boolean is always written, so the extras bundle is never empty when the activity is
     * started through this method.
     */
    public static Intent newInstance(final Exercise exercise, boolean isUpdatingMode, final ExercisesContext exerciseContext) {
        final Bundle bundle = new Bundle();

        if (exerciseContext != null)
            bundle.putByteArray(ARG_KEY_EXERCISE_CONTEXT, ParcelableUtils.marshall(exerciseContext));

        if (exercise != null)
            bundle.putByteArray(ARG_KEY_EXERCISE, ParcelableUtils.marshall(exercise));

        bundle.putBoolean(BUNDLE_KEY_IS_UPDATING, isUpdatingMode);

        // The intent is built from the application instance rather than a caller context, so any
        // caller can use it without passing its own context.
        return new Intent(MyApplication.getInstance(), ExerciseWizardActivity.class).putExtras(bundle);
    }

    //region Lifecycle

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        // Keeps the edits made in the wizard; without this, recreating the activity would fall
        // back to the exercise taken from the intent extras.
        if (mExercise != null)
            outState.putByteArray("mExercise", ParcelableUtils.marshall(mExercise));

        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        // Android calls this after onCreate, so a saved copy replaces the exercise that onCreate
        // just rebuilt from the extras.
        if (savedInstanceState.containsKey("mExercise"))
            mExercise = ParcelableUtils.unmarshall(savedInstanceState.getByteArray("mExercise"), Exercise.CREATOR);

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The extras bundle is used without a null check, so the activity is expected to be
        // started through newInstance, which always puts at least the update flag.
        Bundle b = getIntent().getExtras();

        if (b.containsKey(ARG_KEY_EXERCISE)) {
            mExercise = ParcelableUtils.unmarshall(b.getByteArray(ARG_KEY_EXERCISE), Exercise.CREATOR);
        } else {
            // A new exercise is authored by the logged-in user and gets its values from
            // prepareForWizard below.
            mExercise = new Exercise();
            mExercise.author = User.getLoggedUser();
        }

        if (b.containsKey(ARG_KEY_EXERCISE_CONTEXT))
            mExerciseContext = new ExercisesContext(ParcelableUtils.unmarshall(b.getByteArray(ARG_KEY_EXERCISE_CONTEXT), ExercisesContext.CREATOR));

        mIsExerciseUpdating = b.getBoolean(BUNDLE_KEY_IS_UPDATING);

        // Two flags pick the mode. The first is true only when an exercise was passed without
        // update mode, i.e. a copy. The second is true only when no exercise was passed and update
        // mode is off. For example, editing gives (false, false), duplicating gives (true, false),
        // and a blank create gives (false, true). The copy_of string is handed along with them.
        mExercise.prepareForWizard(b.containsKey(ARG_KEY_EXERCISE) && !mIsExerciseUpdating, !b.containsKey(ARG_KEY_EXERCISE) && !mIsExerciseUpdating, getString(R.string.copy_of));

        // The exercise, context and flag are all ready before this call, because the pager's step
        // views read mExercise and mIsExerciseUpdating when they are created.
        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.exercise));
        // The subtitle follows the update flag: modification when editing, creation for both new
        // and copied exercises.
        setSubtitle(getString(mIsExerciseUpdating ? R.string.modification : R.string.creation));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Each photo editor is told to clear its context when the activity is destroyed. The null
        // checks cover exercises without a first or second image.
        if (mExercise != null && mExercise.photoEditor1 != null)
            mExercise.photoEditor1.clearContext(true);

        if (mExercise != null && mExercise.photoEditor2 != null)
            mExercise.photoEditor2.clearContext(true);
    }

    //endregion

    //region Methods

    @Override
    public void exit() {
        // Shows a confirmation instead of leaving at once. The multi-click filter stops a double
        // tap from stacking two dialogs.
        if (mMultiClicksFilter.isClickEnable()) {
            // The dialog is held only through a WeakReference in mCurrentDialogFragment, so this
            // field does not keep the fragment alive.
            mCurrentDialogFragment = new WeakReference<>(new AlertDialogFragment.Builder(this).setContent(getString(R.string.exercise_without_saving)).setPositiveButtonText(getString(R.string.exit))
                    .setNegativeButtonText(getString(R.string.stay))
                    .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onNegativeClick() {}

                        @Override
                        public void onPositiveClick() {
                            // Only the positive button leaves, and it calls the base exit
                            // directly; calling this class's exit would open the confirmation
                            // again.
                            ExerciseWizardActivity.super.exit();
                        }

                        @Override
                        public void onCancelClick() {}
                    }).create());
        }
    }

    @Override
    protected WizardActivity.WizardAppearanceType getWizardType() {
        return WizardActivity.WizardAppearanceType.VERSION_2;
    }

    @Override
    protected WizardPagerAdapter createAdapter() {
        return new ExercisePagerAdapter(this);
    }

    /**
     * Every step's action button just advances the pager; this class does not call save itself.
     */
    @Override
    protected void doUserAction(int stepViewIndex) {
        goNextStep();
    }

    @Override
    protected String getActionName(int stepViewIndex) {
        // Steps 0 and 1 show "next". Index 2, the last of the adapter's three pages, and any
        // higher index show update or create depending on the mode.
        switch (stepViewIndex) {
            case 0:
                return getString(R.string.next);
            case 1:
                return getString(R.string.next);
            case 2:
                return getString(mIsExerciseUpdating ? R.string.update : R.string.create);
            case 3:
                return getString(mIsExerciseUpdating ? R.string.update : R.string.create);

            default:
                return getString(mIsExerciseUpdating ? R.string.update : R.string.create);
        }
    }

    /**
     * Opens a multi-choice dialog whose labels and values depend on the logged-in user's gender.
     * With a minimum of zero selections and a clear button, the exercise may end up with no
     * category at all.
     */
    @Override
    public void onShowCategory() {
        if (mMultiClicksFilter.isClickEnable()) {
            mCurrentDialogFragment = new WeakReference<>(new MultiSelectionListDialogFragment.Builder(this).setTitle(getString(R.string.category)).
                    setItems(ExerciseType.toStringArray(User.getLoggedUserGender()), ExerciseType.getValues(User.getLoggedUserGender())).
                    setCurrentSelections(mExercise.getCategories()).
                    setWithClearButton(true).
                    setMinimumSelectionsCount(0).
                    setOnActionDialogSelectedListener(new MultiSelectionListDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onChoiceSelected(int item) {}

                        @Override
                        public void onChoicesSelected(int[] items) {
                            // The chosen values are stored on the shared exercise first; the setup
                            // step is refreshed only if its view currently exists in the pager.
                            mExercise.setCategories(items);
                            ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                            if (stepViewById != null) {
                                stepViewById.setCategories(mExercise);
                            }
                        }

                        @Override
                        public void onClearClick() {
                            // Clearing stores null rather than an empty array, so setCategories
                            // must accept null.
                            mExercise.setCategories(null);
                            ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                            if (stepViewById != null) {
                                stepViewById.setCategories(mExercise);
                            }
                        }

                        @Override
                        public void onCancelClick() {}
                    }).create());
        }

    }

    /**
     * Single-choice picker for the field type, preselected from the exercise. No clear button is
     * requested, so the empty onClearClick below has nothing to do.
     */
    @Override
    public void onShowType() {
        if (mMultiClicksFilter.isClickEnable()) {
            mCurrentDialogFragment = new WeakReference<>(new ListDialogFragment.Builder(this).setTitle(getString(R.string.type)).
                    setItems(ExerciseFieldType.toStringArray(), ExerciseFieldType.getValues()).
                    setCurrentSelection(mExercise.getType()).
                    setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onChoiceSelected(int item) {
                            mExercise.setType(item);
                            ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                            if (stepViewById != null) {
                                stepViewById.setType(mExercise);
                            }
                        }

                        @Override
                        public void onCancelClick() {}

                        @Override
                        public void onClearClick() {}

                    }).create());
        }
    }

    /**
     * Like the type picker, but with a clear button. Clearing blanks the stored id and name
     * instead of removing the tension type object.
     */
    @Override
    public void onShowTensionType() {
        if (mMultiClicksFilter.isClickEnable()) {
            mCurrentDialogFragment = new WeakReference<>(new ListDialogFragment.Builder(this)
                    .setTitle(getString(R.string.tension_type))
                    .setItems(TensionType.toStringArray(), TensionType.getValues())
                    .setCurrentSelection(mExercise.getTensionType())
                    .setWithClearButton(true)
                    .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onChoiceSelected(int item) {
                            mExercise.setTensionType(item);
                            ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                            if (stepViewById != null) {
                                stepViewById.setTensionType(mExercise);
                            }
                        }

                        @Override
                        public void onCancelClick() {}

                        @Override
                        public void onClearClick() {
                            // An empty id is what save later sends as the tension type when none
                            // is chosen.
                            mExercise.tensionType.id = "";
                            mExercise.tensionType.name = "";
                            ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                            if (stepViewById != null) {
                                stepViewById.setTensionType(mExercise);
                            }
                        }
                    }).create());
        }
    }

    @Override
    public void onShowLevel() {
        if (mMultiClicksFilter.isClickEnable()) {
            // When no level id is stored, -1 is passed as the current selection. Otherwise the
            // stored id string is mapped back to its PhysicalLevel value.
            mCurrentDialogFragment = new WeakReference<>(
                    new ListDialogFragment.Builder(this).setTitle(getString(R.string.level))
                            .setItems(PhysicalLevel.toStringArray(), PhysicalLevel.getValues())
                            .setWithClearButton(true)
                            .setCurrentSelection(!TextUtils.isEmpty(mExercise.levelv2.id) ? PhysicalLevel.fromString(mExercise.levelv2.id).getValue() : -1)
                            .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                                @Override
                                public void onCancelClick() {}

                                @Override
                                public void onClearClick() {
                                    mExercise.levelv2.id = "";
                                    mExercise.levelv2.name = "";
                                    ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                                    if (stepViewById != null) {
                                        stepViewById.setLevel(mExercise);
                                    }
                                }

                                @Override
                                public void onChoiceSelected(int item) {
                                    // The level is kept as two strings: the enum's default string
                                    // value as id, which save sends, and its toString as the
                                    // display name.
                                    mExercise.levelv2.id = PhysicalLevel.fromInteger(item).getDefaultStringValue();
                                    mExercise.levelv2.name = PhysicalLevel.fromInteger(item).toString();
                                    ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                                    if (stepViewById != null) {
                                        stepViewById.setLevel(mExercise);
                                    }
                                }
                            }).create());
        }
    }

    @Override
    public void onShowMovementType() {
        if (mMultiClicksFilter.isClickEnable()) {
            // Same pattern as the level picker, applied to movementv2 with MovementType values.
            mCurrentDialogFragment = new WeakReference<>(
                    new ListDialogFragment.Builder(this).setTitle(getString(R.string.movement_type))
                            .setItems(MovementType.toStringArray(), MovementType.getValues())
                            .setWithClearButton(true)
                            .setCurrentSelection(!TextUtils.isEmpty(mExercise.movementv2.id) ? MovementType.fromString(mExercise.movementv2.id).getValue() : -1)
                            .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                                @Override
                                public void onCancelClick() {}

                                @Override
                                public void onClearClick() {
                                    mExercise.movementv2.id = "";
                                    mExercise.movementv2.name = "";
                                    ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                                    if (stepViewById != null) {
                                        stepViewById.setMovementType(mExercise);
                                    }
                                }

                                @Override
                                public void onChoiceSelected(int item) {
                                    // The id holds MovementType's default string value, which save
                                    // sends as movementType; the name holds the display text.
                                    mExercise.movementv2.id = MovementType.fromInteger(item).getDefaultStringValue();
                                    mExercise.movementv2.name = MovementType.fromInteger(item).toString();
                                    ExerciseSetupStepView stepViewById = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);
                                    if (stepViewById != null) {
                                        stepViewById.setMovementType(mExercise);
                                    }
                                }
                            }).create());
        }
    }

    /**
     * In update mode the no-equipment switch is enabled only when bands are not among the
     * exercise's equipment, and the bands value is passed as disabled data. In create mode the
     * switch is always enabled and nothing is disabled. For example, editing an exercise tagged
     * with bands gives a disabled switch plus bands in the disabled list. The result comes back as
     * an OnFilterItemsChangedEvent rather than through a listener.
     */
    @Override
    public void onShowEquipments() {
        new ExtendFiltersBottomSheetDialogFragment.Builder(this)
                .setType(ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_EQUIPMENTS)
                .setData(HelpUtils.toArrayString(mExercise.equipmentTags))
                .setNoEquipmentEnable(mIsExerciseUpdating ? !mExercise.isEquipmentPresent(Equipment.BANDS) : true)
                .setNoEquipment(mExercise.noEquipment)
                .setDisableData(mIsExerciseUpdating ? new ArrayList<>(Arrays.asList(Equipment.BANDS.getDefaultStringValue())) : null)
                .create();
    }

    /**
     * One sheet serves both muscle lists; isPrimary picks both the filter type and which list is
     * preselected. The answer arrives later through onEvent(OnFilterItemsChangedEvent).
     */
    @Override
    public void onShowMuscles(boolean isPrimary) {
        new ExtendFiltersBottomSheetDialogFragment.Builder(this)
                .setType(isPrimary ? ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_PRIMARY_MUSCLES
                        : ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_SECONDARY_MUSCLES)
                .setData(isPrimary ? mExercise.primaryMuscles : mExercise.secondaryMuscles)
                .create();
    }

    @Override
    protected void save() {
        // Users without exercise creation rights are sent to the premium screen and nothing is
        // saved.
        if (!User.getLoggedUser().canCreateExercise) {
            UIUtils.startActivityBottomToTop(this, GenericActivity.newInstance(GenericActivity.GenericType.PREMIUM, PremiumFragment.createBundle(-1L)));
        } else {

            ExerciseMainStepView stepViewMain = (ExerciseMainStepView) getStepViewById(R.id.exercise_main_step);
            ExerciseSetupStepView stepViewSetup = (ExerciseSetupStepView) getStepViewById(R.id.exercise_setup_step);

            // The name and the two setup switches are read from the live step views, so both views
            // must exist; otherwise the save is only logged and dropped.
            if (stepViewMain != null && stepViewSetup != null) {
                final SetExerciseRequestParams exerciseToProcess = new SetExerciseRequestParams();

                // Requests are always sent as the athlete type with no coach id.
                exerciseToProcess.type = "athlete";
                exerciseToProcess.coachId = null;

                exerciseToProcess.name = stepViewMain.getName();
                // Most fields are taken from the shared exercise, which the dialogs and filter
                // events have already updated. The name and the two switches come straight from
                // the views.
                exerciseToProcess.setup = mExercise.convertValuesTypeToSetup();

                exerciseToProcess.level = mExercise.levelv2.id;
                exerciseToProcess.tensionType = mExercise.tensionType.id;
                exerciseToProcess.movementType = mExercise.movementv2.id;
                exerciseToProcess.isBodybuilding = mExercise.isBodybuilding;
                exerciseToProcess.isBodyWeight = mExercise.isBodyWeight;
                exerciseToProcess.isCardio = mExercise.isCardio;
                exerciseToProcess.isCrossfit = mExercise.isCrossfit;
                exerciseToProcess.isMentalPreparation = mExercise.isMentalPreparation;
                exerciseToProcess.isStretching = mExercise.isStretching;
                exerciseToProcess.isEms = mExercise.isEms;
                exerciseToProcess.isDumbbell = mExercise.isDumbbell;
                exerciseToProcess.isDoubleWeight = stepViewSetup.isDoubleWeight();
                exerciseToProcess.isUnilateral = stepViewSetup.isUnilateral();

                // Only one video slot is filled, chosen by the logged-in user's gender; the other
                // stays unset in the request.
                if (User.getLoggedUserGender() == Gender.MALE) {
                    exerciseToProcess.maleVideo = stepViewMain.getVideo1();
                } else {
                    exerciseToProcess.femaleVideo = stepViewMain.getVideo1();
                }

                // An image deleted in the wizard has already been blanked here by onDeleteImage1
                // or onDeleteImage2.
                exerciseToProcess.maleImage = mExercise.maleImage;
                exerciseToProcess.femaleImage = mExercise.femaleImage;

                exerciseToProcess.primaryMuscles = mExercise.primaryMuscles;
                exerciseToProcess.secondaryMuscles = mExercise.secondaryMuscles;
                exerciseToProcess.equipmentTags = mExercise.equipmentTags;

                // Connectivity is checked before the waiting popup is shown, so an offline attempt
                // shows an error and queues nothing.
                if (NetworkUtils.isConnectivityAvailable()) {
                    showWaitingPopup();
                    // An update needs the existing exercise id, while a create does not. Both jobs
                    // also get the two photo editors, which can be null. The outcome is handled by
                    // the CreateExerciseEvent and RefreshExerciseEvent subscribers below.
                    if (mIsExerciseUpdating) {
                        MyApplication.getInstance().getJobManager().addJobInBackground(ExerciseJob.updateExercise(mExercise.id, exerciseToProcess, mExercise.photoEditor1, mExercise.photoEditor2));
                    } else {
                        MyApplication.getInstance().getJobManager().addJobInBackground(ExerciseJob.createExercise(exerciseToProcess, mExercise.photoEditor1, mExercise.photoEditor2));
                    }
                } else {
                    showErrorMessage(getString(R.string.no_internet_connection_subtitle));
                }
            } else {
                LogUtils.LOGE(TAG, "Impossible to save result; some step view(s) are null!");
            }
        }
    }

    /**
     * Only the three exercise-profile filter types are handled; events from other filter sheets
     * pass through unchanged.
     */
    @Subscribe
    public void onEvent(final OnFilterItemsChangedEvent event) {
        LogUtils.LOGD(TAG, "OnFilterItemsChangedEvent received:");
        if (event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_EQUIPMENTS ||
                event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_PRIMARY_MUSCLES ||
                event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_SECONDARY_MUSCLES
        ) {
            // Every button in the sheet is visited, checked or not, so each one either adds its
            // value to the matching list or removes it.
            int size = event.mFiltersView.size();
            int itemsCheckCount = 0;
            for (int i = 0; i < size; i++) {
                FilterButtonView bt = event.mFiltersView.valueAt(i);
                if (bt.getTag() instanceof Muscle || bt.getTag() instanceof Equipment) {
                    // The filter type decides the cast: muscle types treat the tag as a Muscle,
                    // and the equipment type treats it as an Equipment.
                    if (event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_PRIMARY_MUSCLES) {
                        setMuscleIntoArray((Muscle) bt.getTag(), bt.isChecked(), mExercise.primaryMuscles);
                    } else if (event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_SECONDARY_MUSCLES) {
                        setMuscleIntoArray((Muscle) bt.getTag(), bt.isChecked(), mExercise.secondaryMuscles);
                    } else if (event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_EQUIPMENTS) {
                        // Checked equipment buttons are counted so that the no-equipment flag can
                        // be derived once the loop ends.
                        itemsCheckCount = bt.isChecked() ? itemsCheckCount + 1 : itemsCheckCount;
                        setEquipmentIntoArray((Equipment) bt.getTag(), bt.isChecked(), mExercise.equipmentTags);
                    }
                }
            }

            if (event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_EQUIPMENTS) {
                // The no-equipment flag is set only when nothing is checked. For example, two
                // checked items give false and zero give true.
                mExercise.noEquipment = (itemsCheckCount == 0);
            }

            // Only the part of the step view that matches the event's filter type is refreshed,
            // and only if that step view currently exists.
            ExerciseMusclesEquipmentsStepView stepViewById = (ExerciseMusclesEquipmentsStepView) getStepViewById(R.id.exercise_muscles_equipments_step);
            if (stepViewById != null) {
                if (event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_EQUIPMENTS) {
                    stepViewById.setEquipments(mExercise);
                } else if (event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_PRIMARY_MUSCLES) {
                    stepViewById.setPrimaryMuscles(mExercise);
                } else if (event.mFilterType == ExtendFiltersBottomSheetDialogFragment.FilterType.EXERCISE_PROFILE_SECONDARY_MUSCLES) {
                    stepViewById.setSecondaryMuscles(mExercise);
                }
            }
        }
    }

    /**
     * Works on the list in place. A checked muscle is added only if its default string value is
     * not already there, and an unchecked one removes the first equal entry. For example, checking
     * a muscle already in the list changes nothing, and unchecking a missing muscle is a no-op. A
     * list that starts without duplicates stays without them.
     */
    private void setMuscleIntoArray(Muscle muscle, boolean checked, ArrayList<String> data) {
        boolean stop = false;
        if (checked) {
            for (int i = 0; i < data.size(); i++) {
                if (StringUtils.equals(data.get(i), muscle.getDefaultStringValue())) {
                    stop = true;
                    break;
                }
            }
            if (!stop) {
                data.add(muscle.getDefaultStringValue());
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (StringUtils.equals(data.get(i), muscle.getDefaultStringValue())) {
                    data.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Same rule as setMuscleIntoArray, but equipment is stored as the integer parsed from its
     * default string value by HelpUtils.toInt. The comparison unboxes each stored Integer.
     */
    private void setEquipmentIntoArray(Equipment equipment, boolean checked, ArrayList<Integer> data) {
        boolean stop = false;
        if (checked) {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) == HelpUtils.toInt(equipment.getDefaultStringValue())) {
                    stop = true;
                    break;
                }
            }
            if (!stop) {
                data.add(HelpUtils.toInt(equipment.getDefaultStringValue()));
            }
        } else {
            for (int i = 0; i < data.size(); i++) {
                if (data.get(i) == HelpUtils.toInt(equipment.getDefaultStringValue())) {
                    // Because i is an int, this removes by position, not by value, which is why
                    // the matching index is looked up first.
                    data.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Runs on the main thread because it touches dialogs and starts an activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ExerciseJob.CreateExerciseEvent event) {
        LogUtils.LOGD(TAG, "CreateExerciseEvent received:");
        // The waiting popup shown by save is dismissed before either outcome is handled.
        destroyCurrentDialog();
        if (event.mIsSuccessful) {
            // On success, the exercise screen is opened with the exercise returned by the job and
            // the wizard's context. The base exit is called directly so that no discard prompt
            // appears.
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.EXERCISE, ExerciseForm.createBundle(event.mExercise, mExerciseContext)));
            super.exit();
        } else {
            // Falls back to a generic message when the job reports no error text.
            showError(!TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage : getString(R.string.exercise_to_create_failed));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final ExerciseJob.RefreshExerciseEvent event) {
        LogUtils.LOGD(TAG, "RefreshExerciseEvent received:");
        destroyCurrentDialog();
        if (event.mIsSuccessful) {
            // Before the updated form is opened, a CloseActivitiesEvent is posted with this
            // screen's unique id, the exercise id and ExerciseForm.NAME.
            EventBus.getDefault().post(new CloseActivitiesEvent(mUniqueId, event.mExercise.id, new String[]{ExerciseForm.NAME}));

            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.EXERCISE, ExerciseForm.createBundle(event.mExercise, mExerciseContext)));
            super.exit();
        } else {
            showError(!TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage : getString(R.string.exercise_to_update_failed));
        }
    }

    /**
     * The unique id lets the GenerateOutputFilesEvent handler accept only results meant for this
     * screen. The same action number sends the result to photoEditor1.
     */
    @Override
    public void onUpdateImage1() {
        // Action type 4: first exercise image
        UIUtils.startActivityFade(this, PhotoActivity.newInstance(PhotoActivity.createBundle(mUniqueId, false, 4)));
    }

    @Override
    public void onDeleteImage1() {
        // The first image is stored as maleImage. Clearing both the editor and the name means save
        // sends neither a new nor an old first image.
        mExercise.photoEditor1 = null;
        mExercise.maleImage = "";
    }

    @Override
    public void onUpdateImage2() {
        // Action type 5: second exercise image
        UIUtils.startActivityFade(this, PhotoActivity.newInstance(PhotoActivity.createBundle(mUniqueId, false, 5)));
    }

    /**
     * The second image maps to femaleImage, so both the editor and that field are cleared.
     */
    @Override
    public void onDeleteImage2() {
        mExercise.photoEditor2 = null;
        mExercise.femaleImage = "";
    }

    /**
     * The keyboard is hidden before playback. Only links YouTubeHelper recognises are posted for
     * playback in this activity's container; anything else shows a tip.
     */
    @Override
    public void onShowVideo(String url) {
        UIUtils.hideKeyboard(this);
        if (YouTubeHelper.isYoutubeUrl(url)) {
            EventBus.getDefault().post(new PlayYoutubeVideoEvent(getUniqueId(), new ExercisePreview(mExercise.id, mExercise.name, url)));
        } else {
            showTipMessage(getString(R.string.invalid_youtube_link));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final PhotoProcessingJob.GenerateOutputFilesEvent event) {
        // A result is accepted only if it succeeded, carries this screen's unique id and holds
        // exactly one file. If any check fails, the error tip is shown.
        if (event.mIsSuccessful
                && event.mUniqueId == mUniqueId
                && event.mFiles != null
                && event.mFiles.size() == 1) {
            LogUtils.LOGD(TAG, "Successful to GenerateOutputFilesEvent()");
            ExerciseMainStepView stepViewById = (ExerciseMainStepView) getStepViewById(R.id.exercise_main_step);

            // The action type says which image the file replaces: 4 goes to the first editor and
            // view image, and 5 to the second. Any other type is accepted but changes nothing.
            if (event.mActionType == 4) {
                mExercise.photoEditor1 = event.mFiles.get(0);
                stepViewById.setImage1(mExercise.photoEditor1.outputFilePath);

            } else if (event.mActionType == 5) {
                mExercise.photoEditor2 = event.mFiles.get(0);
                stepViewById.setImage2(mExercise.photoEditor2.outputFilePath);
            }

        } else {
            LogUtils.LOGW(TAG, "Failed to GenerateOutputFilesEvent()");
            showTipMessage(getString(R.string.processing_treatment_error));
        }
    }

    /**
     * Turning the YouTube container on lets the PlayYoutubeVideoEvent posted by onShowVideo be
     * played inside this wizard.
     */
    @Override
    protected boolean isYoutubeContainerEnable() {
        return true;
    }

    //endregion

    //region Inner classes

    private class ExercisePagerAdapter extends WizardPagerAdapter {

        /**
         * Builds the wizard's pages, passing each one the shared exercise and the update flag.
         */
        ExercisePagerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // The number of steps is fixed at three, matching the three ids that getStepViewById
            // looks up.
            return 3;
        }

        @Override
        protected View instantiateView(int position) {
            View stepView = null;
            switch (position) {
                case 0:
                    stepView = new ExerciseMainStepView(getContext());
                    ((ExerciseMainStepView) stepView).setExercise(mExercise, mIsExerciseUpdating);
                    // Each page gets a fixed view id, which the activity's getStepViewById calls
                    // rely on when refreshing views and reading values in save.
                    stepView.setId(R.id.exercise_main_step);
                    break;

                case 1:
                    stepView = new ExerciseSetupStepView(getContext());
                    ((ExerciseSetupStepView) stepView).setExercise(mExercise, mIsExerciseUpdating);
                    stepView.setId(R.id.exercise_setup_step);
                    break;

                case 2:
                    stepView = new ExerciseMusclesEquipmentsStepView(getContext());
                    ((ExerciseMusclesEquipmentsStepView) stepView).setExercise(mExercise, mIsExerciseUpdating);
                    stepView.setId(R.id.exercise_muscles_equipments_step);
                    break;

            }

            return stepView;
        }

        @Override
        public int getItemPosition(Object object) {
            // The main step reports POSITION_UNCHANGED and keeps its view when the data changes.
            // The setup and muscles/equipment steps report POSITION_NONE and are rebuilt from the
            // current exercise.
            if (object instanceof ExerciseMainStepView)
                return POSITION_UNCHANGED;
            else
                return POSITION_NONE;
        }
    }

    //endregion
}
