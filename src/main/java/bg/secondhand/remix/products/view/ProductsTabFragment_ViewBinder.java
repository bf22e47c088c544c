/*
 * Creates the binding object for a ProductsTabFragment; the returned Unbinder later clears the
 * fields and click listener it set.
 */
package bg.secondhand.remix.products.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductsTabFragment_ViewBinder implements ViewBinder<ProductsTabFragment> {
  @Override
  public Unbinder bind(Finder finder, ProductsTabFragment target, Object source) {
    return new ProductsTabFragment_ViewBinding<>(target, finder, source);
  }
}
