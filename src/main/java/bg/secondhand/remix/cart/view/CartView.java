package bg.secondhand.remix.cart.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.cart.presenter.CartPresenter;
import bg.secondhand.remix.data.model.Cart;
import bg.secondhand.remix.data.model.CartVoucherCode;

/**
 * Screen callbacks for the cart presenter; products are identified by their position in the list.
 */
public interface CartView extends BaseView<CartPresenter> {
    void showCart(Cart cart);
    void showSuccessfulFeedback(String message);
    void removeProduct(int position);
    void updateProduct(int position);
    void applyVoucher(CartVoucherCode cartVoucherCode);
}
