package bg.secondhand.remix.socketio.model;

/**
 * Payload of the "launch" event.
 */
public class LaunchResponse {

    private int time;

    public int getTime() {
        return time;
    }
}
