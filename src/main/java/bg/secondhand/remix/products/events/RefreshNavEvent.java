/*
 * Signal event with no fields; its arrival is the whole message.
 */
package bg.secondhand.remix.products.events;

public class RefreshNavEvent {
    public RefreshNavEvent() {
    }
}
