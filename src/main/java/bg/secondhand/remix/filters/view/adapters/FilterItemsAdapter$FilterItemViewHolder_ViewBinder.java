/*
 * Supplies the binding step for a plain filter row: bind builds a binding that fills the holder's
 * text view and forwards its clicks to toggleFilter.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FilterItemsAdapter$FilterItemViewHolder_ViewBinder
        implements ViewBinder<FilterItemsAdapter.FilterItemViewHolder> {
    @Override
    public Unbinder bind(Finder finder, FilterItemsAdapter.FilterItemViewHolder holder, Object source) {
        return new FilterItemsAdapter$FilterItemViewHolder_ViewBinding<>(holder, finder, source);
    }
}
