/*
 * EventBus message posted for the connection event, copying only the connected flag out of the
 * parsed ConnectionResponse.
 */
package bg.secondhand.remix.socketio.events;

import bg.secondhand.remix.socketio.model.ConnectionResponse;

public class ConnectedEvent {
    private boolean isConnected;

    public ConnectedEvent(ConnectionResponse model) {
        this.isConnected = model.isConnected();
    }

    public boolean isConnected() {
        return this.isConnected;
    }
}
