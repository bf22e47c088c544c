package bg.secondhand.remix.data.model;

/**
 * Main category a saved filter belongs to. value is the category value; a new filter starts with
 * "" so it can be compared without null checks.
 */
public class PersonalFilterCategory {

    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
