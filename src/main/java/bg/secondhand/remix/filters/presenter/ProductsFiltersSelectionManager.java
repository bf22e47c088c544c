/*
 * Holds the products screen's filter selection together with the user's saved personal filters, as
 * one shared instance. Applying a saved filter clears the current selection, replays its filters
 * and brands through toggleFilter and adds its subcategories. The reverse step compares the
 * current selection with each saved filter to find which one, if any, it equals.
 * getSelectedSubcategories uses that match to return the saved filter's own subcategories, and
 * reloadProducts flags ProductsManager to reload.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.products.presenter.ProductsManager;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.Equator;

public class ProductsFiltersSelectionManager extends BaseFiltersSelectionManager {
    private static ProductsFiltersSelectionManager instance;
    private List<PersonalFilter> personalFilters;

    protected ProductsFiltersSelectionManager() {
        super();
        personalFilters = new ArrayList<>();
    }

    /**
     * Created on the first call without synchronization; every later call returns that same
     * instance.
     */
    public static ProductsFiltersSelectionManager getInstance() {
        if (instance == null) {
            instance = new ProductsFiltersSelectionManager();
        }
        return instance;
    }

    /**
     * Drops the saved filters as well as the current selection.
     */
    public void clearPersonalFilters() {
        personalFilters.clear();
        clearFilters();
    }

    public void setPersonalFilters(List<PersonalFilter> filters) {
        // Stores the caller's list itself, so later add and clear calls act on that list. A null
        // list is kept as a new empty one.
        this.personalFilters = filters != null ? filters : new ArrayList<>();
    }

    public void addPersonalFilter(PersonalFilter personalFilter) {
        if (personalFilters == null) {
            personalFilters = new ArrayList<>();
        }

        personalFilters.add(personalFilter);
    }

    public List<PersonalFilter> getPersonalFilters() {
        return personalFilters;
    }

    public void setSelectedPersonalFilter(String personalFilterId) {
        setSelectedPersonalFilterAction(personalFilterId, false);
    }

    public void setSelectedPersonalFilter(String personalFilterId, boolean excludeSearchTerm) {
        setSelectedPersonalFilterAction(personalFilterId, excludeSearchTerm);
    }

    private void setSelectedPersonalFilterAction(String personalFilterId, boolean excludeSearchTerm) {
        try {
            // The id match ignores case. When no saved filter matches, get throws
            // NoSuchElementException before anything is cleared, so the selection stays as it was.
            PersonalFilter personalFilter = Stream.of(personalFilters)
                    .filter(personalFilter1 -> personalFilter1.getId().equalsIgnoreCase(personalFilterId))
                    .findFirst()
                    .get();

            // The subcategory tag count is read before the clear and written back after it, so
            // applying a filter leaves that count unchanged.
            int totalNumberTags = getTotalSubcategoryTags();

            if (excludeSearchTerm) {
                clearFiltersExcludeSearch();
            } else {
                clearFilters();
            }

            setTotalSubcategoryTags(totalNumberTags);

            for (PersonalFilterListItem listItem : personalFilter.getFilters()) {
                toggleFilter(listItem.getParamName(), listItem.getValue());
            }

            for (PersonalFilterListItem listItem : personalFilter.getBrands()) {
                toggleFilter(listItem.getParamName(), listItem.getValue());
            }

            // This is set after the toggles, so the products reload flag ends false once a saved
            // filter is applied.
            ProductsManager.getInstance().setReloadProducts(false);

            selectedSubcategories.addAll(personalFilter.getSubCategories());
        } catch (NoSuchElementException ex) {
            // do nothing, selected subcategories will be the same
        }
    }

    public String getSelectedPersonalFilterId() {
        // Builds the current selection as one item per value under each non-search key, plus one
        // item per selected subcategory. A saved filter matches when its subcategories, filters
        // and brands hold the same paramName and value pairs with the same counts, in any order.
        // Example: a selection of color=red with subcategory cat=5 matches a filter with filters
        // [color=red] and subcategories [cat=5], but not one that also lists a brand.
        List<PersonalFilterListItem> personalFilterListItems = Stream.concat(
                Stream.of(getSelectedFiltersExcludeSearch()).flatMap(stringListEntry -> Stream.of(stringListEntry.getValue()).map(s -> new PersonalFilterListItem(stringListEntry.getKey(), s))),
                Stream.of(selectedSubcategories).map(item -> new PersonalFilterListItem(item.getParamName(), item.getValue())))
                .collect(Collectors.toList());
        Map<String, List<PersonalFilterListItem>> personalFilterItemsById = Stream.of(personalFilters).collect(Collectors.toMap(
                PersonalFilter::getId,
                o -> Stream.concat(
                        Stream.concat(
                                Stream.of(o.getSubCategories()),
                                Stream.of(o.getFilters())),
                        Stream.of(o.getBrands())).collect(Collectors.toList())));
        try {
            Map.Entry<String, List<PersonalFilterListItem>> selectedPersonalFilter = Stream.of(personalFilterItemsById)
                    .filter(stringListEntry -> personalFilterListItems.size() == stringListEntry.getValue().size()
                            && CollectionUtils.isEqualCollection(personalFilterListItems, stringListEntry.getValue(), new Equator<PersonalFilterListItem>() {
                        @Override
                        public boolean equate(PersonalFilterListItem personalFilterListItem, PersonalFilterListItem personalFilterListItem2) {
                            return personalFilterListItem.getParamName().equals(personalFilterListItem2.getParamName())
                                    && personalFilterListItem.getValue().equals(personalFilterListItem2.getValue());
                        }

                        @Override
                        public int hash(PersonalFilterListItem personalFilterListItem) {
                            // A constant hash puts every item in one bucket, so equality rests on
                            // equate alone.
                            return 0;
                        }
                    }))
                    .findFirst()
                    .get();

            return selectedPersonalFilter.getKey();
        } catch (NoSuchElementException ex) {
            // No saved filter equals the current selection.
            return null;
        }
    }

    @Override
    public List<PersonalFilterListItem> getSelectedSubcategories() {
        // When the selection equals a saved filter, that filter's own subcategory list is
        // returned, or an empty list if no id matches exactly. Otherwise the manager's
        // selectedSubcategories are returned.
        String selectedPersonalFilterId = getSelectedPersonalFilterId();
        if (selectedPersonalFilterId != null) {
            PersonalFilter selectedPersonalFilter;
            try {
                selectedPersonalFilter = Stream.of(personalFilters).filter(personalFilter1 -> personalFilter1.getId().equals(selectedPersonalFilterId)).findFirst().get();
            } catch (NoSuchElementException ex) {
                return new ArrayList<>();
            }

            return selectedPersonalFilter.getSubCategories();
        }

        return selectedSubcategories;
    }

    @Override
    protected void reloadProducts() {
        ProductsManager.getInstance().setReloadProducts(true);
    }
}
