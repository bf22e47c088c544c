/*
 * Maps filter box type names to constants. Lookup ignores case, and an unknown or null name falls
 * back to TEXT_BOX.
 */
package bg.secondhand.remix.filters.utils;

public enum FilterType {
    SIZE_BOX("sizebox"),
    LAYERED_SIZE_BOX("layeredsizebox"),
    COLOR_BOX("colorbox"),
    IMAGE_BOX("imagebox"),
    CONDITION_BOX("conditionbox"),
    RADIO_BOX("radiobox"),
    PROMOTION_BOX("promotionbox"),
    FORMATTED_TEXT_BOX("formattedtextbox"),
    TEXT_BOX("textbox");

    private String name;

    FilterType(String name) {
        this.name = name;
    }

    public static FilterType getTypeFromName(String name) {
        for (FilterType filterType :
                FilterType.values()) {
            if (filterType.getName().equalsIgnoreCase(name)) {
                return filterType;
            }
        }

        // For example, "ColorBox" gives COLOR_BOX and "slider" gives TEXT_BOX.
        return FilterType.TEXT_BOX;
    }

    public String getName() {
        return name;
    }
}
