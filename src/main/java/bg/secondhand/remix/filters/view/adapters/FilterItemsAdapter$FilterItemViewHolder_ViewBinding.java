/*
 * Connects a filter row holder to its layout: the constructor finds filter_item, stores it as the
 * holder's text view and routes its debounced clicks to toggleFilter, and unbind clears the field,
 * the listener and the target. The target field is protected so the checkbox-row binding can reach
 * the same holder.
 */
package bg.secondhand.remix.filters.view.adapters;

import android.view.View;
import android.widget.TextView;

import bg.secondhand.remix.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;

public class FilterItemsAdapter$FilterItemViewHolder_ViewBinding<T extends FilterItemsAdapter.FilterItemViewHolder>
        implements Unbinder {
    protected T target;
    private View toggleFilterView;

    public FilterItemsAdapter$FilterItemViewHolder_ViewBinding(final T target, Finder finder, Object source) {
        this.target = target;
        View view = finder.findRequiredView(source, R.id.filter_item, "field 'filterItemView' and method 'toggleFilter'");
        target.filterItemView = finder.castView(view, R.id.filter_item, "field 'filterItemView'", TextView.class);
        toggleFilterView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                // toggleFilter is dispatched virtually, so for a checkbox size row this runs its
                // override, which sets the main size instead.
                target.toggleFilter(clickedView);
            }
        });
    }

    @Override
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target.filterItemView = null;
        toggleFilterView.setOnClickListener(null);
        toggleFilterView = null;
        this.target = null;
    }
}
