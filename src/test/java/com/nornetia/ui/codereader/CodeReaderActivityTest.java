/*
 * Follows a code typed into the capture screen back to the screen that asked for it. The main
 * screen opens the reader, the reader starts the capture screen for a result, and once the reader
 * has gone the main screen opens the link in the web reader. Activity lifecycles are driven by
 * hand with Robolectric controllers, so the order matches how Android closes a finished screen.
 */
package com.nornetia.ui.codereader;

import static com.nornetia.AppTestHelper.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.nornetia.AppTestHelper;
import com.nornetia.R;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.webreader.WebReaderActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CodeReaderActivityTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void aCodeTypedOverTheMainScreenOpensItsLinkOnceTheReaderHasClosed() {
        AppTestHelper.login();
        // Set up, then paused, so the main screen sits behind the reader.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, MainActivity.newInstance(MainActivity.createBundle())).setup();
        main.pause();
        // The reader is tagged with the main screen's unique id, which tells whose code it is.
        ActivityController<CodeReaderActivity> reader = Robolectric.buildActivity(CodeReaderActivity.class,
                CodeReaderActivity.newInstance(CodeReaderActivity.createBundle(CodeReaderActivity.ScanType.CODE, main.get().getUniqueId()))).setup();
        // The reader starts the capture screen for a result; the test starts that same intent
        // itself.
        ShadowActivity.IntentForResult request = shadowOf(reader.get()).getNextStartedActivityForResult();
        ExtendCaptureActivity capture = AppTestHelper.start(request.intent);

        capture.findViewById(R.id.send).performClick();
        // Sending with no code typed keeps the capture screen open.
        assertFalse(capture.isFinishing());
        // A typed code has at most 16 characters
        ((EditText) capture.findViewById(R.id.code)).setText("https://ex.io/42");
        capture.findViewById(R.id.send).performClick();
        assertTrue(capture.isFinishing());
        // Hands the capture screen's result back to the reader as Android would, after which the
        // reader finishes.
        shadowOf(reader.get()).receiveResult(request.intent, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        assertTrue(reader.get().isFinishing());

        // As Android closes a finished screen: the one below is resumed, then it is destroyed
        main.resume();
        reader.pause().stop().destroy();
        // The main screen opens the link only after the reader is destroyed.
        WebReaderActivity web = next(main.get());
        assertEquals("https://ex.io/42", shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }
}
