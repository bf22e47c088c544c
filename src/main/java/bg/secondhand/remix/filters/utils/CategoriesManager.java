package bg.secondhand.remix.filters.utils;

import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.FilterTagData;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Process-wide holder of the category tree loaded with the product tabs, so the filter screens
 * can look up the tags each subcategory offers.
 */
public class CategoriesManager {

    private static CategoriesManager instance;
    private List<Category> categories = new ArrayList<>();

    /**
     * Created lazily on the first call. Every later call returns that same object.
     */
    public static CategoriesManager getInstance() {
        if (instance == null) {
            instance = new CategoriesManager();
        }
        return instance;
    }

    /**
     * Keeps the main categories; a null list is stored as empty.
     */
    public void setCategories(List<Category> categories) {
        this.categories = categories != null ? categories : new ArrayList<>();
    }

    /**
     * Collects, in tree order, the tags of every subcategory whose value is in subcategoryValues.
     * A value found under several main categories is taken once. With withHeaderRows, each
     * subcategory's tags are preceded by a header row named after it (none for a subcategory
     * without tags). The result is always a new ArrayList, never null, since the tags adapter
     * casts its filtered list to ArrayList.
     */
    public List<FilterTagData> getTags(List<String> subcategoryValues, boolean withHeaderRows) {
        ArrayList<FilterTagData> tags = new ArrayList<>();
        if (subcategoryValues == null || subcategoryValues.isEmpty()) {
            return tags;
        }

        Set<String> usedValues = new HashSet<>();
        for (Category category : categories) {
            if (category.getSubcategories() == null) {
                continue;
            }
            for (Category subcategory : category.getSubcategories()) {
                String value = subcategory.getValue();
                if (!subcategoryValues.contains(value) || !usedValues.add(value)) {
                    continue;
                }
                List<FilterTagData> subcategoryTags = subcategory.getTags();
                if (subcategoryTags == null || subcategoryTags.isEmpty()) {
                    continue;
                }
                if (withHeaderRows) {
                    tags.add(new FilterTagData(subcategory.getName()));
                }
                tags.addAll(subcategoryTags);
            }
        }
        return tags;
    }
}
