/*
 * Runs the pre-collection product list on top of ProductsMidPresenter, storing products and
 * favourite ids in the PreCollectionProductManager singleton, which getManager also hands to the
 * base classes. Queries carry the pre-collection flag plus the filters chosen in
 * PreCollectionFiltersSelectionManager. First pages replace the stored products, while later pages
 * append products and favourite ids. subscribeIds posts the products as a SubscribeProductsEvent
 * for the favourites presenter to merge with its favourites.
 */
package bg.secondhand.remix.products.presenter;

import android.support.annotation.NonNull;

import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductListResponse;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.filters.presenter.PreCollectionFiltersSelectionManager;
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

public class PreCollectionPresenter extends ProductsMidPresenter {

    public PreCollectionPresenter(@NonNull RemixService remixService,
                                     @NonNull ProductsView view) {
        super(remixService, view);
    }


    @Override
    public Map<String, String> getProductListParams(final Category mainCategory,
                                                    final List<Category> subcategories,
                                                    final String selectedSort) {

        // Filled in order: session token, category, subcategories, filters, sort, page and
        // pre-collection flag; a repeated key keeps the value put last.
        final Map<String, String> params = new HashMap<>();

        if (PreferenceUtils.get().isUserLoggedIn()) {
            params.put(NetworkConstants.SESSION_TOKEN_PARAM, PreferenceUtils.get().getSessionToken());
        }

        params.put(mainCategory.getParamName(), mainCategory.getValue());
        // Subcategory values are combined under the first subcategory's param name; nothing is
        // added when none are selected.
        if (subcategories.size() > 0) {
            params.put(subcategories.get(0).getParamName(),
                    getFormattedQueryString(subcategories.get(0).getParamName(), Stream.of(subcategories).map(category -> category.getValue()).collect(Collectors.toList())));
        }

        Map<String, List<String>> selectedFilters = PreCollectionFiltersSelectionManager.getInstance().getSelectedFilters();
        if (selectedFilters.size() > 0) {
            for (String filterName : selectedFilters.keySet()) {
                params.put(filterName, getFormattedQueryString(filterName, selectedFilters.get(filterName)));
            }
        }

        params.put(NetworkConstants.SORT_PARAM, selectedSort);
        params.put(NetworkConstants.PAGE_PARAM, String.valueOf(currentPage));
        params.put(NetworkConstants.PRE_PARAM, "1");

        return params;
    }


    @Override
    public void subscribeIds() {
        EventBus.getDefault().post(new SubscribeProductsEvent(getProducts()));
    }


    @Override
    public List<Product> getProducts() {
        return PreCollectionProductManager.getInstance().getProducts();
    }


    @Override
    public void setProducts(final ProductListResponse response) {
        if (response.getProducts() != null) {
            PreCollectionProductManager.getInstance().setProducts(response.getProducts());
        }
        // Only a non-empty favourites list replaces the stored ids; a missing or empty one leaves
        // the earlier ids in place.
        if (response.getFavourites() != null && response.getFavourites().size() > 0) {
            PreCollectionProductManager.getInstance().setFavouriteIds(response.getFavourites());
        }
    }


    @Override
    public void addProducts(final ProductListResponse response) {
        // Next pages extend both the products and the favourite ids rather than resetting them.
        PreCollectionProductManager.getInstance().addProducts(response.getProducts());
        PreCollectionProductManager.getInstance().addFavouriteIds(response.getFavourites());
    }


    @Override
    public boolean isInFavourites(final String productId) {
        return PreCollectionProductManager.getInstance().isInFavourites(productId);
    }


    @Override
    public void resetData() {
        // Page 1 plus a cleared manager mean the next load rebuilds the list and shows the loading
        // indicator.
        currentPage = 1;
        showLoading = true;
        PreCollectionProductManager.getInstance().clearProducts();
    }


    @Override
    protected ProductsManager getManager() {
        return PreCollectionProductManager.getInstance();
    }


    @Override
    public ProductPosition getPosition() {
        // Counted in analytics as the ordinary listing position.
        return ProductPosition.LISTING;
    }

}
