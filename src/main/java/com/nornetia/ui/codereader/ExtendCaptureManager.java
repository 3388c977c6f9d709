package com.nornetia.ui.codereader;

import android.app.Activity;
import android.content.Intent;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureManager;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * The capture manager, which also returns a code that the user typed
 */
public class ExtendCaptureManager extends CaptureManager {

    private final Activity mActivity;

    public ExtendCaptureManager(Activity activity, DecoratedBarcodeView barcodeView) {
        super(activity, barcodeView);
        mActivity = activity;
    }

    /**
     * Returns the code to the screen that started the capture, as a scanned one is
     */
    void returnResult(String code) {
        mActivity.setResult(Activity.RESULT_OK, new Intent(Intents.Scan.ACTION).putExtra(Intents.Scan.RESULT, code));
        closeAndFinish();
    }
}
