package bg.secondhand.remix.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A product category from the categories request. A main category carries its subcategories,
 * and each subcategory the tags it offers. paramName and value form the listing query pair
 * (paramName=value); the value of a main category is numeric, "00000" standing for all of them.
 * Lists that are missing in the JSON read as empty. equals stays identity.
 */
public class Category {

    private String name;

    private String sectionName;

    private String paramName;

    private String value;

    private String universalName;

    private List<Category> subcategories = new ArrayList<>();

    private List<FilterTagData> tags = new ArrayList<>();

    /**
     * Label of a subcategory row.
     */
    public String getName() {
        return name;
    }

    /**
     * Label of a main category.
     */
    public String getSectionName() {
        return sectionName;
    }

    public String getParamName() {
        return paramName;
    }

    public String getValue() {
        return value;
    }

    /**
     * Language-independent name reported to analytics; may be null.
     */
    public String getUniversalName() {
        return universalName;
    }

    public List<Category> getSubcategories() {
        if (subcategories == null) {
            subcategories = new ArrayList<>();
        }
        return subcategories;
    }

    public List<FilterTagData> getTags() {
        if (tags == null) {
            tags = new ArrayList<>();
        }
        return tags;
    }
}
