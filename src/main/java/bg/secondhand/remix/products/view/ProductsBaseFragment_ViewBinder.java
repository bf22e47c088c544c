/*
 * Hands Butter Knife a ProductsBaseFragment_ViewBinding for each bind request on a
 * ProductsBaseFragment, passing the finder and the source.
 */
package bg.secondhand.remix.products.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductsBaseFragment_ViewBinder implements ViewBinder<ProductsBaseFragment> {
  @Override
  public Unbinder bind(Finder finder, ProductsBaseFragment target, Object source) {
    return new ProductsBaseFragment_ViewBinding<>(target, finder, source);
  }
}
