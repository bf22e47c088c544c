package bg.secondhand.remix.filters.events;

/**
 * Toggles one value of a filter param. Not final: SizeCheckboxEvent extends it, so its posts also
 * reach ToggleFilterEvent subscribers.
 */
public class ToggleFilterEvent {
    private String paramName;
    private String value;

    public ToggleFilterEvent(String paramName, String value) {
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
