/*
 * Lets Butter Knife bind a ProductDetailsActivity by building a
 * ProductDetailsActivity_ViewBinding, which does every lookup and listener setup, and returning it
 * as the Unbinder.
 */
package bg.secondhand.remix.productdetail.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductDetailsActivity_ViewBinder implements ViewBinder<ProductDetailsActivity> {
  @Override
  public Unbinder bind(Finder finder, ProductDetailsActivity target, Object source) {
    return new ProductDetailsActivity_ViewBinding<>(target, finder, source);
  }
}
