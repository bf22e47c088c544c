/*
 * Checked exception carrying a message that the settings screen shows the user.
 */
package bg.secondhand.remix.settings.exceptions;

public class PasswordValidationException extends Exception {
    public PasswordValidationException(final String message) {
        super(message);
    }
}
