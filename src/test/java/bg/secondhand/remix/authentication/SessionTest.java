/*
 * Checks session handling against the test server, using a real RemixService and the token kept in
 * PreferenceUtils. Expiring the server's session tokens makes the next call fail. The tests then
 * compare the stored token with the old one to see that it was refreshed, and that two failing
 * calls share one refresh. A logout done at the server instead makes the saved session unusable,
 * and the app must end it and return to the login screen.
 */
package bg.secondhand.remix.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.settings.view.UserSettingsActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The session: checked at start, refreshed on a 401, ended when the authKey is refused. */
public class SessionTest extends AccountTestBase {

    @Test
    public void sessionIsCheckedAtStartAndRefreshedOnA401() {
        useServerMarket();
        String email = newUser("session1");
        logIn(email, "session1");
        RemixService service = ServiceFactory.createRemixService();
        String token = PreferenceUtils.get().getSessionToken();
        // Sent while the token is still valid; the wait below passes only once the main screen has
        // replaced this 0 with its own setting.
        service.updateUserData(token, 0).toBlocking().first();
        server.expireSessionTokens();

        Robolectric.buildActivity(MainActivity.class).setup();
        // Opening the main screen with an expired token must swap it for a new one, so any change
        // from the old token shows the refresh.
        waitFor("a new session token", () -> !token.equals(PreferenceUtils.get().getSessionToken()));
        // The main screen then sends the system's notification setting (on) and keeps it.
        waitFor("the notification setting sent",
                () -> service.getUserData(PreferenceUtils.get().getSessionToken()).toBlocking().first()
                        .areNotificationsEnabled());
        settle();
        assertTrue(PreferenceUtils.get().areUserNotificationsEnabled());

        String renewed = PreferenceUtils.get().getSessionToken();
        // A second expiry, so the settings screen's own data load meets the failure and has to
        // refresh again.
        server.expireSessionTokens();
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class).setup().get();
        waitFor("the user's data", () -> ((TextView) settings.findViewById(R.id.settings_fullname))
                .getText().toString().contains("Test User"));
        assertNotEquals(renewed, PreferenceUtils.get().getSessionToken());
    }

    @Test
    public void aCallAnsweredAfterAnotherRefreshedTheSessionUsesTheNewToken() throws Exception {
        useServerMarket();
        logIn(newUser("session3"), "session3");
        RemixService service = ServiceFactory.createRemixService();
        String token = PreferenceUtils.get().getSessionToken();
        server.expireSessionTokens();
        // The getUserData answer is held back, so the late thread's call, made with the old token,
        // is answered only after the other call has refreshed.
        server.hold("user/getUserData");
        Thread late = new Thread(() -> service.getUserData(token).toBlocking().first());
        late.start();
        // A one-slot array, because the lambda below can only write through an effectively final
        // local.
        String[] renewed = new String[1];
        server.whileHeld(() -> {
            service.updateUserData(token, 0).toBlocking().first();
            renewed[0] = PreferenceUtils.get().getSessionToken();
        });
        // Joining ensures the late call, and any retry it makes, is done before the stored token
        // is compared.
        late.join();
        assertNotEquals(token, renewed[0]);
        assertEquals("one refresh for both calls", renewed[0], PreferenceUtils.get().getSessionToken());
    }

    @Test
    public void refusedAuthKeyLogsOutWithTheExpiredSessionDialog() {
        useServerMarket();
        String email = newUser("session2");
        logIn(email, "session2");
        // Logging out at the server makes the saved session unusable, so the main screen's
        // start-up check cannot renew it.
        ServiceFactory.createRemixService().logoutUser(PreferenceUtils.get().getSessionToken()).toBlocking().first();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ok(context().getString(R.string.auth_dialog_message_expired_session));
        assertFalse(PreferenceUtils.get().isUserLoggedIn());
        Intent login = nextStarted(main);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AuthenticationUtils.AUTH_MODE_LOGIN, login.getStringExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA));
    }
}
