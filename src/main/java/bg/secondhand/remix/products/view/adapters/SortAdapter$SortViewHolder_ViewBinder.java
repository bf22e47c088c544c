package bg.secondhand.remix.products.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Links a SortViewHolder to a binding that fills its view fields.
 */
public final class SortAdapter$SortViewHolder_ViewBinder implements ViewBinder<SortAdapter.SortViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SortAdapter.SortViewHolder target, Object source) {
    return new SortAdapter$SortViewHolder_ViewBinding<>(target, finder, source);
  }
}
