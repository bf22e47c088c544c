package bg.secondhand.remix.data.model;

import java.util.List;

/**
 * One section of the filters screen: a title and its items. The filters screen also builds
 * sections itself, e.g. the sub sizes of the selected main size.
 */
public class Filter {

    private String sectionName;

    private List<FilterItem> items;

    public String getSectionName() {
        return sectionName;
    }

    public void setSectionName(String sectionName) {
        this.sectionName = sectionName;
    }

    public List<FilterItem> getItems() {
        return items;
    }

    public void setItems(List<FilterItem> items) {
        this.items = items;
    }
}
