/*
 * Wraps one search string, fixed at construction and read through getValue.
 */
package bg.secondhand.remix.filters.events;

public class SearchFilterEvent {
    private String value;

    public SearchFilterEvent(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
