/*
 * Holds one int value, set at construction, with no setter afterwards.
 */
package bg.secondhand.remix.filters.events;

public class ToggleBrandEvent {

    private int value;

    public ToggleBrandEvent(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
