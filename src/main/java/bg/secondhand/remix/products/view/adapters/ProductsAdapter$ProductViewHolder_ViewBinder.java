/*
 * Supplies ButterKnife's ViewBinder hook for ProductsAdapter.ProductViewHolder: each bind call
 * creates a ProductsAdapter$ProductViewHolder_ViewBinding that fills the holder's view fields and
 * returns it as the Unbinder.
 */
package bg.secondhand.remix.products.view.adapters;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class ProductsAdapter$ProductViewHolder_ViewBinder
    implements ViewBinder<ProductsAdapter.ProductViewHolder> {
  @Override
  public Unbinder bind(Finder finder, ProductsAdapter.ProductViewHolder target, Object source) {
    return new ProductsAdapter$ProductViewHolder_ViewBinding<>(target, finder, source);
  }
}
