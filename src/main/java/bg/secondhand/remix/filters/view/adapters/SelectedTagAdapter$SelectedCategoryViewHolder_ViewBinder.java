/*
 * Connects ButterKnife's binding lookup to SelectedTagAdapter's row holder: bind only builds the
 * matching binding object, which wires the views and is returned as the Unbinder.
 */
package bg.secondhand.remix.filters.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SelectedTagAdapter$SelectedCategoryViewHolder_ViewBinder implements ViewBinder<SelectedTagAdapter.SelectedCategoryViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SelectedTagAdapter.SelectedCategoryViewHolder target, Object source) {
    return new SelectedTagAdapter$SelectedCategoryViewHolder_ViewBinding<>(target, finder, source);
  }
}
