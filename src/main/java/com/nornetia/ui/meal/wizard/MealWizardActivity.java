/*
 * Runs a one-step wizard that creates a new meal or edits an existing one, keeping the working
 * meal in mMeal and the mode in mIsMealUpdating. Food lists and nutrients change through EventBus
 * events: each add, replace or removal edits mMeal.foods, then queues a background nutrient job
 * whose RefreshMealWizardNutrientsEvent result redraws the meal characteristics on the step view.
 * The floating button opens the dietetic module for the meal, and exit asks for confirmation.
 * Saving reads the name from the step view and the foods from mMeal, then queues a create or an
 * update job depending on the mode. The matching result event either shows an error and keeps the
 * wizard open, or leaves through the base exit. The meal, date and mode are written to the saved
 * state so that a recreated activity rebuilds the same wizard.
 */
package com.nornetia.ui.meal.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.nutrition.FoodJob;
import com.nornetia.jobs.nutrition.MealJob;
import com.nornetia.model.food.FoodCategory;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.food.SetFoodMealRequestParams;
import com.nornetia.model.meal.Meal;
import com.nornetia.model.meal.MealType;
import com.nornetia.model.meal.SetMealRequestParams;
import com.nornetia.model.nutrition.Nutrients;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.ui.event.AddFoodIntoMealEvent;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.DeleteFoodFromMealEvent;
import com.nornetia.ui.event.RefreshFoodEvent;
import com.nornetia.ui.event.UpdateFoodIntoMealEvent;
import com.nornetia.ui.food.FoodForm;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.meal.MealForm;
import com.nornetia.ui.nutrition.DieteticActivity;
import com.nornetia.ui.wizard.WizardActivity;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the step view's meal-type listener: the step view calls onShowMealType, and the
 * type chosen in that popup is written back to mMeal.type.
 */
public class MealWizardActivity extends WizardActivity implements MealMainStepView.OnMealTypeListener {

    /**
     * Intent-extra keys read only in onCreate on a fresh start; ARG_MEAL is present only for an
     * edit, and ARG_MEAL_TYPE only when a non-null type was given.
     */
    private static final String ARG_MEAL = "meal";
    private static final String ARG_MEAL_DATE = "meal_date";
    private static final String ARG_MEAL_NAME = "meal_name";
    private static final String ARG_MEAL_TYPE = "meal_type";
    /**
     * Saved-state keys, kept apart from the ARG keys because the saved meal holds in-progress
     * edits rather than the meal originally passed in.
     */
    private static final String STATE_MEAL = "mMeal";
    private static final String STATE_MEAL_UPDATING = "mIsMealUpdating";
    private static final String STATE_MEAL_DATE = "mMealDate";

    /**
     * Date string from the intent, "" when the creation overload without a date was used; it picks
     * the default meal type and is passed on to the meal form after a successful creation.
     */
    private String mMealDate;
    /**
     * Working meal edited in place by every food event; a new meal carries the id
     * Integer.MIN_VALUE until the server creates it.
     */
    private Meal mMeal;
    /**
     * Copy taken at the end of onCreate through the Meal copy constructor, only when mMeal is
     * already set at that point.
     */
    private Meal mInitialMeal;

    /**
     * True when the wizard was opened with an existing meal; it selects the subtitle, the action
     * label and whether save calls updateMeal or createMeal.
     */
    private boolean mIsMealUpdating;

    /**
     * Food from the latest AddFoodIntoMealEvent whose id was already in the meal; onResume offers
     * to open it.
     */
    private FoodPreview mDuplicatedFood;
    /**
     * Set by the add-food handler and cleared by onResume before the duplicate dialog is shown, so
     * the dialog appears once per duplicate.
     */
    private boolean mIsDuplicatedFoodWarning;


    /*******************************************/
    /* region Creation & saving instance state */
    /*******************************************/

    /***
     * Creates an intent for a meal creation
     * @param mealName Meal's name
     * @param mealType Meal type
     * @return Intent
     */

    public static Intent newInstance(String mealName, MealType mealType) {
        // Passes an empty date, which onCreate then hands to MealType.getDefaultMealType whenever
        // no type was given.
        return newInstance(mealName, "", mealType);
    }

    /**
     * Creates an intent for a meal creation at a given date
     * @param mealName Meal name
     * @param mealDate Meal date
     * @param mealType Meal type
     * @return Intent
     */

    public static Intent newInstance(String mealName, String mealDate, MealType mealType) {
        final Bundle bundle = new Bundle();
        // A null type adds no extra, so onCreate falls back to the default type computed from the
        // date.
        if (mealType != null) {
            bundle.putInt(ARG_MEAL_TYPE, mealType.getValue());
        }
        bundle.putString(ARG_MEAL_NAME, mealName);
        bundle.putString(ARG_MEAL_DATE, mealDate);
        // The application context here only supplies the package for the explicit component; the
        // caller starts the intent.
        final Intent intent = new Intent(MyApplication.getInstance(), MealWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Creates an intent for a meal modification
     * @param meal Meal
     * @param mealDate Meal date
     * @return Intent
     */

    public static Intent newInstance(Meal meal, String mealDate) {
        final Bundle bundle = new Bundle();
        // The meal travels as a marshalled byte array and is rebuilt with Meal.CREATOR in
        // onCreate; the presence of this key is what switches the wizard into update mode.
        byte[] bytes = ParcelableUtils.marshall(meal);
        bundle.putByteArray(ARG_MEAL, bytes);
        bundle.putString(ARG_MEAL_DATE, mealDate);
        final Intent intent = new Intent(MyApplication.getInstance(), MealWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the working meal, including foods added since launch, rather than the meal from
        // the intent, so a recreated wizard keeps the user's edits.
        byte[] bytes = ParcelableUtils.marshall(mMeal);
        outState.putByteArray(STATE_MEAL, bytes);
        outState.putBoolean(STATE_MEAL_UPDATING, mIsMealUpdating);
        outState.putString(STATE_MEAL_DATE, mMealDate);
        super.onSaveInstanceState(outState);
    }

    /**
     * Restores the meal and its updating state
     * @param inState Bundle data
     */

    @Override
    protected void onRestoreInstanceState(Bundle inState) {
        // Runs after onCreate, so mMeal is null during a recreated onCreate and only becomes set
        // here; the date and the mode were already read in onCreate.
        mMeal = ParcelableUtils.unmarshall(inState.getByteArray(STATE_MEAL), Meal.CREATOR);
        mIsMealUpdating = inState.getBoolean(STATE_MEAL_UPDATING);
        super.onRestoreInstanceState(inState);
    }

    /**
     *  Activity creation base process
     *  Initializes data in order to generate the activity view
     * @param savedInstanceState Bundle data
     */

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // ----- Data initialization -----
        final Bundle bundle = getIntent().getExtras();
        // A null saved state means a fresh launch, so everything is built from the intent extras;
        // otherwise the restored state wins.
        if (savedInstanceState == null) {
            // Creates default value
            mMealDate = bundle.getString(ARG_MEAL_DATE, "");
            if (bundle.containsKey(ARG_MEAL)) {
                byte[] bytes = bundle.getByteArray(ARG_MEAL);
                mMeal = ParcelableUtils.unmarshall(bytes, Meal.CREATOR);
                mIsMealUpdating = true;
            } else {
                // Creates a new empty meal
                mMeal = new Meal();
                // Integer.MIN_VALUE marks a meal not yet created on the server; this id is passed
                // to DieteticActivity and FoodForm.
                mMeal.id = Integer.MIN_VALUE;
                if (bundle.containsKey(ARG_MEAL_TYPE)) {
                    mMeal.type = MealType.fromInteger(bundle.getInt(ARG_MEAL_TYPE));
                } else {
                    // Without a type extra, the type is derived from mMealDate, which is "" for
                    // the dateless creation overload.
                    mMeal.type = MealType.getDefaultMealType(mMealDate);
                }
            }

            // Initializes empty foods and nutrients
            if (mMeal.foods == null) {
                mMeal.foods = new ArrayList<>();
                mMeal.nutrients = new Nutrients();
                mMeal.nutrients.proximates = new ArrayList<>();
            }

            // The edit overload never puts a name extra, so an edited meal keeps its own name; a
            // creation always sets it, even to null.
            if (bundle.containsKey(ARG_MEAL_NAME)) {
                mMeal.name = bundle.getString(ARG_MEAL_NAME);
            }
        } else {
            // onRestoreInstanceState comes only after onCreate: the date and the mode that the
            // header and the creation need are read here.
            mMealDate = savedInstanceState.getString(STATE_MEAL_DATE);
            mIsMealUpdating = savedInstanceState.getBoolean(STATE_MEAL_UPDATING);
        }

        if (mMeal != null) {
            mInitialMeal = new Meal(mMeal);
        }

        // ----- Header initialization -----
        setTitle(getString(R.string.meal));
        // Example: a meal passed through newInstance(meal, date) sets mIsMealUpdating, so the
        // subtitle reads as a modification.
        setSubtitle(getString(mIsMealUpdating ? R.string.modification : R.string.creation));

        // Reveals the floating button after a short delay, in both the fresh and the recreated
        // path.
        setFloatingActionMenuVisibility();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /*******************/
    /* WIZARD CREATION */
    /*******************/

    @Override
    protected WizardAppearanceType getWizardType() {
        return WizardAppearanceType.VERSION_2;
    }

    @Override
    protected WizardPagerAdapter createAdapter() {
        // The adapter's single page is built from mMeal in instantiateView.
        return new MealPagerAdapter(this);
    }

    private class MealPagerAdapter extends WizardPagerAdapter {

        MealPagerAdapter(Context context) {
            super(context);
        }

        @Override
        public int getCount() {
            // Only one page exists, so position 0 is the only case that produces a view.
            return 1;
        }

        @Override
        protected View instantiateView(int position) {
            View view = null;
            switch (position) {
                case 0:
                    // MAIN SCREEN
                    view = new MealMainStepView(getContext());
                    ((MealMainStepView) view).setMeal(mMeal);
                    // This id is how save, onShowMealType and both refresh methods find the step
                    // view; each of them checks for null and skips its work when the view is not
                    // found.
                    view.setId(R.id.meal_main_step);
                    break;
            }
            return view;
        }

    }


    /**************************/
    /* FLOATING BUTTON CREATION */
    /**************************/

    /**
     * Handles user click for floating activity menu
     */

    @Override
    protected void setupFloatingButton() {
        // Replaces the menu icon and uses the main button click alone; the menu holds no
        // sub-items.
        mFloatingActionButtonView.getMenuIconView().setImageResource(R.drawable.ic_add_fab);

        mFloatingActionButtonView.setOnMenuButtonClickListener(v -> {
            if (mMultiClicksFilter.isClickEnable()) {
                // Caps a meal at 20 foods: with 19 foods the dietetic module opens, with 20 or
                // more only the informative dialog is shown.
                if (mMeal.foods != null && mMeal.foods.size() >= 20) {
                    final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(MealWizardActivity.this);
                    final AlertDialogFragment dialogFragment = builder.setContent(getString(R.string.meal_foods_max))
                            .setPositiveButtonText(getString(R.string.ok))
                            .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                                @Override
                                public void onPositiveClick() {

                                }

                                @Override
                                public void onNegativeClick() {

                                }

                                @Override
                                public void onCancelClick() {

                                }
                            })
                            .create();
                    // Kept in the shared weak dialog field, the same field every dialog in this
                    // class uses, so the result handlers can dismiss it with destroyCurrentDialog.
                    mCurrentDialogFragment = new WeakReference<>(dialogFragment);
                } else {
                    // ----- Start Dietetic Module -----
                    UIUtils.startActivityFade(MealWizardActivity.this,
                            DieteticActivity.newInstance(DieteticActivity
                                    .createBundle(0, "", mMeal.id,
                                            mMeal.type,
                                            true, true)));
                }
            }
        });
    }

    @Override
    protected void doUserAction(int currentItem) {
        // currentItem is ignored; every action button simply advances the wizard.
        goNextStep();
    }


    /***************/
    /* MEAL SAVING */
    /***************/

    /**
     * Exit from Wizard with validation
     */

    @Override
    public void exit() {
        // Leaving always goes through a confirmation; only the positive button really closes the
        // activity.
        if (mMultiClicksFilter.isClickEnable()) {
            // ----- Display dialog popup -----
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(MealWizardActivity.this);
            final AlertDialogFragment dialogFragment = builder.setContent(getString(R.string.meal_without_saving))
                    .setPositiveButtonText(getString(R.string.exit))
                    .setNegativeButtonText(getString(R.string.stay))
                    .setPositiveButtonTextColor(ContextCompat.getColor(MealWizardActivity.this, R.color.red))
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                            // ----- Close activity -----
                            MealWizardActivity.super.exit();
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    })
                    .create();
            mCurrentDialogFragment = new WeakReference<>(dialogFragment);
        }
    }

    /**
     * Shows the floating button after a short delay
     */

    private void setFloatingActionMenuVisibility() {
        // Posted 200 ms after onCreate so the button animates in once the view has been laid out.
        mFloatingActionButtonView.postDelayed(() -> {

            // ----- Display button -----
            UIUtils.animateFloatButton(MealWizardActivity.this, mFloatingActionButtonView, true);
        }, 200);
    }

    /**
     * Returns the action button name
     * @param currentItem Current step
     * @return String name
     */

    @Override
    protected String getActionName(int currentItem) {
        // The label ignores the step, since there is one step and only the mode changes the text.
        return getString(mIsMealUpdating ? R.string.update : R.string.create);
    }

    /**
     * Get data from all wizard screen views then saves the result
     */

    @Override
    protected void save() {
        // Save depends on the step view found by id; when it is missing, nothing is sent and only
        // an error is logged.
        MealMainStepView mainView = (MealMainStepView) getStepViewById(R.id.meal_main_step);

        if (mainView != null) {
            // ----- Get data from views to saved object -----
            final SetMealRequestParams params = new SetMealRequestParams();
            params.name = mainView.getName();
            params.foods = new ArrayList<>();
            for (FoodPreview foodPreview : mMeal.foods) {
                SetFoodMealRequestParams requestedFoodMeal = new SetFoodMealRequestParams();
                requestedFoodMeal.foodId = foodPreview.id;
                // Every food preview must carry a serving, because its server ids and number of
                // servings are copied into each request entry.
                requestedFoodMeal.foodServerId = foodPreview.serving.foodServerId;
                requestedFoodMeal.foodTypeServerId = foodPreview.serving.foodTypeServerId;
                requestedFoodMeal.nbOfServings = foodPreview.serving.nbOfServings;
                params.foods.add(requestedFoodMeal);
            }

            // Check Internet connectivity
            if (NetworkUtils.isConnectivityAvailable()) {
                if (!mIsMealUpdating) {
                    // Creating a Meal
                    createMeal(params);
                } else {
                    // Updating a Meal
                    updateMeal(params);
                }
            } else {
                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            }
        } else {
            LogUtils.LOGE(TAG, "Impossible to save result; step view(s) are null!");
        }
    }


    /************/
    /* TAB MEAL */
    /************/

    /**
     * Displays a popup to select the meal type
     */

    @Override
    public void onShowMealType() {
        if (mMultiClicksFilter.isClickEnable()) {
            // ----- Display popup to Type selection -----
            final AppCompatDialogFragment dialogFragment = new ListDialogFragment.Builder(MealWizardActivity.this)
                    .setTitle(getString(R.string.meal))
                    .setItems(MealType.toStringArray(), MealType.getValues())
                    .setCurrentSelection(mMeal.type != null ? mMeal.type.getValue() : -1)
                    .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onChoiceSelected(int value) {
                            // The chosen type is stored on mMeal at once; only the label of the
                            // step view is refreshed afterwards.
                            mMeal.type = MealType.fromInteger(value);

                            final MealMainStepView view = (MealMainStepView) getStepViewById(R.id.meal_main_step);
                            if (view != null) {
                                view.setMealTypeName(mMeal.type.toString());
                            }
                        }

                        @Override
                        public void onClearClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    })
                    .create();
            mCurrentDialogFragment = new WeakReference<>(dialogFragment);
        }
    }


    /************/
    /* CREATION */
    /************/

    /**
     * Create a meal
     * @param params Requested parameters
     */

    private void createMeal(SetMealRequestParams params) {
        // Broadcasts a close request tagged with this activity's mUniqueId and the meal form name
        // before creating; what actually closes is up to the subscribers.
        EventBus.getDefault().post(new CloseActivitiesEvent(mUniqueId, new String[]{MealForm.NAME}));

        // ----- Create a new Meal -----
        showWaitingPopup();
        // The create job runs in the background; its outcome comes back as CreateMealEvent on the
        // main thread.
        MyApplication.getInstance().getJobManager().addJobInBackground(MealJob.createMeal(params));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MealJob.CreateMealEvent event) {
        LogUtils.LOGD(TAG, "CreateMealEvent received:");

        // Dismisses whatever dialog is current, the waiting popup included, before showing the
        // outcome.
        destroyCurrentDialog();

        // ----- Check error -----
        if (!event.mIsSuccessful) {
            showError(getString(R.string.meal_to_create_failed));
        } else {
            // ----- Show success -----
            final Bundle bundle = MealForm.createBundle(event.mMeal, mMealDate, mMeal.type, true);
            UIUtils.startActivityFade(MealWizardActivity.this, GenericActivity
                    .newInstance(GenericActivity.GenericType.MEAL, bundle));

            // ----- Close activity -----
            super.exit();
        }
    }


    /**************/
    /* MODIFYING */
    /************/

    /**
     * Updates a Meal
     * @param params Requested parameters
     */

    private void updateMeal(SetMealRequestParams params) {
        // ----- Update a Meal -----
        showWaitingPopup();
        // The update targets the id of the meal passed in, sending the name and foods collected in
        // save.
        MyApplication.getInstance().getJobManager().addJobInBackground(MealJob.updateMeal(mMeal.id, params));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MealJob.RefreshMealEvent event) {
        LogUtils.LOGD(TAG, "RefreshMealEvent received:");

        destroyCurrentDialog();

        // ----- Check error -----
        if (!event.mIsSuccessful) {
            // On failure the wizard stays open with all edits in mMeal, so saving can be retried.
            showError(getString(R.string.meal_to_update_failed));
        } else {
            // ----- Close activity -----
            super.exit();
        }
    }


    /*********/
    /* FOODS */
    /*********/

    /**
     * Shows the Food selected
     * @param foodPreview Food preview
     */

    @Override
    public void showFood(FoodPreview foodPreview) {
        // Opens the food form for this food, tagged with the meal's type and id.
        Bundle bundle = FoodForm.createBundle(foodPreview, null,
                mMeal.type, false, mMeal.id);
        UIUtils.startActivityFade(MealWizardActivity.this, GenericActivity
                .newInstance(GenericActivity.GenericType.FOOD, bundle));
    }

    /**
     * Implements actions of Overflow-menu (deleting popup....) dedicated for foods
     * @param v View
     * @param position Position in the list
     * @param foodPreview FoodPreview
     */

    @Override
    public void showOverflowMenu(View v, int position, FoodPreview foodPreview) {
        // ----- Display popup menu -----
        final PopupMenu popup = new PopupMenu(MealWizardActivity.this, v);
        final MenuInflater inflater = popup.getMenuInflater();
        inflater.inflate(R.menu.menu_meal_item_food, popup.getMenu());
        // Only the delete item acts; returning true marks every item click as handled.
        popup.setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.delete_food) {
                deleteFoodFromMeal(foodPreview.id);
            }
            return true;
        });
        popup.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The duplicate warning waits for onResume, because the add event can arrive while another
        // activity is in front; the flag is cleared first so a later resume does not repeat it.
        if (mIsDuplicatedFoodWarning) {
            mIsDuplicatedFoodWarning = false;

            // ----- Display dialog popup -----
            final AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(MealWizardActivity.this);
            final AlertDialogFragment dialogFragment = builder.setContent(getString(R.string.add_food_into_meal_duplicated))
                    .setNegativeButtonText(getString(R.string.cancel))
                    .setPositiveButtonText(getString(R.string.yes))
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                            // ----- Display matching food -----
                            showFood(mDuplicatedFood);
                        }

                        @Override
                        public void onNegativeClick() {

                        }

                        @Override
                        public void onCancelClick() {

                        }
                    })
                    .create();
            mCurrentDialogFragment = new WeakReference<>(dialogFragment);
        }
    }

    /**
     * Shows a notification and adds the food into the meal, or flags it as duplicated
     * @param event Requested data
     */

    @Subscribe
    public void onEvent(AddFoodIntoMealEvent event) {
        // With no thread mode, EventBus delivers this on the thread that posted the event; the
        // success tip is shown even when the food turns out to be a duplicate.
        LogUtils.LOGD(TAG, "AddFoodIntoMealEvent received:");

        showTipMessage(getString(R.string.add_food_into_meal_success));

        // ----- Add food into meal -----
        int n = mMeal.foods.size();
        for (int i = 0; i < n; i++) {
            // Duplicates are detected by id alone: adding a food whose id is 7 to a meal that
            // already holds id 7 only flags the warning and leaves the list unchanged.
            if (mMeal.foods.get(i).id == event.mFood.id) {
                // ----- Food already exist -----
                mIsDuplicatedFoodWarning = true;

                // ----- Food to open on resume -----
                mDuplicatedFood = event.mFood;

                // Out of the loop
                return;
            }
        }

        // ----- New Food -----
        mMeal.foods.add(event.mFood);

        // ----- Update Main view - Feed ListView -----
        refreshMainStepFeedList();
    }

    /**
     * Replaces the updated food in the current meal
     * @param event Requested data
     */

    @Subscribe
    public void onEvent(UpdateFoodIntoMealEvent event) {
        LogUtils.LOGD(TAG, "UpdateFoodIntoMealEvent received:");

        int n = mMeal.foods.size();
        for (int i = 0; i < n; i++) {
            // Replaces the first entry with the same id at the same index, keeping the list order;
            // an unknown id changes nothing.
            if (mMeal.foods.get(i).id == event.mFood.id) {
                mMeal.foods.remove(i);
                mMeal.foods.add(i, event.mFood);

                // ----- Update Main view - Feed ListView -----
                refreshMainStepFeedList();
                break;
            }
        }
    }

    /**
     * Calls the Food deleting process each time a food should be deleted from the meal
     * @param event Requested data
     */

    @Subscribe
    public void onEvent(DeleteFoodFromMealEvent event) {
        LogUtils.LOGD(TAG, "DeleteFoodFromMealEvent received:");
        // Removal shares deleteFoodFromMeal with the overflow menu's delete item.
        deleteFoodFromMeal(event.mFoodId);
    }

    /**
     * Deletes selected food from the current meal
     * @param foodId Food ID
     */

    private void deleteFoodFromMeal(long foodId) {
        int n = mMeal.foods.size();
        for (int i = 0; i < n; i++) {
            // Removes only the first matching entry and stops there, so the loop never reads past
            // the shortened list; an id that is not found is ignored.
            if (mMeal.foods.get(i).id == foodId) {
                mMeal.foods.remove(i);
                // ----- Update Main view - Feed ListView -----
                refreshMainStepFeedList();
                break;
            }
        }
    }


    /********/
    /* TASK */
    /********/

    /**
     * Recomputes meal nutrients and refreshes the feed list
     */

    private void refreshMainStepFeedList() {
        // Without the step view, neither the nutrient job nor the list redraw happens.
        final MealMainStepView stepView = (MealMainStepView) getStepViewById(R.id.meal_main_step);
        if (stepView != null) {
            // ----- Update nutrients -----
            MyApplication.getInstance().getJobManager().addJobInBackground(MealJob.computeMealWizardNutrients(mMeal.nutrients, mMeal.foods, false));

            // ----- Refresh feed list -----
            stepView.refreshFeedList();
        }
    }

    /**
     * Refresh meal characteristics
     * @param event Requested data
     */

    private void refreshMainStepMealCharacteristics(MealJob.RefreshMealWizardNutrientsEvent event) {
        final MealMainStepView stepView = (MealMainStepView) getStepViewById(R.id.meal_main_step);
        if (stepView != null) {
            stepView.refreshMealCharacteristics(event);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MealJob.RefreshMealWizardNutrientsEvent event) {
        LogUtils.LOGD(TAG, "RefreshMealWizardNutrientsEvent received:");
        // A failed computation is ignored, so the previously shown characteristics stay on screen.
        if (event.mIsSuccessful) {
            refreshMainStepMealCharacteristics(event);
        }
    }

    @Subscribe
    public void onEvent(RefreshFoodEvent event) {
        LogUtils.LOGD(TAG, "RefreshFoodEvent received:");
        // Events still marked in progress are skipped; only a finished refresh renames the
        // matching food and then recomputes the nutrients.
        if (!event.mInProgress) {
            int n = mMeal.foods.size();
            for (int i = 0; i < n; i++) {
                FoodPreview data = mMeal.foods.get(i);
                if (data.id == event.mFoodId) {
                    // ----- Update food data -----
                    data.name = event.mFoodName;
                    // Refresh Global nutrients
                    refreshMainStepFeedList();
                    break;
                }
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodJob.DeleteFoodEvent event) {
        LogUtils.LOGD(TAG, "DeleteFoodEvent received:");
        // Only a successful food deletion removes that food from the meal; a failed one leaves the
        // list as it was.
        if (event.mIsSuccessful) {
            int n = mMeal.foods.size();
            for (int i = 0; i < n; i++) {
                if (mMeal.foods.get(i).id == event.mFoodId) {
                    mMeal.foods.remove(i);
                    // ----- Update Main view - Feed ListView -----
                    refreshMainStepFeedList();
                    break;
                }
            }
        }
    }

    // region Not used

    @Override
    public void selectCategory(FoodCategory categoryData) {

    }

    // endregion
}
