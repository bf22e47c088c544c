package bg.secondhand.remix.data.model;

/**
 * One param/value pair of a saved or promo filter, e.g. "brand[]" and "12".
 */
public class PersonalFilterListItem {

    private String paramName;

    private String value;

    /**
     * Used by Gson.
     */
    public PersonalFilterListItem() {
    }

    public PersonalFilterListItem(String paramName, String value) {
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
