/*
 * Covers e-mail login in three ways. Each goes through the shared helpers that type into fields,
 * tap and then idle the main looper. The first opens login from the app's add-to-cart dialog and
 * checks the saved session and the Segment identify. It then checks that the resumed main screen
 * shows the user, and that the next login screen suggests the e-mail. The second opens login from
 * the drawer with a wrong password. The third runs the login and reset-password forms' local
 * checks, which answer before any request is sent.
 */
package bg.secondhand.remix.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.segment.analytics.integrations.BasePayload;
import com.segment.analytics.integrations.IdentifyPayload;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Log in with e-mail and password (AuthenticationActivity in login mode). */
public class LoginTest extends AccountTestBase {

    /**
     * Fills both fields and taps login; click idles the looper, so any dialog is up by the time ok
     * looks for it.
     */
    private static void submit(AuthenticationActivity screen, String email, String password) {
        type(screen, R.id.login_email_input, email);
        type(screen, R.id.login_password_input, password);
        click(screen, R.id.login_button);
    }

    @Test
    public void loginFromTheDialogSavesTheSessionAndReturnsOkToTheCaller() {
        useServerMarket();
        // Capture is set up before any screen exists, so the identify sent at login lands in the
        // list.
        List<BasePayload> segment = captureSegment();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        AuthenticationUtils.showAuthenticationDialog(main.get(), null, R.string.auth_dialog_message_add_to_cart,
                AuthenticationActivity.ADD_TO_CART_REQUEST_CODE);
        // The negative button of this dialog is the one that opens the login screen, started for a
        // result with the add-to-cart request code.
        answer(context().getString(R.string.auth_dialog_message_add_to_cart), DialogInterface.BUTTON_NEGATIVE);
        ShadowActivity.IntentForResult started = shadowOf(main.get()).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.ADD_TO_CART_REQUEST_CODE, started.requestCode);
        // Main is paused and stopped as it would be behind the login screen, so its later restart
        // and resume reload what login saved.
        main.pause().stop();

        AuthenticationActivity login = openAuth(started.intent);
        assertEquals(context().getString(R.string.auth_title_login), login.getTitle().toString());
        submit(login, "maria@example.com", "maria123");
        ok("Welcome back, Maria Ivanova!");
        assertTrue(login.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        PreferenceUtils preferences = PreferenceUtils.get();
        assertEquals("maria@example.com", preferences.getUserEmail());
        // Both parts of the session must be stored; either one empty fails the check.
        assertFalse(preferences.getAuthKey().isEmpty() || preferences.getSessionToken().isEmpty());
        // Segment delivers its calls off the test thread, so the test waits for the first one and
        // expects it to be the identify.
        waitFor("the Segment identify call", () -> !segment.isEmpty());
        assertEquals("maria@example.com", ((IdentifyPayload) segment.get(0)).traits().email());

        // Back on main, the drawer header shows the logged-in e-mail, and the drawer now lists
        // settings.
        main.restart().resume();
        assertEquals("maria@example.com",
                ((TextView) main.get().findViewById(R.id.navigation_header_label)).getText().toString());
        assertTrue(drawer(main.get()).contains(context().getString(R.string.navigation_item_settings)));

        // The next login screen offers the saved e-mail as the user types.
        AutoCompleteTextView email = openLogin().findViewById(R.id.login_email_input);
        email.setText("mar");
        // Three typed letters are enough for the single saved e-mail to appear; the filtering is
        // asynchronous, hence the wait.
        waitFor("the e-mail suggestion", () -> email.getAdapter().getCount() == 1);
        assertEquals("maria@example.com", email.getAdapter().getItem(0).toString());
    }

    @Test
    public void wrongPasswordFromTheDrawerShowsTheServersMessage() {
        useServerMarket();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        clickDrawer(main, context().getString(R.string.nav_button_login));
        // The drawer's login entry starts AuthenticationActivity; that intent is built into the
        // screen.
        AuthenticationActivity login = openAuth(nextStarted(main));
        submit(login, "maria@example.com", "wrong-password");
        // The dialog carries the server's own text, and the screen stays open and logged out.
        ok("Wrong e-mail or password.");
        assertFalse(login.isFinishing());
        assertFalse(PreferenceUtils.get().isUserLoggedIn());
    }

    @Test
    public void formChecksShowTheirMessages() {
        useServerMarket();
        AuthenticationActivity login = openLogin();
        submit(login, "", "maria123");
        ok(context().getString(R.string.validation_error_empty_fields));
        // The address has no dot after the at sign, and the app rejects it.
        submit(login, "maria@example", "maria123");
        ok(context().getString(R.string.validation_error_email));
        // A five-character password fails the length check; RegisterTest's "12345" fails it too.
        submit(login, "maria@example.com", "maria");
        ok(context().getString(R.string.validation_error_password_length));

        // Forgot password stays in the same activity and only swaps the form and title.
        click(login, R.id.login_forgot_password);
        assertEquals(context().getString(R.string.auth_title_forgot_password), login.getTitle().toString());
        click(login, R.id.reset_password_button);
        ok(context().getString(R.string.validation_error_empty_fields));
        // No at sign, so the reset form rejects the address before sending.
        type(login, R.id.reset_password_email_input, "maria.example.com");
        click(login, R.id.reset_password_button);
        ok(context().getString(R.string.validation_error_email));
        assertFalse(login.isFinishing());
    }
}
