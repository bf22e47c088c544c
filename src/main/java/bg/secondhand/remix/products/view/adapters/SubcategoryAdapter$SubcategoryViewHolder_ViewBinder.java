/*
 * Butter Knife entry point for SubcategoryAdapter's view holder: bind hands the holder, the finder
 * and the source view to a new binding, which is returned as the Unbinder that later releases the
 * view.
 */
package bg.secondhand.remix.products.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class SubcategoryAdapter$SubcategoryViewHolder_ViewBinder implements ViewBinder<SubcategoryAdapter.SubcategoryViewHolder> {
  @Override
  public Unbinder bind(Finder finder, SubcategoryAdapter.SubcategoryViewHolder target, Object source) {
    return new SubcategoryAdapter$SubcategoryViewHolder_ViewBinding<>(target, finder, source);
  }
}
