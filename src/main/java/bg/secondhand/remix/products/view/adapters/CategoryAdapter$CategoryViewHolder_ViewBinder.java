package bg.secondhand.remix.products.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

/**
 * Links a CategoryViewHolder to a binding that fills its view fields.
 */
public final class CategoryAdapter$CategoryViewHolder_ViewBinder implements ViewBinder<CategoryAdapter.CategoryViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CategoryAdapter.CategoryViewHolder target, Object source) {
    return new CategoryAdapter$CategoryViewHolder_ViewBinding<>(target, finder, source);
  }
}
