package com.nornetia.network;

import com.nornetia.model.Settings;
import com.nornetia.model.user.SetUserRequestParams;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserConnectionResult;
import com.nornetia.model.user.UserSignup;
import com.nornetia.network.error.GenericException;
import com.nornetia.network.error.SignupException;

import java.net.HttpURLConnection;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.DELETE;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The REST API of the user's account and session
 */
public class RestApiUser extends RestApiBase {

    public enum SignupResultCode {
        /** A new account has been created */
        CREATED,
        /** The account existed: the user is logged in */
        LOGGED_IN
    }

    public interface OnSignupUserListener {
        void onResult(SignupResultCode resultCode, UserConnectionResult connectionResult);

        void onFailure(SignupException exception);
    }

    public interface OnLoginUserListener {
        void onResult(ResultCode resultCode, UserConnectionResult connectionResult);

        void onFailure(GenericException exception);
    }

    public interface OnDeleteUserListener {
        void onResult(ResultCode resultCode);

        void onFailure(GenericException exception);
    }

    /**
     * What the server answers to a change of the e-mail address or password
     */
    public static class MessageResponse {
        public String message;
    }

    interface Service {
        @POST("users")
        Call<UserConnectionResult> signup(@Body UserSignup user);

        @POST("login")
        Call<UserConnectionResult> login(@Body Map<String, String> credentials);

        @POST("logout")
        Call<Void> logout();

        @GET("users/me")
        Call<User> getUser();

        @PUT("users/me/settings")
        Call<Settings> setSettings(@Body Settings settings, @Query("updateDiaryParams") boolean updateDiaryParams);

        @PUT("users/me")
        Call<User> setUser(@Body SetUserRequestParams params);

        @PUT("users/me/credentials")
        Call<MessageResponse> setCredentials(@Body Map<String, String> credentials);

        @DELETE("users/me")
        Call<Void> deleteUser(@Query("reasons") String reasons);

        @PUT("subscriptions/{productId}")
        Call<Void> setSubscriptionRenewal(@Path("productId") String productId, @Body Map<String, Boolean> renewal);
    }

    private final Service mService;

    RestApiUser(RestCore restCore) {
        super(restCore);
        mService = restCore.create(Service.class);
    }

    public Object signupUser(OnSignupUserListener listener, UserSignup user) {
        return enqueue(mService.signup(user),
                response -> listener.onResult(response.code() == HttpURLConnection.HTTP_CREATED ? SignupResultCode.CREATED : SignupResultCode.LOGGED_IN, response.body()),
                exception -> listener.onFailure(new SignupException(exception.getMessage(), exception.getStatusCode())));
    }

    public Object loginUser(OnLoginUserListener listener, String email, String password) {
        return enqueue(mService.login(Map.of("email", email, "password", password)),
                response -> listener.onResult(ResultCode.SUCCESS, response.body()),
                listener::onFailure);
    }

    /**
     * Ends the session on the server; run by a job
     */
    public void logout() throws GenericException {
        execute(mService.logout());
    }

    /**
     * @return the user of the access token; run by a job
     */
    public User getUser() throws GenericException {
        return execute(mService.getUser());
    }

    /**
     * Saves the settings on the server; run by a job
     *
     * @param updateDiaryParams true to have the server convert the diary parameters to new units
     */
    public Settings setSettings(Settings settings, boolean updateDiaryParams) throws GenericException {
        return execute(mService.setSettings(settings, updateDiaryParams));
    }

    /**
     * Changes fields of the logged user; run by a job
     *
     * @return the user as the server keeps it
     */
    public User setUser(SetUserRequestParams params) throws GenericException {
        return execute(mService.setUser(params));
    }

    /**
     * Changes the e-mail address or the password of the logged user; run by a job
     */
    public MessageResponse setCredentials(boolean isPassword, String value) throws GenericException {
        return execute(mService.setCredentials(Map.of(isPassword ? "password" : "email", value)));
    }

    /**
     * Deletes the logged user's account
     *
     * @param reasons why, as AccountDeletionReason.formatReasons gives them
     */
    public Object deleteUser(OnDeleteUserListener listener, String reasons) {
        return enqueue(mService.deleteUser(reasons),
                response -> listener.onResult(ResultCode.SUCCESS),
                listener::onFailure);
    }

    /**
     * Renews or cancels the logged user's subscription to that product; run by a job
     */
    public void setSubscriptionRenewal(String productId, boolean autoRenewing) throws GenericException {
        execute(mService.setSubscriptionRenewal(productId, Map.of("autoRenewing", autoRenewing)));
    }
}
