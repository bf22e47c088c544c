/*
 * View contract for the tab host; the presenter passes it the fetched categories to build the tabs
 * from.
 */
package bg.secondhand.remix.products.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.products.presenter.ProductsTabPresenter;

import java.util.List;

public interface ProductsTabView extends BaseView<ProductsTabPresenter> {

    void initTabs(List<Category> categories);
}
