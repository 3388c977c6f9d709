package com.nornetia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.nornetia.model.user.User;
import com.nornetia.model.user.UserConnectionResult;
import com.nornetia.model.user.UserSignup;
import com.nornetia.network.RestApiBase;
import com.nornetia.network.RestApiUser;
import com.nornetia.network.error.GenericException;
import com.nornetia.network.error.SignupException;
import com.nornetia.util.NetworkUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stub server for a test and points the app at it, logs in, starts screens as Android
 * would, and reads what they show
 */
public class AppTestHelper {

    private AppTestHelper() {
    }

    public static StubServer startServer() {
        StubServer server = StubServer.start();
        System.setProperty(NetworkUtils.SERVER_URL_PROPERTY, server.getUrl());
        return server;
    }

    /**
     * Starts the stub server before each test and stops it after
     */
    public static class ServerRule extends ExternalResource {
        private StubServer mServer;

        /**
         * EventBus, which the tests share, waits for its delivery on the main thread to end: one
         * that a job asked for after the last test had ended never ran, and is given up
         */
        @Override
        protected void before() {
            try {
                Field poster = EventBus.class.getDeclaredField("mainThreadPoster");
                poster.setAccessible(true);
                Object mainThreadPoster = poster.get(EventBus.getDefault());
                Field active = mainThreadPoster.getClass().getDeclaredField("handlerActive");
                active.setAccessible(true);
                active.setBoolean(mainThreadPoster, false);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
            mServer = startServer();
        }

        /**
         * The events posted for the main thread are delivered before the test ends
         */
        @Override
        protected void after() {
            idleAnimations();
            mServer.stop();
        }
    }

    /**
     * Records the events posted on the EventBus during a test
     */
    public static class EventsRule extends ExternalResource {
        public final List<Object> mEvents = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onEvent(Object event) {
            mEvents.add(event);
        }

        @Override
        protected void before() {
            EventBus.getDefault().register(this);
        }

        @Override
        protected void after() {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Logs the seed account in and keeps its session, as the login form does
     */
    public static User login() {
        return login("demo@example.org", "demo1234");
    }

    public static User login(String email, String password) {
        AtomicReference<UserConnectionResult> result = new AtomicReference<>();
        MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiUser().loginUser(new RestApiUser.OnLoginUserListener() {
            @Override
            public void onResult(RestApiBase.ResultCode resultCode, UserConnectionResult connectionResult) {
                result.set(connectionResult);
            }

            @Override
            public void onFailure(GenericException exception) {
                fail(exception.getMessage());
            }
        }, email, password);
        return keepSession(result);
    }

    /**
     * Signs a new account up, with the password "new12345", and keeps its session, as the signup
     * form does
     */
    public static User signUp(String email, String firstname, String lastname) {
        UserSignup user = new UserSignup();
        user.email = email;
        user.password = "new12345";
        user.firstname = firstname;
        user.lastname = lastname;
        AtomicReference<UserConnectionResult> result = new AtomicReference<>();
        MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiUser().signupUser(new RestApiUser.OnSignupUserListener() {
            @Override
            public void onResult(RestApiUser.SignupResultCode resultCode, UserConnectionResult connectionResult) {
                result.set(connectionResult);
            }

            @Override
            public void onFailure(SignupException exception) {
                fail(exception.getMessage());
            }
        }, user);
        return keepSession(result);
    }

    private static User keepSession(AtomicReference<UserConnectionResult> result) {
        await(() -> result.get() != null);
        MyApplication.getInstance().getDataHolder().setUserAccessToken(result.get().accessToken);
        User.refreshUserLogged(result.get());
        return User.getLoggedUser();
    }

    /**
     * Adds an item to a list of the stub server, as the logged user
     */
    public static void postItem(String list, String json) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.getBaseServerUrl(list)).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Authorization", "Bearer " + MyApplication.getInstance().getDataHolder().getUserAccessToken());
            connection.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
            assertEquals(HttpURLConnection.HTTP_CREATED, connection.getResponseCode());
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * @return the JSON that the stub server gives at that path, as the logged user
     */
    public static String getItems(String path) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(NetworkUtils.getBaseServerUrl(path)).openConnection();
            connection.setRequestProperty("Authorization", "Bearer " + MyApplication.getInstance().getDataHolder().getUserAccessToken());
            return new String(connection.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs the main thread's pending work until the condition holds, or fails after 10 seconds
     */
    public static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("Timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Lets the screens' animations run to their end
     */
    public static void idleAnimations() {
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
    }

    /**
     * Starts the activity that the intent names, as Android would
     */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        assertNotNull("No screen was started", intent);
        try {
            Class<T> activityClass = (Class<T>) Class.forName(intent.getComponent().getClassName());
            T activity = Robolectric.buildActivity(activityClass, intent).setup().get();
            ShadowLooper.idleMainLooper();
            return activity;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Waits for the activity to start another one, and starts it
     */
    public static <T extends Activity> T next(Activity activity) {
        Intent[] intent = new Intent[1];
        await(() -> (intent[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return start(intent[0]);
    }

    /**
     * @return the texts that the screen shows, one a line
     */
    public static String screenText(Activity activity) {
        return viewText(activity.getWindow().getDecorView());
    }

    /**
     * @return the texts that the view shows, one a line
     */
    public static String viewText(View view) {
        StringBuilder text = new StringBuilder();
        collectText(view, text);
        return text.toString();
    }

    /**
     * Clicks the tab of that position above the screen's pager and waits for its page to show the
     * expected text
     *
     * @return the texts that the page shows, one a line
     */
    public static String tabPage(Activity activity, int position, String expected) {
        ViewPager pager = activity.findViewById(R.id.pager);
        ((ViewGroup) ((ViewGroup) activity.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(position).performClick();
        assertEquals(position, pager.getCurrentItem());
        String[] text = new String[1];
        await(() -> (text[0] = viewText(((Fragment) pager.getAdapter().instantiateItem(pager, position)).requireView())).contains(expected));
        return text[0];
    }

    /**
     * @return the texts that the dialog on top shows, one a line
     */
    public static String dialogText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("No dialog", dialog);
        StringBuilder text = new StringBuilder();
        collectText(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collectText(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectText(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
