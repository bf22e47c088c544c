/*
 * Carries a single int position, set once and read with getPosition.
 */
package bg.secondhand.remix.filters.events;

public class SizeChangeEvent{
    private int position;

    public SizeChangeEvent(int position) {
        this.position = position;
    }

    public int getPosition() {
        return position;
    }
}
