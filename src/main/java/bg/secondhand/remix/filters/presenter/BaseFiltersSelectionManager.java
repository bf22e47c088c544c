/*
 * Keeps one tab's product filter selection as a map from request parameter name to a list of
 * selected values, alongside the chosen subcategories, their tag total and the category filter
 * list. Mutators such as toggleFilter, addFilter, removeFilter and setSearchFilter edit the map
 * and then call the abstract reloadProducts, which each subclass turns into a reload request for
 * its own product list. The mutators here never leave a key mapped to an empty list, so emptiness
 * checks can look at keys alone. getActiveFilterManager uses ProductsTabFragment's active tab type
 * to choose which subclass singleton serves the current tab.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.Filter;
import bg.secondhand.remix.data.model.FilterItem;
import bg.secondhand.remix.data.model.FilterTagData;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.data.model.PromoFilter;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.filters.utils.CategoriesManager;
import bg.secondhand.remix.products.view.ProductsTabFragment;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseFiltersSelectionManager {

    /**
     * Key under which toggleBrand, isBrandSelected and getSelectedBrandsSize keep brand ids as
     * strings.
     */
    public final static String BRAND_PARAM = "brand[]";
    public final static String TAG_PARAM = "tag[]";
    public final static String SEARCH_PARAM = "search";
    /**
     * Searches shorter than this are never stored: "ab" is dropped, "abc" is kept.
     */
    public static final int MIN_SEARCH_LENGTH = 3;

    /**
     * getSelectedFilters returns this live map, so callers that hold it see later edits.
     */
    protected Map<String, List<String>> selectedFiltersMap = new HashMap<>();
    /**
     * setSubcategories replaces this list wholesale and clearFilters empties it; it also counts
     * toward isFiltersMapEmpty.
     */
    protected List<PersonalFilterListItem> selectedSubcategories = new ArrayList<>();
    protected List<Filter> categoryFilters = new ArrayList<>();
    /**
     * clearFilters does not reset this, so a chosen main size survives a filter reset.
     */
    protected FilterItem selectedMainSize;
    // Collection params that addFilter never stores
    private List<String> reservedKeys = new ArrayList<>(Arrays.asList(NetworkConstants.PRE_PARAM,
            NetworkConstants.SALE_PARAM, NetworkConstants.OUTLET_PARAM));
    /**
     * Sum of the tag counts of the categories last given to setSubcategories; clearFilters sets it
     * back to 0.
     */
    private int totalSubcategoryTags = 0;

    protected BaseFiltersSelectionManager() {}

    /**
     * Adds id under the key if it is absent and removes it if present, dropping the key once its
     * list is empty. For example, brand[] = ["3"] toggled with "3" removes brand[] entirely.
     * Unlike addFilter, it does not skip the reserved collection keys, and it always reloads.
     */
    public void toggleFilter(String filter, String id) {
        if (selectedFiltersMap.containsKey(filter)) {
            List<String> filters = selectedFiltersMap.get(filter);
            if (filters.contains(id)) {
                filters.remove(id);
                if (filters.size() == 0) {
                    selectedFiltersMap.remove(filter);
                }
            } else {
                filters.add(id);
            }
        } else {
            List<String> filterValues = new ArrayList<>();
            filterValues.add(id);
            selectedFiltersMap.put(filter, filterValues);
        }
        reloadProducts();
    }

    /**
     * Adds id only if it is not already listed, so repeated calls keep a single copy. A reserved
     * collection key returns early without a reload, while a duplicate id still reloads.
     */
    public void addFilter(String filter, String id) {
        if(reservedKeys.contains(filter)){
            return;
        }
        if (selectedFiltersMap.containsKey(filter)) {
            List<String> filters = selectedFiltersMap.get(filter);
            if (!filters.contains(id)) {
                filters.add(id);
            }
        } else {
            List<String> filterValues = new ArrayList<>();
            filterValues.add(id);
            selectedFiltersMap.put(filter, filterValues);
        }
        reloadProducts();
    }

    /**
     * Removing an id that is not present still triggers reloadProducts.
     */
    public void removeFilter(String filter, String id) {
        if (selectedFiltersMap.containsKey(filter)) {
            List<String> filters = selectedFiltersMap.get(filter);
            if (filters.contains(id)) {
                filters.remove(id);

                if (filters.size() == 0) {
                    selectedFiltersMap.remove(filter);
                }
            }
        }
        reloadProducts();
    }

    /**
     * Drops the whole key and, unlike the two-argument form, does not call reloadProducts.
     * setSubcategories uses this so the tag list can be rebuilt before any reload.
     */
    public void removeFilter(String filter) {
        selectedFiltersMap.remove(filter);
    }

    /**
     * A case-insensitive match with the current search returns at once, so "Shoes" after "shoes"
     * neither stores anything nor reloads.
     */
    public void setSearchFilter(String search) {
        if (getSearchFilter() != null && getSearchFilter().equalsIgnoreCase(search)) {
            return;
        }
        // With no stored search, only a value of at least MIN_SEARCH_LENGTH is stored, and only
        // then is a reload requested.
        if (!selectedFiltersMap.containsKey(SEARCH_PARAM)) {
            if (search.length() >= MIN_SEARCH_LENGTH) {
                List<String> searchFilters = new ArrayList<>();
                searchFilters.add(search);
                selectedFiltersMap.put(SEARCH_PARAM, searchFilters);
                reloadProducts();
            }
        } else {
            // With a stored search, a short value removes the key and a long one replaces the
            // single stored value; both cases reload. For example, "dress" followed by "dr" clears
            // the search.
            List<String> filters = selectedFiltersMap.get(SEARCH_PARAM);
            if (search.length() < MIN_SEARCH_LENGTH) {
                selectedFiltersMap.remove(SEARCH_PARAM);
            } else {
                filters.set(0, search);
            }
            reloadProducts();
        }
    }

    public FilterItem getSelectedMainSize() {
        return selectedMainSize;
    }

    public void setSelectedMainSize(FilterItem selectedMainSize) {
        this.selectedMainSize = selectedMainSize;
    }

    /**
     * Leaves selectedMainSize and categoryFilters untouched.
     */
    public void clearFilters() {
        selectedFiltersMap.clear();
        selectedSubcategories.clear();
        setTotalSubcategoryTags(0);
        reloadProducts();
    }

    /**
     * Reads the search before clearFilters wipes the map, then restores it through addFilter,
     * which requests a second reload.
     */
    public void clearFiltersExcludeSearch(){
        String searchValue = null;
        if(selectedFiltersMap.containsKey(SEARCH_PARAM)){
            searchValue = selectedFiltersMap.get(SEARCH_PARAM).get(0);
        }

        clearFilters();

        if(searchValue != null){
            addFilter(SEARCH_PARAM, searchValue);
        }
    }

    public Map<String, List<String>> getSelectedFilters() {
        return selectedFiltersMap;
    }

    /**
     * This is a shallow copy: removing search from it leaves the live map intact, but its value
     * lists are the same objects as the live ones.
     */
    public Map<String, List<String>> getSelectedFiltersExcludeSearch() {
        Map<String, List<String>> filters = new HashMap<>(selectedFiltersMap);
        filters.remove(SEARCH_PARAM);
        return filters;
    }

    /**
     * Counts subcategories too, so a selection made only of subcategories is not empty.
     */
    public boolean isFiltersMapEmpty() {
        return selectedFiltersMap.isEmpty() && selectedSubcategories.isEmpty();
    }

    /**
     * Because no key holds an empty list, a map whose only key is search counts as empty here.
     * This still returns true when subcategories are selected and search is the map's only key.
     */
    public boolean isFilterMapEmptyExcludeSearch(){
        return isFiltersMapEmpty() ||
                selectedFiltersMap.size() == 1 && selectedFiltersMap.containsKey(SEARCH_PARAM);
    }

    public boolean isFilterSelected(String filter, String id) {
        if (selectedFiltersMap.containsKey(filter)) {
            return selectedFiltersMap.get(filter).contains(id);
        } else {
            return false;
        }
    }

    /**
     * Returns the live list when the key is present, so edits to it change the selection. For a
     * missing key, the fresh empty list is detached from the map.
     */
    public List<String> getAllFiltersByKey(String filter) {
        if (selectedFiltersMap.containsKey(filter)) {
            return selectedFiltersMap.get(filter);
        }
        return new ArrayList<>();
    }

    public void toggleBrand(String id) {
        toggleFilter(BRAND_PARAM, id);
    }

    public boolean isBrandSelected(String id) {
        return isFilterSelected(BRAND_PARAM, id);
    }

    public int getSelectedBrandsSize() {
        return getSelectedFilterSize(BRAND_PARAM);
    }

    public void toggleTag(String id) {
        toggleFilter(TAG_PARAM, id);
    }

    public boolean isTagSelected(String id) {
        return isFilterSelected(TAG_PARAM, id);
    }

    public int getSelectedTagsSize() {
        return getSelectedFilterSize(TAG_PARAM);
    }

    /**
     * The null check covers a key explicitly mapped to null, which containsKey still reports as
     * present.
     */
    public int getSelectedFilterSize(String filterId) {
        if (selectedFiltersMap.containsKey(filterId)) {
            List<String> filters = selectedFiltersMap.get(filterId);
            return filters == null ? 0 : filters.size();
        } else {
            return 0;
        }
    }

    /**
     * Replaces the subcategory list with param name and value pairs and recounts
     * totalSubcategoryTags. Then, if tags are selected, it keeps only the tags that the new
     * subcategories offer.
     */
    public void setSubcategories(List<Category> categories) {
        this.selectedSubcategories = Stream.of(categories)
                .map(category -> new PersonalFilterListItem(
                        category.getParamName(),
                        category.getValue())
                ).collect(Collectors.toList());

        this.totalSubcategoryTags = 0;
        for (Category category : categories) {
            totalSubcategoryTags += category.getTags().size();
        }

        if (getSelectedTagsSize() > 0) {
            // When no subcategories are left, every selected tag is dropped without a reload.
            if (categories.size() == 0) {
                removeFilter(TAG_PARAM);
            } else {
                // Rebuilds the tag selection. Each still-selected tag that CategoriesManager
                // returns for the new subcategories is re-added, or replaced by its related ids
                // when it has any. For example, selected ["5","9"] with tag 5 related to [7,8] and
                // tag 9 unrelated gives ["7","8","9"]. A selected tag that is not returned is
                // lost, and each addFilter call reloads.
                List<String> subcategories = Stream.of(categories)
                        .map(Category::getValue)
                        .collect(Collectors.toList());

                List<FilterTagData> tags = CategoriesManager.getInstance().getTags(subcategories, false);
                List<String> selectedTags = new ArrayList<>(getAllFiltersByKey(TAG_PARAM));
                removeFilter(TAG_PARAM);
                for (FilterTagData tag : tags) {
                    if (selectedTags.contains(tag.getId())) {
                        if (tag.getRelated().size() == 0) {
                            addFilter(TAG_PARAM, tag.getId());
                        } else {
                            for (Integer relatedTagId : tag.getRelated()) {
                                addFilter(TAG_PARAM, String.valueOf(relatedTagId));
                            }
                        }
                    }
                }
            }
        }
    }

    public int getTotalSubcategoryTags() {
        return totalSubcategoryTags;
    }

    public void setTotalSubcategoryTags(int totalSubcategoryTags) {
        this.totalSubcategoryTags = totalSubcategoryTags;
    }

    public List<PersonalFilterListItem> getSelectedSubcategories() {
        return selectedSubcategories;
    }

    public void setCategoryFilters(List<Filter> categoryFilters) {
        this.categoryFilters = categoryFilters;
    }

    public List<Filter> getCategoryFilters() {
        return categoryFilters;
    }

    /**
     * Passes every filter and brand pair from the promo through addFilter. Reserved collection
     * params are therefore ignored, duplicates are not stored twice, and each other pair triggers
     * a reload.
     */
    public void setPromoFilter(PromoFilter promoFilter) {
        for (PersonalFilterListItem item : promoFilter.getFilters()) {
            addFilter(item.getParamName(), item.getValue());
        }

        for (PersonalFilterListItem item : promoFilter.getBrands()) {
            addFilter(item.getParamName(), item.getValue());
        }
    }

    /**
     * Returns only the first stored value, and setSearchFilter keeps exactly one.
     */
    public String getSearchFilter() {
        if (selectedFiltersMap.containsKey(SEARCH_PARAM)) {
            return selectedFiltersMap.get(SEARCH_PARAM).get(0);
        } else {
            return null;
        }
    }

    /**
     * Called after selection changes; each subclass decides how its product list is reloaded.
     */
    protected abstract void reloadProducts();

    /**
     * Maps the active tab type string to a manager singleton. Any value other than sale, outlet,
     * pre or fav falls back to the products manager.
     */
    public static BaseFiltersSelectionManager getActiveFilterManager() {
        switch (ProductsTabFragment.getActiveTabType()) {
            case "sale":
                return SaleCollectionFiltersSelectionManager.getInstance();
            case "outlet":
                return OutletCollectionFiltersSelectionManager.getInstance();
            case "pre":
                return PreCollectionFiltersSelectionManager.getInstance();
            case "fav":
                return FavouritesFiltersSelectionManager.getInstance();
            default:
                return ProductsFiltersSelectionManager.getInstance();
        }
    }

}
