/*
 * Lists subcategories as checkable rows and tracks the selected ones in a SparseBooleanArray keyed
 * by adapter position. A tap on a row toggles its key, redraws that row as bold and checked or as
 * plain, and hands the whole array to the presenter through selectSubcategories.
 * setSelectedSubcategories instead rebuilds the array from filter items matched by value and
 * reports it through updateSubcategories. getSelectedSubcategories turns the keys back into
 * Category objects, so the keys only mean the right items while the list order stays as it was
 * when they were set.
 */
package bg.secondhand.remix.products.view.adapters;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;
import com.binaryfork.spanny.Spanny;

import java.util.ArrayList;
import java.util.List;

public class SubcategoryAdapter extends RecyclerView.Adapter<SubcategoryAdapter.SubcategoryViewHolder> {

    private List<Category> subcategories;
    private ProductsBasePresenter presenter;
    /**
     * Holds only the selected positions, each mapped to true; deselecting deletes the key rather
     * than storing false.
     */
    private SparseBooleanArray selectedItems;

    /**
     * A null list becomes an empty one, so getItemCount and onBindViewHolder never dereference
     * null; a non-null list is kept as given, not copied.
     */
    public SubcategoryAdapter(ProductsBasePresenter presenter, List<Category> subcategories) {
        this.presenter = presenter;
        if (subcategories != null) {
            this.subcategories = subcategories;
        } else {
            this.subcategories = new ArrayList<>();
        }
        selectedItems = new SparseBooleanArray();
    }

    @Override
    public SubcategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_subcategory, parent, false);
        return new SubcategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SubcategoryViewHolder holder, int position) {
        Category subcategory = subcategories.get(position);
        // Positions missing from the array read as unselected.
        boolean isCategorySelected = selectedItems.get(position, false);
        // Selected rows get their name wrapped in a bold span, and unselected ones get the plain
        // name, which also replaces bold text left on a recycled holder.
        holder.subcategoryName.setText(isCategorySelected ? new Spanny(subcategory.getName(), new StyleSpan(Typeface.BOLD)) :
                subcategory.getName());
        holder.subcategoryName.setChecked(isCategorySelected);
    }

    @Override
    public int getItemCount() {
        return subcategories.size();
    }

    /**
     * Inner, not static, so its click handler reaches the adapter's selectedItems, presenter and
     * notifyItemChanged.
     */
    public class SubcategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        @BindView(R.id.subcategoryName)
        CheckedTextView subcategoryName;

        public SubcategoryViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // A tap while the adapter has pending updates has no position and selects nothing.
            if (getAdapterPosition() == RecyclerView.NO_POSITION) {
                return;
            }
            // Toggle: with keys {2}, a tap on row 2 removes it and leaves none, while a tap on row
            // 5 gives {2, 5}.
            if (selectedItems.get(getAdapterPosition(), false)) {
                selectedItems.delete(getAdapterPosition());
            } else {
                selectedItems.put(getAdapterPosition(), true);
            }
            // Only the tapped row is rebound, so it picks up its new bold and checked state.
            notifyItemChanged(getAdapterPosition());
            // The presenter gets the adapter's own array object, which later taps go on changing.
            presenter.selectSubcategories(selectedItems);
        }
    }

    /**
     * Reads each stored key as a position into subcategories. SparseBooleanArray keeps its keys in
     * ascending order, so the result follows list order: keys {5, 2} give [item 2, item 5].
     */
    public List<Category> getSelectedSubcategories() {
        List<Category> selectedSubcategories = new ArrayList<>();
        for (int i = 0; i < selectedItems.size(); i++) {
            if (selectedItems.get(selectedItems.keyAt(i), false)) {
                selectedSubcategories.add(subcategories.get(selectedItems.keyAt(i)));
            }
        }
        return selectedSubcategories;
    }

    public void setSelectedSubcategories(List<PersonalFilterListItem> newValues) {
        // Any previous selection is dropped first, so the result reflects only newValues.
        int itemCount = selectedItems.size();
        if (itemCount > 0) {
            selectedItems.clear();
            notifyItemRangeRemoved(0, itemCount);
        }

        // Matching is by value string: each subcategory whose value appears among the filter
        // items' values is selected at its position. For example, values [a, b, c] with filters
        // [c, a] select positions 0 and 2. Null or empty input leaves nothing selected.
        if (newValues != null && newValues.size() > 0) {
            List<String> subcategoryValues = Stream.of(subcategories).map(Category::getValue).collect(Collectors.toList());
            List<String> filterListItemValues = Stream.of(newValues).map(PersonalFilterListItem::getValue).collect(Collectors.toList());
            for (int i = 0; i < subcategoryValues.size(); i++) {
                if (filterListItemValues.contains(subcategoryValues.get(i))) {
                    selectedItems.put(i, true);
                }
            }
        }
        // Every row is rebound so the bold and checked states match the rebuilt selection; then
        // the presenter is told through updateSubcategories rather than selectSubcategories.
        notifyDataSetChanged();
        presenter.updateSubcategories(selectedItems);

    }
}
