package com.nornetia.network;

import com.nornetia.model.ContentState;
import com.nornetia.model.exercise.ElasticBand;
import com.nornetia.model.training.Training;
import com.nornetia.model.training.TrainingPreview;
import com.nornetia.network.error.GenericException;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The REST API of the trainings
 */
public class RestApiTraining extends RestApiBase {

    public interface OnAddElasticBandListener {
        void onResult(ElasticBand elasticBand);

        void onFailure(GenericException exception);
    }

    /**
     * Answered as an add is: with the band that the server holds
     */
    public interface OnSetElasticBandListener extends OnAddElasticBandListener {
    }

    public interface OnDeleteElasticBandListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException exception);
    }

    public interface OnGetTrainingListener {
        void onResult(Training training);

        void onFailure(GenericException exception);
    }

    interface Service {
        @POST("diary")
        Call<Void> addDiaryEntry(@Body Map<String, String> entry);

        @POST("diary")
        Call<Training> addTraining(@Body TrainingPreview training);

        @PUT("diary/{id}")
        Call<Training> setTraining(@Path("id") String id, @Body TrainingPreview training);

        @POST("elastic_bands")
        Call<ElasticBand> addElasticBand(@Body ElasticBand elasticBand);

        @PUT("elastic_bands/{id}")
        Call<ElasticBand> setElasticBand(@Path("id") String id, @Body ElasticBand elasticBand);

        @DELETE("elastic_bands/{id}")
        Call<Void> deleteElasticBand(@Path("id") String id);

        @GET("diary/{id}")
        Call<Training> getTraining(@Path("id") String id);

        @PUT("diary/{id}")
        Call<Training> setTrainingState(@Path("id") String id, @Body Map<String, String> state);
    }

    private final Service mService;

    RestApiTraining(RestCore restCore) {
        super(restCore);
        mService = restCore.create(Service.class);
    }

    /**
     * Adds a finished training to the user's diary; run by a job
     *
     * @param date the training's day, as yyyy-MM-dd
     */
    public void addTrainingToDiary(String title, String date) throws GenericException {
        execute(mService.addDiaryEntry(Map.of("type", "training", "title", title, "date", date)));
    }

    /**
     * Adds an activity (a training with its values) to the user's diary; run by a job
     *
     * @return the training that the server holds, with its id
     */
    public Training addActivity(TrainingPreview training) throws GenericException {
        return execute(mService.addTraining(training));
    }

    /**
     * Changes the values of the diary's training that has the same id; run by a job
     */
    public Training updateActivity(TrainingPreview training) throws GenericException {
        return execute(mService.setTraining(training.getId(), training));
    }

    public Object addElasticBand(OnAddElasticBandListener listener, String bandId, String name, String description, String color, float weight) {
        return enqueue(mService.addElasticBand(elasticBand(bandId, name, description, color, weight)),
                response -> listener.onResult(response.body()), listener::onFailure);
    }

    /**
     * Changes the values of the user's band whose id is bandId
     */
    public Object setElasticBand(OnSetElasticBandListener listener, String bandId, String name, String description, String color, float weight) {
        return enqueue(mService.setElasticBand(bandId, elasticBand(bandId, name, description, color, weight)),
                response -> listener.onResult(response.body()), listener::onFailure);
    }

    public Object deleteElasticBand(OnDeleteElasticBandListener listener, String bandId) {
        return enqueue(mService.deleteElasticBand(bandId),
                response -> listener.onResult(ResultCode.SUCCESS), listener::onFailure);
    }

    private static ElasticBand elasticBand(String bandId, String name, String description, String color, float weight) {
        ElasticBand elasticBand = new ElasticBand();
        elasticBand.id = bandId;
        elasticBand.name = name;
        elasticBand.description = description;
        elasticBand.color = color;
        elasticBand.weight = weight;
        return elasticBand;
    }

    public Object getTraining(OnGetTrainingListener listener, String trainingId) {
        return enqueue(mService.getTraining(trainingId), response -> listener.onResult(response.body()), listener::onFailure);
    }

    /**
     * Sets the state of the diary's training; run by a job
     *
     * @return the training that the server holds
     */
    public Training updateTrainingState(String trainingId, ContentState state) throws GenericException {
        return execute(mService.setTrainingState(trainingId, Map.of("state", state.name())));
    }
}
