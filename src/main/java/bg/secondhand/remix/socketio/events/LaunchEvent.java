/*
 * EventBus message for the launch event, keeping only the time read from LaunchResponse.
 */
package bg.secondhand.remix.socketio.events;

import bg.secondhand.remix.socketio.model.LaunchResponse;

public class LaunchEvent {
    private int time;

    public LaunchEvent(LaunchResponse model) {
        this.time = model.getTime();
    }

    public int getTime() {
        return this.time;
    }
}
