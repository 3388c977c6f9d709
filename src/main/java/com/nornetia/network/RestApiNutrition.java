/*
 * Creates, reads, updates and deletes foods and meals, lists food types and reports foods on the
 * server. The job methods block through RestApiBase.execute and throw GenericException.
 * getFoodTypes and reportFood queue their call instead, answer a listener with SUCCESS on a 2xx
 * status, and return the call as a handle for cancelling.
 */
package com.nornetia.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.FoodReport;
import com.nornetia.model.food.FoodType;
import com.nornetia.model.food.SetFoodRequestParams;
import com.nornetia.model.meal.Meal;
import com.nornetia.model.meal.SetMealRequestParams;
import com.nornetia.network.error.GenericException;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The REST API of the foods
 */
public class RestApiNutrition extends RestApiBase {

    public interface OnReportFoodListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException exception);
    }

    public interface OnGetFoodTypesListener {
        void onResult(ResultCode resultCode, List<FoodType> foodTypes);

        void onFailure(GenericException exception);
    }

    interface Service {
        @POST("foods")
        Call<Food> createFood(@Body SetFoodRequestParams params);

        @PUT("foods/{id}")
        Call<Food> updateFood(@Path("id") long id, @Query("force") boolean force, @Body SetFoodRequestParams params);

        @GET("food_types")
        Call<List<FoodType>> getFoodTypes();

        @POST("food_reports")
        Call<Void> reportFood(@Body JsonObject report);

        @GET("foods/{id}")
        Call<Food> getFood(@Path("id") long id);

        @DELETE("foods/{id}")
        Call<Void> deleteFood(@Path("id") long id);

        @POST("meals")
        Call<Meal> createMeal(@Body SetMealRequestParams params);

        @PUT("meals/{id}")
        Call<Meal> updateMeal(@Path("id") long id, @Body SetMealRequestParams params);

        @DELETE("meals/{id}")
        Call<Void> deleteMeal(@Path("id") long id);
    }

    private final Service mService;

    /**
     * The service proxy is built once, and every method of this object shares it.
     */
    RestApiNutrition(RestCore restCore) {
        super(restCore);
        mService = restCore.create(Service.class);
    }

    /**
     * Creates a food; run by a job
     */
    public Food createFood(SetFoodRequestParams params) throws GenericException {
        return execute(mService.createFood(params));
    }

    /**
     * Updates a food; run by a job
     *
     * @param force true to keep values that the server finds wrong
     */
    public Food updateFood(long foodId, SetFoodRequestParams params, boolean force) throws GenericException {
        // The service takes force before params, unlike this method's signature.
        return execute(mService.updateFood(foodId, force, params));
    }

    public Object getFoodTypes(OnGetFoodTypesListener listener) {
        return enqueue(mService.getFoodTypes(),
                response -> listener.onResult(ResultCode.SUCCESS, response.body()),
                listener::onFailure);
    }

    public Object reportFood(OnReportFoodListener listener, long foodId, FoodReport report) {
        // Turns the report into a JSON tree so the food id can be added beside its fields;
        // getAsJsonObject throws IllegalStateException if the report does not serialize to an
        // object, as when it is null.
        JsonObject body = new Gson().toJsonTree(report).getAsJsonObject();
        // addProperty replaces any foodId property that the report's own fields already gave.
        body.addProperty("foodId", foodId);
        return enqueue(mService.reportFood(body),
                response -> listener.onResult(ResultCode.SUCCESS),
                listener::onFailure);
    }

    // The foods and meals, run by the jobs

    public Food getFood(long foodId) throws GenericException {
        return execute(mService.getFood(foodId));
    }

    public Void deleteFood(long foodId) throws GenericException {
        // A DELETE answers with no body, so the Void result is null on success; only a thrown
        // GenericException signals a failure.
        return execute(mService.deleteFood(foodId));
    }

    public Meal createMeal(SetMealRequestParams params) throws GenericException {
        return execute(mService.createMeal(params));
    }

    public Meal updateMeal(long mealId, SetMealRequestParams params) throws GenericException {
        return execute(mService.updateMeal(mealId, params));
    }

    public Void deleteMeal(long mealId) throws GenericException {
        return execute(mService.deleteMeal(mealId));
    }
}
