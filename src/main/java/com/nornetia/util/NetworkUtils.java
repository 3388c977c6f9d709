package com.nornetia.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;

import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;

import java.util.Map;

/**
 * Where the server is, and how the app talks to it
 */
public class NetworkUtils {

    /**
     * The Java system property that points the app at another server than BuildConfig.SERVER_URL
     */
    public static final String SERVER_URL_PROPERTY = "server.url";

    private NetworkUtils() {
    }

    public static String getBaseServerUrl() {
        return System.getProperty(SERVER_URL_PROPERTY, BuildConfig.SERVER_URL);
    }

    public static String getBaseServerUrl(String path) {
        return getBaseServerUrl() + "/" + path;
    }

    /**
     * @return true when the url is on the app's server (same scheme, host and port), the only place
     * that the access token may be sent to
     */
    public static boolean isServerUrl(String url) {
        if (url == null) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Uri server = Uri.parse(getBaseServerUrl());
        return TextUtils.equals(uri.getScheme(), server.getScheme()) && TextUtils.equals(uri.getEncodedAuthority(), server.getEncodedAuthority());
    }

    public static boolean isConnectivityAvailable() {
        ConnectivityManager manager = (ConnectivityManager) MyApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    /**
     * Adds the headers that the server expects from the app: the logged user's access token
     */
    public static void setHttpHeaders(Map<String, String> headers) {
        String accessToken = MyApplication.getInstance().getDataHolder().getUserAccessToken();
        if (!TextUtils.isEmpty(accessToken)) {
            headers.put("Authorization", "Bearer " + accessToken);
        }
    }
}
