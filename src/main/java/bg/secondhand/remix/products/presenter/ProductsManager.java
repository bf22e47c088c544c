/*
 * Holds one in-memory product list and one list of favourite ids as a singleton. Lookups, like
 * counts, reservation updates and sold marks all change the stored Product objects in place.
 * Products carry string ids while favourite lists and socket calls use ints, so the methods
 * convert between the two. The static helpers gather products from several managers, drop repeated
 * ids and pass them to SocketIOManager, and they pick which manager's reload flag applies to the
 * active tab.
 */
package bg.secondhand.remix.products.presenter;

import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductReservations;
import bg.secondhand.remix.products.view.ProductsTabFragment;
import bg.secondhand.remix.socketio.SocketIOManager;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class ProductsManager {

    /**
     * Created eagerly when the class loads; the protected constructor allows subclasses.
     */
    private static ProductsManager ourInstance = new ProductsManager();

    public static ProductsManager getInstance() {
        return ourInstance;
    }

    protected List<Product> products;
    protected boolean reloadProducts;
    protected List<Integer> favouriteIds;

    protected ProductsManager() {
        products = new ArrayList<>();
        favouriteIds = new ArrayList<>();
    }

    /**
     * Stores the caller's list itself, not a copy, so later addProducts and clearProducts change
     * that list too. It also clears the reload flag.
     */
    public void setProducts(List<Product> products) {
        this.products = products;
        reloadProducts = false;
    }

    public List<Product> getProducts() {
        return products;
    }

    /**
     * Stores the given list itself, so addFavouriteIds and clearProducts change the caller's list
     * as well.
     */
    public void setFavouriteIds(List<Integer> productIds) {
        this.favouriteIds = productIds;
    }

    public void addProducts(List<Product> products) {
        this.products.addAll(products);
    }

    public void addFavouriteIds(List<Integer> favouriteIds) {
        this.favouriteIds.addAll(favouriteIds);
    }

    public boolean isInFavourites(String productId) {
        return isInFavourites(Integer.parseInt(productId));
    }

    public boolean isInFavourites(Integer productId) {
        return favouriteIds.contains(productId);
    }

    /**
     * Only a product present in this list can become a favourite here. An id that is already a
     * favourite, or a product that is not loaded, leaves both the like count and favouriteIds
     * unchanged.
     */
    public void addToFavourite(Integer productId) {
        if (!isInFavourites(productId)) {
            Product product = getProductById(String.valueOf(productId));
            if (product == null) {
                return;
            }

            product.incrementProductLikes();
            favouriteIds.add(productId);
        }
    }

    public void removeFromFavourite(Integer productId) {
        if (isInFavourites(productId)) {
            Product product = getProductById(String.valueOf(productId));
            if (product == null) {
                return;
            }

            product.decrementProductLikes();
            // productId is an Integer, so List.remove(Object) is chosen and the list removes by
            // value, not by index: for id 3 in [7, 3] the list becomes [7].
            favouriteIds.remove(productId);
        }
    }

    /**
     * Clears both lists in place, so lists handed to setProducts or setFavouriteIds are emptied as
     * well.
     */
    public void clearProducts() {
        products.clear();
        favouriteIds.clear();
    }

    /**
     * Returns null when no product has that id; if ids repeat, the first match wins.
     */
    public Product getProductById(String productId) {
        try {
            return Stream.of(products)
                    .filter(p -> p.getId().equals(productId))
                    .findFirst()
                    .get();
        } catch (NoSuchElementException ex) {
            return null;
        }
    }

    public boolean shouldReloadProducts() {
        return reloadProducts;
    }

    public void setReloadProducts(boolean reloadProducts) {
        this.reloadProducts = reloadProducts;
    }

    public void updateProduct(int id, int reservedTime) {
        Product product = getProductById(String.valueOf(id));
        if (product == null) {
            return;
        }

        // A reservedTime of -1 is stored as 0. reservedByMe survives only if it was already set,
        // the product is still reserved and the id is still in the cart.
        int time = (reservedTime == -1) ? 0 : reservedTime;
        boolean reservedByMe = product.getReservations().isReservedByMe() && CartManager.getInstance().isInCart(product.getId()) && reservedTime != -1;
        product.setReservations(new ProductReservations(time, reservedByMe));
    }

    public void markProductAsSold(int productId) {
        Product product = getProductById(String.valueOf(productId));
        if (product == null) {
            return;
        }

        product.setSold(true);
        // A sold product is also unreserved, with time 0 and not reserved by me.
        product.setReservations(new ProductReservations(0L, false));
    }


    /**
     * Returns the reload flag of the manager behind the active tab, and any other tab type falls
     * back to this manager. A null tab type throws, as any switch on a null String does.
     */
    public static boolean shouldReloadActiveTabProducts() {
        switch (ProductsTabFragment.getActiveTabType()) {
            case "sale":
                return SaleCollectionProductManager.getInstance().shouldReloadProducts();
            case "outlet":
                return OutletCollectionProductManager.getInstance().shouldReloadProducts();
            case "pre":
                return PreCollectionProductManager.getInstance().shouldReloadProducts();
            case "fav":
                return FavouritesManager.getInstance().shouldReloadFavourites();
            default:
                return ProductsManager.getInstance().shouldReloadProducts();
        }
    }

    /**
     * Favourites are included only for a logged-in user, and each collection only while its
     * instance reports active. The same product may appear in several sources.
     */
    private static List<Product> getListingProducts() {
        List<Product> products = new ArrayList<>();
        if (PreferenceUtils.get().isUserLoggedIn()) {
            products.addAll(FavouritesManager.getInstance().getFavourites());
        }
        products.addAll(ProductsManager.getInstance().getProducts());
        if (SaleCollectionInstance.getInstance().isActive()) {
            products.addAll(SaleCollectionProductManager.getInstance().getProducts());
        }
        if (OutletCollectionInstance.getInstance().isActive()) {
            products.addAll(OutletCollectionProductManager.getInstance().getProducts());
        }
        if (PreCollectionInstance.getInstance().isActive()) {
            products.addAll(PreCollectionProductManager.getInstance().getProducts());
        }

        return products;
    }

    private static List<Integer> getProductIds(List<Product> products) {
        // Ids are parsed to int and repeats are dropped, keeping the first occurrence: products
        // with ids "5", "7", "5" give [5, 7].
        return Stream.of(Stream.of(products).collect(Collectors.toList()))
                .map(product -> Integer.parseInt(product.getId()))
                .distinct()
                .collect(Collectors.toList());
    }

    public static void subscribeListedProducts() {
        SocketIOManager.getInstance().subscribe(getProductIds(getListingProducts()));
    }

    /**
     * Cart products come first, then every listed product, all in one subscribe call.
     */
    public static void subscribeCartProducts() {
        List<Product> products = new ArrayList<>();
        products.addAll(CartManager.getInstance().getCartProducts());
        products.addAll(getListingProducts());

        SocketIOManager.getInstance().subscribe(getProductIds(products));
    }

    public static void subscribeProductDetails(Product product) {
        List<Product> products = new ArrayList<>();
        products.add(product);
        products.addAll(getListingProducts());

        SocketIOManager.getInstance().subscribe(getProductIds(products));
    }
}
