package bg.secondhand.remix.data.model;

import java.util.List;

/**
 * One choice of a filter section. type is a FilterType name and decides how the item is drawn;
 * paramName and value are the query pair it adds to the listing. A layered size item holds its
 * sub sizes in items. hex is a colour without '#', formatColor one with '#', formatPosition is
 * "prefix" or "suffix".
 */
public class FilterItem {

    private String type;

    private String name;

    private String paramName;

    private String value;

    private List<FilterItem> items;

    private boolean selected;

    private String hex;

    private String formatPosition;

    private String formatText;

    private String formatColor;

    private String universalName;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getParamName() {
        return paramName;
    }

    public String getValue() {
        return value;
    }

    public List<FilterItem> getItems() {
        return items;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getHex() {
        return hex;
    }

    public String getFormatPosition() {
        return formatPosition;
    }

    public String getFormatText() {
        return formatText;
    }

    public String getFormatColor() {
        return formatColor;
    }

    /**
     * Language-independent name reported to analytics; null leaves the item out.
     */
    public String getUniversalName() {
        return universalName;
    }
}
