/*
 * Hosts a foods list and a meals list in two containers and lets the user switch between them.
 * Callers build the extras with createBundle and wrap them with newInstance. onCreate reads the
 * extras and, in strict view, sets the title. On first creation it adds both fragments, marking
 * only the default one visible. It then sets up the spinner and shows the default view. Each later
 * spinner choice toggles container visibility and posts a ChangeDieteticViewEvent on the default
 * EventBus, so other components can follow the switch.
 */
package com.nornetia.ui.nutrition;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.ToolBarSpinner;
import com.nornetia.model.meal.MealType;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.ChangeDieteticViewEvent;
import com.nornetia.ui.food.BrowseFoodsFragment;
import com.nornetia.ui.meal.BrowseMealsFragment;
import com.nornetia.ui.widget.MaterialToolbarSpinner;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Activity containing foods and meal lists, switched with a toolbar spinner.
 */

public class DieteticActivity extends BaseActivity implements AdapterView.OnItemSelectedListener {

   /*
    Bundle argument keys.
    */
   public static final String BUNDLE_KEY_MEAL_SELECTION = "meal_selection";
   /**
    * When true, initSpinner hides the spinner, so the view passed as default is the only one ever
    * shown.
    */
   private static final String BUNDLE_KEY_STRICT_VIEW = "strict_view";
   private static final String BUNDLE_KEY_DEFAULT_VIEW = "default_view";

   public static final String NAME = "DieteticActivity";

   /*
   Views used to switch between data sources. FOODS shows the foods list,
   MEALS shows the meals list.
    */
   public static final int FOODS = 0;
   /**
    * Only FOODS and MEALS get spinner items and fragments; any other default view adds no
    * fragment, and showCurrentView then hides both containers.
    */
   public static final int MEALS = 1;
   public static final int RECIPES = 2;
   public static final int PLANS = 3;
   public static final int FOOD_BY_BARCODE = 4;

   // Views
   MaterialToolbarSpinner mMaterialToolbarSpinner;
   FrameLayout mFoodsContainerView;
   FrameLayout mMealsContainerView;

   private String mMealDate;
   private long mMealId;
   // Optional meal type passed on to the fragments.
   private MealType mMealType;
   private boolean mWithMealSelection;

   private ToolbarSpinnerAdapter mToolbarSpinnerAdapter;
   private boolean mIsStrictView;
   private int mDefaultView;
   // The spinner's first selection callback is the initial one and is ignored.
   private boolean mInitDone;

   /**
    * @return A Bundle for calling DieteticActivity.
    */
   public static Bundle createBundle(int defaultView, String date, long dataId, MealType
           mealType) {

      // Delegates with strictView and displayMealsForSelection both false, so the spinner is shown
      // and meals are not in selection mode.
      return createBundle(defaultView, date, dataId, mealType, false, false);
   }

   public static Bundle createBundle(int defaultView, String date, long dataId, MealType mealType,
                                     boolean strictView, boolean displayMealsForSelection) {
      Bundle bundle = new Bundle();
      bundle.putBoolean(BUNDLE_KEY_STRICT_VIEW, strictView);
      bundle.putInt(BUNDLE_KEY_DEFAULT_VIEW, defaultView);
      // These three keys are literals that onCreate reads back by the same strings, so both places
      // must change together.
      bundle.putString("meal_date", date);
      bundle.putLong("data_id", dataId);
      bundle.putBoolean(BUNDLE_KEY_MEAL_SELECTION, displayMealsForSelection);

      // Left out when null; onCreate checks containsKey so that mMealType stays null instead of
      // decoding a default int.
      if (mealType != null) {
         bundle.putInt("meal_type", mealType.getValue());
      }
      return bundle;
   }

   /**
    * Returns an Intent for calling DieteticActivity.
    */
   public static Intent newInstance(Bundle args) {
      Intent intent = new Intent(MyApplication.getInstance(), DieteticActivity.class);
      intent.putExtras(args);
      return intent;
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      mMaterialToolbarSpinner = findViewById(R.id.spinner);
      mFoodsContainerView = findViewById(R.id.foods_fragment_container);
      mMealsContainerView = findViewById(R.id.meals_fragment_container);
      setTitle("");
      addBackActionToolbar();
      Bundle args = getIntent().getExtras();
      mIsStrictView = args.getBoolean(BUNDLE_KEY_STRICT_VIEW);
      mDefaultView = args.getInt(BUNDLE_KEY_DEFAULT_VIEW);
      // The -1 fallback applies only to extras not built by createBundle, which always stores
      // data_id.
      mMealId = args.getLong("data_id", -1);
      mMealDate = args.getString("meal_date","");
      mWithMealSelection = args.getBoolean(BUNDLE_KEY_MEAL_SELECTION, false);
      if (args.containsKey("meal_type")) {
         mMealType = MealType.fromInteger(args.getInt("meal_type"));
      }
      // Views other than FOODS and MEALS keep the empty title set above.
      if (mIsStrictView) {
         switch (mDefaultView) {
            case FOODS:
               setTitle(getString(mMealType != null ? R.string.meal : R.string.diary));
               setSubtitle(getString(R.string.foods));
               break;
            case MEALS:
               if (mMealType != null) {
                  setTitle(getString(R.string.setting_preferences_diet_diary_title));
                  setSubtitle(getString(R.string.parameters));
               } else {
                  setTitle(getString(R.string.diary));
                  setSubtitle(getString(R.string.meals));
               }
               break;
            default:
               break;
         }

      }

      // Runs only on first creation, so a recreated activity does not add a second copy of each
      // fragment.
      if (savedInstanceState == null) {
         // Both fragments are added up front, so switching views only changes container visibility
         // and never recreates a list.
         switch (mDefaultView){
            case FOODS:
            createFoodsFragment(true);
            createMealsFragment(false);
            break;
            case MEALS:
               createFoodsFragment(false);
               createMealsFragment(true);
            break;
         }
      }
      // initSpinner must run before showCurrentView so the adapter's selection matches the view
      // first shown.
      initSpinner();
      showCurrentView(mDefaultView);
   }

   @Override
   protected int getLayoutResource() {
      return R.layout.activity_dietetic;
   }

   /**
    * Back presses go to the base class exit() instead of the default handling.
    */
   @Override
   public void onBackPressed() {
      exit();
   }

   private void createFoodsFragment(boolean visible) {
      // Held strongly until it is added: a weak reference alone could lose the new fragment.
      Fragment foodFragment = BrowseFoodsFragment.newInstance(visible, mMealDate, mMealId, mMealType);
      addFragment(foodFragment, BrowseFoodsFragment.NAME, R.id.foods_fragment_container);
   }

   private void createMealsFragment(boolean visible) {
      Fragment mealFragment = BrowseMealsFragment.newInstance(visible, mMealDate, mMealId, mMealType, mWithMealSelection);
      addFragment(mealFragment, BrowseMealsFragment.NAME, R.id.meals_fragment_container);
   }

   private void initSpinner() {
      if (!mIsStrictView) {
         mToolbarSpinnerAdapter = new ToolbarSpinnerAdapter(getToolbarDieteticSpinnerItems(), this);
         mMaterialToolbarSpinner.setAdapter(mToolbarSpinnerAdapter);
         // The adapter's marked item and the spinner's start position are both set to the default
         // view before the listener is attached.
         mToolbarSpinnerAdapter.setCurrentSelection(mDefaultView);
         mMaterialToolbarSpinner.setDefaultPosition(mDefaultView);
         mMaterialToolbarSpinner.setOnItemSelectedListener(this);
      } else {
         mMaterialToolbarSpinner.setVisibility(View.GONE);
      }
   }

   /**
    * Item order makes each position equal its view constant (0 is FOODS, 1 is MEALS), so
    * onItemSelected can pass the position straight to showCurrentView.
    */
   private List<ToolBarSpinner> getToolbarDieteticSpinnerItems() {
      List<ToolBarSpinner> toolBarSpinners = new ArrayList<>();
      toolBarSpinners.add(new ToolBarSpinner(FOODS, getString(R.string.foods), R.drawable.ic_food));
      toolBarSpinners.add(new ToolBarSpinner(MEALS, getString(R.string.meals), R.drawable.ic_meal));
      return toolBarSpinners;
   }

   @Override
   public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
      // onCreate already showed the default view, so acting on the spinner's first callback would
      // repeat it. After that, choosing position 1 marks Meals in the adapter and shows the meals
      // container.
      if (mInitDone) {
         mToolbarSpinnerAdapter.setCurrentSelection(position);
         showCurrentView(position);
      }else{
         mInitDone = true;
      }
   }

   /**
    * Called from onCreate and, outside strict view, from the spinner; in strict view the listener
    * is never set, so the default view stays fixed.
    */
   private void showCurrentView(int position){
      // The change runs 50 ms later on the spinner's message queue. For position 1, foods becomes
      // GONE, meals becomes VISIBLE, and an event carrying 1 is posted.
      mMaterialToolbarSpinner.postDelayed(() -> {
         mFoodsContainerView.setVisibility(position == FOODS ? View.VISIBLE : View.GONE);
         mMealsContainerView.setVisibility(position == MEALS ? View.VISIBLE : View.GONE);
         EventBus.getDefault().post(new ChangeDieteticViewEvent(position));
      }, 50);
   }

   /**
    * Losing the selection leaves the current container and the adapter's marked item unchanged.
    */
   @Override
   public void onNothingSelected(AdapterView<?> adapterView) {

   }
}
