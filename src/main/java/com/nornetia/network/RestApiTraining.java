package com.nornetia.network;

import com.nornetia.model.ContentState;
import com.nornetia.model.training.Training;
import com.nornetia.network.error.GenericException;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The REST API of the trainings
 */
public class RestApiTraining extends RestApiBase {

    public interface OnGetTrainingListener {
        void onResult(Training training);

        void onFailure(GenericException exception);
    }

    interface Service {
        @POST("diary")
        Call<Void> addDiaryEntry(@Body Map<String, String> entry);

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
