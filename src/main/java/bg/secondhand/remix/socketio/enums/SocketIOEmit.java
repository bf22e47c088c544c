/*
 * Names the socket.io events this client emits, each holding its wire name.
 */
package bg.secondhand.remix.socketio.enums;

public enum SocketIOEmit {

  SUBSCRIBE("subscribe");

  private final String event;

  SocketIOEmit(String event) {
    this.event = event;
  }

  public String getEvent() {
    return event;
  }
}
