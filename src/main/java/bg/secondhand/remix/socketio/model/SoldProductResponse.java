package bg.secondhand.remix.socketio.model;

/**
 * Payload of the "soldProduct" event: the id of the product that was sold.
 */
public class SoldProductResponse {

    private int id;

    public int getId() {
        return id;
    }
}
