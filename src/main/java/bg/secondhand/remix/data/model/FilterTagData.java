package bg.secondhand.remix.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag of a subcategory, or a header row grouping the tags of one subcategory in the tags list.
 * id is numeric. related lists the ids that selecting this tag stands for; it is never null.
 */
public class FilterTagData {

    private String id;

    private String name;

    private List<Integer> related = new ArrayList<>();

    /**
     * True only for header rows built with the name constructor; tags from the JSON are not
     * headers.
     */
    private boolean headerRow;

    /**
     * Used by Gson for tags from the JSON.
     */
    public FilterTagData() {
    }

    /**
     * A header row showing the given name.
     */
    public FilterTagData(String name) {
        this.name = name;
        this.headerRow = true;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Integer> getRelated() {
        if (related == null) {
            related = new ArrayList<>();
        }
        return related;
    }

    public boolean isHeaderRow() {
        return headerRow;
    }
}
