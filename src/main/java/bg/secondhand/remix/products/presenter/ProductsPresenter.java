/*
 * Serves the main product listing: it builds the query map for each page request and keeps loaded
 * products and favourite ids in the shared ProductsManager singleton, with paging state
 * (currentPage, showLoading) inherited from ProductsMidPresenter. It also fetches the user's
 * personal filters, keeps the whole list, and hands only those matching the selected category to
 * ProductsFiltersSelectionManager and the view. Switching category re-filters the stored list
 * without a new request. EventBus handlers resubscribe listed products when a ConnectedEvent
 * arrives, and subscribe the listed products together with the favourites when a
 * SubscribeFavouritesEvent arrives.
 */
package bg.secondhand.remix.products.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFiltersResponse;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductListResponse;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.products.events.SubscribeFavouritesEvent;
import bg.secondhand.remix.products.events.SubscribeProductsEvent;
import bg.secondhand.remix.products.view.ProductsFragment;
import bg.secondhand.remix.products.view.ProductsView;
import bg.secondhand.remix.socketio.events.ConnectedEvent;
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
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductsPresenter extends ProductsMidPresenter {

    /**
     * Personal filters for every category from the last successful loadUserFilters. It starts
     * empty, so filtering by category before any load yields an empty list, and
     * clearPersonalFilters resets it.
     */
    private List<PersonalFilter> allPersonalFilters = new ArrayList<>();

    public ProductsPresenter(@NonNull RemixService remixService,
                             @NonNull ProductsView view) {
        super(remixService, view);
    }

    @Override
    public Map<String, String> getProductListParams(Category selectedCategory, List<Category> subCategories, String sortOrder) {

        Map<String, String> params = new HashMap<>();

        if (PreferenceUtils.get().isUserLoggedIn()) {
            // The session token is sent only for logged-in users; guests get the same query
            // without it.
            params.put(NetworkConstants.SESSION_TOKEN_PARAM,
                    PreferenceUtils.get().getSessionToken());
        }
        params.put(selectedCategory.getParamName(), selectedCategory.getValue());
        if (subCategories.size() > 0) {
            // All subcategories go under the first one's param name as one formatted value. For
            // example, two subcategories with values "a" and "b" produce a single entry holding
            // the formatted form of ["a", "b"].
            params.put(subCategories.get(0).getParamName(),
                    getFormattedQueryString(subCategories.get(0).getParamName(),
                            Stream.of(subCategories).map(Category::getValue)
                                    .collect(Collectors.toList())));
        }
        Map<String, List<String>> selectedFilterMap
                = ProductsFiltersSelectionManager.getInstance().getSelectedFilters();
        if(selectedFilterMap.size() > 0) {
            for(String filterKey: selectedFilterMap.keySet()) {
                // Pre, sale and outlet filters are dropped while their collection singleton
                // reports inactive. The key match ignores case, so "SALE" is skipped just like
                // "sale".
                if((filterKey.equalsIgnoreCase(NetworkConstants.PRE_PARAM) && !PreCollectionInstance.getInstance().isActive())
                        || (filterKey.equalsIgnoreCase(NetworkConstants.SALE_PARAM) && !SaleCollectionInstance.getInstance().isActive())
                        || (filterKey.equalsIgnoreCase(NetworkConstants.OUTLET_PARAM) && !OutletCollectionInstance.getInstance().isActive())) {
                    continue;
                }
                params.put(filterKey, getFormattedQueryString(filterKey, selectedFilterMap.get(filterKey)));
            }
        }

        String filterId = ProductsFiltersSelectionManager.getInstance().getSelectedPersonalFilterId();
        // TextUtils.isEmpty treats null and "" alike, so the id is added only when a personal
        // filter is actually selected.
        if(!TextUtils.isEmpty(filterId)) {
            params.put(NetworkConstants.USER_FILTER_ID_PARAM, filterId);
        }

        params.put(NetworkConstants.SORT_PARAM, sortOrder);
        // The page number comes from the inherited currentPage; after resetData it is "1".
        params.put(NetworkConstants.PAGE_PARAM, String.valueOf(currentPage));
        return params;
    }

    @Override
    public void subscribeIds() {
        EventBus.getDefault().post(new SubscribeProductsEvent(getProducts()));
    }

    @Override
    public List<Product> getProducts() {
        return ProductsManager.getInstance().getProducts();
    }

    @Override
    public void setProducts(ProductListResponse productListResponse) {
        // A null product list leaves the stored products unchanged. An empty or missing favourites
        // list leaves the earlier favourite ids in place rather than clearing them.
        if (productListResponse.getProducts() != null) {
            ProductsManager.getInstance().setProducts(productListResponse.getProducts());
        }
        if (productListResponse.getFavourites() != null &&
                productListResponse.getFavourites().size() > 0) {
            ProductsManager.getInstance().setFavouriteIds(productListResponse.getFavourites());
        }
    }

    @Override
    public void addProducts(ProductListResponse productListResponse) {
        // Unlike setProducts, there is no null or empty check here; both lists go straight to the
        // manager to extend what is already stored.
        ProductsManager.getInstance().addProducts(productListResponse.getProducts());
        ProductsManager.getInstance().addFavouriteIds(productListResponse.getFavourites());
    }

    @Override
    public boolean isInFavourites(String id) {
        return ProductsManager.getInstance().isInFavourites(id);
    }

    @Override
    public void resetData() {
        // Returns to the first page with the loading state on and clears stored products, ready
        // for a fresh first-page request.
        currentPage = 1;
        showLoading = true;
        ProductsManager.getInstance().clearProducts();
    }

    @Override
    protected ProductsManager getManager() {
        return ProductsManager.getInstance();
    }

    public void loadUserFilters() {
        view.setLoadingIndicator(true);
        // The request runs on the io scheduler and the result is handled on the main thread, so
        // the view is only touched from the UI thread.
        remixService.getPersonalFilters(PreferenceUtils.get().getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<PersonalFiltersResponse>(view){
                    @Override
                    public void onSuccess(PersonalFiltersResponse personalFiltersResponse) {
                        // On a failure flag, the view's list, the stored list and the selection
                        // are all emptied before the server's message is shown.
                        if(!personalFiltersResponse.getSuccess()) {
                            view.setPersonalFilters(new ArrayList<>());
                            clearPersonalFilters();
                            view.showErrorMessage(personalFiltersResponse.getMessageToDisplay());
                        } else {
                            allPersonalFilters = personalFiltersResponse.getPersonalFilters();
                            // Keeps only filters whose category value equals the currently
                            // selected category's value. For example, with stored filters for
                            // "men" and "women" and "men" selected, only the men's filters reach
                            // the view.
                            ProductsFiltersSelectionManager.getInstance().setPersonalFilters(Stream.of(allPersonalFilters)
                                    .filter(personalFilter -> personalFilter.getCategory().getValue().equals(view.getSelectedCategory().getValue()))
                            .collect(Collectors.toList()));
                            view.setPersonalFilters(ProductsFiltersSelectionManager.getInstance().getPersonalFilters());
                        }

                    }
                });

    }

    private void setPersonalFilters(Category category) {
        // Same category match as in loadUserFilters, but against the given category and the
        // already stored list, so no network call is made.
        ProductsFiltersSelectionManager.getInstance().setPersonalFilters(Stream.of(allPersonalFilters)
                .filter(personalFilter -> personalFilter.getCategory().getValue().equals(category.getValue()))
                .collect(Collectors.toList()));
        view.setPersonalFilters(ProductsFiltersSelectionManager.getInstance().getPersonalFilters());
    }

    @Override
    public void selectCategory(Category category) {
        super.selectCategory(category);
        setPersonalFilters(category);
    }

    @Override
    public void selectCategory(Category category, boolean updateData) {
        // Does not call super, so only the personal filter list follows the new category, whatever
        // updateData is.
        setPersonalFilters(category);
    }

    @Override
    public void clearPersonalFilters() {
        allPersonalFilters = new ArrayList<>();
    }

    @Override
    public ProductPosition getPosition() {
        return ProductPosition.LISTING;
    }

    @Override
    public void loadFirstPage(ProductListResponse response) {
        setProducts(response);
        ((ProductsFragment)view).showPromo(response.getPromo());
        // The second argument tells the view whether more pages exist. For example, current page 3
        // of last page 3 gives false, while 1 of 3 gives true.
        view.showProducts(getProducts(), response.getCurrentPage() != response.getLastPage());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectedEvent connectedEvent) {
        ProductsManager.subscribeListedProducts();
    }

    @Subscribe
    public void onEvent(SubscribeFavouritesEvent subscribeFavouritesEvent) {
        List<Product> productList = new ArrayList<>();
        productList.addAll(getProducts());
        productList.addAll(subscribeFavouritesEvent.getFavourites());
        // distinct drops products that Product.equals reports as duplicates, so an item that is
        // both listed and a favourite is subscribed only once.
        subscribeIds(Stream.of(productList).distinct().collect(Collectors.toList()));
    }
}
