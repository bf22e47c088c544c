/*
 * Drives the product tab screen: it loads categories so the view can build its tabs, loads the
 * cart of a logged-in user into CartManager, and fetches campaigns. getCategories and getCart
 * request on the io scheduler and deliver on the main thread through RemixObserver, and
 * getCampaigns blocks the calling thread. The constructor wires itself into the view, so the view
 * can call these methods as soon as the presenter exists.
 */
package bg.secondhand.remix.products.presenter;

import android.support.annotation.NonNull;

import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.Campaign;
import bg.secondhand.remix.data.model.CartResponse;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.products.view.ProductsTabView;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Response;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ProductsTabPresenter {

    private RemixService remixService;

    private ProductsTabView view;

    public ProductsTabPresenter(@NonNull RemixService remixService,
                                @NonNull ProductsTabView view) {
        this.remixService = remixService;
        this.view = view;
        // Both fields are already assigned at this point, so the view may call back into the
        // presenter immediately.
        this.view.setPresenter(this);
    }

    /**
     * execute() runs the call synchronously and blocks the caller. On Android it must not run on
     * the main thread. The indicator is turned off both after a response and after an IOException,
     * which also shows the general error.
     */
    public void getCampaigns() {
        view.setLoadingIndicator(true);
        try {
            Response<List<Campaign>> response = remixService.getCampaigns().execute();
            view.setLoadingIndicator(false);
            response.isSuccessful();
        } catch (IOException ex) {
            view.setLoadingIndicator(false);
            view.showError();
        }
    }

    public void getCategories() {
        view.setLoadingIndicator(true);
        remixService.getCategories().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<List<Category>>(view) {
                    @Override
                    public void onSuccess(List<Category> categories) {
                        // A null list counts as an error, but an empty list still reaches
                        // initTabs.
                        if (categories != null) {
                            view.initTabs(categories);
                        } else {
                            view.showError();
                        }
                    }
                });
    }

    public void getCart() {
        // Guests get neither a loading indicator nor a request.
        if(!PreferenceUtils.get().isUserLoggedIn()){
            return;
        }
        view.setLoadingIndicator(true);
        remixService.getCart(PreferenceUtils.get().getSessionToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<CartResponse>(view) {
                    @Override
                    public void onSuccess(CartResponse cartResponse) {
                        // A failure flag shows the server's message and leaves CartManager
                        // untouched.
                        if(!cartResponse.getSuccess()) {
                            view.showErrorMessage(cartResponse.getMessageToDisplay());
                        } else {
                            // When the items are null, CartManager keeps its previous cart
                            // contents.
                            if(cartResponse.getCart().getItems() != null) {
                                CartManager.getInstance().setCartProducts(cartResponse.getCart().getItems());
                            }

                        }
                    }
                });
    }

}
