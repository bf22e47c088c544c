/*
 * Event carrying a single active flag, fixed when the event is constructed.
 */
package bg.secondhand.remix.settings.events;

public class SetProgressEvent {
    private boolean active;

    public SetProgressEvent(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }
}
