package bg.secondhand.remix.productdetail.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.ProductDetails;
import bg.secondhand.remix.productdetail.presenter.ProductDetailsPresenter;

public interface ProductDetailsView extends BaseView<ProductDetailsPresenter> {

    void showProduct(ProductDetails product);

    void updateProduct(ProductDetails product);

    /**
     * Both arguments are Android resource ids, for the dialog title and the message text.
     */
    void showAuthenticationDialog(int titleResId, int messageResId);

    void showSuccessfulFeedback(String message);

    void shareProduct(String urlToShare);

    void showFavLoading(boolean isLoading);

}
