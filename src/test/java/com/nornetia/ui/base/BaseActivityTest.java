/*
 * Checks the app-wide reactions that an open screen has to events posted on the default EventBus.
 * These cover logout, the badge and debug trace screens, read codes the screen does not handle,
 * the end of a live session and the upgrade prompt. The web reader's title and loading are checked
 * as well. Most tests log in through AppTestHelper first, and next returns the screen that the
 * given activity started, which is how each reaction is observed.
 */
package com.nornetia.ui.base;

import static com.nornetia.AppTestHelper.await;
import static com.nornetia.AppTestHelper.next;
import static com.nornetia.AppTestHelper.screenText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.Toolbar;

import com.nornetia.AppTestHelper;
import com.nornetia.MyApplication;
import com.nornetia.R;
import com.nornetia.model.Badge;
import com.nornetia.model.user.User;
import com.nornetia.ui.codereader.CodeReaderActivity;
import com.nornetia.ui.event.CodeReaderEvent;
import com.nornetia.ui.event.DebugTraceEvent;
import com.nornetia.ui.event.FinishLiveEvent;
import com.nornetia.ui.event.LogoutEvent;
import com.nornetia.ui.event.ShowBadgeEvent;
import com.nornetia.ui.event.UpgradeAppEvent;
import com.nornetia.ui.generic.GenericActivity;
import com.nornetia.ui.intro.tour.TourActivity;
import com.nornetia.ui.main.MainActivity;
import com.nornetia.ui.webreader.WebReaderActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    /**
     * Rule from AppTestHelper applied around each test; the tests that log in and open screens run
     * against it.
     */
    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void logoutClearsTheUserAndOpensTheIntro() {
        AppTestHelper.login();
        MainActivity main = AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));

        // Only the event is posted; the open main screen must react to it by itself.
        EventBus.getDefault().post(new LogoutEvent());
        // Logout starts the tour screen, wipes the logged user and the stored access token, and
        // finishes the main screen.
        assertTrue(next(main) instanceof TourActivity);
        assertNull(User.getLoggedUser());
        assertNull(MyApplication.getInstance().getDataHolder().getUserAccessToken());
        assertTrue(main.isFinishing());
    }

    @Test
    public void webReaderShowsItsTitleAndLoadsTheUrlWithoutTheTokenOrHidesTheToolbarWithoutTitle() {
        AppTestHelper.login();
        WebReaderActivity reader = AppTestHelper.start(WebReaderActivity.newInstance("Terms", "https://example.org/terms"));
        assertEquals("Terms", ((Toolbar) reader.findViewById(R.id.toolbar_actionbar)).getTitle());
        assertEquals("https://example.org/terms", shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadedUrl());
        // The URL points to an outside site, so no Authorization header may be added to its
        // request.
        assertNull("the token went to another site", shadowOf((WebView) reader.findViewById(R.id.webview)).getLastAdditionalHttpHeaders().get("Authorization"));

        // Built with the URL alone, the reader gets no title and its toolbar is hidden.
        WebReaderActivity untitled = AppTestHelper.start(WebReaderActivity.newInstance("https://example.org/terms"));
        assertEquals(View.GONE, untitled.findViewById(R.id.toolbar_actionbar).getVisibility());
    }

    @Test
    public void badgeAndDebugTraceEventsOpenTheirScreens() {
        AppTestHelper.login();
        MainActivity main = AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));

        Badge badge = new Badge();
        badge.name = "First training";
        EventBus.getDefault().post(new ShowBadgeEvent(badge));
        // Each event opens its own screen, recognised by the event's text appearing on it.
        String screen = screenText(next(main));
        assertTrue(screen, screen.contains("First training"));

        EventBus.getDefault().post(new DebugTraceEvent("Trace 42"));
        screen = screenText(next(main));
        assertTrue(screen, screen.contains("Trace 42"));
    }

    @Test
    public void aReadCodeThatTheScreenDoesNotHandleOpensTheWebReader() {
        AppTestHelper.login();
        MainActivity main = AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));

        // The event carries the main screen's unique id, so it is addressed to that screen, which
        // falls back to the web reader for a plain URL.
        EventBus.getDefault().post(new CodeReaderEvent(CodeReaderActivity.ScanType.CODE, main.getUniqueId(), "https://example.org/promo"));
        WebReaderActivity reader = next(main);
        assertEquals("https://example.org/promo", shadowOf((WebView) reader.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void theEndOfALiveOpensItsResumeFromTheScreenInFrontOnly() {
        AppTestHelper.login();
        // Set up, then paused, so the main screen sits behind the reader and is not in front.
        MainActivity behind = Robolectric.buildActivity(MainActivity.class, MainActivity.newInstance(MainActivity.createBundle())).setup().pause().get();
        WebReaderActivity front = AppTestHelper.start(WebReaderActivity.newInstance("Live", "https://example.org/live"));

        // Both screens are alive when the event arrives; only the resumed one may react.
        EventBus.getDefault().post(new FinishLiveEvent("v1", 7));
        assertTrue(next(front) instanceof GenericActivity);
        // The paused screen started nothing, so the resume is not opened twice.
        assertNull(shadowOf(behind).getNextStartedActivity());
    }

    @Test
    public void upgradeScreenOpensOnceWhileItIsShown() {
        AppTestHelper.login();
        MainActivity main = AppTestHelper.start(MainActivity.newInstance(MainActivity.createBundle()));

        EventBus.getDefault().post(new UpgradeAppEvent(false));
        // The first event opens the upgrade screen, which next takes off the started list.
        next(main);
        EventBus.getDefault().post(new UpgradeAppEvent(false));
        // Runs pending main-thread work so that a second start, if one were posted, would be
        // recorded before the check.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
