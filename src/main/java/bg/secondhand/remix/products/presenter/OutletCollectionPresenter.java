/*
 * Runs the outlet collection product list on top of ProductsMidPresenter, storing products and
 * favourite ids in the OutletCollectionProductManager singleton that getManager also exposes to
 * the base classes. Queries carry the outlet flag plus the filters chosen in
 * OutletCollectionFiltersSelectionManager. First pages replace the stored products and later pages
 * append to them. subscribeIds posts the products as a SubscribeProductsEvent, which the
 * favourites presenter's handler merges with the favourites.
 */
package bg.secondhand.remix.products.presenter;

import android.support.annotation.NonNull;

import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductListResponse;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.filters.presenter.OutletCollectionFiltersSelectionManager;
import bg.secondhand.remix.products.events.SubscribeProductsEvent;
import bg.secondhand.remix.products.view.ProductsView;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.analytics.ProductPosition;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class OutletCollectionPresenter extends ProductsMidPresenter {

    public OutletCollectionPresenter(@NonNull RemixService remixService,
                                     @NonNull ProductsView view) {
        super(remixService, view);
    }


    @Override
    public Map<String, String> getProductListParams(final Category mainCategory,
                                                    final List<Category> subcategories,
                                                    final String selectedSort) {

        // Filled in order: session token, category, subcategories, filters, sort, page and outlet
        // flag; a later key with the same name overwrites an earlier one.
        final Map<String, String> params = new HashMap<>();

        if (PreferenceUtils.get().isUserLoggedIn()) {
            params.put(NetworkConstants.SESSION_TOKEN_PARAM, PreferenceUtils.get().getSessionToken());
        }

        params.put(mainCategory.getParamName(), mainCategory.getValue());
        // Subcategory values are combined under the first subcategory's param name; with an empty
        // list no key is added.
        if (subcategories.size() > 0) {
            params.put(subcategories.get(0).getParamName(),
                    getFormattedQueryString(subcategories.get(0).getParamName(), Stream.of(subcategories).map(category -> category.getValue()).collect(Collectors.toList())));
        }

        Map<String, List<String>> selectedFilters = OutletCollectionFiltersSelectionManager.getInstance().getSelectedFilters();
        if (selectedFilters.size() > 0) {
            for (String filterName : selectedFilters.keySet()) {
                params.put(filterName, getFormattedQueryString(filterName, selectedFilters.get(filterName)));
            }
        }

        params.put(NetworkConstants.SORT_PARAM, selectedSort);
        params.put(NetworkConstants.PAGE_PARAM, String.valueOf(currentPage));
        params.put(NetworkConstants.OUTLET_PARAM, "1");

        return params;
    }


    @Override
    public void subscribeIds() {
        EventBus.getDefault().post(new SubscribeProductsEvent(getProducts()));
    }


    @Override
    public List<Product> getProducts() {
        return OutletCollectionProductManager.getInstance().getProducts();
    }


    @Override
    public void setProducts(final ProductListResponse response) {
        if (response.getProducts() != null) {
            OutletCollectionProductManager.getInstance().setProducts(response.getProducts());
        }
        // Favourite ids are replaced only by a non-empty list, so a missing or empty one keeps the
        // ids from before.
        if (response.getFavourites() != null && response.getFavourites().size() > 0) {
            OutletCollectionProductManager.getInstance().setFavouriteIds(response.getFavourites());
        }
    }


    @Override
    public void addProducts(final ProductListResponse response) {
        // Later pages append both products and favourite ids instead of replacing them.
        OutletCollectionProductManager.getInstance().addProducts(response.getProducts());
        OutletCollectionProductManager.getInstance().addFavouriteIds(response.getFavourites());
    }


    @Override
    public boolean isInFavourites(final String productId) {
        return OutletCollectionProductManager.getInstance().isInFavourites(productId);
    }


    @Override
    public void resetData() {
        // Page 1 and a cleared manager make the next load start over with the loading indicator
        // shown.
        currentPage = 1;
        showLoading = true;
        OutletCollectionProductManager.getInstance().clearProducts();
    }


    @Override
    protected ProductsManager getManager() {
        return OutletCollectionProductManager.getInstance();
    }


    @Override
    public ProductPosition getPosition() {
        // Reported to analytics as the plain listing position, not a separate outlet position.
        return ProductPosition.LISTING;
    }

}
