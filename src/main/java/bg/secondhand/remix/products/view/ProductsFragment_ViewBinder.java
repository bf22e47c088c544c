/*
 * Creates a ProductsFragment binding, which binds both the base fragment's views and this
 * fragment's own; the returned Unbinder releases them.
 */
package bg.secondhand.remix.products.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductsFragment_ViewBinder implements ViewBinder<ProductsFragment> {
  @Override
  public Unbinder bind(Finder finder, ProductsFragment target, Object source) {
    return new ProductsFragment_ViewBinding<>(target, finder, source);
  }
}
