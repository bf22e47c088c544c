/*
 * Shows the pre-collection product list on top of ProductsBaseFragment, with categories passed as
 * Gson JSON through the fragment arguments by newInstance and restored in onCreate. The listing
 * needs no login, since isUserAuthenticated always returns true. When no products match, the empty
 * view shows a clear-filters button that restores the default sort, reapplies the selected
 * category and reloads. EventBus events open FiltersActivity, reset the sort once through a sticky
 * event, and apply banner filters only when their type is PRE_COLLECTION. On resume the list
 * reloads once it has an adapter and either PreCollectionProductManager requests it or the listing
 * has expired.
 */
package bg.secondhand.remix.products.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;

import bg.secondhand.remix.R;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.dynamiclinks.DeepLinkType;
import bg.secondhand.remix.filters.events.BannerFilterEvent;
import bg.secondhand.remix.filters.events.PreCollectionFilterEvent;
import bg.secondhand.remix.filters.events.ResetPreCollectionSortEvent;
import bg.secondhand.remix.filters.presenter.PreCollectionFiltersSelectionManager;
import bg.secondhand.remix.filters.view.FiltersActivity;
import bg.secondhand.remix.products.presenter.PreCollectionPresenter;
import bg.secondhand.remix.products.presenter.PreCollectionProductManager;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;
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

public class PreCollectionFragment extends ProductsBaseFragment {

    /**
     * Clear-filters button in the empty view; the view binding sets this field and sends its
     * clicks to clearFilters.
     */
    @BindView(R.id.clearFilters)
    Button clearFiltersBtn;

    /**
     * Stores the categories under "args_categories" as JSON, with a TypeToken so the generic list
     * type can be read back in onCreate.
     */
    public static PreCollectionFragment newInstance(List<Category> categories) {
        PreCollectionFragment productsFragment = new PreCollectionFragment();
        Bundle args = new Bundle();
        Gson gson = new Gson();
        String json = gson.toJson(categories, new TypeToken<ArrayList<Category>>() {
        }.getType());
        args.putString("args_categories", json);
        productsFragment.setArguments(args);
        return productsFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Gson gson = new Gson();
        // Needs the arguments set by newInstance; the JSON becomes the inherited categories list.
        categories = gson.fromJson(getArguments().getString("args_categories"), new TypeToken<ArrayList<Category>>() {
        }.getType());
    }

    @Override
    protected ProductsBasePresenter getPresenter() {
        return new PreCollectionPresenter(remixService, this);
    }

    @Override
    protected View getEmptyView() {
        // Uses the generic no-products text and icon, and shows the clear-filters button so the
        // user can drop the active filters from the empty state.
        emptyViewText.setText(R.string.products_empty_view_label);
        emptyViewIcon.setImageResource(R.drawable.ic_no_products);
        clearFiltersBtn.setVisibility(View.VISIBLE);
        return productsEmptyView;
    }

    @Override
    protected int getDefaultCategoryIndex() {
        return 0;
    }

    @Override
    public void updateSubcategories(SparseBooleanArray selectedSubcategories) {
        // The selection manager gets getSelectedSubcategories, while the title is built from the
        // array passed in.
        PreCollectionFiltersSelectionManager.getInstance().setSubcategories(getSelectedSubcategories());
        setSubcategoryTitle(selectedSubcategories);
    }

    @Override
    public void selectSubcategories(List<PersonalFilterListItem> personalFilterListItem) {
        ((SubcategoryAdapter) subcategoriesList.getAdapter()).setSelectedSubcategories(personalFilterListItem);
    }

    @Override
    public void setPersonalFilters(List<PersonalFilter> listData) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // No reload happens before the list has an adapter; before reloading, the empty view is
        // hidden so it is not shown while the new data loads.
        if (productsList.getAdapter() != null) {
            if (PreCollectionProductManager.getInstance().shouldReloadProducts() || listingExpired()) {
                productsEmptyView.setVisibility(View.INVISIBLE);
                loadData();
            }
        }
    }

    @Override
    protected boolean isUserAuthenticated() {
        // Always true, so this listing is never gated on login.
        return true;
    }

    @Subscribe
    public void onEvent(PreCollectionFilterEvent event) {
        // Opens FiltersActivity with the current filters and filter_type "pre_collection"; request
        // code 22 marks the result as coming from this screen.
        Intent intent = new Intent(getActivity(), FiltersActivity.class);
        appendFilterParams(intent);
        intent.putExtra("filter_type", "pre_collection");
        startActivityForResult(intent, 22);
    }

    @Subscribe(sticky = true)
    public void onEvent(ResetPreCollectionSortEvent event) {
        // Sticky events are redelivered on each registration until removed, so removing it limits
        // the sort reset to one delivery.
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        ((SortAdapter) sortList.getAdapter()).setDefaultSortIndex();
    }

    @Subscribe
    public void onEvent(BannerFilterEvent event) {
        // Banner filter events are matched on type, so only those for PRE_COLLECTION are applied
        // here.
        if (event.getType() == getDeepLinkType()) {
            bannerFilter(event.getFilter());
        }
    }

    /**
     * Restores the default sort and reapplies the selected category before resetData and loadData,
     * so the reload reads the selections as they stand after those two calls.
     */
    @OnClick(R.id.clearFilters)
    public void clearFilters() {
        ((SortAdapter) sortList.getAdapter()).setDefaultSortIndex();
        initCategoryAction(getSelectedCategory());
        presenter.resetData();
        presenter.loadData(getSelectedCategory(), getSelectedSubcategories(), getSelectedSort());
    }

    @Override
    protected DeepLinkType getDeepLinkType() {
        // Used above to accept only banner filter events addressed to this screen.
        return DeepLinkType.PRE_COLLECTION;
    }
}
