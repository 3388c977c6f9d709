package com.nornetia.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.nornetia.network.error.GenericException;

import java.io.IOException;
import java.util.function.Consumer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Base of the REST API objects: requests answered on the main thread for the screens, or run
 * where they are called for the jobs
 */
public abstract class RestApiBase {

    public enum ResultCode {
        SUCCESS,
        ERROR
    }

    protected final RestCore mRestCore;

    protected RestApiBase(RestCore restCore) {
        mRestCore = restCore;
    }

    /**
     * @return the request, which is also its tag for RestCore.cancelPendingRequests
     */
    protected <T> Call<T> enqueue(Call<T> call, Consumer<Response<T>> onSuccess, Consumer<GenericException> onFailure) {
        call.enqueue(new Callback<T>() {
            @Override
            public void onResponse(Call<T> call, Response<T> response) {
                if (response.isSuccessful()) {
                    onSuccess.accept(response);
                } else {
                    onFailure.accept(toException(response));
                }
            }

            @Override
            public void onFailure(Call<T> call, Throwable throwable) {
                if (!call.isCanceled()) {
                    onFailure.accept(new GenericException(throwable.getMessage(), 0));
                }
            }
        });
        return call;
    }

    protected <T> T execute(Call<T> call) throws GenericException {
        try {
            Response<T> response = call.execute();
            if (!response.isSuccessful()) {
                throw toException(response);
            }
            return response.body();
        } catch (IOException e) {
            throw new GenericException(e.getMessage(), 0);
        }
    }

    /**
     * The server tells what went wrong as {"message": "..."}
     */
    private static GenericException toException(Response<?> response) {
        String message = response.message();
        try {
            JsonObject error = new Gson().fromJson(response.errorBody().string(), JsonObject.class);
            if (error != null && error.has("message")) {
                message = error.get("message").getAsString();
            }
        } catch (IOException | JsonParseException | IllegalStateException e) {
            // The status line's message stays
        }
        return new GenericException(message, response.code());
    }
}
