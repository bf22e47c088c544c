/*
 * Supplies the binding step for a size row with a checkbox: bind builds a binding that adds the
 * checkbox and its click on top of the base filter row's bindings.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FilterItemsAdapter$CheckboxFilterItemViewHolder_ViewBinder
        implements ViewBinder<FilterItemsAdapter.CheckboxFilterItemViewHolder> {
    @Override
    public Unbinder bind(Finder finder, FilterItemsAdapter.CheckboxFilterItemViewHolder holder, Object source) {
        return new FilterItemsAdapter$CheckboxFilterItemViewHolder_ViewBinding<>(holder, finder, source);
    }
}
