package bg.secondhand.remix.socketio.model;

import java.util.List;

/**
 * Payload of the "subscribe" emit, serialised with Gson: every product id whose reservation and
 * sale changes the app wants to hear about. Each emit carries the whole current set.
 */
public class SubscribeRequest {

    private List<Integer> productIds;

    public SubscribeRequest(List<Integer> productIds) {
        this.productIds = productIds;
    }
}
