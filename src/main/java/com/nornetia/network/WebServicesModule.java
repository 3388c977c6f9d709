package com.nornetia.network;

/**
 * Gives the REST API objects, all on one HTTP client
 */
public class WebServicesModule {

    private final RestCore mRestCore = new RestCore();
    private RestApiUser mRestApiUser;
    private RestApiTraining mRestApiTraining;
    private RestApiGeneric mRestApiGeneric;
    private RestApiExercise mRestApiExercise;
    private RestApiNutrition mRestApiNutrition;
    private RestApiForm mRestApiForm;

    public RestCore provideRestCore() {
        return mRestCore;
    }

    public synchronized RestApiUser provideRestApiUser() {
        if (mRestApiUser == null) {
            mRestApiUser = new RestApiUser(mRestCore);
        }
        return mRestApiUser;
    }

    public synchronized RestApiTraining provideRestApiTraining() {
        if (mRestApiTraining == null) {
            mRestApiTraining = new RestApiTraining(mRestCore);
        }
        return mRestApiTraining;
    }

    public synchronized RestApiGeneric provideRestApiGeneric() {
        if (mRestApiGeneric == null) {
            mRestApiGeneric = new RestApiGeneric(mRestCore);
        }
        return mRestApiGeneric;
    }

    public synchronized RestApiExercise provideRestApiExercise() {
        if (mRestApiExercise == null) {
            mRestApiExercise = new RestApiExercise(mRestCore);
        }
        return mRestApiExercise;
    }

    public synchronized RestApiNutrition provideRestApiNutrition() {
        if (mRestApiNutrition == null) {
            mRestApiNutrition = new RestApiNutrition(mRestCore);
        }
        return mRestApiNutrition;
    }

    public synchronized RestApiForm provideRestApiForm() {
        if (mRestApiForm == null) {
            mRestApiForm = new RestApiForm(mRestCore);
        }
        return mRestApiForm;
    }
}
