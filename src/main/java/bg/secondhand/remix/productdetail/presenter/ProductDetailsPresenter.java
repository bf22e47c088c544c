/*
 * Drives the product details screen. It loads one product, then handles favourite toggles, cart
 * adds and removals, and sharing through service calls run on the io scheduler and delivered on
 * the main thread. The loaded ProductDetails is the shared state, and most actions read its id, so
 * loadData(String) or setProductDetails must come first. The same product may also sit in several
 * managers (products, favourites, sale, outlet and pre collections), and the cart and favourite
 * actions update those copies together, in places optimistically before the request and rolled
 * back on failure. Bus events received between registerEventBus and unregisterEventBus update
 * every manager and refresh the view only when they concern the shown product.
 */
package bg.secondhand.remix.productdetail.presenter;

import android.app.Activity;
import android.widget.Toast;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.cart.events.CartNotificationEvent;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.BaseResponse;
import bg.secondhand.remix.data.model.CartAddResponse;
import bg.secondhand.remix.data.model.CartRemoveResponse;
import bg.secondhand.remix.data.model.PrettyUrl;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.ProductDetails;
import bg.secondhand.remix.data.model.ProductReservations;
import bg.secondhand.remix.data.model.ProductViewResponse;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.productdetail.view.ProductDetailsView;
import bg.secondhand.remix.products.events.ToggleFavouriteEvent;
import bg.secondhand.remix.products.presenter.FavouritesManager;
import bg.secondhand.remix.products.presenter.OutletCollectionInstance;
import bg.secondhand.remix.products.presenter.OutletCollectionProductManager;
import bg.secondhand.remix.products.presenter.PreCollectionInstance;
import bg.secondhand.remix.products.presenter.PreCollectionProductManager;
import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.products.presenter.SaleCollectionInstance;
import bg.secondhand.remix.products.presenter.SaleCollectionProductManager;
import bg.secondhand.remix.products.utils.ProductsToggling;
import bg.secondhand.remix.socketio.events.ConnectedEvent;
import bg.secondhand.remix.socketio.events.LaunchEvent;
import bg.secondhand.remix.socketio.events.NotifyEvent;
import bg.secondhand.remix.socketio.events.SoldProductEvent;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;
import bg.secondhand.remix.utils.analytics.ProductPosition;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import retrofit2.adapter.rxjava.HttpException;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductDetailsPresenter implements BasePresenter {

    private RemixService remixService;
    private ProductDetailsView view;
    private ProductDetails productDetails;

    public ProductDetailsPresenter(RemixService remixService, ProductDetailsView view) {
        this.remixService = remixService;
        this.view = view;
        // The view gets a back-reference to this presenter as soon as it is built.
        this.view.setPresenter(this);
    }

    /**
     * The no-argument load from BasePresenter does nothing, because a product can only be loaded
     * by id through the overload below.
     */
    @Override
    public void loadData() {
        // not needed here
    }

    public void loadData(String productId) {
        view.setLoadingIndicator(true);
        remixService.getProduct(PreferenceUtils.get().getSessionToken(), Utils.getIntValue(productId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<ProductViewResponse>(view) {
                    @Override
                    public void onSuccess(ProductViewResponse response) {
                        // A null response or success false shows the error state and leaves any
                        // previously loaded productDetails as it was.
                        if (response != null && response.getSuccess()) {
                            productDetails = response.getProduct();
                            view.showProduct(response.getProduct());
                            // Registers the loaded product with ProductsManager; the
                            // ConnectedEvent handler repeats this after a reconnect.
                            ProductsManager.subscribeProductDetails(response.getProduct());

                            // Track segment
                            SegmentUtil.trackProductViewed(response.getProduct());

                            // Track EMARSYS
                            EmarsysUtils.trackProductViewed(response.getProduct());
                        } else {
                            view.showError();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An HTTP 404 shows a toast and closes the screen, which relies on the
                        // view being an Activity; every other error goes to RemixObserver's own
                        // handling.
                        if (e instanceof HttpException
                                && ((HttpException) e).code() == 404) {
                            Activity activity = (Activity) view;
                            Toast.makeText(activity, "Product not found!", Toast.LENGTH_LONG).show();
                            activity.finish();
                        } else {
                            super.onError(e);
                        }
                    }
                });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LaunchEvent event) {

    }

    public ProductDetails getProductDetails() {
        return productDetails;
    }

    public void setProductDetails(ProductDetails productDetails) {
        this.productDetails = productDetails;
    }

    /**
     * True when any of the five managers holds the id as a favourite; needs productDetails to be
     * loaded.
     */
    public boolean isInFavourites() {
        return ProductsManager.getInstance().isInFavourites(productDetails.getId()) ||
                FavouritesManager.getInstance().isInFavouriteIds(productDetails.getId()) ||
                OutletCollectionProductManager.getInstance().isInFavourites(productDetails.getId()) ||
                PreCollectionProductManager.getInstance().isInFavourites(productDetails.getId()) ||
                SaleCollectionProductManager.getInstance().isInFavourites(productDetails.getId());
    }

    /**
     * The product is marked as toggling before the request, and that mark is cleared on every
     * outcome: by toggleProcess on success, directly on failure.
     */
    public void toggleFavourite() {
        if (!PreferenceUtils.get().isUserLoggedIn()) {
            view.showAuthenticationDialog(R.string.auth_dialog_message_favorite_product,
                    AuthenticationActivity.TOGGLE_FAVOURITE_REQUEST_CODE);
            return;
        }

        view.showFavLoading(true);

        // Marks the product as busy for the whole request; every outcome below clears this mark.
        ProductsToggling.getInstance().addProduct(productDetails.getId());

        // The add request is built first and swapped for a remove when the product is already a
        // favourite; only the observable subscribed below is run.
        Observable<BaseResponse> response = remixService.addFavouriteProduct(PreferenceUtils.get().getSessionToken(),
                Integer.parseInt(productDetails.getId()));

        if (isInFavourites()) {
            response = remixService.removeFavouriteProduct(PreferenceUtils.get().getSessionToken(),
                    Integer.parseInt(productDetails.getId()));
        }

        response.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<BaseResponse>(view) {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        // isInFavourites() still gives the state before the request here, because
                        // the managers change only in the ToggleFavouriteEvent handler. That
                        // handler removes the favourite when the flag is true and adds it when
                        // false. So success passes the old state and the toggle is applied;
                        // failure changed nothing, so only the busy mark is cleared and the page
                        // redrawn.
                        if (!response.getSuccess()) {
                            // The server refused, so the managers are untouched: only the busy
                            // mark is cleared and the page redrawn with its old favourite state.
                            ProductsToggling.getInstance().removeProduct(productDetails.getId());
                            view.updateProduct(productDetails);
                            view.showErrorMessage(response.getMessageToDisplay());
                        } else {
                            // Passes the state before the toggle, e.g. true for a product that was
                            // a favourite, which the event handler turns into a removal.
                            toggleProcess(isInFavourites());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ProductsToggling.getInstance().removeProduct(productDetails.getId());
                        view.updateProduct(productDetails);
                    }
                });
    }

    /**
     * The busy mark is cleared before posting. The ToggleFavouriteEvent handler below has the
     * default thread mode, so it runs on the posting thread, which is the main thread here, along
     * with any other subscribers.
     */
    private void toggleProcess(boolean isFavourite) {
        ProductsToggling.getInstance().removeProduct(productDetails.getId());
        EventBus.getDefault().post(new ToggleFavouriteEvent(isFavourite, productDetails));
    }

    /**
     * Adding needs a logged-in user; otherwise an auth dialog opens with a request code and
     * nothing is sent.
     */
    public void addToCart() {
        if (!PreferenceUtils.get().isUserLoggedIn()) {
            view.showAuthenticationDialog(R.string.auth_dialog_message_add_to_cart,
                    AuthenticationActivity.ADD_TO_CART_REQUEST_CODE);
            return;
        }

        // Each manager's copy is looked up once, and the collection copies only while that
        // collection is active. They are final so the callbacks below update or roll back the very
        // same objects.
        final Product product = ProductsManager.getInstance().getProductById(productDetails.getId());
        final Product saleCollection = SaleCollectionInstance.getInstance().isActive() ?
                SaleCollectionProductManager.getInstance().getProductById(productDetails.getId()) : null;
        final Product outletCollection = OutletCollectionInstance.getInstance().isActive() ?
                OutletCollectionProductManager.getInstance().getProductById(productDetails.getId()) : null;
        final Product preCollection = PreCollectionInstance.getInstance().isActive() ?
                PreCollectionProductManager.getInstance().getProductById(productDetails.getId()) : null;
        final Product favourite = FavouritesManager.getInstance().getProductById(productDetails.getId());

        // optimization of UI
        if (!productDetails.getReservations().hasActiveReservationByOtherUser()) { //if there is no other user reservation
            productDetails.getReservations().setReservedByMe(true); //mark as reserved by me
            if (product != null) product.getReservations().setReservedByMe(true);
            if (saleCollection != null) saleCollection.getReservations().setReservedByMe(true);
            if (outletCollection != null) outletCollection.getReservations()
                    .setReservedByMe(true);
            if (preCollection != null) preCollection.getReservations().setReservedByMe(true);
            if (favourite != null) favourite.getReservations().setReservedByMe(true);
        }

        // The cart id is added before the request and removed again, with the flags set above, on
        // both failure paths below.
        CartManager.getInstance().addId(productDetails.getId());
        view.setLoadingIndicator(true);
        // Always requests a quantity of 1.
        remixService.addToCart(PreferenceUtils.get().getSessionToken(), Integer.valueOf(productDetails.getId()), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<CartAddResponse>(view) {
                    @Override
                    public void onSuccess(CartAddResponse response) {
                        // The cart notification is posted on success even if productDetails has
                        // been cleared, which is checked only afterwards.
                        if (response.getSuccess()) {
                            EventBus.getDefault().post(new CartNotificationEvent());
                            if (productDetails == null) {
                                return;
                            }

                            // Server reservations replace the optimistic flags on every copy found
                            // earlier; when the response carries none, the flags set before the
                            // request stay.
                            if (response.getReservations() != null) {
                                productDetails.setReservations(response.getReservations());
                                if (product != null) product.setReservations(response.getReservations());
                                if (saleCollection != null) saleCollection.setReservations(response.getReservations());
                                if (outletCollection != null) outletCollection.setReservations(
                                        response.getReservations());
                                if (preCollection != null) preCollection.setReservations(response.getReservations());
                                if (favourite != null) favourite.setReservations(response.getReservations());
                            }

                            view.updateProduct(productDetails);
                            view.showSuccessfulFeedback(response.getMessageToDisplay());

                            // track segment
                            SegmentUtil.trackProductAdded(productDetails);

                            // track EMARSYS
                            EmarsysUtils.trackProductAdded(productDetails);
                        } else {
                            // Server refusal undoes both the cart id and the reserved-by-me flags,
                            // the same as the network error path below.
                            CartManager.getInstance().removeId(productDetails.getId());
                            AllManagersUtil.clearReservedByMe(productDetails, product, saleCollection, outletCollection,
                                    preCollection, favourite);
                            view.showErrorMessage(response.getMessageToDisplay());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // rollback the cart add in case of error
                        CartManager.getInstance().removeId(productDetails.getId());

                        // rollback the optimistic change
                        AllManagersUtil.clearReservedByMe(productDetails, product, saleCollection, outletCollection,
                                preCollection, favourite);
                        super.onError(e);
                    }
                });

    }

    /**
     * Unlike addToCart, there is no login check and no optimistic change. The cart id is removed
     * only on success, and errors fall to RemixObserver's default handling with local state
     * unchanged.
     */
    public void removeFromCart() {
        view.setLoadingIndicator(true);
        remixService.removeFromCart(PreferenceUtils.get().getSessionToken(), Integer.valueOf(productDetails.getId()), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<CartRemoveResponse>(view) {
                    @Override
                    public void onSuccess(CartRemoveResponse response) {
                        if (!response.getSuccess()) {
                            view.showErrorMessage(response.getMessageToDisplay());
                        } else {
                            CartManager.getInstance().removeId(productDetails.getId());
                            EventBus.getDefault().post(new CartNotificationEvent());

                            // Only a reservation held by this user is cleared. Its time is set to
                            // 0 on the shown product and on each manager copy that is also
                            // reserved by this user, while the reserved-by-me flag itself is left
                            // as it is.
                            if (productDetails.getReservations()
                                    .isReservedByMe()) {
                                productDetails.getReservations().setReservedTime(0L);

                                Product product = ProductsManager.getInstance().getProductById(productDetails.getId());
                                if (product != null && product.getReservations().isReservedByMe()) {
                                    product.getReservations().setReservedTime(0L);
                                }
                                if (SaleCollectionInstance.getInstance().isActive()) {
                                    Product saleProduct = SaleCollectionProductManager.getInstance()
                                            .getProductById(productDetails.getId());
                                    if (saleProduct != null && saleProduct.getReservations().isReservedByMe()) {
                                        saleProduct.getReservations().setReservedTime(0L);
                                    }
                                }
                                if (OutletCollectionInstance.getInstance().isActive()) {
                                    Product outlet = OutletCollectionProductManager.getInstance()
                                            .getProductById(productDetails.getId());
                                    if (outlet != null && outlet.getReservations().isReservedByMe()) {
                                        outlet.getReservations().setReservedTime(0L);
                                    }
                                }
                                if (PreCollectionInstance.getInstance().isActive()) {
                                    Product pre = PreCollectionProductManager.getInstance()
                                            .getProductById(productDetails.getId());
                                    if (pre != null && pre.getReservations().isReservedByMe()) {
                                        pre.getReservations().setReservedTime(0L);
                                    }
                                }
                                Product favourite = FavouritesManager.getInstance().getProductById(productDetails.getId());
                                if (favourite != null && favourite.getReservations().isReservedByMe()) {
                                    favourite.getReservations().setReservedTime(0L);
                                }
                            }

                            view.updateProduct(productDetails);
                            view.showSuccessfulFeedback(response.getMessageToDisplay());
                        }
                    }
                });
    }

    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * After the socket reconnects, the displayed product and the listed ones are subscribed again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectedEvent connectedEvent) {
        // Reuses the same call as a successful load, with whatever productDetails currently holds.
        ProductsManager.subscribeProductDetails(productDetails);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent notifyEvent) {
        // All managers are updated whatever product is shown. Only the displayed product goes on
        // to refresh the view, once its details have loaded.
        AllManagersUtil.updateProduct(notifyEvent.getId(), notifyEvent.getTime());

        // The event's numeric id is compared as text, e.g. id 42 becomes "42" and matches a
        // product whose id string is "42".
        if (productDetails == null || !productDetails.getId().equals(String.valueOf(notifyEvent.getId()))) {
            return;
        }

        // The reservation stays this user's only while the product is reserved and also in the cart.
        boolean isReservedByMe = notifyEvent.isProductReserved() && productDetails.getReservations().isReservedByMe() &&
                CartManager.getInstance().isInCart(productDetails.getId());

        // The time comes from the event only while reserved, e.g. an unreserve event gives a time
        // of 0 and false.
        ProductReservations reservations = new ProductReservations(
                notifyEvent.isProductReserved() ? notifyEvent.getTime() : 0L,
                isReservedByMe);
        productDetails.setReservations(reservations);

        view.updateProduct(productDetails);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoldProductEvent soldEvent) {
        // The sold mark goes to every manager first, whatever product is on screen.
        AllManagersUtil.markProductAsSold(soldEvent.getSoldProductId());

        if (productDetails == null || !productDetails.getId().equals(String.valueOf(soldEvent.getSoldProductId()))) {
            return;
        }

        // The shown product is sold and its reservation cleared to time 0 and not-mine before the
        // redraw.
        productDetails.setSold(true);
        productDetails.setReservations(new ProductReservations(0L, false));

        view.updateProduct(productDetails);
    }

    /**
     * isFavourite is the state before the toggle: true means it was a favourite, so it is removed,
     * its likes decremented and the removal tracked, while false adds it.
     */
    @Subscribe
    public void onEvent(ToggleFavouriteEvent toggleFavouriteEvent) {
        if (toggleFavouriteEvent.isFavourite()) {
            if (productDetails != null) productDetails.decrementProductLikes();
            AllManagersUtil.removeFromFavourite(toggleFavouriteEvent.getProductId());
            SegmentUtil.trackProductRemovedFromFavourites(toggleFavouriteEvent.getProduct(),
                    ProductPosition.PRODUCT_PAGE);
        } else {
            if (productDetails != null) {
                // The favourite counter is switched on before the like count goes up.
                productDetails.setActiveFavouriteCounter(true);
                productDetails.incrementProductLikes();
            }
            AllManagersUtil.addToFavourite(toggleFavouriteEvent.getProductId());
        }

        // The view is redrawn only for the shown product, matched by its id string.
        if (productDetails != null && toggleFavouriteEvent.getProductId().equals(productDetails.getId())) {
            view.updateProduct(productDetails);
        }
    }

    /**
     * Takes the id as an argument rather than reading productDetails, and uses a web service from
     * ServiceFactory instead of the injected remixService. On success the view shares the returned
     * URL; otherwise it shows the server's message.
     */
    public void shareProduct(final String productId) {
        ServiceFactory.createWebService().getPrettyUrl(productId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<PrettyUrl>(view) {
                    @Override
                    public void onSuccess(PrettyUrl url) {
                        if (url.getSuccess()) {
                            view.shareProduct(url.getUrl());
                        } else {
                            view.showErrorMessage(url.getMessageToDisplay());
                        }
                    }
                });
    }
}
