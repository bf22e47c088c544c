/*
 * Drives Facebook sign-in up to the point where the SDK would answer, then reaches into
 * AuthenticationActivity's private callback and hands it a LoginResult. The first test takes a new
 * Facebook user from the login screen through FacebookTermsActivity and back by its result. The
 * second makes the register form's checks pass first, so the login goes through without the terms
 * screen. Both expect a welcome dialog, a finished screen and a saved e-mail in the
 * facebook.example domain.
 */
package bg.secondhand.remix.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.authentication.view.FacebookTermsActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.login.LoginResult;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/**
 * Facebook sign-in. The SDK's server can't be reached, so its answer is handed to the app's
 * callback as the SDK would hand it: a LoginResult with a new access token.
 */
public class FacebookTest extends AccountTestBase {

    /**
     * The field is read by reflection, so its generic type is lost and the cast to
     * FacebookCallback<LoginResult> can't be checked.
     */
    @SuppressWarnings("unchecked")
    private static void facebookAnswers(AuthenticationActivity screen, String token) throws Exception {
        // The same object the screen registered with the SDK, so calling it runs the app's own
        // success path.
        Field field = AuthenticationActivity.class.getDeclaredField("facebookCallback");
        field.setAccessible(true);
        Set<String> permissions = Collections.singleton("email");
        // The application id comes from the app's resources, so the token matches the app it is
        // handed to; only the e-mail permission is granted, and none is declined.
        AccessToken accessToken = new AccessToken(token, context().getString(R.string.facebook_app_id), "1000123",
                permissions, null, AccessTokenSource.FACEBOOK_APPLICATION_WEB, null, null, null);
        ((FacebookCallback<LoginResult>) field.get(screen))
                .onSuccess(new LoginResult(accessToken, permissions, Collections.emptySet()));
    }

    @Test
    public void newFacebookUserConfirmsTheTermsThenIsLoggedIn() throws Exception {
        useServerMarket();
        AuthenticationActivity screen = openLogin();
        facebookAnswers(screen, "fb-token-new-user-" + System.nanoTime());
        // The app answers a new token asynchronously, so the test waits until a terms screen has
        // been started for a result.
        waitFor("the terms screen", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(FacebookTermsActivity.FB_TERMS, started.requestCode);

        // The terms screen is built from the very intent the login screen sent, so it sees the
        // same extras.
        FacebookTermsActivity terms = Robolectric.buildActivity(FacebookTermsActivity.class, started.intent).setup().get();
        assertEquals(View.VISIBLE, terms.findViewById(R.id.gender_radio_group).getVisibility());
        // Nothing chosen yet: gender and terms errors come together in one dialog, joined by a
        // blank line.
        click(terms, R.id.facebookContinue);
        ok(context().getString(R.string.validation_error_check_gender) + "\n\n"
                + context().getString(R.string.validation_error_check_terms));
        ((CheckBox) terms.findViewById(R.id.agree_checkbox)).setChecked(true);
        // Terms and gender are set, but promo is left unchecked, so the next press only reminds
        // about promo.
        click(terms, R.id.register_gender_male_button);
        click(terms, R.id.facebookContinue);
        ok(context().getString(R.string.validation_error_check_promo));
        // A second press with promo still unchecked is accepted; the result then carries promo "0"
        // and the chosen gender.
        click(terms, R.id.facebookContinue);
        assertTrue(terms.isFinishing());
        Intent result = shadowOf(terms).getResultIntent();
        assertEquals("0", result.getStringExtra("promo"));
        assertEquals("male", result.getStringExtra("gender"));

        // Hands the terms screen's result code and intent back to the login screen, as the system
        // would when it closes.
        shadowOf(screen).receiveResult(started.intent, shadowOf(terms).getResultCode(), result);
        ok("Welcome, Facebook user!");
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // The account the app saved is the one made for the Facebook token.
        assertTrue(PreferenceUtils.get().getUserEmail().endsWith("@facebook.example"));
    }

    /**
     * From the register form, the Facebook button first runs the form's own checks. Once they
     * pass, it starts the SDK's FacebookActivity, and the answer is then delivered to the same
     * callback.
     */
    @Test
    public void facebookRegisterSendsTheFormsChoices() throws Exception {
        useServerMarket();
        AuthenticationActivity screen = openLogin();
        // The footer switches the login screen into register mode.
        click(screen, R.id.login_footer);
        click(screen, R.id.register_facebook_button);
        ok(context().getString(R.string.validation_error_check_gender) + "\n\n"
                + context().getString(R.string.validation_error_check_terms));
        ((CheckBox) screen.findViewById(R.id.agree_checkbox)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.promo_checkbox)).setChecked(true);
        click(screen, R.id.register_gender_female_button);
        click(screen, R.id.register_facebook_button);
        assertEquals(FacebookActivity.class.getName(), nextStarted(screen).getComponent().getClassName());

        // No terms screen this time: the form already carried gender, terms and promo, so the
        // callback's answer leads straight to the welcome dialog.
        facebookAnswers(screen, "fb-token-new-user-" + System.nanoTime());
        ok("Welcome, Facebook user!");
        assertTrue(screen.isFinishing());
        assertTrue(PreferenceUtils.get().getUserEmail().endsWith("@facebook.example"));
    }
}
