/*
 * Adds favourite handling backed by a ProductsManager that each subclass supplies, plus deep-link
 * decoding. ToggleFavouriteEvent, posted by toggleProcess in the base presenter, updates the
 * manager's favourite ids and like counts and redraws the row, but only when the product is in
 * this presenter's list. Deep links are decoded by the service, then either applied as a filter or
 * handed to the view's fallback.
 */
package bg.secondhand.remix.products.presenter;

import android.support.annotation.NonNull;

import bg.secondhand.remix.data.model.DeepLinking;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.network.RemixObserver;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.products.events.ToggleFavouriteEvent;
import bg.secondhand.remix.products.view.ProductsView;

import com.annimon.stream.Stream;

import java.util.NoSuchElementException;

import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public abstract class ProductsMidPresenter extends ProductsBasePresenter {

    public ProductsMidPresenter(@NonNull RemixService service, @NonNull ProductsView productsView) {
        super(service, productsView);
    }

    @Subscribe
    public void onEvent(ToggleFavouriteEvent event) {
        // A non-numeric id makes Integer.decode throw here, before the lookup.
        Integer productId = Integer.decode(event.getProductId());

        try {
            // When the product is absent from this presenter's list, the NoSuchElementException
            // below ends the handler with the manager left unchanged.
            Product product = Stream.of(getProducts())
                    .filter(p -> p.getId().equals(event.getProductId()))
                    .findFirst()
                    .get();

            // A true flag removes the favourite and a false one adds it. The active-counter flag
            // is set on the event's product object before addToFavourite runs.
            if (event.isFavourite()) {
                getManager().removeFromFavourite(productId);
            } else {
                event.getProduct().setActiveFavouriteCounter(true);
                getManager().addToFavourite(productId);
            }
            int position = getProducts().indexOf(product);
            view.updateProduct(position);
        } catch (NoSuchElementException ex) {
            return;
        }
    }

    /**
     * A successful decode applies its filter, while a refused decode or any error shows the
     * fallback. This onError does not call super, so RemixObserver's own error handling is
     * skipped.
     */
    public void getDeepLinkingParams(String encodedUrl) {
        remixService.decodeUrl(encodedUrl)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new RemixObserver<DeepLinking>(view) {
                    @Override
                    public void onSuccess(DeepLinking deepLinking) {
                        if (deepLinking.getSuccess()) {
                            view.applyDeepLinkingFilter(deepLinking.getFilter());
                        } else {
                            view.deepLinkingFallback();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.deepLinkingFallback();
                    }
                });
    }

    protected abstract ProductsManager getManager();

}
