package com.nornetia.network;

import com.nornetia.network.error.GenericException;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The REST API of the trainings
 */
public class RestApiTraining extends RestApiBase {

    interface Service {
        @POST("diary")
        Call<Void> addDiaryEntry(@Body Map<String, String> entry);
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
}
