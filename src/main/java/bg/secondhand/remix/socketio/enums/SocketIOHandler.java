/*
 * Lists the incoming socket.io events SocketIOManager listens for, each holding the event name
 * passed to socket on and off.
 */
package bg.secondhand.remix.socketio.enums;

public enum SocketIOHandler {

  CONNECTED("connection"),
  NOTIFY("notify"),
  SOLD_PRODUCT("soldProduct"),
  LAUNCH("launch");

  private final String event;

  SocketIOHandler(String event) {
    this.event = event;
  }

  public String getEvent() {
    return event;
  }
}
