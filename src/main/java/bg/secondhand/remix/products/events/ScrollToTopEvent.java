/*
 * Event carrying one index; the constructor's position argument is stored as it.
 */
package bg.secondhand.remix.products.events;

public class ScrollToTopEvent {
    private int index;

    public ScrollToTopEvent(int position) {
        this.index = position;
    }

    public int getIndex() {
        return index;
    }
}
