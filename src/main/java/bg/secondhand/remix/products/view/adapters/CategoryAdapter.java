package bg.secondhand.remix.products.view.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.binaryfork.spanny.Spanny;

import java.util.ArrayList;
import java.util.List;

/**
 * Category drop-down of a product list. The main categories come first, one of them always
 * selected. When the user has saved personal filters for the selected category, a header row and
 * one row per filter follow; the filter matching the current selection is marked.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int TYPE_CATEGORY = 0;
    private static final int TYPE_PERSONAL_FILTERS_HEADER = 1;
    private static final int TYPE_PERSONAL_FILTER = 2;

    private ProductsBasePresenter presenter;
    private List<Category> categories;
    private List<PersonalFilter> personalFilters = new ArrayList<>();
    private int selectedIndex;
    private String selectedPersonalFilterId;

    /**
     * A null category list is treated as empty. The default index is clamped to the list.
     */
    public CategoryAdapter(ProductsBasePresenter presenter, List<Category> categories, int defaultIndex) {
        this.presenter = presenter;
        this.categories = categories != null ? categories : new ArrayList<>();
        this.selectedIndex = clampIndex(defaultIndex);
    }

    @Override
    public int getItemViewType(int position) {
        if (position < categories.size()) {
            return TYPE_CATEGORY;
        }
        return position == categories.size() ? TYPE_PERSONAL_FILTERS_HEADER : TYPE_PERSONAL_FILTER;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == TYPE_PERSONAL_FILTERS_HEADER) {
            return new HeaderViewHolder(inflater.inflate(R.layout.item_category_header, parent, false));
        }
        return new CategoryViewHolder(inflater.inflate(R.layout.item_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof CategoryViewHolder)) {
            return;
        }
        String name;
        boolean isSelected;
        if (position < categories.size()) {
            name = categories.get(position).getSectionName();
            isSelected = position == selectedIndex;
        } else {
            PersonalFilter filter = getPersonalFilter(position);
            name = filter.getFilterName();
            isSelected = filter.getId() != null && filter.getId().equals(selectedPersonalFilterId);
        }
        CheckedTextView nameView = ((CategoryViewHolder) holder).categoryName;
        nameView.setText(isSelected && name != null ? new Spanny(name, new StyleSpan(Typeface.BOLD)) : name);
        nameView.setChecked(isSelected);
    }

    @Override
    public int getItemCount() {
        // The header row is only there when there is at least one personal filter under it.
        return categories.size() + (personalFilters.isEmpty() ? 0 : personalFilters.size() + 1);
    }

    /**
     * Null only when the adapter was given no categories.
     */
    public Category getSelectedCategory() {
        return categories.isEmpty() ? null : categories.get(selectedIndex);
    }

    /**
     * Selects a category by position without loading. With notifyPresenter the presenter is told
     * through selectCategory(category, true), which re-filters the personal filters for it.
     */
    public void setSelectedCategoryIndex(int index, boolean notifyPresenter) {
        selectedIndex = clampIndex(index);
        notifyDataSetChanged();
        if (notifyPresenter && getSelectedCategory() != null) {
            presenter.selectCategory(getSelectedCategory(), true);
        }
    }

    /**
     * Selects the category whose value equals the given one (e.g. a promo's category). An unknown
     * value keeps the current selection. Does not load.
     */
    public void setSelectedCategoryId(String value) {
        for (int i = 0; i < categories.size(); i++) {
            if (categories.get(i).getValue() != null && categories.get(i).getValue().equals(value)) {
                selectedIndex = i;
                break;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows the given saved filters (already narrowed to the selected category) below the
     * categories. A null list removes them.
     */
    public void setPersonalFilters(List<PersonalFilter> filters) {
        personalFilters = filters != null ? new ArrayList<>(filters) : new ArrayList<>();
        setSelectedPersonalFilters();
    }

    /**
     * Marks again the saved filter that equals the current products filter selection, if any.
     */
    public void setSelectedPersonalFilters() {
        selectedPersonalFilterId = personalFilters.isEmpty() ? null :
                ProductsFiltersSelectionManager.getInstance().getSelectedPersonalFilterId();
        notifyDataSetChanged();
    }

    private PersonalFilter getPersonalFilter(int position) {
        return personalFilters.get(position - categories.size() - 1);
    }

    private int clampIndex(int index) {
        if (categories.isEmpty() || index < 0) {
            return 0;
        }
        return Math.min(index, categories.size() - 1);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.categoryName)
        CheckedTextView categoryName;

        public CategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }

            if (position < categories.size()) {
                Category category = categories.get(position);
                if (position != selectedIndex) {
                    SegmentUtil.trackProductListViewed(category);
                }
                // The index is stored first: the load the presenter starts reads
                // getSelectedCategory.
                selectedIndex = position;
                notifyDataSetChanged();
                presenter.selectCategory(category);
            } else {
                // The saved filter is applied to the products filter selection, then the presenter
                // reloads with the subcategories it brings.
                PersonalFilter filter = getPersonalFilter(position);
                ProductsFiltersSelectionManager.getInstance().setSelectedPersonalFilter(filter.getId());
                selectedPersonalFilterId = filter.getId();
                notifyDataSetChanged();
                presenter.selectPersonalFilter();
            }
        }
    }

    /**
     * The fixed-text header above the saved filters; it has no bindings.
     */
    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        HeaderViewHolder(View view) {
            super(view);
        }
    }
}
