package com.nornetia.jobs.nutrition;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.BaseJob;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.meal.Meal;
import com.nornetia.model.meal.MealType;
import com.nornetia.model.meal.SetMealRequestParams;
import com.nornetia.model.nutrition.Nutrients;
import com.nornetia.network.RestApiNutrition;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/**
 * The jobs on the user's meals, and the results of those on the meals of the diary
 */
public class MealJob {

    private static final String TAG = LogUtils.makeLogTag(MealJob.class);

    private MealJob() {
    }

    public static Job createMeal(SetMealRequestParams params) {
        return restJob(api -> post(new CreateMealEvent(true, api.createMeal(params))), e -> new CreateMealEvent(false, null));
    }

    public static Job updateMeal(long mealId, SetMealRequestParams params) {
        return restJob(api -> {
            api.updateMeal(mealId, params);
            post(new RefreshMealEvent(true));
        }, e -> new RefreshMealEvent(false));
    }

    public static Job deleteMeal(long mealId) {
        return restJob(api -> {
            api.deleteMeal(mealId);
            post(new DeleteMealEvent(true));
        }, e -> new DeleteMealEvent(false));
    }

    /**
     * Sums the server's nutrients of the foods, each times its number of servings, into nutrients
     *
     * @param force not read by the computation
     */
    public static Job computeMealWizardNutrients(Nutrients nutrients, ArrayList<FoodPreview> foods, boolean force) {
        List<FoodPreview> mealFoods = new ArrayList<>(foods);
        return restJob(api -> {
            double energy = 0;
            Map<String, Double> proximates = new LinkedHashMap<>();
            for (FoodPreview foodPreview : mealFoods) {
                Food food = api.getFood(foodPreview.id);
                double servings = foodPreview.serving.nbOfServings;
                energy += food.nutrients.energy * servings;
                for (Nutrients.Proximate proximate : food.nutrients.proximates) {
                    proximates.merge(proximate.name, proximate.quantity * servings, Double::sum);
                }
            }
            nutrients.energy = energy;
            nutrients.proximates = new ArrayList<>();
            proximates.forEach((name, quantity) -> nutrients.proximates.add(new Nutrients.Proximate(name, quantity)));
            post(new RefreshMealWizardNutrientsEvent(true, nutrients));
        }, e -> new RefreshMealWizardNutrientsEvent(false, null));
    }

    interface RestAction {
        void run(RestApiNutrition api) throws GenericException;
    }

    /**
     * @param failure the event to post when the server refuses or can't be reached
     * @return a job that runs the action on the foods' REST API
     */
    static Job restJob(RestAction action, Function<GenericException, Object> failure) {
        return new BaseJob() {
            @Override
            public void onRun() {
                try {
                    action.run(getWebServicesModule().provideRestApiNutrition());
                } catch (GenericException e) {
                    LogUtils.LOGE(TAG, "Failed: " + e.getMessage());
                    post(failure.apply(e));
                }
            }
        };
    }

    private static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    public static class CreateMealEvent {
        public final boolean mIsSuccessful;
        public final Meal mMeal;

        public CreateMealEvent(boolean isSuccessful, Meal meal) {
            mIsSuccessful = isSuccessful;
            mMeal = meal;
        }
    }

    public static class RefreshMealEvent {
        public final boolean mIsSuccessful;

        public RefreshMealEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    /**
     * The meal's nutrients, summed from its foods
     */
    public static class RefreshMealWizardNutrientsEvent {
        public final boolean mIsSuccessful;
        public final Nutrients mNutrients;

        public RefreshMealWizardNutrientsEvent(boolean isSuccessful, Nutrients nutrients) {
            mIsSuccessful = isSuccessful;
            mNutrients = nutrients;
        }
    }

    public static class AddMealIntoDiaryEvent {
        public final boolean mIsSuccessful;
        public final MealType mMealType;

        public AddMealIntoDiaryEvent(boolean isSuccessful, MealType mealType) {
            mIsSuccessful = isSuccessful;
            mMealType = mealType;
        }
    }

    public static class DeleteMealEvent {
        public final boolean mIsSuccessful;

        public DeleteMealEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }
}
