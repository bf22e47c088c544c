/*
 * Shows the sale collection's product list on top of ProductsBaseFragment, driven by a
 * SaleCollectionPresenter. newInstance stores the category list as JSON in the fragment arguments,
 * and onCreate parses it back, so the list survives recreation by the framework. Filter choices go
 * to SaleCollectionFiltersSelectionManager, and reload requests come from
 * SaleCollectionProductManager. EventBus events open the filter screen, reset the sort and apply
 * banner filters.
 */
package bg.secondhand.remix.products.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.dynamiclinks.DeepLinkType;
import bg.secondhand.remix.filters.events.BannerFilterEvent;
import bg.secondhand.remix.filters.events.ResetSaleCollectionSortEvent;
import bg.secondhand.remix.filters.events.SaleCollectionFilterEvent;
import bg.secondhand.remix.filters.presenter.SaleCollectionFiltersSelectionManager;
import bg.secondhand.remix.filters.view.FiltersActivity;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;
import bg.secondhand.remix.products.presenter.SaleCollectionPresenter;
import bg.secondhand.remix.products.presenter.SaleCollectionProductManager;
import bg.secondhand.remix.products.view.adapters.SortAdapter;
import bg.secondhand.remix.products.view.adapters.SubcategoryAdapter;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class SaleCollectionFragment extends ProductsBaseFragment {

    private static final String ARGS_CATEGORIES = "args_categories";

    @BindView(R.id.clearFilters)
    Button clearFiltersBtn;

    public static SaleCollectionFragment newInstance(List<Category> categories) {
        SaleCollectionFragment fragment = new SaleCollectionFragment();

        // Serialised to a JSON string to fit in the Bundle; the TypeToken keeps the element type
        // so Gson can rebuild the list.
        String categoriesJson = new Gson().toJson(categories, new TypeToken<ArrayList<Category>>() {}.getType());

        Bundle args = new Bundle();
        args.putString(ARGS_CATEGORIES, categoriesJson);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d("D1", "SALE ON CREATE !");
        super.onCreate(savedInstanceState);

        // Expects the arguments set by newInstance; the parsed list goes into the inherited
        // categories field.
        String categoriesJson = getArguments().getString(ARGS_CATEGORIES);

        categories = new Gson().fromJson(categoriesJson, new TypeToken<ArrayList<Category>>() {}.getType());
    }

    @Override
    protected ProductsBasePresenter getPresenter() {
        // Returns a new presenter on each call, built with the shared remix service.
        return new SaleCollectionPresenter(remixService, this);
    }

    @Override
    public void updateSubcategories(SparseBooleanArray selectedSubcategories) {
        // Publishes the chosen subcategories to the shared selection manager, then updates the
        // title from the same selection.
        SaleCollectionFiltersSelectionManager.getInstance().setSubcategories(getSelectedSubcategories());

        setSubcategoryTitle(selectedSubcategories);
    }

    @Override
    public void selectSubcategories(List<PersonalFilterListItem> filters) {
        SubcategoryAdapter subcategoriesAdapter = (SubcategoryAdapter) subcategoriesList.getAdapter();
        subcategoriesAdapter.setSelectedSubcategories(filters);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloads only once the list adapter exists, and only when the product manager asks for it
        // or the listing has expired. The empty view is hidden first so it does not sit over the
        // loading list.
        if (productsList.getAdapter() != null &&
                (SaleCollectionProductManager.getInstance().shouldReloadProducts() || listingExpired())) {
            productsEmptyView.setVisibility(View.INVISIBLE);

            loadData();
        }
    }

    @Override
    protected View getEmptyView() {
        emptyViewText.setText(R.string.products_empty_view_label);
        emptyViewIcon.setImageResource(R.drawable.ic_no_products);

        // The clear-filters button appears with the empty view so the user can reset filters from
        // an empty result.
        clearFiltersBtn.setVisibility(View.VISIBLE);

        return productsEmptyView;
    }

    @Override
    protected int getDefaultCategoryIndex() {
        return 0;
    }

    @Override
    protected boolean isUserAuthenticated() {
        // Returns true whatever the login state.
        return true;
    }

    // BUTTONS
    @OnClick(R.id.clearFilters)
    public void clearFilters() {
        // Resets sort to its default and reapplies the selected category. It then clears the
        // presenter's data and reloads with the now-default sort.
        SortAdapter sortAdapter = (SortAdapter) sortList.getAdapter();
        sortAdapter.setDefaultSortIndex();

        initCategoryAction(getSelectedCategory());
        presenter.resetData();
        presenter.loadData(getSelectedCategory(), getSelectedSubcategories(), getSelectedSort());
    }

    // EVENTS

    @Subscribe
    public void onEvent(SaleCollectionFilterEvent event) {
        // Posted by ProductsTabFragment when the filter button is pressed on the sale tab. Opens
        // FiltersActivity with the current filters and type "sale", expecting a result under
        // request code 23.
        Intent intent = new Intent(getActivity(), FiltersActivity.class);
        appendFilterParams(intent);
        intent.putExtra("filter_type", "sale");
        startActivityForResult(intent, 23);
    }

    @Subscribe(sticky = true)
    public void onEvent(ResetSaleCollectionSortEvent event) {
        // Sticky events stay on the bus after delivery, so removing it stops a repeat delivery on
        // the next registration.
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }

        SortAdapter sortAdapter = (SortAdapter) sortList.getAdapter();
        sortAdapter.setDefaultSortIndex();
    }

    @Subscribe
    public void onEvent(BannerFilterEvent event) {
        // The same banner event reaches every subscribed collection fragment; only the one whose
        // deep-link type matches applies the filter.
        if (event.getType() == getDeepLinkType()) {
            bannerFilter(event.getFilter());
        }
    }

    @Override
    public void setPersonalFilters(List<PersonalFilter> personalFilters) {}

    @Override
    protected DeepLinkType getDeepLinkType() {
        return DeepLinkType.SALE_COLLECTION;
    }
}
