/*
 * Event object holding one authentication mode string, set in its constructor and exposed by a
 * read-only getter.
 */
package bg.secondhand.remix.authentication.events;

public class ChangeAuthModeEvent {

    private String authenticationMode;

    public ChangeAuthModeEvent (String authenticationMode) {
        this.authenticationMode = authenticationMode;
    }

    public String getAuthenticationMode() {
        return authenticationMode;
    }
}
