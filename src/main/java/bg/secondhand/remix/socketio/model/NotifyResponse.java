package bg.secondhand.remix.socketio.model;

/**
 * Payload of the "notify" event: a product's reservation changed. time is the reservation time
 * left in seconds, -1 when the product is free again.
 */
public class NotifyResponse {

    private int id;

    private int time;

    public int getId() {
        return id;
    }

    public int getTime() {
        return time;
    }
}
