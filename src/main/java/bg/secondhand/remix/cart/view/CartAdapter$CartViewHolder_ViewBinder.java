/*
 * Links a cart row holder to its view binding: bind creates the binding that wires the holder's
 * views and later serves as its Unbinder.
 */
package bg.secondhand.remix.cart.view;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

public final class CartAdapter$CartViewHolder_ViewBinder
    implements ViewBinder<CartAdapter.CartViewHolder> {
  @Override
  public Unbinder bind(Finder finder, CartAdapter.CartViewHolder target, Object source) {
    return new CartAdapter$CartViewHolder_ViewBinding<>(target, finder, source);
  }
}
