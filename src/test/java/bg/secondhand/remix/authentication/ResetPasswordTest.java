/*
 * Walks the reset-password form from the login screen against the test server: an unknown address
 * gets an error and keeps the screen open, and a registered one gets the sent message, closes the
 * screen and leaves a reset code on the server.
 */
package bg.secondhand.remix.authentication;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;

import org.junit.Test;

/** Reset password, from the login screen's forgot-password link. */
public class ResetPasswordTest extends AccountTestBase {

    @Test
    public void resetSendsTheEmailAndClosesOnOk() {
        useServerMarket();
        String email = newUser("first123");
        AuthenticationActivity screen = openLogin();
        click(screen, R.id.login_forgot_password);
        type(screen, R.id.reset_password_email_input, "nobody@example.com");
        click(screen, R.id.reset_password_button);
        // The refused address leaves the form open, so the same screen is reused for the second
        // try.
        ok("There is no account with this e-mail.");
        assertFalse(screen.isFinishing());

        type(screen, R.id.reset_password_email_input, email);
        click(screen, R.id.reset_password_button);
        ok("We sent instructions for a new password to " + email + ".");
        assertTrue(screen.isFinishing());
        assertNotNull(server.passwordResetCode(email));
    }
}
