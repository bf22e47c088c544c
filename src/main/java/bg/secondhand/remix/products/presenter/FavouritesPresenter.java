/*
 * Runs the favourites product list on top of ProductsBasePresenter, keeping its data in the
 * FavouritesManager singleton rather than in the presenter. It builds the server query with the
 * favourites flag and the filters chosen in FavouritesFiltersSelectionManager. First pages replace
 * the stored favourites and later pages append to them. Bus events drive the rest: a toggle either
 * reloads the list or removes one row, and a products subscription posted by another list is
 * merged with the favourites before the ids are subscribed.
 */
package bg.secondhand.remix.products.presenter;

import android.support.annotation.NonNull;

import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductListResponse;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.filters.presenter.FavouritesFiltersSelectionManager;
import bg.secondhand.remix.products.events.SubscribeFavouritesEvent;
import bg.secondhand.remix.products.events.SubscribeProductsEvent;
import bg.secondhand.remix.products.events.ToggleFavouriteEvent;
import bg.secondhand.remix.products.view.ProductsView;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.analytics.ProductPosition;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavouritesPresenter extends ProductsBasePresenter {

    public FavouritesPresenter(@NonNull RemixService remixService,
                               @NonNull ProductsView view) {
        super(remixService, view);
    }


    @Override
    public Map<String, String> getProductListParams(final Category mainCategory,
                                                    final List<Category> subcategories,
                                                    final String selectedSort) {

        // Later puts overwrite earlier ones with the same key, so a selected filter whose name
        // equals the subcategory param name replaces the subcategory value.
        final Map<String, String> params = new HashMap<>();

        // The session token is sent only for a logged-in user; guests get the same request without
        // it.
        if (PreferenceUtils.get().isUserLoggedIn()) {
            params.put(NetworkConstants.SESSION_TOKEN_PARAM, PreferenceUtils.get().getSessionToken());
        }

        params.put(mainCategory.getParamName(), mainCategory.getValue());
        // All selected subcategory values go under the first subcategory's param name, combined by
        // getFormattedQueryString; with none selected the key is left out.
        if (subcategories.size() > 0) {
            params.put(subcategories.get(0).getParamName(),
                    getFormattedQueryString(subcategories.get(0).getParamName(), Stream.of(subcategories).map(category -> category.getValue()).collect(Collectors.toList())));
        }


        // Each selected filter becomes one key whose values are combined the same way as the
        // subcategories.
        Map<String, List<String>> selectedFilters = FavouritesFiltersSelectionManager.getInstance().getSelectedFilters();
        if (selectedFilters.size() > 0) {
            for (String filterName : selectedFilters.keySet()) {
                params.put(filterName, getFormattedQueryString(filterName, selectedFilters.get(filterName)));
            }
        }

        params.put(NetworkConstants.SORT_PARAM, selectedSort);
        // currentPage comes from the base presenter; resetData and the toggle handler set it back
        // to 1.
        params.put(NetworkConstants.PAGE_PARAM, String.valueOf(currentPage));
        params.put(NetworkConstants.FAV_PARAM, "1");

        return params;
    }


    @Override
    public void subscribeIds() {
        // Hands the whole favourites list to the bus rather than subscribing ids directly here.
        EventBus.getDefault().post(new SubscribeFavouritesEvent(getProducts()));
    }


    @Override
    public List<Product> getProducts() {
        return FavouritesManager.getInstance().getFavourites();
    }


    @Override
    public void setProducts(final ProductListResponse response) {
        // A response without products keeps the favourites already held.
        if (response.getProducts() != null) {
            FavouritesManager.getInstance().setFavourites(response.getProducts());
        }
    }


    @Override
    public void addProducts(final ProductListResponse response) {
        FavouritesManager.getInstance().addToFavourites(response.getProducts());
    }


    @Override
    public boolean isInFavourites(final String productId) {
        return FavouritesManager.getInstance().isInFavouriteIds(productId);
    }


    @Override
    public void resetData() {
        // Restarting at page 1 with a cleared manager makes the next load fill the list from
        // scratch, with the loading indicator shown.
        currentPage = 1;
        showLoading = true;
        FavouritesManager.getInstance().clearProducts();
    }


    @Override
    public ProductPosition getPosition() {
        return ProductPosition.FAVOURITES;
    }


    @Subscribe
    public void onEvent(ToggleFavouriteEvent event) {
        // When isFavourite is false, the list reloads from page 1 without the loading indicator,
        // but only when the selected category value is "00000" or equals the event's category;
        // otherwise nothing happens.
        if (!event.isFavourite()) {
            if ("00000".equals(view.getSelectedCategory().getValue())
                    || view.getSelectedCategory().getValue().equals(event.getCategoryId())) {
                currentPage = 1;
                showLoading = false;
                loadData(view.getSelectedCategory(), view.getSelectedSubcategories(), view.getSelectedSort());
            }
        } else {
            final Product favouriteToDelete = getProductById(event.getProductId());
            // Null when the item is not in the loaded favourites: nothing to remove here.
            if (favouriteToDelete != null) {
                // The index is read before removal because afterwards indexOf would no longer find
                // the product; the view uses it to drop that row.
                final int productIndex = getProducts().indexOf(favouriteToDelete);
                FavouritesManager.getInstance().removeFromFavourites(event.getProductId());
                view.removeProduct(productIndex);
            }
        }
    }


    @Subscribe
    public void onEvent(final SubscribeProductsEvent event) {
        // create unified list of favourites and other products
        final List<Product> allProducts = new ArrayList<>();
        allProducts.addAll(getProducts());
        // The favourites are merged with the products the posting presenter sent, and distinct
        // drops entries that are equal, so each product is subscribed once.
        allProducts.addAll(event.getProducts());

        // make a distinct list and subscribe for events
        final List<Product> distinctProducts = Stream.of(allProducts).distinct().collect(Collectors.toList());
        subscribeIds(distinctProducts);
    }

}
