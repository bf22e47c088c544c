/*
 * Supplies the ButterKnife binder for TagsViewHolder: bind builds a binding object that wires the
 * holder's views and returns it as the Unbinder.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class FiltersAdapter$TagsViewHolder_ViewBinder implements ViewBinder<FiltersAdapter.TagsViewHolder> {
  @Override
  public Unbinder bind(Finder finder, FiltersAdapter.TagsViewHolder target, Object source) {
    return new FiltersAdapter$TagsViewHolder_ViewBinding<>(target, finder, source);
  }
}
