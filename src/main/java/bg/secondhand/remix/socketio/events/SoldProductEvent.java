/*
 * EventBus message for the sold-product event, carrying the product id taken from
 * SoldProductResponse; the field is also public.
 */
package bg.secondhand.remix.socketio.events;

import bg.secondhand.remix.socketio.model.SoldProductResponse;

public class SoldProductEvent {
    public int soldProductId;

    public SoldProductEvent(SoldProductResponse model) {
        this.soldProductId = model.getId();
    }

    public int getSoldProductId() {
        return this.soldProductId;
    }
}
