/*
 * Drives the cart screen. Each server call runs on the io scheduler and reports to the view on the
 * main thread, and the results go into the shared CartManager and into the other product managers
 * that hold their own copy of the same product. loadData fetches the cart and stores it in
 * CartManager. removeFromCart and addToCart also change reservation flags on each copy; addToCart
 * sets them before its request and undoes them on failure. EventBus handlers receive events only
 * between registerEventBus and unregisterEventBus; they apply timer, reservation and sold updates
 * and redraw the matching cart row.
 */
package bg.secondhand.remix.cart.presenter;

import bg.secondhand.remix.base.BasePresenter;
import bg.secondhand.remix.cart.events.CartNotificationEvent;
import bg.secondhand.remix.cart.view.CartActivity;
import bg.secondhand.remix.cart.view.CartView;
import bg.secondhand.remix.data.model.CartAddResponse;
import bg.secondhand.remix.data.model.CartRemoveResponse;
import bg.secondhand.remix.data.model.CartResponse;
import bg.secondhand.remix.data.model.CartVoucherCode;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.products.events.ExpiredTimer;
import bg.secondhand.remix.products.events.RemoveFromCartEvent;
import bg.secondhand.remix.products.presenter.FavouritesManager;
import bg.secondhand.remix.products.presenter.OutletCollectionInstance;
import bg.secondhand.remix.products.presenter.OutletCollectionProductManager;
import bg.secondhand.remix.products.presenter.PreCollectionInstance;
import bg.secondhand.remix.products.presenter.PreCollectionProductManager;
import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.products.presenter.SaleCollectionInstance;
import bg.secondhand.remix.products.presenter.SaleCollectionProductManager;
import bg.secondhand.remix.socketio.SocketIOManager;
import bg.secondhand.remix.socketio.events.ConnectedEvent;
import bg.secondhand.remix.socketio.events.LaunchEvent;
import bg.secondhand.remix.socketio.events.NotifyEvent;
import bg.secondhand.remix.socketio.events.SoldProductEvent;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.annimon.stream.Collectors;
import com.annimon.stream.Stream;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Logic for CartPresenter
 * Handles all Cart operations and events
 */
public class CartPresenter implements BasePresenter {

    private RemixService remixService;

    private CartView view;

    public CartPresenter(RemixService remixService, CartView view) {
        this.remixService = remixService;
        this.view = view;
        // Hands itself to the view at once, so the view holds this presenter from construction on.
        this.view.setPresenter(this);
    }

    @Override
    public void loadData() {
        view.setLoadingIndicator(true);

        // Only a CartActivity view gets its discount fields hidden; other CartView implementations
        // skip this step.
        if (view instanceof CartActivity) {
            ((CartActivity) view).hideDiscountFields();
        }

        // The request runs on the io scheduler and onSuccess runs on the main thread, so the view
        // calls inside it happen on the UI thread.
        this.remixService.getCart(PreferenceUtils.get().getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<CartResponse>(this.view) {
                    @Override
                    public void onSuccess(CartResponse response) {
                        if (!response.getSuccess()) {
                            view.showErrorMessage(response.getMessageToDisplay());
                            return;
                        }

                        // A cart with null items leaves CartManager and the view as they were.
                        if (response.getCart().getItems() == null) {
                            return;
                        }

                        // setCartProducts also posts CartNotificationEvent, so count listeners are
                        // told before the view shows the new cart.
                        CartManager.getInstance().setCartProducts(response.getCart().getItems());
                        ProductsManager.subscribeCartProducts();
                        view.showCart(response.getCart());
                    }
                });
    }

    public void removeFromCart(String productId) {
        view.setLoadingIndicator(true);

        // Integer.valueOf throws NumberFormatException for a non-numeric id before any request is
        // made.
        remixService.removeFromCart(PreferenceUtils.get().getSessionToken(), Integer.valueOf(productId), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<CartRemoveResponse>(this.view) {
                    @Override
                    public void onSuccess(CartRemoveResponse response) {
                        if (!response.getSuccess()) {
                            view.showErrorMessage(response.getMessageToDisplay());
                            return;
                        }

                        // Only the id list changes here; the product list is replaced by the
                        // reload below when that reload succeeds.
                        CartManager.getInstance().removeId(productId);
                        // Posted here because removeId alone sends no notification, so count
                        // listeners see the drop at once.
                        EventBus.getDefault().post(new CartNotificationEvent());

                        // Each manager keeps its own Product object for this id, so the
                        // reservation time is zeroed on each copy, and only where the reservation
                        // was mine.
                        Product productItem = ProductsManager.getInstance().getProductById(productId);

                        if (productItem != null && productItem.getReservations().isReservedByMe()) {
                            productItem.getReservations().setReservedTime(0);
                        }

                        // Collection managers are consulted only while their collection is active.
                        if (SaleCollectionInstance.getInstance().isActive()) {
                            Product saleCollectionProductItem = SaleCollectionProductManager.getInstance()
                                    .getProductById(productId);

                            if (saleCollectionProductItem != null && saleCollectionProductItem.getReservations().isReservedByMe()) {
                                saleCollectionProductItem.getReservations().setReservedTime(0);
                            }
                        }

                        if (OutletCollectionInstance.getInstance().isActive()) {
                            Product outletCollectionProductItem = OutletCollectionProductManager.getInstance()
                                    .getProductById(productId);

                            if (outletCollectionProductItem != null && outletCollectionProductItem.getReservations().isReservedByMe()) {
                                outletCollectionProductItem.getReservations().setReservedTime(0);
                            }
                        }

                        if (PreCollectionInstance.getInstance().isActive()) {
                            Product preCollectionProductItem = PreCollectionProductManager.getInstance()
                                    .getProductById(productId);

                            if (preCollectionProductItem != null && preCollectionProductItem.getReservations().isReservedByMe()) {
                                preCollectionProductItem.getReservations().setReservedTime(0);
                            }
                        }

                        Product favouriteItem = FavouritesManager.getInstance().getProductById(productId);

                        if (favouriteItem != null && favouriteItem.getReservations().isReservedByMe()) {
                            favouriteItem.getReservations().setReservedTime(0);
                        }

                        // Reloads from the server so that cartProducts matches the id list again.
                        loadData();

                        view.showSuccessfulFeedback(response.getMessageToDisplay());
                    }
                });
    }

    public void addToCart(String productId) {
        view.setLoadingIndicator(true);

        // Before the request, each copy that is found is marked reserved by me unless another user
        // holds an active reservation on it.
        final Product productItem = ProductsManager.getInstance().getProductById(productId);

        if (productItem != null && !productItem.getReservations().hasActiveReservationByOtherUser()) {
            productItem.getReservations().setReservedByMe(true);
        }

        Product saleCollectionProductItem = null;

        if (SaleCollectionInstance.getInstance().isActive()) {
            saleCollectionProductItem = SaleCollectionProductManager.getInstance()
                    .getProductById(productId);

            if (saleCollectionProductItem != null && !saleCollectionProductItem.getReservations().hasActiveReservationByOtherUser()) {
                saleCollectionProductItem.getReservations().setReservedByMe(true);
            }
        }

        Product outletCollectionProductItem = null;

        if (OutletCollectionInstance.getInstance().isActive()) {
            outletCollectionProductItem = OutletCollectionProductManager.getInstance()
                    .getProductById(productId);

            if (outletCollectionProductItem != null && !outletCollectionProductItem.getReservations().hasActiveReservationByOtherUser()) {
                outletCollectionProductItem.getReservations().setReservedByMe(true);
            }
        }

        Product preCollectionProductItem = null;

        if (PreCollectionInstance.getInstance().isActive()) {
            preCollectionProductItem = PreCollectionProductManager.getInstance()
                    .getProductById(productId);

            if (preCollectionProductItem != null && !preCollectionProductItem.getReservations().hasActiveReservationByOtherUser()) {
                preCollectionProductItem.getReservations().setReservedByMe(true);
            }
        }

        final Product favouriteItem = FavouritesManager.getInstance().getProductById(productId);

        if (favouriteItem != null && !favouriteItem.getReservations().hasActiveReservationByOtherUser()) {
            favouriteItem.getReservations().setReservedByMe(true);
        }

        // When the cart copy is null, the success path below ends early with no redraw and no
        // feedback.
        final Product cartItem = CartManager.getInstance().getProductById(productId);

        if (cartItem != null && !cartItem.getReservations().hasActiveReservationByOtherUser()) {
            cartItem.getReservations().setReservedByMe(true);
        }

        // Final copies let the anonymous observer read them; they hold the objects found now, not
        // the results of later lookups.
        final Product finalSaleCollectionProductItem = saleCollectionProductItem;
        final Product finalOutletCollectionProductItem = outletCollectionProductItem;
        final Product finalPreCollectionProductItem = preCollectionProductItem;

        remixService.addToCart(PreferenceUtils.get().getSessionToken(), Integer.valueOf(productId), 1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<CartAddResponse>(view) {
                    @Override
                    public void onSuccess(CartAddResponse response) {
                        if (!response.getSuccess()) {
                            // Refused: the reservedByMe flags set before the request are undone on
                            // every copy, and the row, which stays in the cart, is redrawn.
                            AllManagersUtil.clearReservedByMe(cartItem, productItem, finalSaleCollectionProductItem,
                                    finalOutletCollectionProductItem, finalPreCollectionProductItem, favouriteItem);
                            if (cartItem != null) {
                                view.updateProduct(CartManager.getInstance().getIndexOf(cartItem));
                            }
                            view.showErrorMessage(response.getMessageToDisplay());
                            return;
                        }

                        // A product that is not in the local cart list has no row to redraw.
                        if (cartItem == null) {
                            return;
                        }

                        if (response.getReservations() != null) {
                            // Each copy found before the request gets the reservations returned by
                            // the server.
                            cartItem.setReservations(response.getReservations());

                            if (productItem != null) {
                                productItem.setReservations(response.getReservations());
                            }

                            if (finalSaleCollectionProductItem != null) {
                                finalSaleCollectionProductItem.setReservations(response.getReservations());
                            }

                            if (finalOutletCollectionProductItem != null) {
                                finalOutletCollectionProductItem.setReservations(response.getReservations());
                            }

                            if (finalPreCollectionProductItem != null) {
                                finalPreCollectionProductItem.setReservations(response.getReservations());
                            }

                            if (favouriteItem != null) {
                                favouriteItem.setReservations(response.getReservations());
                            }
                        }

                        // The index is looked up at response time from the current cart list.
                        view.updateProduct(CartManager.getInstance().getIndexOf(cartItem));

                        view.showSuccessfulFeedback(response.getMessageToDisplay());
                    }

                    // Undoes the reservedByMe flags set before the request on every copy found at
                    // that time.
                    @Override
                    public void onError(Throwable e) {
                        // revert in case of failure
                        CartManager.getInstance().removeId(productId);

                        AllManagersUtil.clearReservedByMe(cartItem, productItem, finalSaleCollectionProductItem,
                                finalOutletCollectionProductItem, finalPreCollectionProductItem, favouriteItem);

                        // The base RemixObserver handling runs after the local revert.
                        super.onError(e);
                    }
                });
    }

    public void applyVoucherCode(String voucherCode) {
        view.setLoadingIndicator(true);

        remixService.applyVoucherCode(PreferenceUtils.get().getSessionToken(), voucherCode)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<CartVoucherCode>(this.view) {
                    @Override
                    public void onSuccess(CartVoucherCode cartVoucherCode) {
                        if (!cartVoucherCode.getSuccess()) {
                            // A refused code still calls applyVoucher with null before the error
                            // message is shown.
                            view.applyVoucher(null);
                            view.showErrorMessage(cartVoucherCode.getMessageToDisplay());
                            return;
                        }

                        view.applyVoucher(cartVoucherCode);
                    }
                });
    }

    /**
     * Collects ids from the cart, the product list and favourites into one list for the socket
     * subscription; duplicates are kept, and Integer.parseInt throws NumberFormatException on a
     * non-numeric id.
     */
    private void subscribeIds() {
        List<Product> allProducts = new ArrayList<>();

        allProducts.addAll(CartManager.getInstance().getCartProducts());
        allProducts.addAll(ProductsManager.getInstance().getProducts());
        allProducts.addAll(FavouritesManager.getInstance().getFavourites());

        List<Integer> allIds = Stream.of(allProducts)
                .map(product -> Integer.parseInt(product.getId()))
                .collect(Collectors.toList());

        SocketIOManager.getInstance().subscribe(allIds);
    }

    /**
     * Must be paired with unregisterEventBus; the handlers below receive events only while this
     * presenter is registered.
     */
    public void registerEventBus() {
        EventBus.getDefault().register(this);
    }

    public void unregisterEventBus() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Gets notified when a product's timer expires
     * @param event provides access to the ID of the product
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ExpiredTimer event) {
        // Null means the product is not in the cart, so there is no row to redraw.
        Product productItem = CartManager.getInstance().getProductById(event.getProductId());

        if (productItem == null) {
            return;
        }

        view.updateProduct(CartManager.getInstance().getIndexOf(productItem));
    }

    /**
     * With no thread mode this runs on the posting thread, and removeFromCart then touches the
     * view from that thread.
     */
    @Subscribe
    public void onEvent(RemoveFromCartEvent event) {
        removeFromCart(event.getProductId());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(ConnectedEvent event) {
        // On ConnectedEvent the cart products are subscribed again through ProductsManager.
        ProductsManager.subscribeCartProducts();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(NotifyEvent event) {
        // The other managers are updated first and the cart copy after them; a time of -1 gives
        // the cart copy a zero, not-mine reservation.
        AllManagersUtil.updateProduct(event.getId(), event.getTime());
        CartManager.getInstance().updateProduct(event.getId(), event.getTime());

        String productId = String.valueOf(event.getId());

        Product productItem = CartManager.getInstance().getProductById(productId);

        if (productItem == null) {
            return;
        }

        view.updateProduct(CartManager.getInstance().getIndexOf(productItem));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SoldProductEvent event) {
        // The cart copy gets the sold flag and a zero, not-mine reservation before its row is
        // redrawn.
        AllManagersUtil.markProductAsSold(event.getSoldProductId());
        CartManager.getInstance().markProductAsSold(event.getSoldProductId());

        String productId = String.valueOf(event.getSoldProductId());

        Product productItem = CartManager.getInstance().getProductById(productId);

        if (productItem == null) {
            return;
        }

        view.updateProduct(CartManager.getInstance().getIndexOf(productItem));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LaunchEvent event) {
    }

}
