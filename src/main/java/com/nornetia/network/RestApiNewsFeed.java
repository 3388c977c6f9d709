/*
 * Reads and writes news feed posts and comments on the server. The job methods block through
 * execute and throw GenericException; the listener methods queue the call, answer through
 * OnResultListener and stay silent when the call is canceled. Update bodies are JsonObjects, so
 * only the properties put in them are sent.
 */
package com.nornetia.network;

import com.google.gson.JsonObject;
import com.nornetia.model.newsfeed.NewsFeed;
import com.nornetia.model.newsfeed.NewsFeedComment;
import com.nornetia.network.error.GenericException;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;

/**
 * The REST API of the news feed: posts and their comments
 */
public class RestApiNewsFeed extends RestApiBase {

    public interface OnResultListener<T> {
        void onResult(T result);

        void onFailure(GenericException exception);
    }

    interface Service {
        @POST("newsfeed")
        Call<NewsFeed> addNewsFeed(@Body JsonObject newsFeed);

        @GET("newsfeed/{id}")
        Call<NewsFeed> getNewsFeed(@Path("id") String id);

        @PUT("newsfeed/{id}")
        Call<NewsFeed> updateNewsFeed(@Path("id") String id, @Body JsonObject fields);

        /**
         * Each map entry becomes a query parameter, so getComments sends comments?newsFeedId=<id>.
         */
        @GET("comments")
        Call<List<NewsFeedComment>> getComments(@QueryMap Map<String, String> filter);

        @PUT("comments/{id}")
        Call<NewsFeedComment> updateComment(@Path("id") String id, @Body JsonObject fields);
    }

    private final Service mService;

    RestApiNewsFeed(RestCore restCore) {
        super(restCore);
        mService = restCore.create(Service.class);
    }

    /**
     * Publishes a post; run by a job
     */
    public NewsFeed addNewsFeed(JsonObject newsFeed) throws GenericException {
        // Returns the server's copy of the post, built from the answer body.
        return execute(mService.addNewsFeed(newsFeed));
    }

    /**
     * Runs where it is called, for the jobs
     */
    public NewsFeed getNewsFeed(String id) throws GenericException {
        return execute(mService.getNewsFeed(id));
    }

    /**
     * Sends the same request as the blocking getNewsFeed, but queued; the returned call lets the
     * caller cancel it.
     */
    public Object getNewsFeed(OnResultListener<NewsFeed> listener, String id) {
        return enqueue(mService.getNewsFeed(id), response -> listener.onResult(response.body()), listener::onFailure);
    }

    /**
     * Changes the fields given of a post; run by a job
     */
    public void updateNewsFeed(String id, JsonObject fields) throws GenericException {
        execute(mService.updateNewsFeed(id, fields));
    }

    public Object getComments(OnResultListener<List<NewsFeedComment>> listener, String newsFeedId) {
        // Map.of throws NullPointerException on a null id, before any request is made.
        return enqueue(mService.getComments(Map.of("newsFeedId", newsFeedId)), response -> listener.onResult(response.body()), listener::onFailure);
    }

    /**
     * Changes a comment's text; run by a job
     */
    public void updateComment(String commentId, String message) throws GenericException {
        // Builds {"message": message} by hand, so the PUT carries that one field only.
        JsonObject fields = new JsonObject();
        fields.addProperty("message", message);
        execute(mService.updateComment(commentId, fields));
    }
}
