/*
 * Holds one app-wide list of favourite products and a separate list of their ids, which can run
 * ahead of the products when an id is added without its product. Presenters fill the products page
 * by page through setFavourites and addToFavourites, then change likes, reservations and sold
 * state in place on the shared objects. shouldReloadFavourites compares the sizes of the two
 * lists, and checks a flag that only a logged-in user can set, to tell callers when to fetch
 * again.
 */
package bg.secondhand.remix.products.presenter;

import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductReservations;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

public class FavouritesManager {

    /**
     * Created eagerly when the class loads, so every getInstance call shares the same two lists.
     */
    private static FavouritesManager ourInstance = new FavouritesManager();


    public static FavouritesManager getInstance() {
        return ourInstance;
    }


    private List<Product> favourites;

    private List<String> favouriteIds;

    private boolean reloadProducts;

    private FavouritesManager() {
        this.favourites = new ArrayList<>();
        this.favouriteIds = new ArrayList<>();
    }


    public List<Product> getFavourites() {
        return favourites;
    }


    /**
     * Keeps the given list itself, so later adds and removes change the caller's list; the ids are
     * rebuilt from it and the reload flag is cleared because the data is now current.
     */
    public void setFavourites(final List<Product> favourites) {
        this.favourites = favourites;
        this.favouriteIds = Stream.of(favourites)
                .map(product -> product.getId())
                .collect(Collectors.toList());
        this.reloadProducts = false;
    }


    public boolean isInFavouriteIds(final String productId) {
        return favouriteIds.contains(productId);
    }


    public void removeFromFavourites(final String productId) {
        // Looked up before the removal below, which would make the lookup return null.
        Product tempProduct = getProductById(productId);
        if (isFavourite(productId)) {
            favourites.remove(tempProduct);
        }

        // Likes drop only when the id was tracked, so removing an unknown id leaves the counts
        // unchanged.
        if (isInFavouriteIds(productId)) {
            if (tempProduct != null) {
                tempProduct.decrementProductLikes();
            }
            favouriteIds.remove(productId);
        }
    }


    /**
     * Adds the id even when its product is not loaded; likes go up only if the product is present,
     * and the extra id makes shouldReloadFavourites return true.
     */
    public void addId(String productId) {
        // add id if not already there
        if (!isInFavouriteIds(productId)) {
            favouriteIds.add(productId);

            Product tempProduct = getProductById(productId);

            if (tempProduct != null) {
                tempProduct.incrementProductLikes();
            }
        }
    }


    public void removeId(String productId) {
        // remove id if it is there
        if (isInFavouriteIds(productId)) {
            favouriteIds.remove(productId);
        }
    }


    public void addToFavourites(final List<Product> products) {
        // collect current ids
        List<String> currentProductIds = Stream.of(favourites)
                .map(product -> product.getId())
                .collect(Collectors.toList());

        // add to favourites only new products
        final List<Product> newProducts = Stream.of(products)
                .filter(product -> !currentProductIds.contains(product.getId()))
                .collect(Collectors.toList());

        // The ids are rebuilt only when something new was added, and that rebuild drops any id
        // that has no product in the list.
        if (newProducts.size() > 0) {
            this.favourites.addAll(newProducts);

            // update ids to be sure are in sync
            this.favouriteIds = Stream.of(favourites)
                    .map(product -> product.getId())
                    .collect(Collectors.toList());
        }
    }


    public void clearProducts() {
        favourites.clear();
        favouriteIds.clear();
    }


    /**
     * Returns the first product with an equal id; with no match findFirst is empty and get throws,
     * which is turned into null.
     */
    public Product getProductById(final String productId) {
        try {
            return Stream.of(favourites)
                    .filter(value -> value.getId().equals(productId))
                    .findFirst().get();
        } catch (NoSuchElementException e) {
            return null;
        }
    }


    /**
     * Example: three ids and two products give 3 != 2, so true; with equal sizes the result falls
     * back to the flag.
     */
    public boolean shouldReloadFavourites() {
        return favouriteIds.size() != favourites.size() || shouldReloadProducts();
    }


    private boolean isFavourite(final String productId) {
        return getProductById(productId) != null;
    }


    public boolean shouldReloadProducts() {
        return reloadProducts;
    }


    public void setReloadProducts(final boolean reloadProducts) {
        // A guest's request to reload is stored as false.
        this.reloadProducts = reloadProducts && PreferenceUtils.get().isUserLoggedIn();
    }


    public void updateProduct(final int productId, final int reservationDuration) {
        final Product product = this.getProductById(String.valueOf(productId));

        if (product == null) {
            return;
        }

        // A value of -1 becomes zero and forces reserved-by-me off. Example: 120 for a product
        // reserved by me and in the cart gives (120, true); -1 gives (0, false) whatever the
        // earlier state.
        final int duration = (reservationDuration == -1) ? 0 : reservationDuration;
        // Reserved-by-me is kept only if the product is still reserved and also in the cart.
        product.setReservations(new ProductReservations(duration, product.getReservations().isReservedByMe() && CartManager.getInstance().isInCart(product.getId()) && reservationDuration != -1));
    }


    public void markProductAsSold(int productId) {
        final Product product = this.getProductById(String.valueOf(productId));

        if (product == null) {
            return;
        }

        product.setSold(true);
        // Selling clears the reservation: zero duration and not reserved by me.
        product.setReservations(new ProductReservations(0L, false));
    }

}
