/*
 * Supplies the ButterKnife binder for BrandsViewHolder: bind builds a binding object that wires
 * the holder's views and returns it as the Unbinder.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FiltersAdapter$BrandsViewHolder_ViewBinder implements ViewBinder<FiltersAdapter.BrandsViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FiltersAdapter.BrandsViewHolder target, Object source) {
    return new FiltersAdapter$BrandsViewHolder_ViewBinding<>(target, finder, source);
  }
}
