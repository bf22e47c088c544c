/*
 * Signal event with no fields; receiving it is the entire message.
 */
package bg.secondhand.remix.products.events;

public class SessionLoadDataEvent {
    public SessionLoadDataEvent() {
    }
}
