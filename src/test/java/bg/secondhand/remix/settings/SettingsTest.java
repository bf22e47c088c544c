/*
 * Runs the settings screen for logged-in accounts on the test server. Each test logs in, opens
 * MainActivity, taps the settings drawer item and builds UserSettingsActivity from the intent
 * MainActivity started. The user's fields are then changed through the screen's rows and dialogs,
 * and each change is checked against the server through the app's own RemixService, not against
 * the screen. The staff account also sees developer options and the market change, which ends at a
 * new MainActivity subscribed to the chosen country's topic. Logout stops and later restarts the
 * kept MainActivity to check its drawer.
 */
package bg.secondhand.remix.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.AccountTestBase;
import bg.secondhand.remix.data.model.UserData;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.markets.view.MarketSelectionActivity;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.settings.view.UserSettingsActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** The settings screen (UserSettingsActivity), opened from the drawer by a logged-in user. */
public class SettingsTest extends AccountTestBase {

    /**
     * Kept so logoutEndsTheSession can stop MainActivity and restart it after the logout.
     */
    private ActivityController<MainActivity> main;

    /**
     * The wait ends only when the name row shows its label, a newline and the expected full name,
     * so the user's data has arrived from the server.
     */
    private UserSettingsActivity openSettings(String name) {
        main = Robolectric.buildActivity(MainActivity.class).setup();
        clickDrawer(main.get(), context().getString(R.string.navigation_item_settings));
        UserSettingsActivity settings = Robolectric.buildActivity(UserSettingsActivity.class, nextStarted(main.get()))
                .setup().get();
        waitFor("the user's data", () -> text(settings, R.id.settings_fullname)
                .equals(context().getString(R.string.user_settings_fullname) + "\n" + name));
        return settings;
    }

    private static String text(View screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Looks the view up in the window's decor view.
     */
    private static String text(UserSettingsActivity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    /**
     * Asks the server with the stored session token and blocks for the first answer, so asserts
     * see what the server saved.
     */
    private static UserData serverUser() {
        RemixService service = ServiceFactory.createRemixService();
        return service.getUserData(PreferenceUtils.get().getSessionToken()).toBlocking().first();
    }

    /**
     * settle() runs the work the click starts before the test reads any result.
     */
    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        settle();
    }

    @Test
    public void settingsShowTheUserAndSendTheConsentChoices() {
        useServerMarket();
        String email = newUser("consent1");
        logIn(email, "consent1");
        UserSettingsActivity settings = openSettings("Test User");
        assertEquals(email, text(settings, R.id.settings_email));
        // A new account starts with both consents on "yes".
        assertTrue(settings.<RadioButton>findViewById(R.id.email_terms_conditions_yes).isChecked());
        assertTrue(settings.<RadioButton>findViewById(R.id.phone_terms_conditions_yes).isChecked());
        // These rows stay hidden for an ordinary user; the staff test shows them.
        assertEquals(View.GONE, settings.findViewById(R.id.developer_mode).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.change_language).getVisibility());

        // Tapping a consent header shows its explanation; a second tap hides it again.
        click(settings, R.id.email_terms_conditions);
        click(settings, R.id.phone_terms_conditions);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.email_terms_conditions_text).getVisibility());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.phone_terms_conditions_text).getVisibility());
        click(settings, R.id.email_terms_conditions);
        assertEquals(View.GONE, settings.findViewById(R.id.email_terms_conditions_text).getVisibility());

        click(settings, R.id.email_terms_conditions_no);
        // Each "no" is sent on its own, and the server is polled until it has it.
        waitFor("the e-mail consent sent", () -> serverUser().isDeclineEmailTerms());
        click(settings, R.id.phone_terms_conditions_no);
        waitFor("the phone consent sent", () -> serverUser().isDeclinePhoneTerms());
        // The phone choice must not undo the e-mail choice sent before it.
        assertTrue(serverUser().isDeclineEmailTerms());
    }

    @Test
    public void aConsentChangeAfterTheSessionExpiredReachesTheServer() {
        useServerMarket();
        String email = newUser("consent2");
        logIn(email, "consent2");
        UserSettingsActivity settings = openSettings("Test User");
        String token = PreferenceUtils.get().getSessionToken();
        // With every session token expired, the consent change must first obtain a new token and
        // then reach the server.
        server.expireSessionTokens();

        click(settings, R.id.phone_terms_conditions_no);
        waitFor("a new session token", () -> !token.equals(PreferenceUtils.get().getSessionToken()));
        waitFor("the phone consent sent", () -> serverUser().isDeclinePhoneTerms());
    }

    @Test
    public void nameAndPasswordChangeThroughTheirDialogs() {
        useServerMarket();
        String email = newUser("name123");
        logIn(email, "name123");
        UserSettingsActivity settings = openSettings("Test User");

        click(settings, R.id.settings_fullname);
        AlertDialog name = dialog();
        View form = name.getWindow().getDecorView();
        assertEquals(context().getString(R.string.user_settings_fullname_message), text(form, R.id.message));
        // The stored full name "Test User" is split into the name and surname fields.
        assertEquals("Test", text(form, R.id.edit));
        assertEquals("User", text(form, R.id.edit_surname));
        ((EditText) form.findViewById(R.id.edit)).setText("");
        ((EditText) form.findViewById(R.id.edit_surname)).setText("");
        // Both fields empty: the error appears and the dialog stays open.
        press(name, DialogInterface.BUTTON_POSITIVE);
        ok("Please enter your name.");
        assertTrue(name.isShowing());
        ((EditText) form.findViewById(R.id.edit)).setText("Anna");
        ((EditText) form.findViewById(R.id.edit_surname)).setText("Maria Smith");
        press(name, DialogInterface.BUTTON_POSITIVE);
        waitFor("the name dialog to close", () -> !name.isShowing());
        assertEquals(context().getString(R.string.user_settings_fullname) + "\nAnna Maria Smith",
                text(settings, R.id.settings_fullname));
        assertEquals("Anna Maria Smith", serverUser().getFullName());
        // Opened again and confirmed unchanged, the name keeps all its parts.
        click(settings, R.id.settings_fullname);
        AlertDialog same = dialog();
        press(same, DialogInterface.BUTTON_POSITIVE);
        waitFor("the name dialog to close", () -> !same.isShowing());
        assertEquals("Anna Maria Smith", serverUser().getFullName());

        click(settings, R.id.settings_password);
        AlertDialog password = dialog();
        View fields = password.getWindow().getDecorView();
        ((EditText) fields.findViewById(android.R.id.edit)).setText("name123");
        ((EditText) fields.findViewById(R.id.edit_new_password)).setText("anna1234");
        ((EditText) fields.findViewById(R.id.edit_repeat_password)).setText("anna12345");
        // The repeated password differs by one character, so the match error shows and the dialog
        // stays open.
        press(password, DialogInterface.BUTTON_POSITIVE);
        ok(context().getString(R.string.validation_error_password_match));
        ((EditText) fields.findViewById(R.id.edit_repeat_password)).setText("anna1234");
        press(password, DialogInterface.BUTTON_POSITIVE);
        waitFor("the password dialog to close", () -> !password.isShowing());
        // A login with the new password proves the server changed it.
        assertTrue(ServiceFactory.createRemixService().loginUser(email, "anna1234").toBlocking().first().getSuccess());
    }

    @Test
    public void staffSeeDeveloperOptionsAndTheMarketChange() {
        useServerMarket();
        logIn("staff@example.com", "staff123");
        UserSettingsActivity settings = openSettings("Staff Tester");
        Switch developerMode = settings.findViewById(R.id.developer_mode);
        // The staff account has developer mode on, and the domain and socket rows show the test
        // server's addresses.
        assertTrue(developerMode.isShown() && developerMode.isChecked());
        assertEquals("Domain\n" + server.baseUrl(), text(settings, R.id.developer_domain));
        assertEquals("Socket\n" + server.socketUrl(), text(settings, R.id.developer_socket));

        // The domain dialog shows the setting; it is cancelled so the app stays on the test server.
        click(settings, R.id.developer_domain);
        AlertDialog domain = dialog();
        assertEquals(server.baseUrl(), findEdit(domain.getWindow().getDecorView()).getText().toString());
        // Cancelled, so the domain setting keeps the test server's address.
        press(domain, DialogInterface.BUTTON_NEGATIVE);
        // Turning developer mode off clears the preference and shows the restart message; turning
        // it on again keeps the domain at the server's base URL.
        developerMode.performClick();
        assertFalse(PreferenceUtils.get().isDeveloperMode());
        assertEquals("Restart the application to work properly !", message());
        developerMode.performClick();
        assertTrue(PreferenceUtils.get().isDeveloperMode());
        assertEquals(server.baseUrl(), PreferenceUtils.get().getDeveloperDomain());

        assertEquals("android-BG", PreferenceUtils.get().getAppFirebaseTopic());
        click(settings, R.id.change_language);
        Intent selection = nextStarted(settings);
        assertEquals(MarketSelectionActivity.class.getName(), selection.getComponent().getClassName());
        // Changing the market finishes the settings, opens the market selection and marks the next
        // launch as a first launch.
        assertTrue(settings.isFinishing());
        assertTrue(PreferenceUtils.get().isFirstLaunch());

        // Romania chosen: the main screen that opens next subscribes to the new country's topic.
        MarketSelectionActivity markets = Robolectric.buildActivity(MarketSelectionActivity.class, selection).setup().get();
        RecyclerView list = markets.findViewById(R.id.markets_recycler_view);
        waitFor("the markets", () -> list.getAdapter().getItemCount() == 2);
        // Laid out at phone size so the list has child rows to click.
        layOutPhone(markets.findViewById(android.R.id.content));
        list.getChildAt(1).performClick();
        settle();
        click(markets, R.id.markets_button_continue);
        // The topic changes only once this new MainActivity starts, from "android-BG" to
        // "android-RO".
        Robolectric.buildActivity(MainActivity.class, nextStarted(markets)).setup();
        assertEquals("android-RO", PreferenceUtils.get().getAppFirebaseTopic());
    }

    /**
     * Depth-first search for the first EditText under the view; returns null when there is none.
     */
    private static EditText findEdit(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText found = findEdit(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void logoutEndsTheSession() {
        useServerMarket();
        String email = newUser("logout1");
        logIn(email, "logout1");
        String authKey = PreferenceUtils.get().getAuthKey();
        String token = PreferenceUtils.get().getSessionToken();
        UserSettingsActivity settings = openSettings("Test User");
        // Stopped first so that the restart after the logout rebuilds the drawer from the new
        // login state.
        main.pause().stop();

        click(settings, R.id.settings_logout);
        waitFor("the settings to close", settings::isFinishing);
        assertFalse(PreferenceUtils.get().isUserLoggedIn());
        // The server confirms the old token and auth key no longer form a valid session.
        assertFalse(ServiceFactory.createRemixService().sessionValidity(token, authKey).toBlocking().first().getSuccess());
        main.restart().resume();
        assertTrue(drawer(main.get()).contains(context().getString(R.string.nav_button_login)));
    }
}
