/*
 * Builds queue jobs that create, update or delete a meal through the nutrition REST service, and
 * one that sums a meal's nutrients from its foods. Each factory hands a RequestJob two lambdas:
 * one makes the server call with the given services, the other turns the answer and the error into
 * an event. A job counts as successful exactly when the error is null. The nested classes hold
 * results in final fields.
 */
package com.nornetia.jobs.nutrition;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.RequestJob;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.FoodPreview;
import com.nornetia.model.meal.Meal;
import com.nornetia.model.meal.MealType;
import com.nornetia.model.meal.SetMealRequestParams;
import com.nornetia.model.nutrition.Nutrients;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The jobs on the user's meals, and the results of those on the meals of the diary
 */
public class MealJob {

    private MealJob() {
    }

    public static Job createMeal(SetMealRequestParams params) {
        // The created meal from the answer travels in the event beside the success flag.
        return new RequestJob<>(services -> services.provideRestApiNutrition().createMeal(params),
                (meal, error) -> new CreateMealEvent(error == null, meal));
    }

    public static Job updateMeal(long mealId, SetMealRequestParams params) {
        // Only success is reported; the updated meal in the answer is dropped.
        return new RequestJob<>(services -> services.provideRestApiNutrition().updateMeal(mealId, params),
                (meal, error) -> new RefreshMealEvent(error == null));
    }

    public static Job deleteMeal(long mealId) {
        return new RequestJob<>(services -> services.provideRestApiNutrition().deleteMeal(mealId),
                (answer, error) -> new DeleteMealEvent(error == null));
    }

    /**
     * Sums the server's nutrients of the foods, each times its number of servings, into nutrients
     *
     * @param force not read by the computation
     */
    public static Job computeMealWizardNutrients(Nutrients nutrients, ArrayList<FoodPreview> foods, boolean force) {
        // Copying here means items added to or removed from the caller's list after the job is
        // built don't change what gets summed.
        List<FoodPreview> mealFoods = new ArrayList<>(foods);
        return new RequestJob<>(services -> {
            double energy = 0;
            // Keyed by proximate name in first-seen order, so equal names from different foods add
            // up: protein 10 at 2 servings plus protein 5 at 1 serving gives 25.
            Map<String, Double> proximates = new LinkedHashMap<>();
            for (FoodPreview foodPreview : mealFoods) {
                // Each food's full nutrients come from a separate server request, taken in list
                // order.
                Food food = services.provideRestApiNutrition().getFood(foodPreview.id);
                double servings = foodPreview.serving.nbOfServings;
                energy += food.nutrients.energy * servings;
                for (Nutrients.Proximate proximate : food.nutrients.proximates) {
                    proximates.merge(proximate.name, proximate.quantity * servings, Double::sum);
                }
            }
            // The passed object is overwritten and returned, not copied; with no foods it ends at
            // energy 0 and an empty list.
            nutrients.energy = energy;
            nutrients.proximates = new ArrayList<>();
            proximates.forEach((name, quantity) -> nutrients.proximates.add(new Nutrients.Proximate(name, quantity)));
            return nutrients;
        }, (answer, error) -> new RefreshMealWizardNutrientsEvent(error == null, answer));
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
