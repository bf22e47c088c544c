/*
 * Base screen for product listings: a grid of products with three drop-down lists above it
 * (category, subcategory, sort), whose selections are read back from their adapters and handed to
 * the presenter on every load. Subclasses supply the presenter, the default category index, the
 * empty view, the authentication check and the deep-link type they answer to. onCreateView wires
 * layouts and listeners, onActivityCreated builds the three option adapters and does the first
 * load, and onStart registers on the EventBus and handles a pending deep link, which onStop
 * undoes. Category changes and reset events clear the shared filter selection managers so later
 * loads start from clean filters.
 */
package bg.secondhand.remix.products.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.util.Pair;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.StyleSpan;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.base.BaseFragment;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.data.model.Product;
import bg.secondhand.remix.data.model.PromoFilter;
import bg.secondhand.remix.dynamiclinks.DeepLinkType;
import bg.secondhand.remix.dynamiclinks.DynamicLinks;
import bg.secondhand.remix.filters.events.ResetFiltersEvent;
import bg.secondhand.remix.filters.presenter.BaseFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.FavouritesFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.OutletCollectionFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.PreCollectionFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.SaleCollectionFiltersSelectionManager;
import bg.secondhand.remix.products.events.SessionLoadDataEvent;
import bg.secondhand.remix.products.events.TabChangeEvent;
import bg.secondhand.remix.products.presenter.FavouritesManager;
import bg.secondhand.remix.products.presenter.ProductsBasePresenter;
import bg.secondhand.remix.products.presenter.ProductsMidPresenter;
import bg.secondhand.remix.products.presenter.SpeedyGridLayoutManager;
import bg.secondhand.remix.products.utils.ProductRedPrices;
import bg.secondhand.remix.products.utils.ProductsToggling;
import bg.secondhand.remix.products.view.adapters.CategoryAdapter;
import bg.secondhand.remix.products.view.adapters.ProductsAdapter;
import bg.secondhand.remix.products.view.adapters.SortAdapter;
import bg.secondhand.remix.products.view.adapters.SubcategoryAdapter;
import bg.secondhand.remix.products.widget.EmptyRecyclerView;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.StaticValues;
import bg.secondhand.remix.utils.Utils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class ProductsBaseFragment extends BaseFragment
        implements ProductsView,
        SwipyRefreshLayout.OnRefreshListener,
        View.OnClickListener, View.OnTouchListener {


    /**
     * Argument key, protected so subclasses can pass the category list under it.
     */
    protected static final String ARGS_CATEGORIES = "args_categories";
    /**
     * Age limit for listingExpired, compared against a difference of System.currentTimeMillis() /
     * 1000 values, so it is in the same units.
     */
    private static final Long refreshListingDuration = 600L;
    /**
     * Adds right spacing to every cell except the last one in each row, using the same column
     * count as the grid layout manager.
     */
    RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent,
                                   RecyclerView.State state) {
            int pos = parent.getChildAdapterPosition(view);
            if (pos == RecyclerView.NO_POSITION) {
                return;
            }
            // Shifted to 1-based so the modulo marks row ends: with 2 columns, adapter position 0
            // becomes 1 and 1 % 2 != 0 gives spacing, while position 1 becomes 2 and 2 % 2 == 0
            // gives none.
            pos = pos + 1;

            if (pos % getDeviceColumn() != 0) {
                outRect.right = (int) getResources()
                        .getDimension(R.dimen.products_list_decorator_spacing);
            }
        }
    };
    protected ProductsBasePresenter presenter;
    protected List<Category> categories;
    @BindView(R.id.productsList)
    EmptyRecyclerView productsList;
    @BindView(R.id.categoryList)
    RecyclerView categoriesList;
    @BindView(R.id.subcategoryList)
    RecyclerView subcategoriesList;
    @BindView(R.id.sortList)
    RecyclerView sortList;
    @BindView(R.id.swipeRefreshLayout)
    SwipyRefreshLayout refreshLayout;
    @BindView(R.id.categoryLabel)
    TextView categoryLabel;
    @BindView(R.id.subcategoryLabel)
    TextView subcategoryLabel;
    @BindView(R.id.sortLabel)
    ImageView sortLabel;
    @BindView(R.id.productsEmptyView)
    LinearLayout productsEmptyView;
    @BindView(R.id.scrollToTop)
    FloatingActionButton scrollToTop;
    @BindView(R.id.emptyViewIcon)
    ImageView emptyViewIcon;
    @BindView(R.id.emptyViewText)
    TextView emptyViewText;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_products, container, false);
        ButterKnife.bind(this, root);

        // Subcategories use a two-column grid, while categories and sort use single-column lists;
        // each label toggles its list through onClick.
        categoriesList.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        categoriesList.setLayoutManager(linearLayoutManager);
        categoryLabel.setOnClickListener(this);

        subcategoriesList.setHasFixedSize(true);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        subcategoriesList.setLayoutManager(gridLayoutManager);
        subcategoryLabel.setOnClickListener(this);

        sortList.setHasFixedSize(true);
        LinearLayoutManager sortLayoutManager = new LinearLayoutManager(getContext());
        sortList.setLayoutManager(sortLayoutManager);
        sortLabel.setOnClickListener(this);

        // Column count comes from getDeviceColumn, which the item decoration also uses, so the
        // spacing rule and the grid always agree.
        SpeedyGridLayoutManager productsLayoutManager =
                new SpeedyGridLayoutManager(getActivity(), getDeviceColumn(),
                        GridLayoutManager.VERTICAL, false);
        productsList.setLayoutManager(productsLayoutManager);
        productsList.addItemDecoration(itemDecoration);
        // Touches on the product grid go to onTouch, which closes any open drop-down on release.
        productsList.setOnTouchListener(this);

        productsList.setEmptyView(getEmptyView());

        // Shows the scroll-to-top button only while the user scrolls up away from the first item;
        // scrolling down or reaching the top hides it again.
        productsList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                int firstVisibleItem =
                        productsLayoutManager.findFirstCompletelyVisibleItemPosition();

                // While the banner has not been closed and the last visible position is 1, the
                // list is still at its head, so the button stays hidden.
                if (!PreferenceUtils.get().isBannerClosed() &&
                        productsLayoutManager.findLastVisibleItemPosition() == 1) {
                    hideScrollToTop();
                } else if (firstVisibleItem == 0) {
                    hideScrollToTop();
                } else if (dy > 0) {
                    if (scrollToTop.getVisibility() == View.VISIBLE) {
                        hideScrollToTop();
                    }
                } else if (dy < 0) {
                    if (scrollToTop.getVisibility() != View.VISIBLE) {
                        scrollToTop.show();
                    }
                }
            }
        });


        refreshLayout.setDistanceToTriggerSync((int) getResources()
                .getDimension(R.dimen.products_refresh_distance_to_trigger));
        refreshLayout.setOnRefreshListener(this);

        // Labels and their drop-down lists are raised above the product grid so an opened list
        // overlays the products instead of being covered by them.
        categoryLabel.bringToFront();
        subcategoryLabel.bringToFront();
        sortLabel.bringToFront();
        categoriesList.bringToFront();
        subcategoriesList.bringToFront();
        sortList.bringToFront();

        return root;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter comes from the subclass; all adapters below take it, so it must exist
        // before any of them is built.
        presenter = getPresenter();

        // categories must be assigned before this point; the category adapter is built from it
        // with the subclass's default index selected.
        categoriesList.setAdapter(
                new CategoryAdapter(presenter, categories, getDefaultCategoryIndex())
        );

        // getSelectedCategory reads from the adapter just set, so this line depends on the
        // previous one.
        categoryLabel.setText(new Spanny(getSelectedCategory().getSectionName(),
                new StyleSpan(Typeface.BOLD)));
        subcategoriesList.setAdapter(
                new SubcategoryAdapter(presenter, getSelectedCategory().getSubcategories())
        );

        subcategoryLabel.setText(getResources().getString(R.string.subcategory_option_title));
        sortList.setAdapter(new SortAdapter(getContext(), presenter));

        // A restored fragment or a pending deep link skips the initial load; deep links are
        // handled later in onStart by deepLinkingAction.
        if (savedInstanceState == null && !DynamicLinks.isDeepLinking()) {
            loadData();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with the unregister calls in onStop, so events reach the fragment
        // and presenter only while started.
        presenter.registerEventBus();
        EventBus.getDefault().register(this);
        deepLinkingAction();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebinding every row on return refreshes items that may have changed elsewhere; scrolling
        // is stopped first so the refresh does not run mid-scroll.
        ProductsAdapter adapter = (ProductsAdapter) productsList.getAdapter();
        if (adapter != null) {
            productsList.stopScroll();
            adapter.notifyDataSetChanged();
        }

        // loadedState counts resumes once it has been set above zero; when it reaches the limit,
        // filters are reset on every listening screen and the counter returns to 0. With 2 active
        // tabs the limit is 5, so starting from 1 the fourth resume raises it to 5 and fires the
        // reset.
        if (BaseActivity.loadedState > 0 && ++BaseActivity.loadedState >= getLoadedStateLimit()) {
            EventBus.getDefault().post(new ResetFiltersEvent());
            BaseActivity.loadedState = 0;
        }

    }

    private int getLoadedStateLimit() {
        // Number of active tabs plus three resumes.
        return AllManagersUtil.getActiveTabsCount() + 3;
    }

    @Override
    public void onStop() {
        // Unregisters before calling super, the reverse of the order used in onStart.
        EventBus.getDefault().unregister(this);
        presenter.unregisterEventBus();
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // All drop-downs close on any result, including cancelled ones.
        selectNone();

        // Other results stop here.
        if (Activity.RESULT_OK != resultCode) {
            return;
        }

        // After a successful login, the cart or favourite action is retried on the item the user
        // last tapped in the adapter.
        if (AuthenticationActivity.ADD_TO_CART_REQUEST_CODE == requestCode) {
            ProductsAdapter adapter = (ProductsAdapter) productsList.getAdapter();
            if (adapter != null) {
                presenter.addToCart(adapter.getLastSelectedItemPosition());
            }
            return;
        }

        if (AuthenticationActivity.TOGGLE_FAVOURITE_REQUEST_CODE == requestCode) {
            ProductsAdapter adapter = (ProductsAdapter) productsList.getAdapter();
            if (adapter != null) {
                // setReloadProducts(false) is set on the favourites manager before the toggle.
                FavouritesManager.getInstance().setReloadProducts(false);
                presenter.toggleFavourite(adapter.getLastSelectedItemPosition());
            }
            return;
        }

        // Each remaining request code is paired with one filter selection manager; its chosen
        // subcategories are applied and a load follows through selectSubcategories.
        if (21 == requestCode) {
            selectSubcategories(ProductsFiltersSelectionManager.getInstance()
                    .getSelectedSubcategories());
            return;
        }

        if (22 == requestCode) {
            selectSubcategories(PreCollectionFiltersSelectionManager.getInstance()
                    .getSelectedSubcategories());
            return;
        }

        if (23 == requestCode) {
            selectSubcategories(SaleCollectionFiltersSelectionManager.getInstance()
                    .getSelectedSubcategories());
            return;
        }

        if (24 == requestCode) {
            selectSubcategories(OutletCollectionFiltersSelectionManager.getInstance()
                    .getSelectedSubcategories());
            return;
        }

        if (20 == requestCode) {
            selectSubcategories(FavouritesFiltersSelectionManager.getInstance()
                    .getSelectedSubcategories());
        }
    }

    @Override
    public void setPresenter(@NonNull ProductsBasePresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    @Override
    public void showErrorMessage(String message) {
        DialogUtils.showErrorMessage(getActivity(), message);
    }

    @Override
    public void showError() {
        DialogUtils.showGeneralErrorMessage(getActivity());
    }

    @Override
    public void showSuccessfulFeedback(String message) {
        DialogUtils.showMessage(getActivity(), message, null);
    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void showProducts(List<Product> items, boolean swipeRefresh) {
        // Swipe refresh is enabled only when the caller allows it. A fresh ProductsAdapter
        // replaces any previous one; it receives the presenter, not the items argument.
        refreshLayout.setEnabled(swipeRefresh);
        productsList.setVisibility(View.VISIBLE);
        productsList.setAdapter(new ProductsAdapter(getContext(), presenter));
    }

    @Override
    public void updateProduct(final int position) {
        // Posted to the UI thread, so the presenter may call this from a background thread; the
        // adapter check runs at execution time.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // make sure list is not scrolling
                if (productsList.getAdapter() != null) {
                    productsList.stopScroll();
                    productsList.getAdapter().notifyItemChanged(position);
                }
            }
        });
    }

    @Override
    public void removeProduct(final int itemPosition) {
        // make sure list is not scrolling
        if (productsList.getAdapter() != null) {
            productsList.stopScroll();
            productsList.getAdapter().notifyItemRemoved(itemPosition);
        }
    }

    @Override
    public void showFavLoading(int position) {
        // Expects the row at position to be laid out, since the holder is looked up among bound
        // views.
        ProductsAdapter.ProductViewHolder holder =
                (ProductsAdapter.ProductViewHolder) productsList
                        .findViewHolderForAdapterPosition(position);
        holder.showFavLoading();
    }

    @Override
    public void refreshProducts(int itemPosition, int itemCount, boolean swipeRefresh) {
        // Stops the refresh spinner and inserts only the new range, so rows already shown keep
        // their views.
        refreshLayout.setEnabled(swipeRefresh);
        refreshLayout.setRefreshing(false);
        productsList.stopScroll();
        productsList.getAdapter().notifyItemRangeInserted(itemPosition, itemCount);
    }

    @Override
    public void selectCategory(Category category) {
        // Picking the already loaded category just closes the list without reloading.
        if (!category.equals(presenter.getLoadedCategory())) {
            initCategory(category);
        } else {
            closeCategoryList();
        }
    }

    /**
     * Order matters: the label, adapters and filters are reset before loadData reads the new
     * selections.
     */
    private void initCategory(Category category) {
        initCategoryAction(category);
        loadData();
        closeCategoryList();
    }

    protected void initCategoryAction(Category category) {
        categoryLabel.setText(new Spanny(category.getSectionName(), new StyleSpan(Typeface.BOLD)));
        // Rebinds the category rows so the selection highlight follows the new category.
        categoriesList.getAdapter().notifyDataSetChanged();

        // A category with a null or empty subcategory list disables the subcategory label, so that
        // drop-down cannot be opened.
        boolean hasSubcategories = category.getSubcategories() != null &&
                category.getSubcategories().size() > 0;
        subcategoryLabel.setEnabled(hasSubcategories);
        subcategoriesList.setAdapter(
                new SubcategoryAdapter(presenter, category.getSubcategories())
        );

        subcategoryLabel.setText(getResources().getString(R.string.subcategory_option_title));
        // Only the currently active filter manager is cleared here; initResetCategoryAction clears
        // all five.
        BaseFiltersSelectionManager.getActiveFilterManager().clearFilters();
    }

    /**
     * Full reset used by ResetFiltersEvent: the normal category setup plus clearing every filter
     * selection manager.
     */
    protected void initResetCategoryAction(Category category) {
        initCategoryAction(category);
        FavouritesFiltersSelectionManager.getInstance().clearFilters();
        ProductsFiltersSelectionManager.getInstance().clearFilters();
        PreCollectionFiltersSelectionManager.getInstance().clearFilters();
        SaleCollectionFiltersSelectionManager.getInstance().clearFilters();
        OutletCollectionFiltersSelectionManager.getInstance().clearFilters();
    }

    @Override
    public void setSubcategoryTitle(SparseBooleanArray items) {
        // With no selections the label falls back to the default title; with 3 selections it shows
        // a bold "3", a space and the selected-items text.
        if (items.size() == 0) {
            subcategoryLabel.setText(getString(R.string.subcategory_option_title));
        } else {
            subcategoryLabel.setText(new Spanny(String.valueOf(items.size()),
                    new StyleSpan(Typeface.BOLD))
                    .append(" ").append(getString(R.string.subcategory_items_selected_title)));
        }
    }

    @Override
    public void selectSubcategories(SparseBooleanArray selectedSubcategories) {
        // Each subcategory change triggers a fresh load with the current category and sort.
        updateSubcategories(selectedSubcategories);
        loadData();
    }

    @Override
    public void selectSort() {
        loadData();
    }

    @Override
    public void showAuthenticationDialog(int messageResId, int requestCode) {
        AuthenticationUtils.showAuthenticationDialog(getActivity(), this,
                messageResId, requestCode);
    }

    /**
     * One pass sets all three options: only the clicked label flips, and the other two close.
     * Clicking an open label therefore closes it, and opening one list closes any other.
     */
    @Override
    public void onClick(View view) {
        if (productsList != null) {
            productsList.stopScroll();
        }

        selectOption(categoryLabel, categoriesList,
                view.getId() == R.id.categoryLabel && !categoryLabel.isSelected());
        selectOption(subcategoryLabel, subcategoriesList,
                view.getId() == R.id.subcategoryLabel && !subcategoryLabel.isSelected());
        selectOption(sortLabel, sortList,
                view.getId() == R.id.sortLabel && !sortLabel.isSelected());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // A release on the product grid while a drop-down is open only closes the drop-downs;
        // returning true consumes it so the tap does not reach the products.
        if (event.getAction() == MotionEvent.ACTION_UP &&
                (categoryLabel.isSelected() || subcategoryLabel.isSelected() ||
                        sortLabel.isSelected())) {
            selectNone();
            return true;
        }
        return false;
    }

    /**
     * Swipe refresh reloads with the current selections without calling resetData first, unlike
     * loadData; the direction is ignored.
     */
    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        productsList.stopScroll();
        presenter.loadData(getSelectedCategory(), getSelectedSubcategories(), getSelectedSort());
    }

    /**
     * Selection state of the label and visibility of its list always change together.
     */
    protected void selectOption(View view, RecyclerView list, boolean state) {
        view.setSelected(state);
        list.setVisibility(state ? View.VISIBLE : View.GONE);
    }

    private void selectNone() {
        closeCategoryList();
        selectOption(subcategoryLabel, subcategoriesList, false);
        selectOption(sortLabel, sortList, false);
    }

    /**
     * Returns to the default sort, reapplies the selected category, refreshes personal filters and
     * reloads from a reset presenter.
     */
    protected void setLastSelectedCategory() {
        ((SortAdapter) sortList.getAdapter()).setDefaultSortIndex();
        initCategoryAction(getSelectedCategory());
        refreshPersonalFilters();
        presenter.resetData();
        presenter.loadData(getSelectedCategory(), getSelectedSubcategories(), getSelectedSort());
    }

    protected void refreshPersonalFilters() {
        ((CategoryAdapter) categoriesList.getAdapter()).setSelectedPersonalFilters();
    }

    /**
     * Called once in onActivityCreated.
     */
    protected abstract ProductsBasePresenter getPresenter();

    protected abstract int getDefaultCategoryIndex();

    /**
     * Nothing loads unless the subclass reports an authenticated user. Rows already shown are
     * refreshed before the presenter is reset and asked for data with the current category,
     * subcategories and sort.
     */
    protected void loadData() {
        if (isUserAuthenticated()) {
            ProductsAdapter adapter = (ProductsAdapter) productsList.getAdapter();
            if (adapter != null && adapter.getItemCount() > 0) {
                adapter.notifyDataSetChanged();
            }
            presenter.resetData();
            presenter.loadData(getSelectedCategory(), getSelectedSubcategories(), getSelectedSort());
        }
    }

    @Subscribe
    public void onEvent(SessionLoadDataEvent event) {
        // A session change while the favourites tab is active switches to the first tab and
        // announces the change before reloading.
        if (ProductsTabFragment.getActiveTab() ==
                ProductsTabFragment.getFavouritesTabIndex()) {
            ProductsTabFragment.setActiveTab(0);
            EventBus.getDefault().post(new TabChangeEvent(false));
        }
        StaticValues.getInstance().setShowEmptyView(false);
        productsList.stopScroll();
        // There is no products adapter yet when no products were ever shown.
        if (productsList.getAdapter() != null) {
            productsList.getAdapter().notifyDataSetChanged();
        }
        loadData();
    }

    /**
     * The selection getters cast the list adapters and so need onActivityCreated to have set them.
     */
    @Override
    public Category getSelectedCategory() {
        return ((CategoryAdapter) categoriesList.getAdapter()).getSelectedCategory();
    }

    @Override
    public void closeCategoryList() {
        selectOption(categoryLabel, categoriesList, false);
    }

    @Override
    public List<Category> getSelectedSubcategories() {
        return ((SubcategoryAdapter) subcategoriesList.getAdapter()).getSelectedSubcategories();
    }

    @Override
    public String getSelectedSort() {
        return ((SortAdapter) sortList.getAdapter()).getSelectedSort();
    }

    public Pair getSelectedSortPair() {
        return ((SortAdapter) sortList.getAdapter()).getSelectedSortPair();
    }

    protected abstract View getEmptyView();

    protected abstract boolean isUserAuthenticated();

    /**
     * Besides resetting filters, clears the ProductsToggling product list and hides the scroll
     * button.
     */
    @Subscribe
    public void onEvent(ResetFiltersEvent event) {
        hideScrollToTop();
        ProductsToggling.getInstance().clearProductList();
        resetFiltersAction();
    }

    private void resetFiltersAction() {
        ((SortAdapter) sortList.getAdapter()).setDefaultSortIndex();
        ((CategoryAdapter) categoriesList.getAdapter())
                .setSelectedCategoryIndex(getDefaultCategoryIndex(), true);
        initResetCategoryAction(getSelectedCategory());
        loadData();
        closeCategoryList();
        refreshPersonalFilters();
    }

    @Override
    public void showPriceDialog(int position) {
        // position indexes into the presenter's product list.
        new ProductRedPrices(getContext(), presenter.getProducts().get(position), true)
                .showDialog();
    }

    protected void appendFilterParams(Intent intent) {
        Category category = getSelectedCategory();

        // Passes the selected category's value, converted with Utils.getIntValue, and its name to
        // the started screen.
        intent.putExtra("main_category_id", Utils.getIntValue(category.getValue()));
        intent.putExtra("main_category_name", category.getSectionName());
    }

    protected boolean listingExpired() {
        Long lastListingTime = PreferenceUtils.get().getLastListingTime();
        // Expired only for an authenticated user with a stored time above zero: a stored 1000 and
        // a current 1601 give a difference of 601, above 600, so it returns true.
        return isUserAuthenticated() && lastListingTime > 0 &&
                System.currentTimeMillis() / 1000 - lastListingTime >
                        refreshListingDuration;
    }

    private int getDeviceColumn() {
        // Tablets get four columns and phones two; both the layout manager and the item decoration
        // read this.
        return isTablet() ? 4 : 2;
    }

    /**
     * Applies a promo filter: the category is selected by id and set up first, because
     * initCategoryAction clears the active filter manager; then the subcategories are applied, the
     * promo filter is stored, and the sort is set, falling back to the default when the filter has
     * none.
     */
    protected void bannerFilter(PromoFilter promoFilter) {
        ((CategoryAdapter) categoriesList.getAdapter())
                .setSelectedCategoryId(promoFilter.getCategory().getValue());

        initCategoryAction(getSelectedCategory());

        selectSubcategories(promoFilter.getSubCategories());

        BaseFiltersSelectionManager.getActiveFilterManager().setPromoFilter(promoFilter);
        refreshPersonalFilters();

        if (promoFilter.getSort() == null) {
            ((SortAdapter) sortList.getAdapter()).setDefaultSortIndex();
        } else {
            ((SortAdapter) sortList.getAdapter()).setSortIndex(promoFilter.getSort().getValue());
        }
        loadData();
    }

    /**
     * Requires the presenter to be a ProductsMidPresenter; the cast throws ClassCastException
     * otherwise.
     */
    protected void decodeDeepLinking(String url) {
        ((ProductsMidPresenter) presenter).getDeepLinkingParams(url);
    }

    @Override
    public void applyDeepLinkingFilter(PromoFilter promoFilter) {
        // Deep-link filters reuse the banner path.
        bannerFilter(promoFilter);
    }

    @Override
    public void deepLinkingFallback() {
        // When the deep link gives no filter, the normal load runs instead.
        loadData();
    }

    protected void deepLinkingAction() {
        // Only runs while a link type is pending. A link of this screen's type with a URL is
        // decoded; otherwise the screen does its normal load, which onActivityCreated skipped
        // during deep linking.
        if (DynamicLinks.getType() != null) {

            if (DynamicLinks.getUrl() != null && DynamicLinks.getType() == getDeepLinkType()) {
                decodeDeepLinking(DynamicLinks.getUrl());
            } else {
                loadData();
            }

            deepLinkingAfterAction();
        }
    }

    protected abstract DeepLinkType getDeepLinkType();

    /**
     * Hook run after any pending deep link is handled; empty by default.
     */
    protected void deepLinkingAfterAction() {}

    @OnClick(R.id.scrollToTop)
    public void scrollToTopClick() {
        // Acts only when the list has items; the button is hidden before scrolling starts.
        if (productsList != null && productsList.getAdapter() != null &&
                productsList.getAdapter().getItemCount() > 0) {
            productsList.stopScroll();
            hideScrollToTop();
            int pos = ((ProductsAdapter) productsList.getAdapter()).getViewHolderPosition();

            // far away from the top: jump instead of a long smooth scroll
            if (pos > 40) {
                // Example: a view-holder position of 100 jumps straight to the top, while 30
                // scrolls there smoothly.
                productsList.scrollToPosition(0);
            } else {
                productsList.smoothScrollToPosition(0);
            }
        }
    }

    @Override
    public void hideScrollToTop() {
        scrollToTop.setVisibility(View.INVISIBLE);
    }
}
