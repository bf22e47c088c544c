package bg.secondhand.remix.productdetail.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.ProductDetails;
import bg.secondhand.remix.productdetail.presenter.ProductDetailsPresenter;

public interface ProductDetailsView extends BaseView<ProductDetailsPresenter> {

    void showProduct(ProductDetails product);

    void updateProduct(ProductDetails product);

    /**
     * The first argument is the message's string resource id, the second the request code the
     * login result comes back with.
     */
    void showAuthenticationDialog(int messageResId, int requestCode);

    void showSuccessfulFeedback(String message);

    void shareProduct(String urlToShare);

    void showFavLoading(boolean isLoading);

}
