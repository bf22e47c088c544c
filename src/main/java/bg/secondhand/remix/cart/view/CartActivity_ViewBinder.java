/*
 * Lets ButterKnife bind a CartActivity by returning a CartActivity_ViewBinding for the given
 * target, finder and source.
 */
package bg.secondhand.remix.cart.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartActivity_ViewBinder implements ViewBinder<CartActivity> {
  @Override
  public Unbinder bind(Finder finder, CartActivity target, Object source) {
    return new CartActivity_ViewBinding<>(target, finder, source);
  }
}
