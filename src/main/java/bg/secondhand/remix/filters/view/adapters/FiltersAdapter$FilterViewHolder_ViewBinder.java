/*
 * Supplies the ButterKnife binder for FilterViewHolder: bind builds a binding object that assigns
 * the holder's views and returns it as the Unbinder.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FiltersAdapter$FilterViewHolder_ViewBinder implements ViewBinder<FiltersAdapter.FilterViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FiltersAdapter.FilterViewHolder target, Object source) {
    return new FiltersAdapter$FilterViewHolder_ViewBinding<>(target, finder, source);
  }
}
