/*
 * Drives a filters view against one filter manager. loadFilters fetches a category's filters off
 * the main thread, shows them and stores them on that manager; toggling, clearing and clear-button
 * checks go to the same manager. addExtraSizesFilter expands a layered size filter into an extra
 * section, and getTagParams lists the selected subcategory values.
 */
package bg.secondhand.remix.filters.presenter;

import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.data.model.Filter;
import bg.secondhand.remix.data.model.FilterItem;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.filters.utils.FilterType;
import bg.secondhand.remix.filters.view.FiltersView;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FiltersPresenter implements BasePresenter{

    protected FiltersView view;
    protected RemixService remixService;
    protected BaseFiltersSelectionManager filterManager;

    public FiltersPresenter(RemixService remixService, FiltersView view) {
        this.remixService = remixService;
        this.view = view;
        this.view.setPresenter(this);
        // Captured once, so this presenter keeps using the tab active when it was built, while
        // getTagParams asks for the active manager on every call.
        filterManager = BaseFiltersSelectionManager.getActiveFilterManager();
    }

    @Override
    public void loadData() {}

    public void loadFilters(int categoryId, String gender){
        view.setLoadingIndicator(true);
        remixService.getFilters(categoryId, gender)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<List<Filter>>(view) {
                    @Override
                    public void onSuccess(List<Filter> filters) {
                        view.showFilters(filters);
                        filterManager.setCategoryFilters(filters);
                    }
                });
    }

    public void toggleFilter(String paramName, String value){
        filterManager.toggleFilter(paramName, value);
    }

    /**
     * Any selected filter or subcategory, search included, shows the clear button.
     */
    public void checkFiltersState(){
        if(filterManager.isFiltersMapEmpty()){
            view.hideClearButton();
        }else{
            view.showClearButton();
        }
    }

    public void clearFilters(){
        filterManager.clearFilters();
    }

    /**
     * Finds the first filter whose first item is a layered size box and inserts after it a section
     * holding the chosen main size's sub-items. This mutates the given list, and every filter
     * checked needs at least one item.
     */
    public void addExtraSizesFilter(List<Filter> filters, String groupTitle) {
        int mainSizeIndex = 0;
        for (int i = 0; i < filters.size(); i++) {
            Filter filter = filters.get(i);
            List<FilterItem> filterItems = filter.getItems();
            if (filterItems.get(0).getType().equals(FilterType.LAYERED_SIZE_BOX.getName())) {
                FilterItem sizeFilterMain = filterManager.getSelectedMainSize();
                // A stored main size is matched by value; if nothing matches, index 0 stays.
                if (sizeFilterMain != null) {
                    for (int j = 0; j < filterItems.size(); j++) {
                        FilterItem filterItem = filterItems.get(j);
                        if (filterItem.getValue().equals(sizeFilterMain.getValue())) {
                            mainSizeIndex = j;
                            break;
                        }
                    }
                } else {
                    // With no main size yet, the first item becomes it, so later calls match it by
                    // value.
                    filterManager.setSelectedMainSize(filterItems.get(0));
                }

                Filter modifiedFilter = new Filter();
                // For example, a main size named "EU" with groupTitle "Sizes" gives the section
                // "EU   Sizes", placed at i + 1.
                modifiedFilter.setSectionName(filterItems.get(mainSizeIndex).getName() + "   " + groupTitle);
                modifiedFilter.setItems(filterItems.get(mainSizeIndex).getItems());
                filters.add(i + 1, modifiedFilter);
                // Only the first layered size filter is expanded, and the loop never visits the
                // inserted section.
                break;
            }
        }
    }

    /**
     * Returns each subcategory value selected on the currently active manager, in list order.
     */
    public List<String> getTagParams(){
        List<String> tagParamList  = new ArrayList<>();
        List<PersonalFilterListItem> tagParams = BaseFiltersSelectionManager.getActiveFilterManager().getSelectedSubcategories();
        for(PersonalFilterListItem item: tagParams){
            tagParamList.add(item.getValue());
        }
        return tagParamList;
    }
}
