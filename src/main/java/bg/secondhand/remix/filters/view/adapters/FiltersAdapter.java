/*
 * Builds the filter screen list. Row 0 is a search box and row 1 opens brand selection. The
 * remaining rows each show one Filter section, with a tags row at position 3 while the active
 * filter manager reports subcategory tags; in that case the first section sits at row 2. Each
 * section row gets a nested RecyclerView with a FilterItemsAdapter and a grid or flow layout
 * picked from its first item's type. Between registerEventListener and unregisterEventListener,
 * EventBus handlers update selections and refresh rows on size, sub-size and radio changes.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.data.model.Filter;
import bg.secondhand.remix.data.model.FilterItem;
import bg.secondhand.remix.filters.events.RadioBoxChangeEvent;
import bg.secondhand.remix.filters.events.ResetOutletCollectionSortEvent;
import bg.secondhand.remix.filters.events.ResetPreCollectionSortEvent;
import bg.secondhand.remix.filters.events.ResetProductsSortEvent;
import bg.secondhand.remix.filters.events.ResetSaleCollectionSortEvent;
import bg.secondhand.remix.filters.events.ResetSortEvent;
import bg.secondhand.remix.filters.events.SearchFilterEvent;
import bg.secondhand.remix.filters.events.SizeChangeEvent;
import bg.secondhand.remix.filters.events.SizeCheckboxEvent;
import bg.secondhand.remix.filters.events.SubSizeChangeEvent;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;
import bg.secondhand.remix.filters.utils.FilterType;
import bg.secondhand.remix.filters.utils.ItemOffsetDecoration;
import bg.secondhand.remix.filters.view.BrandsActivity;
import bg.secondhand.remix.filters.view.TagsActivity;
import bg.secondhand.remix.products.view.ProductsTabFragment;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.OnTouch;

import com.xiaofeng.flowlayoutmanager.FlowLayoutManager;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FiltersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the row types. Section rows use the adapter's default type 0, which none of these
     * equal.
     */
    private final int VIEW_TYPE_BRAND = 100;
    private final int VIEW_TYPE_SEARCH = 200;
    private final int VIEW_TYPE_TAG = 300;

    /**
     * These are fixed row positions. TAG_FIELD_INDEX is 3 because the first filter section takes
     * row 2 when tags are shown.
     */
    private final int SEARCH_FIELD_INDEX = 0;
    private final int BRAND_FIELD_INDEX = 1;
    private final int TAG_FIELD_INDEX = 3;

    /**
     * Sections shown below the fixed rows. This stays null until setData, and the event handlers
     * index into it directly.
     */
    private List<Filter> filters;
    private Context context;
    /**
     * Holds the selection state that this adapter reads and changes, and is passed to each
     * FilterItemsAdapter. The tag-row checks instead ask the static active manager.
     */
    private BaseFiltersSelectionManager filterManager;
    /**
     * Set once at construction, it widens the grid column counts for text, size and color
     * sections.
     */
    private boolean isTablet;

    /**
     * The count shown on the tags row. Only setupTagsViewTitle changes it, and the manager is not
     * consulted.
     */
    private int tagsSize = 0;

    /**
     * Takes whichever manager is active at construction. A later change of the active manager does
     * not reach filterManager.
     */
    public FiltersAdapter(Context context) {
        this.context = context;
        this.filterManager = BaseFiltersSelectionManager.getActiveFilterManager();
        this.isTablet = Utils.isTablet(context);
    }

    /**
     * Lets the caller supply the selection manager instead of the active one.
     */
    public FiltersAdapter(Context context, BaseFiltersSelectionManager seletedFilters) {
        this.context = context;
        this.filterManager = seletedFilters;
        this.isTablet = Utils.isTablet(context);
    }

    /**
     * The list is kept by reference, so the size handlers below also replace entries in the
     * caller's list.
     */
    public void setData(List<Filter> filters) {
        this.filters = filters;
        notifyDataSetChanged();
    }

    /**
     * Clears stored brand data when a last-modified value is stored but the cached brand list is
     * null or empty. For example, a stored last-modified value with zero cached brands leads to
     * removeBrandsData.
     */
    private void checkDeleteBrands() {
        List<Brand> brands = PreferenceUtils.get().getBrandsList();
        if (!PreferenceUtils.get().getBrandsListLastModified().trim().isEmpty()) {
            if (brands == null || brands.size() < 1) {
                PreferenceUtils.get().removeBrandsData();
            }
        }
    }


    /**
     * Positions 0 and 1 are search and brand. Position 3 is the tags row only while the active
     * manager has subcategory tags, and otherwise it is an ordinary section. Every other position
     * gets the default type, 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (position == SEARCH_FIELD_INDEX) {
            return VIEW_TYPE_SEARCH;
        } else if (position == BRAND_FIELD_INDEX) {
            return VIEW_TYPE_BRAND;
        } else if (BaseFiltersSelectionManager.getActiveFilterManager().getTotalSubcategoryTags() > 0 && position == TAG_FIELD_INDEX) {
            return VIEW_TYPE_TAG;
        }
        return super.getItemViewType(position);
    }

    /**
     * Inflates the layout that matches the type from getItemViewType. Any type other than the
     * three constants, including the default 0, becomes a section row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == VIEW_TYPE_BRAND) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_brand, parent, false);
            return new BrandsViewHolder(view);
        } else if (viewType == VIEW_TYPE_SEARCH) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_search, parent, false);
            return new SearchViewHolder(view);
        } else if (viewType == VIEW_TYPE_TAG) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_tags, parent, false);
            return new TagsViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_filter_section, parent, false);
            return new FilterViewHolder(view);
        }
    }

    /**
     * Fixed rows are filled and return early. Section rows map the adapter position back to an
     * index in filters, set the title, choose a layout for the nested list and attach a fresh
     * FilterItemsAdapter.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int readPosition) {
        if (getItemViewType(readPosition) == VIEW_TYPE_SEARCH) {
            SearchViewHolder searchViewHolder = (SearchViewHolder) holder;
            // The current background is tinted white if it is a GradientDrawable, and is then
            // replaced by filter_item_background.
            Drawable drawable = searchViewHolder.searchView.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(Color.WHITE);
            }
            searchViewHolder.searchView.setBackgroundResource(R.drawable.filter_item_background);
            // setText fires the holder's TextWatcher, so binding this row posts a
            // SearchFilterEvent with the stored search text.
            if (filterManager.getSearchFilter() != null) {
                searchViewHolder.searchView.setText(filterManager.getSearchFilter());
            }
            return;
        } else if (getItemViewType(readPosition) == VIEW_TYPE_BRAND) {
            BrandsViewHolder brandsViewHolder = (BrandsViewHolder) holder;
            brandsViewHolder.brandsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            Drawable drawable = brandsViewHolder.brandsView.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(Color.WHITE);
            }

            brandsViewHolder.brandsView.setBackgroundResource(R.drawable.filter_item_background);
            // The text reflects the brands selected in filterManager. For example, 3 selected
            // brands fills filter_brands_prompt_selected with 3, and zero shows the plain prompt.
            int selectedBrands = filterManager.getSelectedBrandsSize();
            if (selectedBrands > 0) {
                brandsViewHolder.brandsView.setText(context.getString(R.string.filter_brands_prompt_selected, selectedBrands));
            } else {
                brandsViewHolder.brandsView.setText(R.string.filter_brands_prompt);
            }
            return;
        } else if (getItemViewType(readPosition) == VIEW_TYPE_TAG) {
            TagsViewHolder tagsViewHolder = (TagsViewHolder) holder;
            tagsViewHolder.tagsView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right, 0);
            Drawable drawable = tagsViewHolder.tagsView.getBackground();
            if (drawable instanceof GradientDrawable) {
                ((GradientDrawable) drawable).setColor(Color.WHITE);
            }

            tagsViewHolder.tagsView.setBackgroundResource(R.drawable.filter_item_background);
            // Uses the count last passed to setupTagsViewTitle rather than asking the manager.
            int selectedTags = tagsSize;
            if (selectedTags > 0) {
                tagsViewHolder.tagsView.setText(context.getString(R.string.filter_tags_prompt_selected, selectedTags));
            } else {
                tagsViewHolder.tagsView.setText(R.string.filter_tags_prompt);
            }
            return;
        }
        // With tags shown (offset 3), row 4 maps to section 1, while row 2 gives -1, which is
        // corrected below to 0. Without tags (offset 2), row 2 is section 0 and row 3 is section
        // 1.
        int dynamicPosition = readPosition - getPositionOffset();
        // with tags shown, position 2 holds the first filter section
        if(BaseFiltersSelectionManager.getActiveFilterManager().getTotalSubcategoryTags()>0 && readPosition==2){
            dynamicPosition = 0;
        }

        Filter filter = filters.get(dynamicPosition);
        FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
        // An empty or null section name hides the title, and any other name is shown upper-cased.
        if (TextUtils.isEmpty(filter.getSectionName())) {
            filterViewHolder.sectionNameView.setVisibility(View.GONE);
        } else {
            filterViewHolder.sectionNameView.setVisibility(View.VISIBLE);
            filterViewHolder.sectionNameView.setText(filter.getSectionName().toUpperCase());
        }

        List<FilterItem> items = filter.getItems();
        // Sections with null or empty items stop here, leaving the nested list's layout and
        // adapter untouched.
        if (items == null || items.isEmpty()) {
            return;
        }
        RecyclerView.LayoutManager layoutManager;
        // The first item's type decides the layout for the whole section.
        FilterType filterType = FilterType.getTypeFromName(items.get(0).getType());
        int count = 1;
        boolean flowLayout = false;
        // Grid column counts for phone and tablet are: text, condition and promotion boxes 2 and
        // 4, sizes 5 and 7, layered sizes 3 on both, colors 7 and 10. Other types use a flow
        // layout when there are two or more items, and otherwise a one-column grid.
        switch (filterType) {
            case FORMATTED_TEXT_BOX:
            case CONDITION_BOX:
            case PROMOTION_BOX:
                flowLayout = false;
                count = isTablet ? 4 : 2;
                break;
            case SIZE_BOX:
                flowLayout = false;
                count = isTablet ? 7 : 5;
                break;
            case LAYERED_SIZE_BOX:
                flowLayout = false;
                count = 3;
                break;
            case COLOR_BOX:
                flowLayout = false;
                count = isTablet ? 10 : 7;
                break;
            default:
                flowLayout = items.size() < 2 ? false : true;
                break;
        }

        // A new layout manager is created on every bind, so a recycled holder does not keep the
        // previous section's layout.
        if (flowLayout) {
            layoutManager = new FlowLayoutManager();
            ((FlowLayoutManager) layoutManager).setAutoMeasureEnabled(true);
            filterViewHolder.filterItemsRecyclerView.setLayoutManager(layoutManager);
        } else {
            layoutManager = new GridLayoutManager(context, count, GridLayoutManager.VERTICAL, false);
            filterViewHolder.filterItemsRecyclerView.setLayoutManager(layoutManager);
        }
        // Main-size items get their selected flags refreshed before the adapter for them is built.
        if (filterType.equals(FilterType.LAYERED_SIZE_BOX)) {
            checkActiveSubSizes();
        }
        // Each bind creates a new adapter that gets the same filterManager as this one.
        FilterItemsAdapter filterItemsAdapter =
                new FilterItemsAdapter(context, items, filterType, filterManager);

        filterViewHolder.filterItemsRecyclerView.setAdapter(filterItemsAdapter);
    }

    /**
     * Null data gives no rows. Otherwise the count is the sections plus the fixed rows: 4 sections
     * with tags shown gives 7 rows, and without tags 6.
     */
    @Override
    public int getItemCount() {
        if (filters == null) {
            return 0;
        }
        return filters.size() + getPositionOffset();
    }

    /**
     * Counts the fixed rows ahead of the sections: search and brand, plus the tags row when the
     * active manager reports tags.
     */
    private int getPositionOffset() {
        if (BaseFiltersSelectionManager.getActiveFilterManager().getTotalSubcategoryTags() > 0) {
            return 3;
        } else {
            return 2;
        }
    }

    /**
     * Adapter row of the filter section at this index: with tags shown the first section sits at
     * row 2, above the tags row, and the others follow the offset.
     */
    private int getSectionRow(int filterIndex) {
        return filterIndex == 0 && getPositionOffset() == 3 ? 2 : filterIndex + getPositionOffset();
    }

    /**
     * Posts a sticky reset-sort event chosen by the active products tab, so a subscriber that
     * registers later still receives it. Any other tab type falls back to ResetProductsSortEvent.
     * With notifyDataSet true, position 3 is first reported as removed, and then every row counted
     * on entry is refreshed.
     */
    public void clearFilters(boolean notifyDataSet) {
        switch (ProductsTabFragment.getActiveTabType()) {
            case "fav":
                EventBus.getDefault().postSticky(new ResetSortEvent());
                break;
            case "outlet":
                EventBus.getDefault().postSticky(new ResetOutletCollectionSortEvent());
                break;
            case "pre":
                EventBus.getDefault().postSticky(new ResetPreCollectionSortEvent());
                break;
            case "sale":
                EventBus.getDefault().postSticky(new ResetSaleCollectionSortEvent());
                break;
            default:
                EventBus.getDefault().postSticky(new ResetProductsSortEvent());
        }
        // This is read before notifying, so the loop covers the rows present on entry.
        int itemCount = getItemCount();
        if (notifyDataSet) {
            notifyItemRemoved(TAG_FIELD_INDEX);
        }
        for (int i = 0; i < itemCount; i++) {
            notifyItemChanged(i);
        }
    }

    /**
     * Rebinding row 1 re-reads the selected brand count from filterManager.
     */
    public void setupBrandsViewTitle() {
        notifyItemChanged(BRAND_FIELD_INDEX);
    }


    /**
     * The count is stored first because binding row 3 reads tagsSize.
     */
    public void setupTagsViewTitle(int tagsSize) {
        this.tagsSize = tagsSize;
        notifyItemChanged(TAG_FIELD_INDEX);
    }

    public void registerEventListener() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventListener() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the first LAYERED_SIZE_BOX section is handled. The entry right after it is replaced by
     * a new section built from the children of the item at the event position. Every section needs
     * at least one item, and an entry must follow the layered section, or get/set throw. Example:
     * a layered section at index 2 without tags refreshes rows 4 and 5. With tags shown the first
     * section sits at row 2, above the tags row.
     */
    @Subscribe
    public void onEvent(SizeChangeEvent event) {
        for (int i = 0; i < filters.size(); i++) {
            Filter filter = filters.get(i);
            List<FilterItem> filterItems = filter.getItems();
            if (!filterItems.get(0).getType().equals(FilterType.LAYERED_SIZE_BOX.getName())) {
                continue;
            }
            Filter newSubSizeFilterSet = new Filter();
            // The event position indexes the items of the layered section. The chosen item's
            // children become the next section, titled with its name, three spaces and the arrow
            // string.
            String subSizeFilterName = filterItems.get(event.getPosition()).getName();
            newSubSizeFilterSet.setSectionName(subSizeFilterName + "   " + context.getString(R.string.fa_icon_arrow_down));
            newSubSizeFilterSet.setItems(filterItems.get(event.getPosition()).getItems());
            filters.set(i + 1, newSubSizeFilterSet);
            notifyItemChanged(getSectionRow(i));
            // This row equals getSectionRow(i + 1), since i + 1 is never 0.
            notifyItemChanged(i + getPositionOffset() + 1);
            break;
        }
    }

    /**
     * Checking or unchecking a main size adds or removes every sub-size under it. Only the first
     * layered section is affected; its row and the sub-size row after it are refreshed, found as
     * in onEvent(SizeChangeEvent).
     */
    @Subscribe
    public void onEvent(SizeCheckboxEvent event) {
        for (int i = 0; i < filters.size(); i++) {
            Filter filter = filters.get(i);
            List<FilterItem> filterItems = filter.getItems();
            if (!filterItems.get(0).getType().equals(FilterType.LAYERED_SIZE_BOX.getName())) {
                continue;
            }

            // Every child of the main size at the event position is added or removed by its param
            // name and value, following isChecked.
            List<FilterItem> subFilterItems = filterItems.get(event.getPosition()).getItems();
            for (FilterItem filterItem : subFilterItems) {
                if (event.isChecked()) {
                    filterManager.addFilter(filterItem.getParamName(), filterItem.getValue());
                } else {
                    filterManager.removeFilter(filterItem.getParamName(), filterItem.getValue());
                }
            }
            notifyItemChanged(getSectionRow(i));
            notifyItemChanged(i + getPositionOffset() + 1);
            break;
        }

    }

    /**
     * The local map shadows the field, hence FiltersAdapter.this.filters below. The main size is
     * selected only when every item in the matching section is selected. For example, 3 of 3 adds
     * it, and 2 of 3 removes it; with no sub-size left selected it is removed too. A radio event
     * reaches this handler through its superclass and is left to its own handler.
     */
    @Subscribe
    public void onEvent(SubSizeChangeEvent event) {
        if (event instanceof RadioBoxChangeEvent) {
            return;
        }
        Map<String, List<String>> filters = filterManager.getSelectedFilters();
        FilterItem selectedSizeFilter = filterManager.getSelectedMainSize();

        if (filters.containsKey(event.getParamName())) {
            for (Filter filter : FiltersAdapter.this.filters) {
                List<FilterItem> filterItems = filter.getItems();
                // Only the first section whose first item has the event's param name is counted.
                if (filterItems.get(0).getParamName().equals(event.getParamName())) {
                    int counter = 0;
                    for (FilterItem sizeFilterItem : filterItems) {

                        if (filterManager.isFilterSelected(sizeFilterItem.getParamName(), sizeFilterItem.getValue())) {
                            counter++;
                        }
                    }
                    if (counter == filterItems.size()) {
                        filterManager.addFilter(selectedSizeFilter.getParamName(), selectedSizeFilter.getValue());
                    } else {
                        filterManager.removeFilter(selectedSizeFilter.getParamName(), selectedSizeFilter.getValue());
                    }
                    break;
                }
            }
        } else {
            filterManager.removeFilter(selectedSizeFilter.getParamName(), selectedSizeFilter.getValue());
        }
        // Refreshes the whole list, since main-size and sub-size rows may both change.
        notifyDataSetChanged();
    }

    /**
     * Makes the choice exclusive. In the first section whose first item has the event's param
     * name, each item value other than the event value is removed. For example, items S, M and L
     * with event value M remove S and L, and M stays as the manager holds it. When the manager has
     * no entry for the param nothing is removed, but the list is still refreshed.
     */
    @Subscribe
    public void onEvent(RadioBoxChangeEvent event) {
        Map<String, List<String>> filters = filterManager.getSelectedFilters();

        if (filters.containsKey(event.getParamName())) {
            for (Filter filter : FiltersAdapter.this.filters) {
                List<FilterItem> filterItems = filter.getItems();
                if (filterItems.get(0).getParamName().equals(event.getParamName())) {
                    for (FilterItem filterItem : filterItems) {
                        if (!filterItem.getValue().equals(event.getValue())) {
                            filterManager.removeFilter(filterItem.getParamName(), filterItem.getValue());
                        }
                    }
                    break;
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Marks each main size in the first layered section as selected when any of its sub-sizes is
     * selected in filterManager, and otherwise as unselected. For example, a main size with
     * sub-sizes 38 and 39, where only 39 is selected, becomes selected. Each main item's sub-size
     * list must be non-null.
     */
    private void checkActiveSubSizes() {
        for (Filter filter : filters) {
            List<FilterItem> filterItems = filter.getItems();
            if (!filterItems.get(0).getType().equals(FilterType.LAYERED_SIZE_BOX.getName())) {
                continue;
            }

            for (FilterItem subCategoriesFilter : filterItems) {
                // first set not selected for all of them
                subCategoriesFilter.setSelected(false);
                List<FilterItem> subSizes = subCategoriesFilter.getItems();
                for (FilterItem subSize : subSizes) {
                    if (filterManager.isFilterSelected(subSize.getParamName(), subSize.getValue())) {
                        subCategoriesFilter.setSelected(true);
                        break;
                    }
                }
            }
            break;
        }
    }

    /**
     * The row that opens the tag picker. ButterKnife binds tagsView and routes its clicks to
     * onCategoryTypesViewClicked.
     */
    class TagsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_tags)
        TextView tagsView;

        public TagsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.filter_tags)
        public void onCategoryTypesViewClicked(View view) {
            // Started from the adapter's context, not the row view's.
            context.startActivity(new Intent(context, TagsActivity.class));
        }
    }

    class BrandsViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_brands)
        TextView brandsView;

        public BrandsViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Stale cached brand data is cleared before BrandsActivity opens.
         */
        @OnClick(R.id.filter_brands)
        public void onBrandsViewClicked(View view) {
            checkDeleteBrands();
            context.startActivity(new Intent(context, BrandsActivity.class));
        }
    }

    /**
     * The decoration and fixed size are set once per holder here rather than in onBindViewHolder,
     * so rebinding a recycled holder does not stack offset decorations.
     */
    class FilterViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_item_section_name)
        TextView sectionNameView;

        @BindView(R.id.filter_item_recycler_view)
        RecyclerView filterItemsRecyclerView;

        public FilterViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            filterItemsRecyclerView.setHasFixedSize(true);
            ItemOffsetDecoration itemDecoration = new ItemOffsetDecoration(context,
                    R.dimen.filter_items_margin);
            filterItemsRecyclerView.addItemDecoration(itemDecoration);
        }
    }

    /**
     * The search row: typing posts the current text on the bus, and the clear icon empties the
     * box.
     */
    class SearchViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.filter_search)
        EditText searchView;
        @BindView(R.id.clearSearchIcon)
        ImageView clearSearchIcon;

        public SearchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Runs for every touch event on the icon, not only a completed tap, and consumes it.
         * Clearing the text fires onTextChanged, which hides the icon and posts an empty search.
         */
        @OnTouch(R.id.clearSearchIcon)
        public boolean onTouch() {
            searchView.setText("");
            clearSearchIcon.setVisibility(View.INVISIBLE);
            return true;
        }

        /**
         * Reads the full text of searchView rather than the changed range. The icon shows only
         * when the text is non-empty, and each change posts a non-sticky SearchFilterEvent.
         */
        @OnTextChanged(R.id.filter_search)
        public void onTextChanged(CharSequence cs, int start, int before, int count) {
            clearSearchIcon.setVisibility(searchView.getText().toString().length() > 0 ?
                    View.VISIBLE : View.INVISIBLE);
            EventBus.getDefault().post(new SearchFilterEvent(searchView.getText().toString()));
        }
    }
}
