/*
 * Hosts the products screen's tab strip and pager. onActivityCreated asks the presenter for
 * categories and the cart, and initTabs, the view callback, builds the pager adapter from those
 * categories and links the TabLayout to it. The selected tab index lives in the static activeTab,
 * which the tab listeners, the EventBus handlers and the static helpers read and write, so other
 * classes can query it without an instance. Tab positions shift with which of the sale, outlet and
 * pre collections are active, and getFavouritesTabIndex and getActiveTabType map a position under
 * those flags. EventBus handlers run only between onStart and onStop.
 */
package bg.secondhand.remix.products.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.base.BaseFragment;
import bg.secondhand.remix.data.model.Category;
import bg.secondhand.remix.dynamiclinks.DynamicLinks;
import bg.secondhand.remix.filters.events.BannerFilterEvent;
import bg.secondhand.remix.filters.events.FavouritesFilterEvent;
import bg.secondhand.remix.filters.events.FavouritesTabEvent;
import bg.secondhand.remix.filters.events.OutletCollectionFilterEvent;
import bg.secondhand.remix.filters.events.PreCollectionFilterEvent;
import bg.secondhand.remix.filters.events.ProductsFilterEvent;
import bg.secondhand.remix.filters.events.SaleCollectionFilterEvent;
import bg.secondhand.remix.filters.utils.CategoriesManager;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.products.events.ShowTabEvent;
import bg.secondhand.remix.products.events.TabChangeEvent;
import bg.secondhand.remix.products.presenter.OutletCollectionInstance;
import bg.secondhand.remix.products.presenter.PreCollectionInstance;
import bg.secondhand.remix.products.presenter.ProductsTabPresenter;
import bg.secondhand.remix.products.presenter.SaleCollectionInstance;
import bg.secondhand.remix.products.view.adapters.ProductsPagerAdapter;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.PreferenceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class ProductsTabFragment extends BaseFragment implements ProductsTabView, TabLayout.OnTabSelectedListener {

    /**
     * Tab type strings returned by getActiveTabType; onFilterButtonClicked switches on them to
     * choose which filter event to post.
     */
    public static final String PRODUCT_TYPE = "products";
    public static final String SALE_TYPE = "sale";
    public static final String FAV_TYPE = "fav";
    public static final String PRE_TYPE = "pre";
    public static final String OUTLET_TYPE = "outlet";

    @BindView(R.id.appbar)
    AppBarLayout appBarLayout;
    @BindView(R.id.productsTabLayout)
    TabLayout productsTabLayout;
    @BindView(R.id.pager)
    ViewPager pager;
    @BindView(R.id.filterBtn)
    FloatingActionButton filterBtn;
    /**
     * Static, so one value is shared by every instance and outlives any single fragment. It is
     * written on each tab selection and by deep links, and read by onResume, getActiveTabType and
     * the TabChangeEvent handler.
     */
    private static int activeTab;
    /**
     * Set in onStart when DynamicLinks holds a pending tab; only then does a deep-linking
     * TabChangeEvent move the pager.
     */
    private boolean activeFragmentDeepLinking = false;

    ProductsTabPresenter presenter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_products_tab, container, false);

        ButterKnife.bind(this, rootView);

        productsTabLayout.addOnTabSelectedListener(this);

        // Tabs are fixed only when none of the three collections is active; any active collection
        // adds tabs, so the strip scrolls unless the device is a tablet.
        boolean shouldShowFullWidthTabs = !PreCollectionInstance.getInstance().isActive() &&
                !SaleCollectionInstance.getInstance().isActive() &&
                !OutletCollectionInstance.getInstance().isActive();
        setupTabLayout(shouldShowFullWidthTabs);

        return rootView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only when there is no saved state, so categories and cart are requested for a fresh
        // fragment and not again after a restore.
        if (savedInstanceState == null) {
            presenter = new ProductsTabPresenter(remixService, this);
            presenter.getCategories();
            presenter.getCart();

            int activeTabsCount = AllManagersUtil.getActiveTabsCount();
            // Pre-increment passes one more than the count, e.g. a count of 2 gives a limit of 3;
            // with a count of 0 the pager keeps its default limit.
            if (activeTabsCount > 0) {
                pager.setOffscreenPageLimit(++activeTabsCount);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // A logged-out user must not stay on favourites; selecting tab 0 goes through
        // onTabSelected, which also updates activeTab.
        if (activeTab == getFavouritesTabIndex() && !PreferenceUtils.get().isUserLoggedIn()) {
            selectTabAt(0);
        }
    }

    @OnClick(R.id.filterBtn)
    public void onFilterButtonClicked() {
        // Returns early while MainActivity reports a screen opening, and marks one as opening
        // before posting, so repeated taps post only one event.
        if (MainActivity.isOpening()) {
            return;
        }

        MainActivity.setIsOpening(true);

        // PRODUCT_TYPE and any unmatched type post ProductsFilterEvent. Each collection fragment
        // listens for its own event, e.g. SaleCollectionFragment opens the filters screen on
        // SaleCollectionFilterEvent.
        switch (getActiveTabType()) {
            case SALE_TYPE:
                EventBus.getDefault().post(new SaleCollectionFilterEvent());
                break;
            case OUTLET_TYPE:
                EventBus.getDefault().post(new OutletCollectionFilterEvent());
                break;
            case PRE_TYPE:
                EventBus.getDefault().post(new PreCollectionFilterEvent());
                break;
            case FAV_TYPE:
                EventBus.getDefault().post(new FavouritesFilterEvent());
                break;
            default:
                EventBus.getDefault().post(new ProductsFilterEvent());
                break;
        }
    }

    @Override
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void setupTabLayout(boolean shouldShowFullWidthTabs) {
        // Tablets get fixed tabs whatever collections are active.
        productsTabLayout.setTabMode(shouldShowFullWidthTabs || isTablet() ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
    }

    public static void setActiveTab(int activeTab) {
        ProductsTabFragment.activeTab = activeTab;
    }

    public static int getActiveTab() {
        return activeTab;
    }

    @Override
    public void showErrorMessage(String error) {
        DialogUtils.showErrorMessage(getActivity(), error);
    }

    @Override
    public void showError() {
        DialogUtils.showGeneralErrorMessage(getActivity());
    }

    @Override
    public boolean isActive() {
        // Counts the view as active only while the fragment is attached to its activity.
        return isAdded();
    }

    /**
     * True only for the favourites position while logged out; the index comes from
     * getFavouritesTabIndex, so it follows which collections are active.
     */
    public boolean shouldAuthMsg(int tabIndex) {
        return tabIndex == getFavouritesTabIndex() && !PreferenceUtils.get().isUserLoggedIn();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        appBarLayout.setExpanded(true);

        // A logged-out choice of favourites shows the sign-in dialog and moves the pager to the
        // tab just before favourites instead, e.g. index 2 when favourites is 3, recording that as
        // the active tab.
        if (shouldAuthMsg(tab.getPosition())) {
            AuthenticationUtils.showAuthenticationDialog(getActivity(), R.string.auth_dialog_message_open_favourites);
            pager.setCurrentItem(getAuthWarningActiveTabIndex());
            setActiveTab(getAuthWarningActiveTabIndex());
        } else {
            pager.setCurrentItem(tab.getPosition());
            setActiveTab(tab.getPosition());
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) { }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        // Same handling as onTabSelected, so tapping the current tab again still enforces the
        // sign-in check.
        if (shouldAuthMsg(tab.getPosition())) {
            AuthenticationUtils.showAuthenticationDialog(getActivity(), R.string.auth_dialog_message_open_favourites);
            pager.setCurrentItem(getAuthWarningActiveTabIndex());
            setActiveTab(getAuthWarningActiveTabIndex());
        } else {
            pager.setCurrentItem(tab.getPosition());
            setActiveTab(tab.getPosition());
        }
    }

    @Override
    public void setPresenter(ProductsTabPresenter presenter) {}

    @Override
    public void initTabs(List<Category> categories) {
        // Publishes the list to the CategoriesManager singleton before the pages are built.
        CategoriesManager.getInstance().setCategories(categories);

        ProductsPagerAdapter pagerAdapter = new ProductsPagerAdapter(getChildFragmentManager(),
                getContext(), categories);
        pager.setAdapter(pagerAdapter);

        // Creates one tab per adapter page from its title, replacing any earlier tabs.
        productsTabLayout.setupWithViewPager(pager);

        // Must run after the tabs exist, since it recolours the title views setupWithViewPager
        // just created.
        saleTabTextColor(productsTabLayout);
    }

    /**
     * Walks the view tree under parentView recursively and colours red each TextView whose text
     * matches the sale tab title, ignoring case; it does nothing unless the sale collection is
     * active.
     */
    private void saleTabTextColor(ViewGroup parentView) {
        if (!SaleCollectionInstance.getInstance().isActive()) {
            return;
        }
        int childCount = parentView.getChildCount();
        // loop to assign colour to every text view which has required text
        for (int childIndex = 0; childIndex < childCount; childIndex++) {
            View currentView = parentView.getChildAt(childIndex);

            // Tab titles sit inside nested groups, so groups are descended into rather than
            // checked themselves.
            if (currentView instanceof ViewGroup) {
                saleTabTextColor((ViewGroup) currentView);
            } else if (currentView instanceof TextView) {
                TextView currentTextView = (TextView) currentView;

                String text = currentTextView.getText().toString();

                if (text.equalsIgnoreCase(getString(R.string.products_tab_sale))) {
                    currentTextView.setTextColor(getResources().getColor(R.color.sale_red_color));
                }
            }
        }
    }

    /**
     * Returns 1 plus the number of active collections: all three give 4, any two give 3, one gives
     * 2 and none gives 1. For example, sale and pre active, outlet off, fails the first test,
     * matches the second and gives 3.
     */
    public static int getFavouritesTabIndex() {
        int index;

        if (SaleCollectionInstance.getInstance().isActive() && OutletCollectionInstance.getInstance().isActive()
                && PreCollectionInstance.getInstance().isActive()) {
            index = 4;
        } else if ((OutletCollectionInstance.getInstance().isActive() || SaleCollectionInstance.getInstance().isActive())
                && PreCollectionInstance.getInstance().isActive()) {
            index = 3;
        } else if (OutletCollectionInstance.getInstance().isActive() && SaleCollectionInstance.getInstance().isActive()) {
            index = 3;
        } else if (SaleCollectionInstance.getInstance().isActive() || PreCollectionInstance.getInstance().isActive()
                || OutletCollectionInstance.getInstance().isActive()) {
            index = 2;
        } else {
            index = 1;
        }

        return index;
    }

    private int getAuthWarningActiveTabIndex() {
        // Tab shown instead of favourites when the user is not logged in: the one right before it
        return getFavouritesTabIndex() - 1;
    }

    // EVENTS

    @Override
    public void onStart() {
        super.onStart();

        // Registered here and unregistered in onStop, so the @Subscribe handlers run only while
        // the fragment is started.
        EventBus.getDefault().register(this);

        // A pending deep-link tab marks this fragment to honour the next deep-linking
        // TabChangeEvent.
        if (DynamicLinks.getActiveTab() != null) {
            activeFragmentDeepLinking = true;
        }
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Subscribe
    public void onEvent(TabChangeEvent event) {
        // A deep-link event applies only when onStart saw a pending link. The link type is mapped
        // to a pager index and stored as the active tab, then cleared from DynamicLinks so it is
        // not applied twice. A plain event reselects the stored active tab, and a deep-link event
        // without the flag is ignored.
        if (event.isDeepLinking() && activeFragmentDeepLinking) {
            final int index = AllManagersUtil.getTabTypeIndex(
                    DynamicLinks.getType()
            );

            setActiveTab(index);
            // Moves the pager directly; the linked TabLayout follows the page change.
            pager.setCurrentItem(index);

            DynamicLinks.resetActiveTab();
        } else if (!event.isDeepLinking())
            selectTabAt(getActiveTab());
    }

    @Subscribe
    public void onEvent(FavouritesTabEvent event) {
        // A logged-out user gets the sign-in dialog and stays on the current tab; otherwise
        // favourites is selected, which runs onTabSelected.
        if (shouldAuthMsg(getFavouritesTabIndex())) {
            AuthenticationUtils.showAuthenticationDialog(getActivity(), R.string.auth_dialog_message_open_favourites);
        } else {
            selectTabAt(getFavouritesTabIndex());
        }
    }

    @Subscribe
    public void onEvent(BannerFilterEvent event) {
        // Maps the banner's type to its tab index. The same event also reaches the matching
        // collection fragment; SaleCollectionFragment applies the banner filter when the type is
        // its own.
        final int index = AllManagersUtil.getTabTypeIndex(event.getType());

        pager.setCurrentItem(index);
    }

    private void selectTabAt(int index) {
        // getTabAt returns null for an index outside the tab count, e.g. before initTabs has added
        // tabs, and the selection is then skipped.
        TabLayout.Tab tab = productsTabLayout.getTabAt(index);

        if (tab != null) {
            tab.select();
        }
    }

    @Subscribe
    public void onEvent(ShowTabEvent event) {
        // Expands the app bar whenever another component asks for the tabs to be shown.
        appBarLayout.setExpanded(true);
    }

    /**
     * Maps the stored index to a type in the order products, sale, outlet, pre, favourites,
     * leaving out inactive collections. With sale and pre active, index 1 is SALE_TYPE, 2 is
     * PRE_TYPE and 3 is FAV_TYPE. Index 0 and any index outside 1 to 4 give PRODUCT_TYPE.
     */
    public static String getActiveTabType() {
        String type;
        switch (getActiveTab()) {
            case 1:
                if (SaleCollectionInstance.getInstance().isActive()) {
                    type = SALE_TYPE;
                } else if (OutletCollectionInstance.getInstance().isActive()) {
                    type = OUTLET_TYPE;
                } else if (PreCollectionInstance.getInstance().isActive()) {
                    type = PRE_TYPE;
                } else {
                    type = FAV_TYPE;
                }
                break;
            case 2:
                if (OutletCollectionInstance.getInstance().isActive() && SaleCollectionInstance.getInstance().isActive()) {
                    type = OUTLET_TYPE;
                } else if (PreCollectionInstance.getInstance().isActive() && (SaleCollectionInstance.getInstance().isActive()
                        || OutletCollectionInstance.getInstance().isActive())) {
                    type = PRE_TYPE;
                } else {
                    type = FAV_TYPE;
                }
                break;
            case 3:
                if (PreCollectionInstance.getInstance().isActive() && SaleCollectionInstance.getInstance().isActive()
                        && OutletCollectionInstance.getInstance().isActive()) {
                    type = PRE_TYPE;
                } else {
                    type = FAV_TYPE;
                }
                break;
            case 4:
                type = FAV_TYPE;
                break;
            default:
                type = PRODUCT_TYPE;
                break;
        }

        return type;
    }
}
