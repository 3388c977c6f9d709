package com.nornetia.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nornetia.model.food.Food;
import com.nornetia.model.food.FoodReport;
import com.nornetia.model.food.FoodType;
import com.nornetia.model.food.SetFoodRequestParams;
import com.nornetia.network.error.GenericException;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Body;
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
    }

    private final Service mService;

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
        return execute(mService.updateFood(foodId, force, params));
    }

    public Object getFoodTypes(OnGetFoodTypesListener listener) {
        return enqueue(mService.getFoodTypes(),
                response -> listener.onResult(ResultCode.SUCCESS, response.body()),
                listener::onFailure);
    }

    public Object reportFood(OnReportFoodListener listener, long foodId, FoodReport report) {
        JsonObject body = new Gson().toJsonTree(report).getAsJsonObject();
        body.addProperty("foodId", foodId);
        return enqueue(mService.reportFood(body),
                response -> listener.onResult(ResultCode.SUCCESS),
                listener::onFailure);
    }
}
