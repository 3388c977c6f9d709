/*
 * Builds the food jobs and defines the events that report them on EventBus. Create and update
 * share SetFoodJob, which picks its request and event from the sign of the food id. Delete is a
 * RequestJob whose factory makes the event from the request's error, or its absence. Every food
 * event reports success with a flag; the delete event and the update event also give the HTTP
 * status, which is HTTP_OK on success. The diary event classes carry only a success flag, plus the
 * meal type when adding.
 */
package com.nornetia.jobs.nutrition;

import com.birbit.android.jobqueue.Job;
import com.nornetia.jobs.BaseJob;
import com.nornetia.jobs.RequestJob;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.SetFoodRequestParams;
import com.nornetia.model.meal.MealType;
import com.nornetia.network.error.GenericException;
import com.nornetia.util.LogUtils;

import org.greenrobot.eventbus.EventBus;

import java.net.HttpURLConnection;

/**
 * The results of the jobs on foods and on the foods of the diary
 */
public class FoodJob {

    private static final String TAG = LogUtils.makeLogTag(FoodJob.class);

    private FoodJob() {
    }

    /**
     * @param force not read by the creation
     * @return a job that creates the food, posting CreateFoodEvent
     */
    public static Job createFood(SetFoodRequestParams params, boolean force) {
        // An id of -1 selects SetFoodJob's create branch; false is passed for force whatever the
        // caller gave.
        return new SetFoodJob(-1, params, false);
    }

    /**
     * @param force true to keep values that the server finds wrong
     * @return a job that updates the food, posting RefreshFoodEvent
     */
    public static Job updateFood(long foodId, SetFoodRequestParams params, boolean force) {
        return new SetFoodJob(foodId, params, force);
    }

    /**
     * @return a job that deletes the food, posting DeleteFoodEvent
     */
    public static Job deleteFood(long foodId) {
        // The deleted food's id is copied into the event so subscribers know which row to drop. On
        // failure the event takes the exception's status code, for example 404 when the server
        // answers not found.
        return new RequestJob<>(services -> services.provideRestApiNutrition().deleteFood(foodId),
                (answer, error) -> new DeleteFoodEvent(error == null, error == null ? HttpURLConnection.HTTP_OK : error.getStatusCode(), foodId));
    }

    /**
     * A negative mFoodId means create; zero or more means update that food. mForce is used only on
     * updates.
     */
    private static class SetFoodJob extends BaseJob {
        private final long mFoodId;
        private final SetFoodRequestParams mParams;
        private final boolean mForce;

        SetFoodJob(long foodId, SetFoodRequestParams params, boolean force) {
            mFoodId = foodId;
            mParams = params;
            mForce = force;
        }

        @Override
        public void onRun() {
            try {
                // Any negative id creates, not only -1: an id of 0 still goes to updateFood.
                if (mFoodId < 0) {
                    Food food = getWebServicesModule().provideRestApiNutrition().createFood(mParams);
                    // The category id comes from the sent parameters, not from the returned food.
                    EventBus.getDefault().post(new CreateFoodEvent(true, food, mParams.categoryId, null));
                } else {
                    getWebServicesModule().provideRestApiNutrition().updateFood(mFoodId, mParams, mForce);
                    // Success reports HTTP_OK and returns the same parameter object that was sent.
                    EventBus.getDefault().post(new RefreshFoodEvent(true, HttpURLConnection.HTTP_OK, mParams, null));
                }
            } catch (GenericException e) {
                LogUtils.LOGE(TAG, "Failed to set the food #" + mFoodId + " " + e.getMessage());
                // A failed creation carries neither food nor category; a failed update carries the
                // server's status code and the unchanged parameters.
                EventBus.getDefault().post(mFoodId < 0 ? new CreateFoodEvent(false, null, null, e.getMessage())
                        : new RefreshFoodEvent(false, e.getStatusCode(), mParams, e.getMessage()));
            }
        }
    }

    public static class CreateFoodEvent {
        public final boolean mIsSuccessful;
        /**
         * The food as the server returned it; null when the creation failed.
         */
        public final Food mFood;
        public final String mCategoryId;
        public final String mErrorMessage;

        public CreateFoodEvent(boolean isSuccessful, Food food, String categoryId, String errorMessage) {
            mIsSuccessful = isSuccessful;
            mFood = food;
            mCategoryId = categoryId;
            mErrorMessage = errorMessage;
        }
    }

    /**
     * The food has been updated, or not: the request's parameters come back for a forced retry
     */
    public static class RefreshFoodEvent {
        public final boolean mIsSuccessful;
        /**
         * HTTP_OK on success, otherwise the status code of the GenericException.
         */
        public final int mHttpStatusCode;
        public final SetFoodRequestParams mSetFoodRequestParams;
        public final String mErrorMessage;

        public RefreshFoodEvent(boolean isSuccessful, int httpStatusCode, SetFoodRequestParams params, String errorMessage) {
            mIsSuccessful = isSuccessful;
            mHttpStatusCode = httpStatusCode;
            mSetFoodRequestParams = params;
            mErrorMessage = errorMessage;
        }
    }

    public static class AddFoodIntoDiaryEvent {
        public final boolean mIsSuccessful;
        /**
         * The meal that the food was added to, so a subscriber can refresh that meal.
         */
        public final MealType mMealType;

        public AddFoodIntoDiaryEvent(boolean isSuccessful, MealType mealType) {
            mIsSuccessful = isSuccessful;
            mMealType = mealType;
        }
    }

    public static class UpdateFoodIntoDiaryEvent {
        public final boolean mIsSuccessful;

        public UpdateFoodIntoDiaryEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    public static class ReplaceFoodIntoDiaryEvent {
        public final boolean mIsSuccessful;

        public ReplaceFoodIntoDiaryEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    public static class DeleteFoodIntoDiaryEvent {
        public final boolean mIsSuccessful;

        public DeleteFoodIntoDiaryEvent(boolean isSuccessful) {
            mIsSuccessful = isSuccessful;
        }
    }

    public static class DeleteFoodEvent {
        public final boolean mIsSuccessful;
        /**
         * HTTP_OK when the deletion succeeded, otherwise the failing request's status code.
         */
        public final int mHttpStatusCode;
        public final long mFoodId;

        public DeleteFoodEvent(boolean isSuccessful, int httpStatusCode, long foodId) {
            mIsSuccessful = isSuccessful;
            mHttpStatusCode = httpStatusCode;
            mFoodId = foodId;
        }
    }
}
