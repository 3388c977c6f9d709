/*
 * Runs a three-step wizard that creates a new food or edits an existing one, then sends the result
 * to the server as a background job. Static newInstance builders pack meal context, and optionally
 * a barcode, prefilled name or an existing food, into intent extras, which onCreate unpacks into
 * fields. The pager adapter builds the main, serving and nutrients step views from those fields.
 * Pickers and EventBus events (scanner, category browser) update the fields and the live step
 * views. save reads all three step views into SetFoodRequestParams, and the job's result event
 * either reopens the food form, offers a forced update, or shows an error.
 */
package com.nornetia.ui.food.wizard;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.core.content.ContextCompat;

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
import com.nornetia.ui.dialog.ExtendAlertDialogFragment;
import com.nornetia.ui.dialog.ListDialogFragment;
import com.nornetia.ui.event.CloseActivitiesEvent;
import com.nornetia.ui.event.CodeReaderEvent;
import com.nornetia.ui.event.CreateFoodEvent;
import com.nornetia.ui.event.RefreshFoodCategoriesEvent;
import com.nornetia.ui.event.RefreshFoodTypesEvent;
import com.nornetia.ui.event.SelectFoodCategoryEvent;
import com.nornetia.ui.food.BrowseFoodsListByCategoryFragment;
import com.nornetia.ui.food.FoodForm;
import com.nornetia.ui.generic.GenericActivity;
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
 * Listens to the main and serving step views, which call back here to open the scanner, the
 * category browser and the type and serving-unit pickers.
 */
public class FoodWizardActivity extends WizardActivity
        implements FoodMainStepView.OnFoodMainInformationListener, FoodServingStepView.OnFoodServingListener {
    public static final String NAME = "GenericActivity";

    /**
     * Extra key for a prefilled barcode; it is only written when a barcode is given, so onCreate
     * checks containsKey before reading it.
     */
    private static final String BUNDLE_KEY_BARCODE = "barcode";
    private static final String BUNDLE_KEY_FOOD_NAME = "food_name";

    /**
     * Forwards to the private full builder with a null barcode, so only the prefilled food name is
     * added to the usual meal extras.
     */
    public static Intent newInstance(String mealDate, MealType mealType, long mealId, String foodName) {
        return newInstance(mealDate, mealType, null, mealId, foodName);
    }

    /**
     * When mealType is null the "meal_type" extra is left out, so onCreate leaves mMealType null;
     * the meal id always travels under "data_id".
     */
    public static Intent newInstance(String mealDate, MealType mealType, String barcode, long mealId) {
        Bundle bundle = new Bundle();

        if (barcode != null) {
            bundle.putString(BUNDLE_KEY_BARCODE, barcode);
        }
        if (mealType != null) {
            bundle.putInt("meal_type", mealType.getValue());
        }
        bundle.putLong("data_id", mealId);
        bundle.putString("meal_date", mealDate);

        Intent intent = new Intent(MyApplication.getInstance(), FoodWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * An empty or null foodName is not stored, so onCreate falls back to "" and the main step's
     * name is set to an empty string.
     */
    private static Intent newInstance(String mealDate, MealType mealType, String barcode, long mealId, String foodName) {
        Bundle bundle = new Bundle();

        if (barcode != null) {
            bundle.putString(BUNDLE_KEY_BARCODE, barcode);
        }
        if (mealType != null) {
            bundle.putInt("meal_type", mealType.getValue());
        }
        bundle.putLong("data_id", mealId);
        bundle.putString("meal_date", mealDate);
        if (!TextUtils.isEmpty(foodName)) {
            bundle.putString(BUNDLE_KEY_FOOD_NAME, foodName);
        }

        Intent intent = new Intent(MyApplication.getInstance(), FoodWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Marshals the food to a byte array under "food"; the presence of that key is what makes
     * onCreate switch the wizard into update mode.
     */
    public static Intent newInstance(String mealDate, MealType mealType, Food food, long mealId) {
        Bundle bundle = new Bundle();

        bundle.putByteArray("food", ParcelableUtils.marshall(food));

        if (mealType != null) {
            bundle.putInt("meal_type", mealType.getValue());
        }
        bundle.putLong("data_id", mealId);
        bundle.putString("meal_date", mealDate);

        Intent intent = new Intent(MyApplication.getInstance(), FoodWizardActivity.class);
        intent.putExtras(bundle);
        return intent;
    }

    /**
     * Set from the intent, copied from an edited food, or replaced by a scan result; sent as-is in
     * the request.
     */
    private String mBarcode;
    private Food mFood;
    /**
     * Null means no category has been picked, which also keeps the food type picker visible on the
     * serving step.
     */
    private FoodCategory mFoodCategory;
    private FoodType mFoodType;
    /**
     * Unit for a custom serving; onCreate always gives it a value, so save can call toAbbrString
     * on it.
     */
    private CustomServingType mCustomServingType;
    private String mMealDate;
    private MealType mMealType;
    /**
     * True only when the intent carried a food; it drives the subtitle, the last button label and
     * the choice between update and create.
     */
    private boolean mIsFoodUpdating;
    private long mMealId;
    private String mFoodName;

    /**
     * Saves only the selections the user can change in the wizard; mFood, meal data and the name
     * are read from the intent again by onCreate on recreation. The serving type is stored as its
     * integer value and rebuilt with fromInteger.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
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

    /**
     * Android calls this after onCreate, so the values restored here replace the ones onCreate
     * derived from the intent or from the edited food.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState.containsKey("mBarcode")) {
            mBarcode = savedInstanceState.getString("mBarcode");
        }
        if (savedInstanceState.containsKey("mFoodCategory")) {
            mFoodCategory =
                    ParcelableUtils.unmarshall(savedInstanceState.getByteArray("mFoodCategory"), FoodCategory.CREATOR);
        }
        if (savedInstanceState.containsKey("mFoodType")) {
            mFoodType = ParcelableUtils.unmarshall(savedInstanceState.getByteArray("mFoodType"), FoodType.CREATOR);
        }
        if (savedInstanceState.containsKey("mCustomServingType")) {
            mCustomServingType = CustomServingType.fromInteger(savedInstanceState.getInt("mCustomServingType"));
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * The intent fields are filled before super.onCreate is called, so the pager adapter from
     * createAdapter already finds them set whenever it builds the step views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();

        if (bundle != null && bundle.containsKey(BUNDLE_KEY_BARCODE)) {
            mBarcode = bundle.getString(BUNDLE_KEY_BARCODE);
        }
        if (bundle != null && bundle.containsKey("meal_type")) {
            mMealType = MealType.fromInteger(bundle.getInt("meal_type"));
        }
        // Editing a food seeds type, category and barcode from it, so the pickers and the request
        // start from the saved values.
        if (bundle != null && bundle.containsKey("food")) {
            mFood = ParcelableUtils.unmarshall(bundle.getByteArray("food"), Food.CREATOR);
            mFoodType = mFood.type;
            mFoodCategory = mFood.category;
            mBarcode = mFood.barcode;
            mIsFoodUpdating = true;
        }
        // Missing meal extras fall back to an empty date and an id of -1.
        mMealDate = bundle.getString("meal_date", "");
        mMealId = bundle.getLong("data_id", -1);
        mFoodName = bundle.getString(BUNDLE_KEY_FOOD_NAME, "");

        // GRAM is the default; an edited food that has its own serving uses that serving's unit
        // instead, parsed by fromStringUnit.
        mCustomServingType = CustomServingType.GRAM;
        if (mFood != null) {
            Serving mineServing = mFood.getMineServing();
            if (mineServing != null) {
                mCustomServingType = CustomServingType.fromStringUnit(mineServing.unit);
            }
        }

        super.onCreate(savedInstanceState);

        setTitle(getString(R.string.food));
        setSubtitle(getString(mIsFoodUpdating ? R.string.modification : R.string.creation));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Asks for confirmation before leaving; only the positive button calls the superclass exit,
     * and the click filter stops a quick double tap from opening two dialogs.
     */
    @Override
    public void exit() {
        if (mMultiClicksFilter.isClickEnable()) {
            AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(this);
            builder.setContent(getString(R.string.food_without_saving))
                    .setPositiveButtonText(getString(R.string.exit))
                    .setNegativeButtonText(getString(R.string.stay))
                    .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                    .setOnActionDialogSelectedListener(new AlertDialogFragment.OnActionDialogSelectedListener() {
                        @Override
                        public void onPositiveClick() {
                            FoodWizardActivity.super.exit();
                        }

                        @Override
                        public void onNegativeClick() {
                        }

                        @Override
                        public void onCancelClick() {
                        }
                    });
            // Kept through a weak reference so the activity does not hold the dialog alive;
            // destroyCurrentDialog works on this same slot.
            mCurrentDialogFragment = new WeakReference<>(builder.create());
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

    /**
     * The position is ignored: every action button press just asks the wizard to move on.
     */
    @Override
    protected void doUserAction(int position) {
        goNextStep();
    }

    /**
     * The first two steps show "next"; the third step, and any position beyond it, shows "update"
     * or "create" depending on the mode.
     */
    @Override
    protected String getActionName(int position) {
        switch (position) {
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

    /**
     * Collects the values from the three step views, looked up by the ids the adapter gives them;
     * if any of them has not been built, nothing is sent and an error is logged.
     */
    @Override
    protected void save() {
        FoodMainStepView foodMainStepView = (FoodMainStepView) getStepViewById(R.id.food_main_step);
        FoodNutrientsStepView foodNutrientsStepView =
                (FoodNutrientsStepView) getStepViewById(R.id.food_nutrients_step);
        FoodServingStepView foodServingStepView = (FoodServingStepView) getStepViewById(R.id.food_serving_step);

        if (foodMainStepView != null && foodNutrientsStepView != null && foodServingStepView != null) {
            SetFoodRequestParams params = new SetFoodRequestParams();
            params.name = foodMainStepView.getName();
            params.brand = foodMainStepView.getBrand();
            params.barcode = mBarcode;
            params.nutrients = foodNutrientsStepView.getNutrients();
            params.isCustomServing = foodNutrientsStepView.isCustomServing();
            // Ids are sent as strings, for example category 12 becomes "12"; with no selection the
            // field stays null.
            params.categoryId = mFoodCategory != null ? Long.toString(mFoodCategory.id) : null;
            params.typeId = mFoodType != null ? Long.toString(mFoodType.id) : null;

            // A serving is only attached when the user turned on the custom serving; its unit
            // comes from mCustomServingType, not from the view.
            if (foodServingStepView.isCustomServingUsed()) {
                params.serving = new CustomServing();
                params.serving.name = foodServingStepView.getCustomServingName();
                params.serving.quantity = foodServingStepView.getCustomServingValue();
                params.serving.unit = mCustomServingType.toAbbrString();
            }
            // Connectivity is checked before a job is queued, so offline the user only sees an
            // error and stays in the wizard.
            if (NetworkUtils.isConnectivityAvailable()) {
                // Edit mode updates in place only when the food cannot be duplicated; otherwise a
                // new food is created even while editing. Both start with force false, and a 422
                // reply can lead to a forced retry.
                if (mIsFoodUpdating && !mFood.canBeDuplicated()) {
                    updateFood(params, false);
                } else {
                    createFood(params, false);
                }
            } else {
                showErrorMessage(getString(R.string.no_internet_connection_subtitle));
            }
        } else {
            LogUtils.LOGE(TAG, "Impossible to save result; some step view(s) are null!");
        }
    }

    /**
     * Passes mUniqueId with the scan type so that the CodeReaderEvent handler can accept only
     * scans started from this wizard.
     */
    @Override
    public void onRunBarcodeReader() {
        CodeReaderActivity.ScanType scanType = CodeReaderActivity.ScanType.FOOD_WIZARD;
        Bundle bundle = CodeReaderActivity.createBundle(scanType, mUniqueId);
        UIUtils.startActivityFade(this, CodeReaderActivity.newInstance(bundle));
    }

    /**
     * Opens the category browser with the current category id, or Long.MAX_VALUE when none is
     * picked; the choice comes back as a SelectFoodCategoryEvent.
     */
    @Override
    public void onShowFoodCategories() {
        Bundle bundle = BrowseFoodsListByCategoryFragment.createBundle(null, MealType.NONE, mFoodCategory != null ? mFoodCategory.id : Long.MAX_VALUE, -1L);
        UIUtils.startActivityFade(this, GenericActivity
                .newInstance(GenericActivity.GenericType.BROWSE_FOODS_BY_CATEGORY, bundle, getString(R.string.browse_by_categories), null));

    }

    /**
     * Shows the food type list with the current type preselected by casting its id to int, or -1
     * when none; if FoodTypesList.get returns null, no dialog opens.
     */
    @Override
    public void onShowFoodType() {
        if (mMultiClicksFilter.isClickEnable()) {
            final FoodTypesList foodTypesList = FoodTypesList.get();
            if (foodTypesList != null) {
                ListDialogFragment.Builder builder = new ListDialogFragment.Builder(this);
                builder.setTitle(getString(R.string.food_type))
                        .setItems(foodTypesList.toStringArray(), foodTypesList.getValues())
                        .setCurrentSelection(mFoodType != null ? (int) mFoodType.id : -1)
                        .setOnActionDialogSelectedListener(
                                new ListDialogFragment.OnActionDialogSelectedListener() {
                                    @Override
                                    public void onChoiceSelected(int index) {
                                        // The chosen index is mapped back through the list; the
                                        // serving step is only refreshed when the chosen type is a
                                        // different object from the current one.
                                        FoodType foodType = foodTypesList.getFoodType(index);
                                        if (mFoodType != foodType) {
                                            mFoodType = foodType;
                                            FoodServingStepView foodServingStepView = (FoodServingStepView) getStepViewById(R.id.food_serving_step);
                                            if (foodServingStepView != null) {
                                                foodServingStepView.setFoodType(mFoodType);
                                            }
                                        }
                                    }

                                    @Override
                                    public void onCancelClick() {
                                    }

                                    @Override
                                    public void onClearClick() {
                                    }
                                });
                mCurrentDialogFragment = new WeakReference<>(builder.create());
            }
        }
    }

    /**
     * List indexes are used directly as CustomServingType integer values, so picking index 2 gives
     * fromInteger(2); the current value, or 0, is preselected.
     */
    @Override
    public void onShowCustomServingType() {
        if (mMultiClicksFilter.isClickEnable()) {
            ListDialogFragment.Builder builder = new ListDialogFragment.Builder(this);
            builder.setTitle(getString(R.string.custom_serving_type))
                    .setItems(CustomServingType.toStringArray(), CustomServingType.getValues())
                    .setCurrentSelection(mCustomServingType != null ? mCustomServingType.getValue() : 0)
                    .setOnActionDialogSelectedListener(
                            new ListDialogFragment.OnActionDialogSelectedListener() {
                                @Override
                                public void onChoiceSelected(int index) {
                                    CustomServingType customServingType = CustomServingType.fromInteger(index);
                                    if (mCustomServingType != customServingType) {
                                        mCustomServingType = customServingType;
                                        FoodServingStepView foodServingStepView = (FoodServingStepView) getStepViewById(R.id.food_serving_step);
                                        if (foodServingStepView != null) {
                                            foodServingStepView.setCustomServingType(mCustomServingType);
                                        }
                                    }
                                }

                                @Override
                                public void onCancelClick() {
                                }

                                @Override
                                public void onClearClick() {
                                }
                            });
            mCurrentDialogFragment = new WeakReference<>(builder.create());
        }
    }

    /**
     * Builds the wizard pages in order: main information at 0, serving at 1 and nutrients at 2,
     * each given the id that save and the event handlers look it up by.
     */
    private class FoodPagerAdapter extends WizardPagerAdapter {
        FoodPagerAdapter(Context context) {
            super(context);
        }

        @Override
        protected View instantiateView(int position) {
            View view = null;

            switch (position) {
                case 0:
                    view = new FoodMainStepView(getContext());
                    FoodMainStepView foodMainStepView = (FoodMainStepView) view;
                    foodMainStepView.setFood(mFood);
                    foodMainStepView.setId(R.id.food_main_step);
                    foodMainStepView.setBarcodeValue(mBarcode);
                    // The prefilled name is only applied to a new food, so an edited food keeps
                    // the name its step view takes from it.
                    if (mFood == null) {
                        foodMainStepView.setName(mFoodName);
                    }
                    break;

                case 1:
                    view = new FoodServingStepView(getContext());
                    FoodServingStepView foodServingStepView = (FoodServingStepView) view;
                    foodServingStepView.setFood(mFood);
                    foodServingStepView.setFoodType(mFoodType);
                    foodServingStepView.setCustomServingType(mCustomServingType);
                    // The food type picker is hidden once a category is set;
                    // SelectFoodCategoryEvent changes this on the live view.
                    foodServingStepView.setFoodTypeVisibility(mFoodCategory != null ? View.GONE : View.VISIBLE);
                    foodServingStepView.setId(R.id.food_serving_step);
                    break;

                case 2:
                    view = new FoodNutrientsStepView(getContext());
                    FoodNutrientsStepView foodNutrientsStepView = (FoodNutrientsStepView) view;
                    foodNutrientsStepView.setFood(mFood);
                    foodNutrientsStepView.setId(R.id.food_nutrients_step);
                    break;

                default:
                    break;
            }
            return view;
        }

        /**
         * Returning POSITION_NONE lets the pager rebuild the serving and nutrients steps from the
         * current fields on a data refresh, while the main step, holding the user's typed text, is
         * kept.
         */
        @Override
        public int getItemPosition(Object object) {
            return (object instanceof FoodMainStepView) ? POSITION_UNCHANGED : POSITION_NONE;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

    /**
     * Does nothing when the main step view has not been built yet; the field is still updated by
     * the caller, and the adapter applies it when the view is created.
     */
    private void refreshBarcode(String barcode) {
        FoodMainStepView foodMainStepView = (FoodMainStepView) getStepViewById(R.id.food_main_step);
        if (foodMainStepView != null) {
            foodMainStepView.setBarcodeValue(barcode);
        }
    }

    /**
     * A category refresh closes the wizard directly through the superclass exit, skipping the
     * leave confirmation.
     */
    @Subscribe
    public void onEvent(RefreshFoodCategoriesEvent event) {
        LogUtils.LOGD(TAG, "RefreshFoodCategoriesEvent received:");

        super.exit();
    }

    @Subscribe
    public void onEvent(RefreshFoodTypesEvent event) {
        LogUtils.LOGD(TAG, "RefreshFoodTypesEvent received:");

        super.exit();
    }

    /**
     * Only scans of the FOOD_WIZARD type whose source id matches this wizard are applied; scans
     * started elsewhere are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CodeReaderEvent event) {
        LogUtils.LOGD(TAG, "BarcodeEvent received");
        if (event.mScanType == CodeReaderActivity.ScanType.FOOD_WIZARD
                && event.mUniqueIdSrc == mUniqueId) {
            mBarcode = event.mBarcode.content;
            refreshBarcode(mBarcode);
        }
    }

    /**
     * A null category clears the shown name and makes the type picker visible again; the views are
     * only updated when both step views exist.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SelectFoodCategoryEvent event) {
        LogUtils.LOGD(TAG, "SelectFoodCategoryEvent received");

        mFoodCategory = event.mFoodCategory;

        FoodMainStepView foodMainStepView = (FoodMainStepView) getStepViewById(R.id.food_main_step);
        FoodServingStepView foodServingStepView = (FoodServingStepView) getStepViewById(R.id.food_serving_step);

        if (foodMainStepView != null && foodServingStepView != null) {
            foodMainStepView.setCategoryName(mFoodCategory != null ? mFoodCategory.name : "");
            foodServingStepView.setFoodTypeVisibility(mFoodCategory != null ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Before the job is queued, other open activities named by FoodForm.NAME are asked to close;
     * the job's result comes back as FoodJob.CreateFoodEvent.
     */
    private void createFood(final SetFoodRequestParams setFoodRequestParams, boolean force) {
        EventBus.getDefault().post(new CloseActivitiesEvent(mUniqueId, new String[]{FoodForm.NAME}));

        showWaitingPopup();
        MyApplication.getInstance().getJobManager()
                .addJobInBackground(FoodJob.createFood(setFoodRequestParams, force));
    }

    /**
     * On failure the server message is shown, or a generic one when it is empty. On success a
     * CreateFoodEvent carrying the parsed category id is posted when one came back, the new food
     * is opened in the food form with the same meal context, and the wizard closes without
     * confirmation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FoodJob.CreateFoodEvent event) {
        LogUtils.LOGD(TAG, "CreateFoodEvent received:");

        destroyCurrentDialog();

        if (!event.mIsSuccessful) {
            showError(!TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage : getString(R.string.food_to_create_failed));
        } else {
            if (!TextUtils.isEmpty(event.mCategoryId)) {
                EventBus.getDefault().post(new CreateFoodEvent(HelpUtils.toLong(event.mCategoryId)));
            }
            UIUtils.startActivityFade(this, GenericActivity
                    .newInstance(GenericActivity.GenericType.FOOD,
                            FoodForm.createBundle(
                                    event.mFood,
                                    mMealDate,
                                    mMealType,
                                    true,
                                    mMealId
                            )
                    )
            );
            super.exit();
        }
    }

    /**
     * Only reached in update mode, where mFood was unmarshalled in onCreate, so its id is
     * available; the result arrives as FoodJob.RefreshFoodEvent.
     */
    private void updateFood(final SetFoodRequestParams setFoodRequestParams, boolean force) {
        showWaitingPopup();
        MyApplication.getInstance().getJobManager()
                .addJobInBackground(FoodJob.updateFood(mFood.id, setFoodRequestParams, force));
    }

    /**
     * A 422 reply offers to force the update, other failures show an error, and success closes the
     * wizard without confirmation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final FoodJob.RefreshFoodEvent event) {
        LogUtils.LOGD(TAG, "RefreshFoodEvent received:");

        destroyCurrentDialog();

        if (!event.mIsSuccessful) {
            // 422: the server rejected the values, the user may force the update
            if (event.mHttpStatusCode == 422) {
                ExtendAlertDialogFragment.Builder builder = new ExtendAlertDialogFragment.Builder(this);
                builder.setContent(getString(R.string.food_to_update_values_errors))
                        .setPositiveButtonText(getString(R.string.force_update))
                        .setPositiveButtonTextColor(ContextCompat.getColor(this, R.color.red))
                        .setChoice1ButtonText(getString(R.string.cancel))
                        .setOnActionDialogSelectedListener(new ExtendAlertDialogFragment.OnActionDialogSelectedListener() {
                            @Override
                            public void onPositiveClick() {
                                // Resends the parameters carried by the event, not freshly read
                                // views, with force set to true.
                                updateFood(event.mSetFoodRequestParams, true);
                            }

                            @Override
                            public void onChoice1Click() {
                            }

                            @Override
                            public void onChoice2Click() {
                            }

                            @Override
                            public void onChoice3Click() {
                            }

                            @Override
                            public void onNegativeClick() {
                            }

                            @Override
                            public void onCancelClick() {
                            }
                        });
                mCurrentDialogFragment = new WeakReference<>(builder.create());
            } else {
                showError(!TextUtils.isEmpty(event.mErrorMessage) ? event.mErrorMessage : getString(R.string.food_to_update_failed));
            }
        } else {
            super.exit();
        }
    }
}
