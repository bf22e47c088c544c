package bg.secondhand.remix.filters.events;

/**
 * Posted after a sub-size value was toggled, so the main size's selection can follow. It does not
 * extend ToggleFilterEvent, or each post would toggle the value a second time.
 */
public class SubSizeChangeEvent {
    private String paramName;
    private String value;

    public SubSizeChangeEvent(String paramName, String value) {
        this.paramName = paramName;
        this.value = value;
    }

    public String getParamName() {
        return paramName;
    }

    public String getValue() {
        return value;
    }
}
