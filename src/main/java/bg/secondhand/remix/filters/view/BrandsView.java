package bg.secondhand.remix.filters.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.filters.presenter.BrandsPresenter;

import java.util.List;

/**
 * Brand picker driven by BrandsPresenter. The list may be null when a not-modified answer finds
 * no cached brands.
 */
public interface BrandsView extends BaseView<BrandsPresenter> {

    void showBrands(List<Brand> brands);
}
