/*
 * Extends the base filter-row binding for size rows: the parent constructor binds the filter_item
 * view first, then this one binds filter_item_checkbox to the holder's field and forwards its
 * clicks to toggleCheckboxFilter; unbind clears both levels.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.view.View;
import android.widget.CheckBox;

import bg.secondhand.remix.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class FilterItemsAdapter$CheckboxFilterItemViewHolder_ViewBinding<T extends FilterItemsAdapter.CheckboxFilterItemViewHolder>
        extends FilterItemsAdapter$FilterItemViewHolder_ViewBinding<T> {
    private View toggleCheckboxFilterView;

    public FilterItemsAdapter$CheckboxFilterItemViewHolder_ViewBinding(final T target, Finder finder, Object source) {
        super(target, finder, source);
        View view = finder.findRequiredView(source, R.id.filter_item_checkbox,
                "field 'filterItemCheckbox' and method 'toggleCheckboxFilter'");
        target.filterItemCheckbox = finder.castView(view, R.id.filter_item_checkbox, "field 'filterItemCheckbox'",
                CheckBox.class);
        toggleCheckboxFilterView = view;
        // Checkbox clicks go to toggleCheckboxFilter, while clicks on the text view still reach
        // toggleFilter through the parent binding.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.toggleCheckboxFilter(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        // keep the target before the parent clears it
        T target = this.target;
        // The parent throws on a repeated unbind, so the checkbox fields are cleared only once.
        super.unbind();
        target.filterItemCheckbox = null;
        toggleCheckboxFilterView.setOnClickListener(null);
        toggleCheckboxFilterView = null;
    }
}
