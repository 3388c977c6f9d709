package com.nornetia.network;

import android.os.Handler;
import android.os.Looper;

import com.nornetia.util.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * The HTTP client of the REST API: every request carries the app's headers, and the answers of
 * asynchronous requests come on the main thread
 */
public class RestCore {

    private final Retrofit mRetrofit;

    RestCore() {
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    Map<String, String> headers = new HashMap<>();
                    NetworkUtils.setHttpHeaders(headers);
                    Request.Builder request = chain.request().newBuilder();
                    for (Map.Entry<String, String> header : headers.entrySet()) {
                        request.header(header.getKey(), header.getValue());
                    }
                    return chain.proceed(request.build());
                })
                .build();
        mRetrofit = new Retrofit.Builder()
                .baseUrl(NetworkUtils.getBaseServerUrl() + "/")
                .client(client)
                .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    <T> T create(Class<T> service) {
        return mRetrofit.create(service);
    }

    /**
     * @param tag what a request of the REST API returned
     */
    public void cancelPendingRequests(Object tag) {
        if (tag instanceof Call) {
            ((Call<?>) tag).cancel();
        }
    }
}
