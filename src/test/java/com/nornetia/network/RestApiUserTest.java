/*
 * Drives the user web-service client against the stub server held by ServerRule, turning each
 * listener-based call into a blocking one by waiting until a callback fills an AtomicReference.
 * The login helper hands back either the UserConnectionResult or the GenericException, so each
 * test checks the outcome by its type. The first test chains signup, login, storing the token and
 * user, then reruns the application's onCreate to check that both come back. The other tests cover
 * a wrong password, an unreachable server, how the server URL is chosen, and two boolean switches
 * read from RemoteSetup.
 */
package com.nornetia.network;

import static com.nornetia.AppTestHelper.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.nornetia.AppTestHelper;
import com.nornetia.BuildConfig;
import com.nornetia.MyApplication;
import com.nornetia.model.setup.RemoteSetup;
import com.nornetia.model.user.User;
import com.nornetia.model.user.UserConnectionResult;
import com.nornetia.model.user.UserSignup;
import com.nornetia.network.error.GenericException;
import com.nornetia.network.error.SignupException;
import com.nornetia.provider.dao.DaoUser;
import com.nornetia.util.NetworkUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class RestApiUserTest {

    @Rule
    public final AppTestHelper.ServerRule mServer = new AppTestHelper.ServerRule();

    @Test
    public void signedUpUserLogsInAndKeepsTheSessionOverARestart() {
        UserSignup signup = new UserSignup();
        signup.email = "ann@example.org";
        signup.password = "secret12";
        signup.firstname = "Ann";
        // Holds whichever callback fires first, the result code or the exception, so the await
        // ends on either outcome; on failure the assertEquals then fails and shows the exception.
        AtomicReference<Object> signedUp = new AtomicReference<>();
        api().signupUser(new RestApiUser.OnSignupUserListener() {
            @Override
            public void onResult(RestApiUser.SignupResultCode resultCode, UserConnectionResult connectionResult) {
                signedUp.set(resultCode);
            }

            @Override
            public void onFailure(SignupException exception) {
                signedUp.set(exception);
            }
        }, signup);
        await(() -> signedUp.get() != null);
        assertEquals(RestApiUser.SignupResultCode.CREATED, signedUp.get());

        // The cast throws ClassCastException if the login came back with a GenericException, which
        // fails the test there.
        UserConnectionResult connection = (UserConnectionResult) login("ann@example.org", "secret12");
        MyApplication.getInstance().getDataHolder().setUserAccessToken(connection.accessToken);
        User.refreshUserLogged(connection);
        // The user is stored asynchronously, so wait until DaoUser reads one back before
        // simulating the restart.
        await(() -> new DaoUser().read() != null);

        // Rerunning onCreate stands in for a restart: the token and the logged user must be
        // reloaded from what was stored.
        MyApplication.getInstance().onCreate();
        assertEquals(connection.accessToken, MyApplication.getInstance().getDataHolder().getUserAccessToken());
        assertEquals("Ann", User.getLoggedUser().firstname);
    }

    @Test
    public void wrongPasswordFailsAndStoresNoToken() {
        // The cast assumes a failure, and no token may be kept after it.
        Object result = login("demo@example.org", "wrong");
        assertEquals("Wrong email or password", ((GenericException) result).getMessage());
        assertNull(MyApplication.getInstance().getDataHolder().getUserAccessToken());
    }

    @Test
    public void unreachableServerFailsTheLogin() {
        // Nothing listens on port 1 of the loopback address, so the connection fails and the
        // client reports a GenericException.
        System.setProperty(NetworkUtils.SERVER_URL_PROPERTY, "http://127.0.0.1:1/v1");
        assertTrue(login("demo@example.org", "demo1234") instanceof GenericException);
        assertNull(MyApplication.getInstance().getDataHolder().getUserAccessToken());
    }

    @Test
    public void serverUrlIsTheSettingElseBuildConfigs() {
        assertEquals(System.getProperty(NetworkUtils.SERVER_URL_PROPERTY) + "/programs", NetworkUtils.getBaseServerUrl("programs"));
        // With the property cleared the build value is the base, so "programs" gives
        // BuildConfig.SERVER_URL + "/programs".
        System.clearProperty(NetworkUtils.SERVER_URL_PROPERTY);
        assertEquals(BuildConfig.SERVER_URL + "/programs", NetworkUtils.getBaseServerUrl("programs"));
    }

    @Test
    public void switchThatTheServerDidNotSendTakesTheBuildConfigValue() {
        assertEquals(true, RemoteSetup.getSetup().getBooleanParam("SIGNUP_ENABLED"));
        assertEquals(false, RemoteSetup.getSetup().getBooleanParam("SSO_CONNECTION_ENABLED"));
    }

    private static RestApiUser api() {
        return MyApplication.getInstance().getDataHolder().getWebServicesModule().provideRestApiUser();
    }

    /**
     * Blocks on await until one of the listener's two methods fires; a successful login returns
     * the connection result and a failed one returns the exception.
     */
    private static Object login(String email, String password) {
        AtomicReference<Object> result = new AtomicReference<>();
        api().loginUser(new RestApiUser.OnLoginUserListener() {
            @Override
            public void onResult(RestApiBase.ResultCode resultCode, UserConnectionResult connectionResult) {
                result.set(connectionResult);
            }

            @Override
            public void onFailure(GenericException exception) {
                result.set(exception);
            }
        }, email, password);
        await(() -> result.get() != null);
        return result.get();
    }
}
