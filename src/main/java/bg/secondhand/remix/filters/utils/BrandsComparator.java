/*
 * Orders brands so that those selected in the active filter manager come first: comparing rhs to
 * lhs reverses Boolean order, in which false sorts before true.
 */
package bg.secondhand.remix.filters.utils;

import bg.secondhand.remix.data.model.Brand;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;

import java.util.Comparator;

public class BrandsComparator implements Comparator<Brand> {
    @Override
    public int compare(Brand lhs, Brand rhs) {
        return Boolean.valueOf(BaseFiltersSelectionManager.getActiveFilterManager().isBrandSelected(String.valueOf(rhs.getId())))
                .compareTo(BaseFiltersSelectionManager.getActiveFilterManager().isBrandSelected(String.valueOf(lhs.getId())));
    }
}
