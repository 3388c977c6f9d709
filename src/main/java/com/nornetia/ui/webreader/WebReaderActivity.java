/*
 * Shows one web page in a WebView, with its address and an optional toolbar title and subtitle
 * carried in intent extras that the newInstance factories build. onCreate reads those extras, sets
 * up or hides the toolbar, gives the WebView to the shimmer placeholder view, and tells that view
 * when each page starts and finishes loading. loadUrl runs once at creation and again from the
 * placeholder's retry click, and only when the placeholder reports connectivity. onDestroy
 * releases the WebView.
 */
package com.nornetia.ui.webreader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.widget.DefaultShimmerPageView;
import com.nornetia.util.NetworkUtils;

import java.util.HashMap;

public class WebReaderActivity extends BaseActivity {

    private static final String BUNDLE_KEY_TITLE = "title";
    private static final String BUNDLE_KEY_SUBTITLE = "subtitle";
    private static final String BUNDLE_KEY_URL = "url";

    private String mUrl;
    DefaultShimmerPageView mDefaultView;
    WebView mWebview;

    public static Intent newInstance(String url) { return newInstance(null, null, url); }

    public static Intent newInstance(String title, String url) { return newInstance(title, null, url); }

    /**
     * Title and subtitle are stored only when non-empty, so onCreate treats an empty string as
     * absent; the url is always stored, even when null. For example, newInstance("", "Sub", url)
     * stores no title, so the toolbar is hidden and the subtitle is never shown.
     */
    public static Intent newInstance(String title, String subtitle, String url) {

        Intent intent = new Intent(MyApplication.getInstance(), WebReaderActivity.class);

        Bundle bundle = new Bundle();
        if(!TextUtils.isEmpty(title)) bundle.putString(BUNDLE_KEY_TITLE, title);
        if(!TextUtils.isEmpty(subtitle)) bundle.putString(BUNDLE_KEY_SUBTITLE, subtitle);
        bundle.putString(BUNDLE_KEY_URL, url);

        intent.putExtras(bundle);

        return intent;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_web_reader;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mDefaultView = findViewById(R.id.default_view);
        mWebview = findViewById(R.id.webview);

        Bundle args = getIntent().getExtras();

        // The subtitle is read only inside this branch, so a subtitle without a title has no
        // effect.
        if (args.containsKey(BUNDLE_KEY_TITLE)) {
            setTitle(args.getString(BUNDLE_KEY_TITLE));
            if (args.containsKey(BUNDLE_KEY_SUBTITLE)) setSubtitle(args.getString(BUNDLE_KEY_SUBTITLE));
            addBackActionToolbar();
        }
        else hideToolbar(true);

        // Retry reuses the mUrl field, which is set further down before any click can happen.
        mDefaultView.setOnClickRetryConnectionListener(view -> loadUrl());
        mDefaultView.setDataPageView(mWebview);

        mWebview.setScrollContainer(false);
        mWebview.setVerticalScrollBarEnabled(false);
        mWebview.setScrollbarFadingEnabled(false);
        mWebview.getSettings().setDefaultTextEncodingName("utf-8");
        mWebview.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                mDefaultView.adviseDataTreatment(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                mDefaultView.adviseDataTreatment(false);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links inside the page are not followed
                return true;
            }
        });

        // mUrl must be set before loadUrl runs, because loadUrl reads the field rather than taking
        // a parameter.
        mUrl = getIntent().getExtras().getString(BUNDLE_KEY_URL);
        loadUrl();
    }

    @Override
    protected void onDestroy() {
        if (null != mWebview) {
            // Clearing the client first stops late page callbacks from reaching mDefaultView while
            // the WebView is being torn down.
            mWebview.setWebViewClient(null);
            mWebview.clearHistory();
            mWebview.clearCache(true);
            // destroy stops this page and frees the WebView; pauseTimers would stop every WebView in
            // the process and none would start them again.
            mWebview.destroy();
            mWebview = null;
        }
        super.onDestroy();
    }

    private void loadUrl() {
        // When offline nothing is loaded here; the page is fetched only after the retry click
        // calls this method again.
        if (mDefaultView.isConnectivityAvailable()) {
            HashMap<String, String> headers = new HashMap<>();
            // The access token goes only to the app's own server, not to the other sites read here.
            if (NetworkUtils.isServerUrl(mUrl)) {
                NetworkUtils.setHttpHeaders(headers);
            }
            // For any other site the header map stays empty, so the page loads with only the
            // WebView's own headers.
            mWebview.loadUrl(mUrl, headers);
        }
    }
}
