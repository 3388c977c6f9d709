package com.nornetia.ui.webview;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.nornetia.R;
import com.nornetia.ui.base.BaseFragment;
import com.nornetia.util.NetworkUtils;

import java.util.HashMap;

/**
 * Shows a web page, loaded with the app's HTTP headers; its links open in the same view.
 */
public class WebViewFragment extends BaseFragment {

    private static final String BUNDLE_KEY_URL = "url";
    private static final String BUNDLE_KEY_SSO = "sso";
    private static final String BUNDLE_KEY_UNIQUE_ID = "unique_id";

    /**
     * @param sso      true for the SSO login page. This build has no SSO service
     *                 (BuildConfig.SSO_CONNECTION_ENABLED is false), so such a page is only shown.
     * @param uniqueId the screen that asked for the page
     */
    public static Bundle createBundle(String url, boolean sso, long uniqueId) {
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_KEY_URL, url);
        bundle.putBoolean(BUNDLE_KEY_SSO, sso);
        bundle.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);
        return bundle;
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.fragment_web_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        WebView webView = view.findViewById(R.id.webview);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        webView.setWebViewClient(new WebViewClient());

        HashMap<String, String> headers = new HashMap<>();
        NetworkUtils.setHttpHeaders(headers);
        webView.loadUrl(requireArguments().getString(BUNDLE_KEY_URL), headers);
    }
}
