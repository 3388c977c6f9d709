/*
 * Runs a three-page wizard that creates or edits a food: a main page (name, brand, barcode,
 * category), a serving page (food type and custom serving) and a nutrients page. Launch intents
 * carry the meal context and either a barcode or an existing Food. onCreate turns these into
 * fields that the pager adapter hands to each step view, and dialogs, barcode scans and category
 * events update both the fields and any live step views. On save, SetFoodRequestParams is built
 * from the step views and a background FoodJob is queued to create or update the food. The job's
 * result event either shows an error or closes the wizard.
 */
package com.nornetia.ui.recipe.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.jobs.nutrition.FoodJob;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.FoodCategory;
import com.nornetia.model.food.FoodType;
import com.nornetia.model.food.FoodTypesList;
import com.nornetia.model.food.SetFoodRequestParams;
import com.nornetia.model.meal.MealType;
import com.nornetia.model.nutrition.CustomServing;
import com.nornetia.model.nutrition.CustomServingType;
import com.nornetia.model.nutrition.Serving;
import com.nornetia.ui.codereader.CodeReaderActivity;
import com.nornetia.ui.dialog.AlertDialogFragment;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.CodeReaderEvent;
import com.nornetia.ui.event.CreateFoodEvent;
import com.nornetia.ui.event.RefreshFoodCategoriesEvent;
import com.nornetia.ui.event.RefreshFoodTypesEvent;
import com.nornetia.ui.event.SelectFoodCategoryEvent;
import com.nornetia.ui.food.FoodForm;
import com.nornetia.ui.food.wizard.FoodMainStepView;
import com.nornetia.ui.food.wizard.FoodNutrientsStepView;
import com.nornetia.ui.food.wizard.FoodServingStepView;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.widget.wizard.step.WizardBaseStepView;
import com.nornetia.ui.wizard.WizardActivity;
import com.nornetia.util.HelpUtils;
import com.nornetia.util.LogUtils;
import com.nornetia.util.NetworkUtils;
import com.nornetia.util.ParcelableUtils;
import com.nornetia.util.UIUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements the main-step and serving-step listener callbacks so those views can ask the activity
 * to open the scanner and the selection dialogs; the chosen category, type and serving unit are
 * kept in this activity's fields, not in the views.
 */
public class RecipeWizardActivity extends WizardActivity
        implements
        FoodMainStepView.OnFoodMainInformationListener, FoodServingStepView.OnFoodServingListener
{

    /*********************/
    /** Static variables */
    /*********************/

    public static final String NAME = "GenericActivity";

    /**
     * Extra key written by every barcode-carrying newInstance variant and read in onCreate only
     * when present.
     */
    private static final String BUNDLE_KEY_BARCODE          = "barcode";

    private static final String BUNDLE_KEY_FOOD_NAME = "exercise_name";

    /*******************/
    /** Public methods */
    /*******************/

    public static Intent newInstance(String date, MealType mealType, long id,  String barcode) {
        // Delegates to the private variant with a null food name, so no name is prefilled; note
        // that barcode and id swap places in the delegated call.
        return newInstance(date, mealType, barcode, id, null);
    }

    public static Intent newInstance(String date, MealType mealType, String barcode, long id) {
        Bundle bundle = new Bundle();
        // Barcode and meal type are only written when non-null, so onCreate's containsKey checks
        // leave mBarcode and mMealType null; data_id and meal_date are always written.
        if (barcode != null) {
            bundle.putString(BUNDLE_KEY_BARCODE, barcode);
        }
        if (mealType != null) {
            bundle.putInt("meal_type", mealType.getValue());
        }
        bundle.putLong("data_id", id);
        bundle.putString("meal_date", date);

        Intent intent = new Intent(MyApplication.getInstance(), RecipeWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    private static Intent newInstance(String date, MealType mealType, String barcode, long id, String foodName) {
        Bundle bundle = new Bundle();
        if (barcode != null) {
            bundle.putString(BUNDLE_KEY_BARCODE, barcode);
        }
        if (mealType != null) {
            bundle.putInt("meal_type", mealType.getValue());
        }
        bundle.putLong("data_id", id);
        bundle.putString("meal_date", date);
        // An empty name is not stored; onCreate reads this key with an "" default, so an absent
        // name and an empty one behave the same.
        if (!TextUtils.isEmpty(foodName)) {
            bundle.putString(BUNDLE_KEY_FOOD_NAME, foodName);
        }
        Intent intent = new Intent(MyApplication.getInstance(), RecipeWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    public static Intent newInstance(String date, MealType mealType, Food food, long id) {
        Bundle bundle = new Bundle();
        // The presence of the "food" key is what switches onCreate into update mode; no barcode
        // key is written because the barcode is taken from the food itself.
        bundle.putByteArray("food", ParcelableUtils.marshall(food));
        if (mealType != null) {
            bundle.putInt("meal_type", mealType.getValue());
        }
        bundle.putLong("data_id", id);
        bundle.putString("meal_date", date);
        Intent intent = new Intent(MyApplication.getInstance(), RecipeWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /********************/
    /** Private members */
    /********************/

    private String mBarcode;

    /**
     * Meal date, type and id come from the launch intent and are only passed on to the food form
     * opened after a successful creation.
     */
    private String mMealDate;
    private MealType mMealType;
    private long mMealId;
    private String mFoodName;

    private Food mFood;
    /**
     * True only when a Food arrived in the extras; it selects the Update wording and the update
     * path in save().
     */
    private boolean mIsFoodUpdating;
    private FoodCategory mFoodCategory;
    private FoodType mFoodType;
    /**
     * Unit applied to a custom serving; stays GRAM unless an edited food's own serving, a restored
     * state or the serving dialog sets another one.
     */
    private CustomServingType mCustomServingType = CustomServingType.GRAM;


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Only user-changeable state is saved; mFood, the meal fields and the food name are
        // rebuilt from the intent extras each time onCreate runs.
        if (mBarcode != null) {
            outState.putString("mBarcode", mBarcode);
        }
        if (mFoodCategory != null) {
            outState.putByteArray("mFoodCategory", ParcelableUtils.marshall(mFoodCategory));
        }
        if (mFoodType != null) {
            outState.putByteArray("mFoodType", ParcelableUtils.marshall(mFoodType));
        }
        if (mCustomServingType != null) {
            outState.putInt("mCustomServingType", mCustomServingType.getValue());
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Android calls this after onCreate, so restored values overwrite those derived from the
        // extras, e.g. a barcode scanned after launch replaces the one from the intent.
        if (savedInstanceState.containsKey("mBarcode")) {
            mBarcode = savedInstanceState.getString("mBarcode");
        }
        if (savedInstanceState.containsKey("mFoodCategory")) {
            mFoodCategory = ParcelableUtils.unmarshall(savedInstanceState.getByteArray("mFoodCategory"), FoodCategory.CREATOR);
        }
        if (savedInstanceState.containsKey("mFoodType")) {
            mFoodType = ParcelableUtils.unmarshall(savedInstanceState.getByteArray("mFoodType"), FoodType.CREATOR);
        }
        if (savedInstanceState.containsKey("mCustomServingType")) {
            mCustomServingType = CustomServingType.fromInteger(savedInstanceState.getInt("mCustomServingType"));
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(BUNDLE_KEY_BARCODE)) {
            mBarcode = extras.getString(BUNDLE_KEY_BARCODE);
        }
        if (extras != null && extras.containsKey("meal_type")) {
            mMealType = MealType.fromInteger(extras.getInt("meal_type"));
        }
        // When editing, category and barcode come from the food, overriding any barcode extra read
        // just above.
        if (extras != null && extras.containsKey("food")) {
            mFood = ParcelableUtils.unmarshall(extras.getByteArray("food"), Food.CREATOR);
            mFoodCategory = mFood.category;
            mBarcode = mFood.barcode;
            mIsFoodUpdating = true;
        }
        mMealDate = extras.getString("meal_date", "");
        mMealId = extras.getLong("data_id", -1);

        mFoodName = extras.getString(BUNDLE_KEY_FOOD_NAME, "");

        // An edited food that has its own serving starts with that serving's unit mapped through
        // fromStringUnit; a new food keeps the GRAM default.
        if (mFood != null) {
            Serving serving = mFood.getMineServing();
            if (serving != null) {
                mCustomServingType = CustomServingType.fromStringUnit(serving.unit);
            }
        }

        // The fields are filled before super.onCreate, so any setup the base class does there
        // already sees them.
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.food));
        setSubtitle(getString(mIsFoodUpdating ? R.string.modification : R.string.creation));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void exit() {
        // The confirmation only opens when the click filter allows it; otherwise this exit request
        // is ignored.
        if (mMultiClicksFilter.isClickEnable()) {
            AlertDialogFragment.Builder dialogBuilder = new AlertDialogFragment.Builder(this);
            mCurrentDialogFragment = new WeakReference<>(dialogBuilder.setContent(getString(R.string.food_without_saving))
                    .setPositiveButtonText(getString(R.string.exit))
                    .setNegativeButtonText(getString(R.string.stay))
                    .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                            // Calls the base exit directly, bypassing this override, so the dialog
                            // is not shown a second time.
                            RecipeWizardActivity.super.exit();
                        }

                        @Override
                        public void onNegativeClick() {}

                        @Override
                        public void onCancelClick() {}
                    })
                    .create());
        }
    }

    @Override
    protected WizardAppearanceType getWizardType() {
        return WizardAppearanceType.VERSION_2;
    }

    @Override
    protected WizardPagerAdapter createAdapter() {
        return new FoodPagerAdapter(this);
    }

    @Override
    protected void doUserAction(int prevViewPosition) {
        // Every page's action button just advances the wizard; prevViewPosition is not used.
        goNextStep();
    }

    @Override
    protected String getActionName(int slidePosition) {
        // Positions 0 and 1 read Next; position 2 and any higher index read Create or Update
        // depending on the mode.
        switch (slidePosition) {
            case 0:
                return getString(R.string.next);
            case 1:
                return getString(R.string.next);
            case 2:
                return getString(mIsFoodUpdating ? R.string.update : R.string.create);
            default:
                return getString(mIsFoodUpdating ? R.string.update : R.string.create);
        }
    }

    @Override
    protected void save() {
        // Step views are found by the ids the adapter assigns to them, not by page position.
        FoodMainStepView mainStepView = (FoodMainStepView) getStepViewById(R.id.food_main_step);
        FoodNutrientsStepView nutrientsStepView = (FoodNutrientsStepView) getStepViewById(R.id.food_nutrients_step);
        FoodServingStepView servingStepView = (FoodServingStepView) getStepViewById(R.id.food_serving_step);

        // If any lookup returns null, saving is abandoned with only a log entry and no message to
        // the user.
        if (mainStepView == null || nutrientsStepView == null || servingStepView == null) {
            LogUtils.LOGE(TAG, "Impossible to save result; some step view(s) are null!");
            return;
        }

        SetFoodRequestParams params = new SetFoodRequestParams();
        params.name = mainStepView.getName();
        params.brand = mainStepView.getBrand();
        // The barcode comes from the activity field, which tracks scan results, not from the main
        // view.
        params.barcode = mBarcode;

        params.nutrients = nutrientsStepView.getNutrients();

        // Ids are sent as decimal strings and are null when nothing is chosen; e.g. category id 42
        // becomes "42".
        params.categoryId = mFoodCategory != null ? Long.toString(mFoodCategory.id) : null;
        params.typeId = mFoodType != null ? Long.toString(mFoodType.id) : null;
        // Without a custom serving, params.serving stays unset; when one is used, its unit comes
        // from mCustomServingType, not from the view.
        if (servingStepView.isCustomServingUsed()) {
            params.serving = new CustomServing();
            params.serving.name = servingStepView.getCustomServingName();
            params.serving.quantity = servingStepView.getCustomServingValue();
            params.serving.unit = mCustomServingType.toAbbrString();
        }

        if (NetworkUtils.isConnectivityAvailable()) {
            // Updates only when editing a food that cannot be duplicated; editing a duplicable
            // food creates a new food from the edited values. Both paths pass force as false.
            if (mIsFoodUpdating && !mFood.canBeDuplicated()) {
                updateFood(params, false);
            } else {
                createFood(params, false);
            }
        } else {
            // Offline, no job is queued and the user stays on the wizard.
            showErrorMessage(getString(R.string.no_internet_connection_subtitle));
        }
    }

    @Override
    public void onRunBarcodeReader() {
        // Passing mUniqueId lets onEvent(CodeReaderEvent) accept only scans started by this
        // activity instance.
        UIUtils.startActivityFade(this, CodeReaderActivity.newInstance(CodeReaderActivity.createBundle(CodeReaderActivity.ScanType.FOOD_WIZARD, mUniqueId)));
    }

    @Override
    public void onShowFoodType() {
        if (mMultiClicksFilter.isClickEnable()) {
            FoodTypesList foodTypesList = FoodTypesList.get();
            // With no food type list available, no dialog opens.
            if (foodTypesList == null) {
                return;
            }

            // The food type id is passed as the current selection, with -1 when no type is chosen.
            AppCompatDialogFragment foodTypeDialog = new ListDialogFragment.Builder(this)
                    .setTitle(getString(R.string.food_type))
                    .setItems(foodTypesList.toStringArray(), foodTypesList.getValues())
                    .setCurrentSelection(mFoodType != null ? (int) mFoodType.id : -1)
                    .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onChoiceSelected(int position) {
                            FoodType foodType = foodTypesList.getFoodType(position);
                            // A reference comparison: choosing the same object that is already
                            // selected changes nothing.
                            if (mFoodType == foodType) {
                                return;
                            }

                            mFoodType = foodType;

                            // The view may not be found, but the field is already updated and
                            // instantiateView reads it when the serving page is built.
                            FoodServingStepView servingStepView = (FoodServingStepView) RecipeWizardActivity.this.getStepViewById(R.id.food_serving_step);
                            if (servingStepView != null) {
                                servingStepView.setFoodType(mFoodType);
                            }
                        }

                        @Override
                        public void onCancelClick() {}

                        @Override
                        public void onClearClick() {}
                    })
                    .create();
            mCurrentDialogFragment = new WeakReference<AppCompatDialogFragment>(foodTypeDialog);
        }
    }

    @Override
    public void onShowCustomServingType() {
        if (mMultiClicksFilter.isClickEnable()) {
            // Positions map to types through getValue and fromInteger, so the initial selection
            // and the picked index share one numbering; with no type set, position 0 is
            // preselected.
            AppCompatDialogFragment customServingDialog = new ListDialogFragment.Builder(this)
                    .setTitle(getString(R.string.custom_serving_type))
                    .setItems(CustomServingType.toStringArray(), CustomServingType.getValues())
                    .setCurrentSelection(mCustomServingType != null ? mCustomServingType.getValue() : 0)
                    .setOnActionDialogSelectedListener(new ListDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onChoiceSelected(int position) {
                            CustomServingType customServingType = CustomServingType.fromInteger(position);
                            if (mCustomServingType == customServingType) {
                                return;
                            }

                            mCustomServingType = customServingType;

                            FoodServingStepView servingStepView = (FoodServingStepView) RecipeWizardActivity.this.getStepViewById(R.id.food_serving_step);
                            if (servingStepView != null) {
                                servingStepView.setCustomServingType(mCustomServingType);
                            }
                        }

                        @Override
                        public void onCancelClick() {}

                        @Override
                        public void onClearClick() {}
                    })
                    .create();
            mCurrentDialogFragment = new WeakReference<AppCompatDialogFragment>(customServingDialog);
        }
    }

    /**
     * Only updates the main page view and does nothing when it is not found; the caller stores the
     * barcode separately.
     */
    private void refreshBarcode(String barcode) {
        FoodMainStepView mainStepView = (FoodMainStepView) getStepViewById(R.id.food_main_step);
        if (mainStepView != null) {
            mainStepView.setBarcodeValue(barcode);
        }
    }

    @Subscribe
    public void onEvent(RefreshFoodCategoriesEvent event) {
        LogUtils.LOGD(TAG, "RefreshFoodCategoriesEvent received:");
        // Either refresh event closes the wizard through the base exit, without the
        // unsaved-changes dialog.
        super.exit();
    }

    @Subscribe
    public void onEvent(RefreshFoodTypesEvent event) {
        LogUtils.LOGD(TAG, "RefreshFoodTypesEvent received:");
        super.exit();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeReaderEvent event) {
        LogUtils.LOGD(TAG, "BarcodeEvent received");
        // Scans of another scan type or from another screen's scanner are ignored.
        if (event.mScanType != CodeReaderActivity.ScanType.FOOD_WIZARD || event.mUniqueIdSrc != mUniqueId) {
            return;
        }
        // The assignment inside the call both stores the barcode for save() and shows it on the
        // main page.
        refreshBarcode(mBarcode = event.mBarcode.content);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectFoodCategoryEvent event) {
        LogUtils.LOGD(TAG, "SelectFoodCategoryEvent received");
        // The field is set before the view checks, so the choice is kept even when the pages are
        // not built; instantiateView reads it later.
        mFoodCategory = event.mFoodCategory;

        FoodMainStepView mainStepView = (FoodMainStepView) getStepViewById(R.id.food_main_step);
        FoodServingStepView servingStepView = (FoodServingStepView) getStepViewById(R.id.food_serving_step);
        if (mainStepView == null || servingStepView == null) {
            return;
        }

        mainStepView.setCategoryName(mFoodCategory != null ? mFoodCategory.name : "");
        // Choosing a category hides the food-type choice; a null category clears the shown name
        // and shows the food-type choice again.
        servingStepView.setFoodTypeVisibility(mFoodCategory != null ? View.GONE : View.VISIBLE);
    }

    private void createFood(SetFoodRequestParams params, boolean force) {
        // Posts a CloseActivitiesEvent carrying this wizard's unique id and FoodForm.NAME before
        // the create request starts.
        EventBus.getDefault().post(new CloseActivitiesEvent(mUniqueId, new String[]{FoodForm.NAME}));

        showWaitingPopup();
        // The job runs in the background; its result comes back as FoodJob.CreateFoodEvent,
        // handled on the main thread below.
        MyApplication.getInstance().getJobManager().addJobInBackground(FoodJob.createFood(params, force));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodJob.CreateFoodEvent event) {
        LogUtils.LOGD(TAG, "CreateFoodEvent received:");

        // Whatever dialog is current is closed before the result is shown.
        destroyCurrentDialog();

        if (!event.mIsSuccessful) {
            // The job's own error text wins; the generic creation-failed string is used only when
            // it is null or empty.
            String errorMessage = !TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage : getString(R.string.food_to_create_failed);
            showError(errorMessage);
        } else {
            // The category id string is converted with HelpUtils.toLong and broadcast only when it
            // is non-empty.
            if (!TextUtils.isEmpty(event.mCategoryId)) {
                EventBus.getDefault().post(new CreateFoodEvent(HelpUtils.toLong(event.mCategoryId)));
            }
            // Opens the food form for the created food with the meal date, type and id from the
            // launch intent, then closes the wizard without confirmation.
            UIUtils.startActivityFade(this, GenericActivity.newInstance(GenericActivity.GenericType.FOOD, FoodForm.createBundle(event.mFood, mMealDate, mMealType, true, mMealId)));
            super.exit();
        }
    }

    private void updateFood(SetFoodRequestParams params, boolean force) {
        showWaitingPopup();
        // mFood is non-null here, because save() only reaches this path when mIsFoodUpdating is
        // true, and that flag is set only together with mFood.
        MyApplication.getInstance().getJobManager().addJobInBackground(FoodJob.updateFood(mFood.id, params, force));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(FoodJob.RefreshFoodEvent event) {
        LogUtils.LOGD(TAG, "RefreshFoodEvent received:");

        destroyCurrentDialog();

        if (!event.mIsSuccessful) {
            String errorMessage = !TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage : getString(R.string.food_to_update_failed);
            showError(errorMessage);
        } else {
            // A successful update just closes the wizard; unlike creation, it opens no food form.
            super.exit();
        }
    }

    /**
     * Builds the three pages in a fixed order: 0 is the main page, 1 the serving page, 2 the
     * nutrients page.
     */
    private class FoodPagerAdapter extends WizardPagerAdapter {

        FoodPagerAdapter(Context context) {
            super(context);
        }

        @Override
        protected View instantiateView(int slidePosition) {
            WizardBaseStepView stepView = null;
            switch (slidePosition) {
                case 0: {
                    stepView = new FoodMainStepView(getContext());
                    ((FoodMainStepView) stepView).setFood(mFood);
                    // These ids are what getStepViewById looks up in save() and in the event
                    // handlers.
                    stepView.setId(R.id.food_main_step);
                    ((FoodMainStepView) stepView).setBarcodeValue(mBarcode);
                    // The launch name is prefilled only when creating; an edited food keeps its
                    // own name.
                    if (mFood == null) {
                        ((FoodMainStepView) stepView).setName(mFoodName);
                    }
                    break;
                }
                case 1: {
                    stepView = new FoodServingStepView(getContext());
                    ((FoodServingStepView) stepView).setFood(mFood);
                    ((FoodServingStepView) stepView).setFoodType(mFoodType);
                    ((FoodServingStepView) stepView).setCustomServingType(mCustomServingType);
                    ((FoodServingStepView) stepView).setFoodTypeVisibility(mFoodCategory != null ? View.GONE : View.VISIBLE);
                    stepView.setId(R.id.food_serving_step);
                    break;
                }
                case 2: {
                    stepView = new FoodNutrientsStepView(getContext());
                    ((FoodNutrientsStepView) stepView).setFood(mFood);
                    stepView.setId(R.id.food_nutrients_step);
                    break;
                }
            }
            return stepView;
        }

        @Override
        public int getItemPosition(Object object) {
            // The main page reports POSITION_UNCHANGED and keeps its view, while the other pages
            // report POSITION_NONE, so under standard PagerAdapter rules a data-set change
            // rebuilds them from the current fields.
            if (object instanceof FoodMainStepView) {
                return PagerAdapter.POSITION_UNCHANGED;
            }
            return PagerAdapter.POSITION_NONE;
        }

        @Override
        public int getCount() {
            // Must match the cases in instantiateView; a count above 3 would return null views for
            // the extra positions.
            return 3;
        }
    }

    @Override
    public void onShowFoodCategories() {

    }
}
