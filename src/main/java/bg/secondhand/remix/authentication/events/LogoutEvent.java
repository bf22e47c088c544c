/*
 * Event carrying one flag, fixed at construction, that tells whether the session expired.
 */
package bg.secondhand.remix.authentication.events;

public class LogoutEvent {

    private boolean isSessionExpired;

    public LogoutEvent(boolean isSessionExpired) {
        this.isSessionExpired = isSessionExpired;
    }

    public boolean isSessionExpired() {
        return isSessionExpired;
    }
}
