/*
 * Supplies the ButterKnife binder for SearchViewHolder: bind builds a binding object that wires
 * the holder's views and returns it as the Unbinder.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FiltersAdapter$SearchViewHolder_ViewBinder implements ViewBinder<FiltersAdapter.SearchViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FiltersAdapter.SearchViewHolder target, Object source) {
    return new FiltersAdapter$SearchViewHolder_ViewBinding<>(target, finder, source);
  }
}
