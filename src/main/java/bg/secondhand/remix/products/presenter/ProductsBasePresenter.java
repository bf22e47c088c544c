/*
 * Base presenter for a paged product list. It asks the service for pages, fills the subclass's
 * list, and turns cart and favourite actions into service calls whose results go back to the view.
 * loadData saves the chosen category, subcategories and sort. Each success then either replaces
 * the list (page 1) or appends to it and advances currentPage, so the page counter decides whether
 * the next load starts over. Cart and favourite results are posted as EventBus events, which each
 * registered presenter, this one included, handles to patch its own matching product and redraw
 * its row. Socket events for re-timed or sold products update all managers through AllManagersUtil
 * before this list is redrawn.
 */
package bg.secondhand.remix.products.presenter;

import android.support.annotation.NonNull;
import android.util.SparseBooleanArray;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.cart.events.CartNotificationEvent;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.BaseResponse;
import bg.secondhand.remix.data.model.CartAddResponse;
import bg.secondhand.remix.data.model.CartRemoveResponse;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductListResponse;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.products.events.AddToCartEvent;
import bg.secondhand.remix.products.events.RemoveFromCartEvent;
import bg.secondhand.remix.products.events.ToggleFavouriteEvent;
import bg.secondhand.remix.products.utils.ProductsToggling;
import bg.secondhand.remix.products.view.ProductsView;
import bg.secondhand.remix.socketio.SocketIOManager;
import bg.secondhand.remix.socketio.events.LaunchEvent;
import bg.secondhand.remix.socketio.events.NotifyEvent;
import bg.secondhand.remix.socketio.events.SoldProductEvent;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.StaticValues;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;
import bg.secondhand.remix.utils.analytics.ProductPosition;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.lang3.StringUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Subclasses own the product list, the request parameters and the favourite state. The event
 * handlers in this class receive events only after registerEventBus has been called.
 */
public abstract class ProductsBasePresenter implements BasePresenter {

    protected RemixService remixService;
    protected ProductsView view;

    /**
     * Number of the next page; it starts at 1 and goes up by one after each successful load, and
     * page 1 is the only one that replaces the list.
     */
    protected int currentPage;
    /**
     * Holds the last arguments given to loadData, stored before the request runs, so
     * getLoadedCategory reports the request in flight rather than the last one that succeeded.
     */
    protected Category currentCategory;
    protected String currentSort;
    protected List<Category> currentSubcategories;

    /**
     * When false, loadData skips the loading indicator; nothing in this class sets it to false.
     */
    protected boolean showLoading = true;

    public ProductsBasePresenter(@NonNull RemixService service, @NonNull ProductsView productsView) {
        this.remixService = service;
        this.view = productsView;
        // The view gets its presenter while the base constructor runs, before any subclass
        // constructor body has run.
        this.view.setPresenter(this);
        this.currentPage = 1;
    }

    /**
     * The no-argument form does nothing; lists load through the three-argument loadData.
     */
    @Override
    public void loadData() {

    }

    public abstract void setProducts(ProductListResponse response);

    public abstract List<Product> getProducts();

    public abstract void addProducts(ProductListResponse response);

    public abstract Map<String, String> getProductListParams(Category category, List<Category> subcategories, String sort);

    public abstract void resetData();

    /**
     * Calling this twice without resetting the page treats the second response as a later page and
     * appends it, because currentPage has already moved past 1.
     */
    public void loadData(Category category, List<Category> subcategories, String sort) {
        currentCategory = category;
        currentSubcategories = subcategories;
        currentSort = sort;
        if (showLoading) {
            view.setLoadingIndicator(true);
        }
        view.hideScrollToTop();
        remixService
                .getProductList(getProductListParams(category, subcategories, sort))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<ProductListResponse>(view) {
                    @Override
                    public void onSuccess(ProductListResponse response) {
                        StaticValues.getInstance().setShowEmptyView(true);

                        // Page 1 replaces the list; any later page is appended. refreshProducts
                        // gets the position of the first new item, the number of new items, and
                        // whether more pages exist. For example, page 3 with lastPage 3 reports no
                        // more pages.
                        if (currentPage == 1) {
                            loadFirstPage(response);
                        } else {
                            addProducts(response);
                            view.refreshProducts(getProducts().size() - response.getProducts().size(), response.getProducts().size(), response.getCurrentPage() != response.getLastPage());
                        }
                        // The socket is resubscribed to every listed product after each page, so
                        // newly appended items are covered too.
                        ProductsManager.subscribeListedProducts();
                        // Advanced only on success; a failed request leaves currentPage unchanged.
                        currentPage++;
                    }
                });
    }

    /**
     * The more-pages flag is true while the response's current page differs from its last page.
     */
    public void loadFirstPage(ProductListResponse response) {
        setProducts(response);
        view.showProducts(getProducts(), response.getCurrentPage() != response.getLastPage());
    }

    public void selectCategory(Category category) {
        view.selectCategory(category);
    }

    /**
     * Does nothing in this class.
     */
    public void selectCategory(Category category, boolean needSubcategories) {
        return;
    }

    public Category getLoadedCategory() {
        return currentCategory;
    }

    /**
     * The order matters. The saved filter subcategories are pushed into the view, the list is
     * cleared with resetData, and only then is the view read back, so loadData receives the
     * just-selected subcategories along with the view's current category and sort.
     */
    public void selectPersonalFilter() {
        view.selectSubcategories(ProductsFiltersSelectionManager.getInstance().getSelectedSubcategories());
        view.closeCategoryList();
        resetData();

        loadData(view.getSelectedCategory(), view.getSelectedSubcategories(), view.getSelectedSort());
    }

    public void clearPersonalFilters() {
        return;
    }

    public void updateSubcategories(SparseBooleanArray subcategoryPositions) {
        view.updateSubcategories(subcategoryPositions);
    }

    public void selectSubcategories(SparseBooleanArray subcategoryPositions) {
        view.selectSubcategories(subcategoryPositions);
    }

    public void selectSort() {
        view.selectSort();
    }

    /**
     * Does nothing in this class.
     */
    public void result(int requestCode, int resultCode) {

    }

    /**
     * A logged-out user gets the sign-in dialog with ADD_TO_CART_REQUEST_CODE and no request is
     * sent. Otherwise the product is flagged through AllManagersUtil and its id is put into
     * CartManager before the call; a refusal or an error takes the id out again.
     */
    public void addToCart(int productPosition) {
        if (!PreferenceUtils.get().isUserLoggedIn()) {
            view.showAuthenticationDialog(R.string.auth_dialog_message_add_to_cart, AuthenticationActivity.ADD_TO_CART_REQUEST_CODE);
        } else {
            Product product = getProducts().get(productPosition);
            AllManagersUtil.setTabProductsReservedByMe(product);
            // The returned copies are kept so a refusal or onError can clear their reserved flag.
            // Any of them may be null, which is why the rollback checks each one.
            Product productItem = AllManagersUtil.setTabProductsReservedByMe(product);
            Product saleCollectionProductItem = AllManagersUtil.setTabProductsReservedByMe(product);
            Product outletCollectionProductItem = AllManagersUtil.setTabProductsReservedByMe(product);
            Product preCollectionProductItem = AllManagersUtil.setTabProductsReservedByMe(product);
            Product favouriteItem = AllManagersUtil.setTabProductsReservedByMe(product);

            // ProductsManager.updateProduct clears reservedByMe for any id that CartManager does
            // not report as in the cart.
            CartManager.getInstance().addId(product.getId());
            view.setLoadingIndicator(true);
            // Integer.valueOf throws NumberFormatException for a non-numeric id. The quantity sent
            // is always 1.
            remixService
                    .addToCart(PreferenceUtils.get().getSessionToken(), Integer.valueOf(product.getId()), 1)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RemixObserver<CartAddResponse>(view) {
                        @Override
                        public void onSuccess(CartAddResponse response) {
                            if (response.getSuccess()) {
                                // AddToCartEvent reaches each registered presenter, which copies
                                // the returned reservations onto its own matching product and
                                // redraws it.
                                EventBus.getDefault().post(new AddToCartEvent(product.getId(), response));
                                view.showSuccessfulFeedback(response.getMessageToDisplay());
                                SegmentUtil.trackProductAdded(product);
                                EmarsysUtils.trackProductAdded(product);
                            } else {
                                CartManager.getInstance().removeId(product.getId());
                                if (productItem != null) {
                                    productItem.getReservations().setReservedByMe(false);
                                }
                                view.showErrorMessage(response.getMessageToDisplay());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            CartManager.getInstance().removeId(product.getId());
                            AllManagersUtil.clearReservedByMe(productItem, saleCollectionProductItem,
                                    outletCollectionProductItem, preCollectionProductItem, favouriteItem);
                            // The cart id and the reserved flags are restored before
                            // RemixObserver's own error handling runs.
                            super.onError(e);
                        }
                    });
        }
    }

    /**
     * Unlike addToCart, this has no login check and makes no local change before the call. The id
     * leaves CartManager only when RemoveFromCartEvent is handled after a successful response, and
     * errors go to RemixObserver's default onError.
     */
    public void removeFromCart(int productPosition) {
        Product product = getProducts().get(productPosition);

        view.setLoadingIndicator(true);
        remixService
                .removeFromCart(PreferenceUtils.get().getSessionToken(), Integer.valueOf(product.getId()), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<CartRemoveResponse>(view) {
                    @Override
                    public void onSuccess(CartRemoveResponse response) {
                        if (response.getSuccess()) {
                            EventBus.getDefault().post(new RemoveFromCartEvent(product.getId()));
                            view.showSuccessfulFeedback(response.getMessageToDisplay());
                        } else {
                            view.showErrorMessage(response.getMessageToDisplay());
                        }
                    }
                });
    }

    /**
     * The product id stays marked in ProductsToggling while the request runs. Each outcome below
     * ends in toggleProcess, which unmarks it and posts ToggleFavouriteEvent.
     */
    public void toggleFavourite(int productPosition) {
        if (!PreferenceUtils.get().isUserLoggedIn()) {
            view.showAuthenticationDialog(R.string.auth_dialog_message_favorite_product, AuthenticationActivity.TOGGLE_FAVOURITE_REQUEST_CODE);
        } else {
            Product product = getProducts().get(productPosition);

            ProductsToggling.getInstance().addProduct(product.getId());
            view.showFavLoading(productPosition);

            // The add call is built first and swapped for a remove call when the product is
            // already a favourite, so one subscription handles both directions.
            Observable<BaseResponse> call = remixService.addFavouriteProduct(PreferenceUtils.get().getSessionToken(), Integer.parseInt(product.getId()));
            if (isInFavourites(product.getId())) {
                call = remixService.removeFavouriteProduct(PreferenceUtils.get().getSessionToken(), Integer.parseInt(product.getId()));
            }

            call.subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new RemixObserver<BaseResponse>(view) {
                        @Override
                        public void onSuccess(BaseResponse response) {
                            if (response.getSuccess()) {
                                // Only removals are tracked, and only on success, using the
                                // position reported by the subclass.
                                if (isInFavourites(product.getId())) {
                                    SegmentUtil.trackProductRemovedFromFavourites(product, getPosition());
                                }
                                // On success the flag is the favourite state read after the
                                // response; ProductsMidPresenter treats true as remove and false
                                // as add. The refusal and error paths pass the inverse.
                                toggleProcess(product, isInFavourites(product.getId()));
                            } else {
                                toggleProcess(product, !isInFavourites(product.getId()));
                                view.showErrorMessage(response.getMessageToDisplay());
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            toggleProcess(product, !isInFavourites(product.getId()));
                        }
                    });
        }
    }

    /**
     * Called on each outcome, so the ProductsToggling mark is dropped whether the call succeeded,
     * was refused or failed. newState becomes the event's favourite flag.
     */
    private void toggleProcess(Product product, boolean newState) {
        ProductsToggling.getInstance().removeProduct(product.getId());
        EventBus.getDefault().post(new ToggleFavouriteEvent(newState, product));
    }

    public abstract boolean isInFavourites(String productId);

    public void showPriceDialog(int productPosition) {
        view.showPriceDialog(productPosition);
    }

    public abstract ProductPosition getPosition();

    /**
     * Returns the first product in the subclass list whose string id equals productId. The
     * stream's get throws when nothing matches, and that is turned into null here.
     */
    protected Product getProductById(String productId) {
        try {
            return Stream.of(getProducts())
                    .filter(p -> p.getId().equals(productId))
                    .findFirst()
                    .get();
        } catch (NoSuchElementException ex) {
            return null;
        }
    }

    /**
     * Ids must be decimal strings, since Integer.parseInt throws otherwise. Unlike
     * ProductsManager's helpers, this does not remove duplicates.
     */
    protected void subscribeIds(List<Product> products) {
        List<Integer> ids = Stream.of(products)
                .map(product -> Integer.parseInt(product.getId()))
                .collect(Collectors.toList());

        SocketIOManager.getInstance().subscribe(ids);
    }

    public abstract void subscribeIds();

    /**
     * Pair this with unregisterEventBus; EventBus rejects a second register of the same instance.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * All managers get the new time first, even when this list lacks the product. Then the row
     * found through getProductById is redrawn at the position indexOf gives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {
        AllManagersUtil.updateProduct(event.getId(), event.getTime());
        Product product = getProductById(String.valueOf(event.getId()));
        if (product == null) {
            return;
        }
        view.updateProduct(getProducts().indexOf(product));
    }

    /**
     * Same flow for a sold product: it is marked in all managers, and this list's row is redrawn
     * only if the product is present.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoldProductEvent event) {
        AllManagersUtil.markProductAsSold(event.getSoldProductId());
        Product product = getProductById(String.valueOf(event.getSoldProductId()));
        if (product == null) {
            return;
        }
        view.updateProduct(getProducts().indexOf(product));
    }

    /**
     * No threadMode is given, so this runs on the posting thread; addToCart posts it from the main
     * thread. CartNotificationEvent is posted before the lookup, so one goes out per registered
     * presenter even when this list lacks the product.
     */
    @Subscribe
    public void onEvent(AddToCartEvent event) {
        EventBus.getDefault().post(new CartNotificationEvent());

        Product eventProduct = getProductById(event.getProductId());
        if (eventProduct == null) {
            return;
        }

        // Reservations are replaced only when the response carries them; otherwise the existing
        // ones stay.
        if (event.getResponse().getReservations() != null) {
            eventProduct.setReservations(event.getResponse().getReservations());
        }

        view.updateProduct(getProducts().indexOf(eventProduct));
    }

    /**
     * The id leaves CartManager here, not in removeFromCart. A product reserved by me gets its
     * reserved time set to 0, while its reservedByMe flag is left as it is.
     */
    @Subscribe
    public void onEvent(RemoveFromCartEvent event) {
        CartManager.getInstance().removeId(event.getProductId());
        EventBus.getDefault().post(new CartNotificationEvent());

        Product eventProduct = getProductById(event.getProductId());
        if (eventProduct == null) {
            return;
        }

        if (eventProduct.getReservations().isReservedByMe()) {
            eventProduct.getReservations().setReservedTime(0L);
        }

        view.updateProduct(getProducts().indexOf(eventProduct));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LaunchEvent event) {

    }

    /**
     * Joins values as "v1&param=v2&param=v3". The first value is left bare, so the caller must put
     * "param=" in front. For example, param "size" with [s, m] gives "s&size=m". An empty list
     * gives "". Values are not URL-encoded.
     */
    protected String getFormattedQueryString(String param, List<String> values) {
        StringBuilder valuesBuilder = new StringBuilder();
        for (String value : values) {
            // The check looks at what has been built, not at the loop position, so empty values at
            // the start add no separator. With param size, ["", "m"] gives "m" and ["s", ""] gives
            // "s&size=".
            if (StringUtils.isNotEmpty(valuesBuilder)) {
                valuesBuilder.append("&").append(param).append("=");
            }
            valuesBuilder.append(value);
        }

        return valuesBuilder.toString();
    }
}
