/*
 * Signal event with no fields; only its arrival carries meaning.
 */
package bg.secondhand.remix.products.events;

public class ShowTabEvent {
    public ShowTabEvent() {
    }
}
