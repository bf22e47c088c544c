/*
 * Cart web screen whose data-clearing hook empties the shared cart and flags the product list to
 * be reloaded.
 */
package bg.secondhand.remix.cart.view;

import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.navigation.RemixWebActivity;
import bg.secondhand.remix.products.presenter.ProductsManager;

public class CartWebActivity extends RemixWebActivity {

    @Override
    protected void clearData() {
        CartManager.getInstance().clearCart();
        ProductsManager.getInstance().setReloadProducts(true);
    }
}
