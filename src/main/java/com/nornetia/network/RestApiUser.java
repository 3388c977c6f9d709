package com.nornetia.network;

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
import retrofit2.http.POST;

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

    interface Service {
        @POST("users")
        Call<UserConnectionResult> signup(@Body UserSignup user);

        @POST("login")
        Call<UserConnectionResult> login(@Body Map<String, String> credentials);

        @POST("logout")
        Call<Void> logout();

        @GET("users/me")
        Call<User> getUser();
    }

    private final Service mService;

    RestApiUser(RestCore restCore) {
        super(restCore);
        mService = restCore.create(Service.class);
    }

    public Object signupUser(OnSignupUserListener listener, UserSignup user) {
        return enqueue(mService.signup(user),
                response -> listener.onResult(response.code() == HttpURLConnection.HTTP_CREATED ? SignupResultCode.CREATED : SignupResultCode.LOGGED_IN, response.body()),
                exception -> listener.onFailure(new SignupException(exception.getMessage(), exception.getHttpCode())));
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
}
