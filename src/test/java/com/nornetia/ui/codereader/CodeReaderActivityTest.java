package com.nornetia.ui.codereader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.nornetia.AppTestHelper;
import com.nornetia.R;
import com.nornetia.ui.event.CodeReaderEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CodeReaderActivityTest {

    private final List<CodeReaderEvent> mEvents = new ArrayList<>();

    @Subscribe
    public void onEvent(CodeReaderEvent event) {
        mEvents.add(event);
    }

    @Before
    public void register() {
        EventBus.getDefault().register(this);
    }

    @After
    public void unregister() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void typedCodeComesBackToTheCallerAndAnEmptyOneIsNotSent() {
        CodeReaderActivity reader = Robolectric.buildActivity(CodeReaderActivity.class,
                CodeReaderActivity.newInstance(CodeReaderActivity.createBundle(CodeReaderActivity.ScanType.CODE, 42L))).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(reader).getNextStartedActivityForResult();
        ExtendCaptureActivity capture = AppTestHelper.start(request.intent);

        capture.findViewById(R.id.send).performClick();
        assertFalse(capture.isFinishing());

        ((EditText) capture.findViewById(R.id.code)).setText("3017620422003");
        capture.findViewById(R.id.send).performClick();
        assertTrue(capture.isFinishing());
        ShadowActivity shadowCapture = shadowOf(capture);
        shadowOf(reader).receiveResult(request.intent, shadowCapture.getResultCode(), shadowCapture.getResultIntent());

        assertEquals(1, mEvents.size());
        assertEquals(CodeReaderActivity.ScanType.CODE, mEvents.get(0).mScanType);
        assertEquals(42L, mEvents.get(0).mUniqueIdSrc);
        assertEquals("3017620422003", mEvents.get(0).mBarcode.content);
        assertTrue(reader.isFinishing());
    }
}
