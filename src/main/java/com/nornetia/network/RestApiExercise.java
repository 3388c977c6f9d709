/*
 * Creates and updates an exercise on the server through a Retrofit service built by RestCore; both
 * calls block through RestApiBase.execute and return the exercise from the answer body.
 */
package com.nornetia.network;

import com.nornetia.model.exercise.Exercise;
import com.nornetia.model.exercise.SetExerciseRequestParams;
import com.nornetia.network.error.GenericException;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;

/**
 * The REST API of the user's exercises; run by the jobs
 */
public class RestApiExercise extends RestApiBase {

    interface Service {
        @POST("exercises")
        Call<Exercise> createExercise(@Body SetExerciseRequestParams exercise);

        @PUT("exercises/{id}")
        Call<Exercise> updateExercise(@Path("id") String id, @Body SetExerciseRequestParams exercise);
    }

    private final Service mService;

    RestApiExercise(RestCore restCore) {
        super(restCore);
        // The Retrofit proxy is made once here and serves every request of this object.
        mService = restCore.create(Service.class);
    }

    /**
     * @return the exercise as the server keeps it
     */
    public Exercise createExercise(SetExerciseRequestParams exercise) throws GenericException {
        return execute(mService.createExercise(exercise));
    }

    public Exercise updateExercise(String id, SetExerciseRequestParams exercise) throws GenericException {
        // A non-success status becomes a GenericException carrying the server's message and the
        // status code, and a network failure gives code 0.
        return execute(mService.updateExercise(id, exercise));
    }
}
