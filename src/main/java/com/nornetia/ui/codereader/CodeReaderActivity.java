package com.nornetia.ui.codereader;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.nornetia.MyApplication;
import com.nornetia.ui.event.CloseCodeReaderEvent;
import com.nornetia.ui.event.CodeReaderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Starts the capture screen and hands the code that it reads back to the screen that asked, as a
 * CodeReaderEvent once it has closed and that screen is back in front; shows nothing of its own
 */
public class CodeReaderActivity extends AppCompatActivity {

    private static final String BUNDLE_KEY_SCAN_TYPE = "scan_type";
    private static final String BUNDLE_KEY_UNIQUE_ID = "unique_id";

    /**
     * What the code is read for; CODE also lets the user type it
     */
    public enum ScanType {
        NONE,
        CODE,
        FOOD_WIZARD;

        public static ScanType fromInteger(int value) {
            return values()[value];
        }
    }

    private ScanType mScanType;
    private long mUniqueIdSrc;
    private CodeReaderEvent mResult;

    /**
     * @param uniqueId the unique id of the screen that asks, which the CodeReaderEvent carries
     */
    public static Bundle createBundle(ScanType scanType, long uniqueId) {
        Bundle bundle = new Bundle();
        bundle.putInt(BUNDLE_KEY_SCAN_TYPE, scanType.ordinal());
        bundle.putLong(BUNDLE_KEY_UNIQUE_ID, uniqueId);
        return bundle;
    }

    public static Intent newInstance(Bundle bundle) {
        return new Intent(MyApplication.getInstance(), CodeReaderActivity.class).putExtras(bundle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mScanType = ScanType.fromInteger(getIntent().getIntExtra(BUNDLE_KEY_SCAN_TYPE, ScanType.NONE.ordinal()));
        mUniqueIdSrc = getIntent().getLongExtra(BUNDLE_KEY_UNIQUE_ID, -1);
        EventBus.getDefault().register(this);
        if (savedInstanceState == null) {
            new IntentIntegrator(this)
                    .setCaptureActivity(ExtendCaptureActivity.class)
                    .addExtra("EXTEND_SCAN_TYPE", mScanType.ordinal())
                    .setBeepEnabled(false)
                    .initiateScan();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null && result.getContents() != null) {
            mResult = new CodeReaderEvent(mScanType, mUniqueIdSrc, result.getContents());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Android resumes the screen below before it destroys this one
        if (mResult != null) {
            EventBus.getDefault().post(mResult);
        }
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(CloseCodeReaderEvent event) {
        finish();
    }
}
