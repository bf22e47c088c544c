/*
 * Passes its param name and value to SubSizeChangeEvent and adds nothing.
 */
package bg.secondhand.remix.filters.events;

public class RadioBoxChangeEvent extends SubSizeChangeEvent {
    public RadioBoxChangeEvent(String paramName, String value) {
        super(paramName, value);
    }
}
