/*
 * Shows the favourites product list on top of ProductsBaseFragment, supplying the favourites
 * presenter, empty view, deep-link type and default category that the base class works with. The
 * category list travels as Gson JSON in the fragment arguments: newInstance writes it and onCreate
 * reads it back into the inherited categories field. EventBus drives the rest: a load event calls
 * loadData, a filter event opens FiltersActivity, and a sticky reset event restores the default
 * sort. On resume the list is cleared and reloaded when FavouritesManager asks for it or the
 * listing has expired. Subcategory changes are mirrored into FavouritesFiltersSelectionManager.
 */
package bg.secondhand.remix.products.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.SparseBooleanArray;
import android.view.View;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.events.LoadFavouritesEvent;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.PersonalFilter;
import bg.secondhand.remix.data.model.PersonalFilterListItem;
import bg.secondhand.remix.dynamiclinks.DeepLinkType;
import bg.secondhand.remix.dynamiclinks.DynamicLinks;
import bg.secondhand.remix.filters.events.FavouritesFilterEvent;
import bg.secondhand.remix.filters.events.ResetSortEvent;
import bg.secondhand.remix.filters.presenter.FavouritesFiltersSelectionManager;
import bg.secondhand.remix.filters.view.FiltersActivity;
import bg.secondhand.remix.products.events.TabChangeEvent;
import bg.secondhand.remix.products.presenter.FavouritesManager;
import bg.secondhand.remix.products.presenter.FavouritesPresenter;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;
import bg.secondhand.remix.products.view.adapters.SortAdapter;
import bg.secondhand.remix.products.view.adapters.SubcategoryAdapter;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavouritesFragment extends ProductsBaseFragment {


    /**
     * Stores the categories under "args_categories" as JSON; the TypeToken keeps the generic
     * element type, so onCreate can turn the string back into a list of Category.
     */
    public static FavouritesFragment newInstance(List<Category> categories) {
        FavouritesFragment productsFragment = new FavouritesFragment();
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
        // Reads the JSON written by newInstance, so a fragment created without that factory has no
        // arguments to read here.
        categories = gson.fromJson(getArguments().getString("args_categories"), new TypeToken<ArrayList<Category>>() {
        }.getType());
    }

    @Override
    protected ProductsBasePresenter getPresenter() {
        // Builds the favourites presenter, handing it the shared remixService and this fragment as
        // its view.
        return new FavouritesPresenter(remixService, this);
    }

    @Override
    protected boolean isUserAuthenticated() {
        // Favourites count as available only while the stored login flag in PreferenceUtils is
        // set.
        return PreferenceUtils.get().isUserLoggedIn();
    }

    @Override
    protected View getEmptyView() {
        // Fills the shared empty view with the favourites label and a vector icon wrapped by
        // DrawableCompat so it can be tinted, then returns that view.
        emptyViewText.setText(R.string.favourites_empty_view_label);
        emptyViewIcon.setImageDrawable(DrawableCompat.wrap(VectorDrawableCompat.create(getResources(), R.drawable.ic_favorite_new, null)));
        return productsEmptyView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Either a change flagged by FavouritesManager or an expired listing triggers a reload;
        // resetData runs first so loadData starts from cleared data, using the current category,
        // subcategories and sort.
        if (FavouritesManager.getInstance().shouldReloadFavourites() || listingExpired()){
            presenter.resetData();
            presenter.loadData(getSelectedCategory(), getSelectedSubcategories(), getSelectedSort());
        }
    }

    @Subscribe
    public void onEvent(LoadFavouritesEvent event) {
        // Reloads through the base class's loadData, with no reset of its own.
        loadData();
    }

    @Override
    public void updateSubcategories(SparseBooleanArray selectedSubcategories) {
        // The manager receives the fragment's current selection from getSelectedSubcategories,
        // while the title is built from the array passed in.
        FavouritesFiltersSelectionManager.getInstance().setSubcategories(getSelectedSubcategories());
        setSubcategoryTitle(selectedSubcategories);
    }

    @Override
    public void selectSubcategories(List<PersonalFilterListItem> personalFilterListItem) {
        ((SubcategoryAdapter) subcategoriesList.getAdapter()).setSelectedSubcategories(personalFilterListItem);
    }

    @Override
    public void setPersonalFilters(List<PersonalFilter> listData) {

    }

    @Subscribe
    public void onEvent(FavouritesFilterEvent event) {
        // Opens FiltersActivity with the current filter values and filter_type "favourites";
        // request code 20 marks the result as coming from this screen.
        Intent intent = new Intent(getActivity(), FiltersActivity.class);
        appendFilterParams(intent);
        intent.putExtra("filter_type", "favourites");
        startActivityForResult(intent, 20);
    }

    @Subscribe(sticky = true)
    public void onEvent(ResetSortEvent event) {
        // Sticky events are delivered again on each registration until removed, so removing it
        // makes the sort reset happen once.
        if (event != null) {
            EventBus.getDefault().removeStickyEvent(event);
        }
        ((SortAdapter) sortList.getAdapter()).setDefaultSortIndex();
    }

    @Override
    protected DeepLinkType getDeepLinkType() {
        return DeepLinkType.FAVOURITES;
    }

    @Override
    protected void deepLinkingAfterAction() {
        // A TabChangeEvent(true) is posted only when a deep link chose a tab; all DynamicLinks
        // state is then cleared either way.
        if (DynamicLinks.getActiveTab() != null) {
            EventBus.getDefault().post(new TabChangeEvent(true));
        }
        DynamicLinks.resetAll();
    }

    @Override
    protected int getDefaultCategoryIndex() {
        // The first category is selected by default.
        return 0;
    }

}
