package com.nornetia.util;

import android.webkit.URLUtil;

import com.nornetia.jobs.util.LinkJob;
import com.nornetia.ui.base.BaseActivity;
import com.nornetia.ui.event.CodeReaderEvent;
import com.nornetia.ui.webreader.WebReaderActivity;

/**
 * Opens what a link points to: a deep link, a scanned code, or the content that LinkJob has
 * looked up. Web addresses are shown in WebReaderActivity.
 */
public class LinkManager {

    private static final String TAG = LogUtils.makeLogTag(LinkManager.class);

    private final BaseActivity mActivity;

    public LinkManager(BaseActivity activity) {
        mActivity = activity;
    }

    public void treatDeepLink(String url) {
        open(mActivity, url);
    }

    /**
     * Opens a scanned code that its screen does not handle itself
     */
    public void treatCode(CodeReaderEvent event) {
        open(mActivity, event.mBarcode.content);
    }

    /**
     * Opens the content asked by this screen
     */
    public void treatResult(LinkJob.GetContentResultEvent event, BaseActivity activity) {
        if (event.mUniqueId == activity.getUniqueId() && event.mIsSuccessful) {
            open(activity, event.mUrl);
        }
    }

    private static void open(BaseActivity activity, String url) {
        if (URLUtil.isNetworkUrl(url)) {
            UIUtils.startActivityFade(activity, WebReaderActivity.newInstance(url));
        } else {
            LogUtils.LOGW(TAG, "Link not opened: " + url);
        }
    }
}
