/*
 * Holds the one shared cart: the product list received from the server plus a separate list of
 * their ids. setCartProducts replaces both lists and posts CartNotificationEvent. addId and
 * removeId change only the id list, which drives isInCart and the item count, while lookups by id
 * or position go through the product list. updateProduct and markProductAsSold rewrite the
 * reservation of a product already in the product list and do nothing for ids that are not there.
 */
package bg.secondhand.remix.cart.presenter;

import bg.secondhand.remix.cart.events.CartNotificationEvent;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductReservations;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import org.greenrobot.eventbus.EventBus;

/**
 * Contains logic for CartPresenter
 * Single instance of cart which other presenters work with
 */
public class CartManager {

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static CartManager ourInstance = new CartManager();

    private List<Product> cartProducts = new ArrayList<>();

    /**
     * Ids of the cart products; this list can differ from cartProducts because addId and removeId
     * touch only this list.
     */
    private List<String> cartIds = new ArrayList<>();

    /**
     * Milliseconds since the epoch at the last setCartProducts call; stays 0 until then, and
     * clearCart leaves it unchanged.
     */
    private long timestamp;

    public static CartManager getInstance() {
        return ourInstance;
    }

    private CartManager() {
    }

    public List<Product> getCartProducts() {
        return cartProducts;
    }

    public void setCartProducts(List<Product> cartProducts) {
        // Keeps the given list itself, so removeFromCart and clearCart also change the caller's
        // list.
        this.cartProducts = cartProducts;
        this.cartIds = Stream.of(cartProducts)
                .map(product -> product.getId())
                .collect(Collectors.toList());
        timestamp = System.currentTimeMillis();
        EventBus.getDefault().post(new CartNotificationEvent());
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isInCart(String productId) {
        return cartIds.contains(productId);
    }

    /**
     * Duplicates are skipped, so adding the same id twice leaves the count unchanged.
     */
    public void addId(String productId) {
        if (!isInCart(productId)) {
            cartIds.add(productId);
        }
    }

    public void removeId(String productId) {
        if (isInCart(productId)) {
            cartIds.remove(productId);
        }
    }

    /**
     * Linear search over cartProducts that returns the first match, or null when no product has
     * this id.
     */
    public Product getProductById(String productId) {
        try {
            return Stream.of(cartProducts)
                    .filter(product -> product.getId().equals(productId))
                    .findFirst()
                    .get();
        } catch (NoSuchElementException ex) {
            return null;
        }
    }

    public void removeFromCart(String productId) {
        if (isInCart(productId)) {
            removeId(productId);
        }

        Product product = getProductById(productId);

        if (product != null) {
            cartProducts.remove(product);
        }
    }

    public int getIndexOf(Product product) {
        return cartProducts.indexOf(product);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to size minus 1.
     */
    public Product getProductByPosition(int position) {
        return cartProducts.get(position);
    }

    /**
     * Counts cartIds rather than cartProducts, so the count follows addId and removeId at once.
     */
    public String getCartItemsCount() {
        return String.valueOf(cartIds.size());
    }

    public void updateProduct(int productId, int remainingSeconds) {
        Product productItem = getProductById(String.valueOf(productId));

        if (productItem == null) {
            return;
        }

        // Example: remainingSeconds 90 for a product reserved by me and still in cartIds gives
        // ProductReservations(90, true), while -1 gives (0, false) whatever the old state was.
        final int actualTime = remainingSeconds == -1 ?
                0 :
                remainingSeconds;

        boolean isReservedByMe = productItem.getReservations().isReservedByMe();

        // The reservation stays mine only while the product is reserved and its id is still in cartIds.
        final boolean iActuallyReservedIt = isReservedByMe && isInCart(productItem.getId()) && remainingSeconds != -1;

        ProductReservations reservations = new ProductReservations(actualTime, iActuallyReservedIt);

        productItem.setReservations(reservations);
    }

    public void markProductAsSold(int soldProductId) {
        Product productItem = getProductById(String.valueOf(soldProductId));

        if (productItem == null) {
            return;
        }

        productItem.setSold(true);

        ProductReservations reservations = new ProductReservations(0L, false);

        productItem.setReservations(reservations);
    }

    public void clearCart() {
        cartProducts.clear();
        cartIds.clear();
        EventBus.getDefault().post(new CartNotificationEvent());
    }

}
