/*
 * Walks the register form, reached from the login screen's footer, through each local check and
 * the server's duplicate e-mail check. It ends with a successful registration that closes the
 * screen with RESULT_OK. That leaves the user logged out with an activation code waiting on the
 * server. It also checks the Segment identify sent for the new e-mail.
 */
package bg.secondhand.remix.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.segment.analytics.integrations.BasePayload;
import com.segment.analytics.integrations.IdentifyPayload;

import java.util.List;

import org.junit.Test;

/** Registration with e-mail (AuthenticationActivity in register mode, from the login screen's footer). */
public class RegisterTest extends AccountTestBase {

    /**
     * Fills name, e-mail and password, then taps register; gender, terms and promo are left for
     * the caller to set.
     */
    private static void register(AuthenticationActivity screen, String email, String password) {
        type(screen, R.id.register_full_name_input, "Elena Petrova");
        type(screen, R.id.register_email_input, email);
        type(screen, R.id.register_password_input, password);
        click(screen, R.id.register_button);
    }

    @Test
    public void registerChecksTheFormThenWaitsForActivation() {
        useServerMarket();
        List<BasePayload> segment = captureSegment();
        AuthenticationActivity screen = openLogin();
        click(screen, R.id.login_footer);
        assertEquals(context().getString(R.string.auth_title_register), screen.getTitle().toString());

        // Each tap on filter_item toggles the notifications text between visible and gone.
        View details = screen.findViewById(R.id.notifications_text);
        click(screen, R.id.filter_item);
        assertEquals(View.VISIBLE, details.getVisibility());
        click(screen, R.id.filter_item);
        assertEquals(View.GONE, details.getVisibility());

        String email = "elena." + System.nanoTime() + "@example.com";
        register(screen, email, "12345");
        ok(context().getString(R.string.validation_error_password_length));
        register(screen, email, "elena123");
        ok(context().getString(R.string.validation_error_check_gender) + "\n\n"
                + context().getString(R.string.validation_error_check_terms));
        ((CheckBox) screen.findViewById(R.id.agree_checkbox)).setChecked(true);
        click(screen, R.id.register_gender_female_button);
        register(screen, email, "elena123");
        // With promo unchecked, the first valid submit only reminds about promo; the next submit
        // goes on.
        ok(context().getString(R.string.validation_error_check_promo));
        // The promo reminder does not come again; this submit reaches the server and gets its
        // duplicate-account message.
        register(screen, "maria@example.com", "elena123");
        ok("An account with this e-mail already exists.");

        register(screen, email, "elena123");
        ok("We sent an activation link to " + email + ". Open it to activate your account.");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Registration alone does not log in; that happens only after activation, as
        // ActivationTest shows.
        assertFalse(PreferenceUtils.get().isUserLoggedIn());
        assertNotNull(server.activationCode(email));
        // The registration's identify leaves the e-mail consent out.
        waitFor("the Segment identify call", () -> segment.stream().anyMatch(p -> p instanceof IdentifyPayload));
        // Only the identify is read; other captured calls are skipped.
        IdentifyPayload identify = (IdentifyPayload) segment.stream()
                .filter(p -> p instanceof IdentifyPayload).findFirst().get();
        assertEquals(email, identify.traits().email());
        // The trait key must be absent altogether, not merely set to false.
        assertFalse(identify.traits().containsKey("declineEmailTerms"));
    }
}
