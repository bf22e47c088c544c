/*
 * EventBus message for the notify event, copying the product id and time out of NotifyResponse.
 */
package bg.secondhand.remix.socketio.events;

import bg.secondhand.remix.socketio.model.NotifyResponse;

public class NotifyEvent {
    private boolean isProductReserved;
    private int id;
    private int time;

    public NotifyEvent(NotifyResponse model) {
        this.id = model.getId();
        this.time = model.getTime();
        // Reserved whenever time is zero or more: time 120 gives true, time 0 gives true, time -1
        // gives false.
        this.isProductReserved = model.getTime() >= 0;
    }

    public int getId() {
        return this.id;
    }

    public boolean isProductReserved() {
        return this.isProductReserved;
    }

    public int getTime() {
        return this.time;
    }
}
