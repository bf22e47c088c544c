/*
 * Serves the sale collection listing with the same paging and product handling as the main
 * listing. It keeps products and filters apart from the main list by using
 * SaleCollectionProductManager and SaleCollectionFiltersSelectionManager, and it forces the sale
 * flag into every request.
 */
package bg.secondhand.remix.products.presenter;

import android.support.annotation.NonNull;

import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductListResponse;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.filters.presenter.SaleCollectionFiltersSelectionManager;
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

public class SaleCollectionPresenter extends ProductsMidPresenter {

    public SaleCollectionPresenter(@NonNull RemixService remixService, @NonNull ProductsView view) {
        super(remixService, view);
    }

    @Override
    public Map<String, String> getProductListParams(Category selectedCategory, List<Category> subCategories, String sort) {
        Map<String, String> params = new HashMap<>();
        if (PreferenceUtils.get().isUserLoggedIn()) {
            params.put(NetworkConstants.SESSION_TOKEN_PARAM,
                    PreferenceUtils.get().getSessionToken());
        }
        params.put(selectedCategory.getParamName(), selectedCategory.getValue());
        if (subCategories.size() > 0) {
            // All subcategories go under the first one's param name as a single formatted value
            // built from their values.
            params.put(subCategories.get(0).getParamName(),
                    getFormattedQueryString(subCategories.get(0).getParamName(),
                            Stream.of(subCategories).map(Category::getValue)
                                    .collect(Collectors.toList())));
        }
        Map<String, List<String>> selectedFilterMap =
                SaleCollectionFiltersSelectionManager.getInstance().getSelectedFilters();
        if(selectedFilterMap.size() > 0) {
            for(String filterKey: selectedFilterMap.keySet()) {
                params.put(filterKey, getFormattedQueryString(filterKey, selectedFilterMap.get(filterKey)));
            }
        }
        params.put(NetworkConstants.SORT_PARAM, sort);
        params.put(NetworkConstants.PAGE_PARAM, String.valueOf(currentPage));
        // Set after the filter loop, so any selected filter under the sale key is overwritten and
        // the request always carries "1".
        params.put(NetworkConstants.SALE_PARAM, "1");
        return params;
    }

    @Override
    public void subscribeIds() {
        EventBus.getDefault().post(new SubscribeProductsEvent(getProducts()));
    }

    @Override
    public List<Product> getProducts() {
        return SaleCollectionProductManager.getInstance().getProducts();
    }

    @Override
    public void setProducts(ProductListResponse productListResponse) {
        // A null product list keeps the stored products. Favourites are replaced only when the
        // list is non-empty, so an empty list keeps the old ids.
        if (productListResponse.getProducts() != null) {
            SaleCollectionProductManager.getInstance().setProducts(productListResponse.getProducts());
        }
        if (productListResponse.getFavourites() != null &&
                productListResponse.getFavourites().size() > 0) {
            SaleCollectionProductManager.getInstance().setFavouriteIds(productListResponse.getFavourites());
        }
    }

    @Override
    public void addProducts(ProductListResponse productListResponse) {
        // No null or empty checks here; both lists extend whatever the sale manager already holds.
        SaleCollectionProductManager.getInstance().addProducts(productListResponse.getProducts());
        SaleCollectionProductManager.getInstance().addFavouriteIds(productListResponse.getFavourites());
    }

    @Override
    public boolean isInFavourites(String id) {
        return SaleCollectionProductManager.getInstance().isInFavourites(id);
    }

    @Override
    public void resetData() {
        // Starts again from page 1 with loading shown and clears only the sale products.
        currentPage = 1;
        showLoading = true;
        SaleCollectionProductManager.getInstance().clearProducts();
    }

    @Override
    public ProductPosition getPosition() {
        return ProductPosition.LISTING;
    }

    @Override
    protected ProductsManager getManager() {
        // Returned as ProductsManager so that inherited code works on the sale list, not the main
        // one.
        return SaleCollectionProductManager.getInstance();
    }
}
