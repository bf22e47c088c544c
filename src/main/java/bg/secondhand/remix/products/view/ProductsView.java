/*
 * Contract a product list screen fulfils for its ProductsBasePresenter. The presenter pushes
 * products, item-range refreshes, category and subcategory selection, sorting, dialogs and
 * deep-link results into the view. It reads back the selected category, subcategories and sort
 * when building a request.
 */
package bg.secondhand.remix.products.view;

import android.util.SparseBooleanArray;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.PromoFilter;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;

import java.util.List;

public interface ProductsView extends BaseView<ProductsBasePresenter> {

    void showProducts(List<Product> products, boolean swipeRefreshEnabled);

    void selectCategory(Category category);

    void refreshProducts(int itemPosition, int itemCount, boolean swipeRefresh);

    void closeCategoryList();

    void showPriceDialog(int position);

    void updateSubcategories(SparseBooleanArray selectedSubcategories);

    /**
     * Two overloads take either personal filter items or a saved SparseBooleanArray selection.
     */
    void selectSubcategories(List<PersonalFilterListItem> filters);

    void setSubcategoryTitle(SparseBooleanArray selectedSubcategories);

    void selectSubcategories(SparseBooleanArray savedSelectedSubcategories);

    void updateProduct(int index);

    void removeProduct(int index);

    void showFavLoading(int index);

    void selectSort();

    void showSuccessfulFeedback(String message);

    /**
     * SaleCollectionFragment.clearFilters passes these three values straight to the presenter's
     * loadData.
     */
    Category getSelectedCategory();

    List<Category> getSelectedSubcategories();

    String getSelectedSort();

    void deepLinkingFallback();

    void applyDeepLinkingFilter(PromoFilter filter);

    void showAuthenticationDialog(int messageResId, int requestCode);

    void setPersonalFilters(List<PersonalFilter> personalFilters);

    void hideScrollToTop();
}
