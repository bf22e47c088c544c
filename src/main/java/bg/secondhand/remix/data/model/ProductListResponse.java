package bg.secondhand.remix.data.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a product listing. The lists start empty, so a key left out of the JSON gives an
 * empty list rather than null; the managers keep and append to these lists.
 */
public class ProductListResponse extends BaseResponse {

    private List<Product> products = new ArrayList<>();

    /**
     * Ids of the products on this page that the user has marked as favourite.
     */
    private List<Integer> favourites = new ArrayList<>();

    private int currentPage;

    private int lastPage;

    /**
     * Banner shown above the main listing; null when there is none.
     */
    private Promo promo;

    public List<Product> getProducts() {
        return products;
    }

    public List<Integer> getFavourites() {
        return favourites;
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getLastPage() {
        return lastPage;
    }

    public Promo getPromo() {
        return promo;
    }
}
