package bg.secondhand.remix.filters.view;

import bg.secondhand.remix.base.BaseView;
import bg.secondhand.remix.data.model.Filter;
import bg.secondhand.remix.filters.presenter.FiltersPresenter;

import java.util.List;

/**
 * Filter screen driven by FiltersPresenter: shows the loaded filter sections and the clear control.
 */
public interface FiltersView extends BaseView<FiltersPresenter> {

    void showFilters(List<Filter> filters);

    void showClearButton();

    void hideClearButton();
}
