/*
 * Fetches a list of items from an address given by the caller and reports it to a listener without
 * blocking.
 */
package com.nornetia.network;

import com.nornetia.model.GenericItem;
import com.nornetia.network.error.GenericException;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * The REST API of the lists of items that the server gives at a URL
 */
public class RestApiGeneric extends RestApiBase {

    public interface OnGetItemsListener {
        void onResult(ResultCode resultCode, List<GenericItem> items);

        void onFailure(GenericException exception);
    }

    interface Service {
        @GET
        Call<List<GenericItem>> getItems(@Url String url);
    }

    private final Service mService;

    RestApiGeneric(RestCore restCore) {
        super(restCore);
        mService = restCore.create(Service.class);
    }

    public Object getItems(OnGetItemsListener listener, String url) {
        // Successes reach onResult, always with SUCCESS; errors go to onFailure, and a canceled
        // call calls neither.
        return enqueue(mService.getItems(url),
                response -> listener.onResult(ResultCode.SUCCESS, response.body()),
                listener::onFailure);
    }
}
