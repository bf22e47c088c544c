/*
 * Read-only holder that pairs a filter item's parameter name and value with its universal name.
 * SegmentUtil.trackProductListFiltered builds these from the category filters and matches them
 * against the selected filters.
 */
package bg.secondhand.remix.utils.analytics;

class FilterSegmentItem {

    private String paramName;
    private String value;
    private String universalName;

    public FilterSegmentItem(String paramName, String value, String universalName) {
        this.paramName = paramName;
        this.value = value;
        this.universalName = universalName;
    }

    public String getParamName() {
        return paramName;
    }

    public String getValue() {
        return value;
    }

    public String getUniversalName() {
        return universalName;
    }
}
