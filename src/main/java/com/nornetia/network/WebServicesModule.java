package com.nornetia.network;

/**
 * Gives the REST API objects, all on one HTTP client
 */
public class WebServicesModule {

    private final RestCore mRestCore = new RestCore();
    private RestApiUser mRestApiUser;

    public RestCore provideRestCore() {
        return mRestCore;
    }

    public synchronized RestApiUser provideRestApiUser() {
        if (mRestApiUser == null) {
            mRestApiUser = new RestApiUser(mRestCore);
        }
        return mRestApiUser;
    }
}
