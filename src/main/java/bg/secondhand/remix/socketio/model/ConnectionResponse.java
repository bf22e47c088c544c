package bg.secondhand.remix.socketio.model;

/**
 * Payload of the "connection" event the server sends after a socket connects.
 */
public class ConnectionResponse {

    private boolean connected;

    public boolean isConnected() {
        return connected;
    }
}
