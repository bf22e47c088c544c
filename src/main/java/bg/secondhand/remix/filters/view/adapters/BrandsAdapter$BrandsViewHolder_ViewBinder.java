/*
 * Supplies the binding step for a brand row: bind builds a binding that fills the holder's
 * checked-text view and wires its click, and returns it as the Unbinder.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class BrandsAdapter$BrandsViewHolder_ViewBinder implements ViewBinder<BrandsAdapter.BrandsViewHolder> {
    @Override
    public Unbinder bind(Finder finder, BrandsAdapter.BrandsViewHolder holder, Object source) {
        return new BrandsAdapter$BrandsViewHolder_ViewBinding<>(holder, finder, source);
    }
}
