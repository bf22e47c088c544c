/*
 * Event carrying one logged-in flag, which stays false when built with the no-argument
 * constructor.
 */
package bg.secondhand.remix.authentication.events;

public class LoadListingEvent {

    private boolean isLoggedIn = false;

    public LoadListingEvent() {
    }

    public LoadListingEvent(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }
}
