/*
 * Registers an account through the app's service without activating it, takes its activation code
 * from the replacement server, then opens the activation link the way the system would: as a view
 * intent handed to the splash, followed by the screen the splash starts. The first opening has to
 * activate the account, log it in and show the welcome dialog. A second opening of the same code
 * has to be turned away.
 */
package bg.secondhand.remix.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** Account activation from the link in the registration e-mail, opened by the app. */
public class ActivationTest extends AccountTestBase {

    /** The splash started by the link, then the main screen it opens. */
    private static MainActivity openLink(String code) {
        // Only the code in the query varies; host and path are fixed, so the splash is what has to
        // recognise the link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://shop.example/bg/user/activate?code=" + code));
        RemixSplashActivity splash = Robolectric.buildActivity(RemixSplashActivity.class, link).setup().get();
        // nextStarted reads the intent the splash started, so it is read only after the splash has
        // begun finishing.
        waitFor("the splash to finish", splash::isFinishing);
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash)).setup().get();
    }

    @Test
    public void activationLinkActivatesAndLogsIn() {
        useServerMarket();
        String email = "nina." + System.nanoTime() + "@example.com";
        ServiceFactory.createRemixService().registerUser(email, "Nina Koleva", "female", "nina123", "0")
                .toBlocking().first();
        // The code comes from the server's record of the account, just as the link in the e-mail
        // would carry it.
        String code = server.activationCode(email);

        MainActivity main = openLink(code);
        ok("Your account is active. Welcome, Nina Koleva!");
        assertEquals(email, PreferenceUtils.get().getUserEmail());
        assertTrue(PreferenceUtils.get().isUserLoggedIn());
        assertEquals(email, ((TextView) main.findViewById(R.id.navigation_header_label)).getText().toString());

        // Same code again: the account is already active, so the server's refusal must reach the
        // user as a dialog.
        openLink(code);
        ok("This activation link is not valid or has already been used.");
    }
}
