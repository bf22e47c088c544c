/*
 * Runs the main screen: a toolbar with a clickable logo and a cart badge, a navigation drawer
 * whose expandable menu is built from NavigationMenu entries filtered by login state and seller
 * role, and the entry point for deep links and "rmx_bundle" intent extras. onCreate checks
 * connectivity and does first-install and language setup. Logged-out users get deep links
 * processed at once; for logged-in users the session is checked first and processDeepLinking runs
 * from the LoadListingEvent handler. onResume clears the static reentry flags, acts on any intent
 * bundle once, and rebuilds the drawer. EventBus handlers refresh the badge, the drawer and the
 * loading state.
 */
package bg.secondhand.remix.navigation;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.NavigationView;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.authentication.events.LoadListingEvent;
import bg.secondhand.remix.authentication.events.SetupDrawerEvent;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.base.ActivateAccountPresenter;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.base.VersionUpdaterPresenter;
import bg.secondhand.remix.cart.events.CartNotificationEvent;
import bg.secondhand.remix.data.network.NetworkConstants;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.dynamiclinks.DeepLinkType;
import bg.secondhand.remix.dynamiclinks.DynamicLinks;
import bg.secondhand.remix.dynamiclinks.TabNames;
import bg.secondhand.remix.filters.events.FavouritesTabEvent;
import bg.secondhand.remix.filters.events.ResetFiltersEvent;
import bg.secondhand.remix.markets.presenter.MarketSelectionPresenter;
import bg.secondhand.remix.navigation.view.adapters.ExpandListAdapter;
import bg.secondhand.remix.productdetail.view.ProductDetailsActivity;
import bg.secondhand.remix.products.events.RefreshNavEvent;
import bg.secondhand.remix.products.events.ShowTabEvent;
import bg.secondhand.remix.products.presenter.OutletCollectionInstance;
import bg.secondhand.remix.products.presenter.PreCollectionInstance;
import bg.secondhand.remix.products.presenter.SaleCollectionInstance;
import bg.secondhand.remix.scanner.view.ScanQRActivity;
import bg.secondhand.remix.settings.presenter.UserSettingsPresenter;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.ConnectivityUtils;
import bg.secondhand.remix.utils.DialogUtils;
import bg.secondhand.remix.utils.NavigationUtils;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.binaryfork.spanny.Spanny;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;
import com.google.firebase.dynamiclinks.PendingDynamicLinkData;
import com.google.firebase.messaging.FirebaseMessaging;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Receives group and child clicks from its own drawer list; enableExpandableList registers this
 * activity as both listeners.
 */
public class MainActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener, ExpandableListView.OnChildClickListener {

    //@formatter:off
    @BindView(R.id.drawer_layout) DrawerLayout drawerLayout;
    @BindView(R.id.navigation_view) NavigationView navigationView;
    //@formatter:on

    ActionBarDrawerToggle drawerToggle;
    /**
     * The cart toolbar icon, assigned in onCreateOptionsMenu; it may still be null when onResume
     * or the cart event handler pass it to Utils.setBadgeCount.
     */
    LayerDrawable cartBadge;

    /**
     * Static, so shared by every instance and visible to other classes through the accessors
     * below; onResume resets both flags to false.
     */
    private static boolean isOpening = false;
    /**
     * Guards the cart entry: once a logged-in user taps the cart, further cart taps are swallowed
     * until the next onResume clears this.
     */
    private static boolean isCartOpening = false;

    public static boolean isOpening() {
        return isOpening;
    }

    public static void setIsOpening(boolean isOpening) {
        MainActivity.isOpening = isOpening;
    }

    public static boolean isCartOpening() {
        return isCartOpening;
    }

    public static void setIsCartOpening(boolean isCartOpening) {
        MainActivity.isCartOpening = isCartOpening;
    }

    /**
     * The bag button in the drawer header opens the same ORDER_BAG target as the matching child
     * menu entry.
     */
    @OnClick(R.id.sfp_order_bag_button)
    public void navigateToTarget() {
        navigateToTarget(NavigationTarget.ORDER_BAG);
    }

    public static final String UTM_SOURCE = "utm_source";

    /**
     * Matches any string containing "pr", five to twelve digits, one more character and "html";
     * getRemixIntentQueryParam uses it as a fallback when the bundle lacks the expected key.
     */
    public static final String DETAIL_PRODUCT_REGEX = ".*pr[0-9]{5,12}.html.*";


    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The toolbar is set up before the drawer, because the drawer toggle created in
        // setupNavigationDrawer is bound to it.
        setupToolbar();

        setupNavigationDrawer();

        // When offline, the dialog button finishes the activity, and the early return skips the
        // session check, deep-link handling and navigation.
        if (!ConnectivityUtils.isConnected(this)) {
            DialogUtils.showErrorMessage(this, getString(R.string.general_error_no_internet), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            return;
        }

        // Only the first launch after install applies the language, records the install so this
        // branch is not repeated, and tracks it; later launches reapply the language only when the
        // intent carries the settings_change_lang extra.
        if (!PreferenceUtils.get().isAppInstalled()) {
            changeAppLanguage();
            PreferenceUtils.get().setAppInstalled();

            EmarsysUtils.trackApplicationInstalled();

        } else if (getIntent().hasExtra("settings_change_lang")) {
            changeAppLanguage();
        }

        PreferenceUtils.get().resetLastListingTime();

        // This only raises the active deep-linking flag; the link itself is handled later in
        // processDeepLinking.
        checkIsDeepLinking();

        // getInstance is called on each collection singleton up front; deepLinkingLoad later reads
        // their isActive state.
        PreCollectionInstance.getInstance();
        SaleCollectionInstance.getInstance();
        OutletCollectionInstance.getInstance();

        // A logged-in start shows a blocking progress dialog during the session check, and the
        // LoadListingEvent handler later dismisses it and runs processDeepLinking; a logged-out
        // start handles deep links right away.
        if (PreferenceUtils.get().isUserLoggedIn()) {
            setLoadingIndicator(true);
            UserSettingsPresenter userSettingsPresenter = new UserSettingsPresenter(ServiceFactory.createRemixService());
            userSettingsPresenter.sessionValidityCheck();

        } else {
            processDeepLinking();
        }

        // The market update is skipped in developer mode.
        if (!PreferenceUtils.get().isDeveloperMode()) {
            MarketSelectionPresenter marketSelectionPresenter = new MarketSelectionPresenter(ServiceFactory.createRemixService());
            marketSelectionPresenter.updateMarket();
        }

        popupCheck();

        firebaseTopicSubscribe();

        EmarsysUtils.trackApplicationOpened();
    }

    /**
     * Applies the language only on API levels above N_MR1, that is from API 26 on; on older
     * devices this method does nothing.
     */
    private void changeAppLanguage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
            RemixApplication.getInstance().changeLang();
        }
    }

    /**
     * Raises the deep-linking flag when rmx_dl_url contains the dynamic-link host or when
     * rmx_dl_direct_url is present at all; an rmx_dl_url without that host leaves the flag unset,
     * matching processDeepLinking, which sends such a link straight to products.
     */
    public void checkIsDeepLinking() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String dyrmxDLUrl = extras.getString("rmx_dl_url");
            String directDLUrl = extras.getString("rmx_dl_direct_url");

            if ((dyrmxDLUrl != null && dyrmxDLUrl.contains("https://links.shop.example")) || directDLUrl != null)  {
                DynamicLinks.setActiveDeepLinking();
            }
        }
    }

    /**
     * The progress dialog cannot be cancelled by the user, so each true call needs a matching
     * false call, as the LoadListingEvent handler makes.
     */
    public void setLoadingIndicator(boolean active) {
        if (active) {
            showNonCancableProgressDialog();
        } else {
            dismissProgressDialog();
        }
    }

    private void popupCheck() {
        // The info popup is shown only when no version check was started
        boolean shouldShowPopUp = true;
        // Example: on the first launch of the day over Wi-Fi the version check runs and no popup
        // appears; on mobile data, or on a later launch that day, the popup check runs instead.
        if (Utils.isFirstLauchForToday() && ConnectivityUtils.isConnectedToWiFi(this)) {
            shouldShowPopUp = false;
            VersionUpdaterPresenter versionUpdaterPresenter = new VersionUpdaterPresenter(ServiceFactory.createRemixAssetsService(true), this);
            versionUpdaterPresenter.checkVersion();
        }

        if (shouldShowPopUp) {
            showPopUpInfoMessage();
        }
    }

    public void showPopUpInfoMessage() {
        // Needs both a stored message and an active popup for today; otherwise nothing is shown.
        if (Utils.POP_UP_INFO_MESSAGE != null && Utils.hasActivePopupForToday()) {
            DialogUtils.showMessage(this, Utils.POP_UP_INFO_MESSAGE, null);
        }
    }

    /**
     * Subscribes to each topic once: when the stored topic is null it is computed and saved, and
     * the saved value is used to subscribe, so later launches skip both steps.
     */
    private void firebaseTopicSubscribe() {
        if (PreferenceUtils.get().getAppFirebaseTopic() == null) {
            PreferenceUtils.get().updateAppFirebaseTopic();
            FirebaseMessaging.getInstance().subscribeToTopic(PreferenceUtils.get().getAppFirebaseTopic());

        }

        if (PreferenceUtils.get().getAppFirebaseAppTopic() == null) {
            PreferenceUtils.get().updateAppFirebaseAppTopic();
            FirebaseMessaging.getInstance().subscribeToTopic(PreferenceUtils.get().getAppFirebaseAppTopic());
        }

    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();

        // Picks the logo by developer mode and hides the title; a logo tap posts ShowTabEvent
        // before ResetFiltersEvent, so subscribers see them in that order.
        if (actionBar != null) {
            actionBar.setLogo(PreferenceUtils.get().isDeveloperMode() ? R.drawable.remix_logo_dev : R.drawable.remix_logo);
            actionBar.setDisplayShowTitleEnabled(false);

            // Toolbar offers no public click listener for its logo view, so setLogoOnClickListener
            // reaches it by reflection.
            setLogoOnClickListener(toolbar, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventBus.getDefault().post(new ShowTabEvent());
                    EventBus.getDefault().post(new ResetFiltersEvent());
                }
            });
        }

    }

    private void setupNavigationDrawer() {
        // A transparent scrim keeps the content behind the open drawer from being dimmed.
        drawerLayout.setScrimColor(Color.TRANSPARENT);

        // The toggle draws the drawer icon on the toolbar and follows drawer state as a listener;
        // onPostCreate and onConfigurationChanged keep its icon in sync.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
    }

    @Override
    protected void onResume() {
        super.onResume();
        setIsOpening(false);
        setIsCartOpening(false);

        changeAppLanguage();
        // Runs on every resume, but processIntentExtras removes the extra after handling it, so a
        // bundle is acted on once.
        processIntentExtras();
        // Rebuilt on each resume so the header and menu follow login changes made on other
        // screens.
        setupNavigationItems();
        Utils.setBadgeCount(this, this.cartBadge);
    }

    /**
     * Logged in: shows the authenticated header with email and round profile image, and reveals
     * the bag button for SFP users; for other logged-in users the bag button keeps whatever
     * visibility it had. Logged out: shows the initial header and hides the bag button. Both paths
     * rebuild the menu list.
     */
    private void setupNavigationItems() {

        if (PreferenceUtils.get().isUserLoggedIn()) {
            if (PreferenceUtils.get().isSfpUser()) {
                View sfpBagButton = findViewById(R.id.sfp_bag_button);
                sfpBagButton.setVisibility(View.VISIBLE);
                styleRequestButton();
            }

            findViewById(R.id.nav_header_authenticated).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_header_initial).setVisibility(View.GONE);

            TextView userEmail = findViewById(R.id.navigation_header_label);
            userEmail.setText(PreferenceUtils.get().getUserEmail());

            final ImageView profileImage = findViewById(R.id.navigation_header_image);
            Glide.with(this)
                    .load("")
                    .asBitmap()
                    .centerCrop()
                    .placeholder(R.drawable.ic_profile_placeholder)
                    .into(new BitmapImageViewTarget(profileImage) {
                        // Overrides the default bitmap handling to wrap each loaded bitmap in a
                        // circular drawable; the placeholder is shown until then.
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(MainActivity.this.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            profileImage.setImageDrawable(circularBitmapDrawable);
                        }
                    });

        } else {
            findViewById(R.id.nav_header_initial).setVisibility(View.VISIBLE);
            findViewById(R.id.nav_header_authenticated).setVisibility(View.GONE);
            findViewById(R.id.sfp_bag_button).setVisibility(View.GONE);
        }

        enableExpandableList();
    }

    /**
     * Builds "order" plus a bold "remix bag" label; when the bag is already selected it switches
     * to the single "order selected" string and bolds the whole button instead.
     */
    private void styleRequestButton() {
        Spanny startDonation = new Spanny().append(getString(R.string.navigation_item_order))
                .append(" ")
                .append(getString(R.string.navigation_item_remix_bag), new StyleSpan(Typeface.BOLD));
        TextView donationButton = findViewById(R.id.sfp_order_bag_button);
        if (NavigationUtils.isSelectedRemixBag()) {
            startDonation = new Spanny(getString(R.string.navigation_item_order_selected));
            donationButton.setTypeface(Typeface.DEFAULT_BOLD);
        }
        donationButton.setText(startDonation);
    }

    /**
     * Rebuilt on every enableExpandableList call; navigationMenu keeps top-level entries in
     * adapter order, so group positions index straight into it.
     */
    private ExpandListAdapter adapter;
    private ExpandableListView expListView;
    private List<NavigationMenu> navigationMenu;

    /**
     * Creates a fresh menu list and adapter on each call and applies indicator bounds of 13dp to
     * 43dp.
     */
    private void enableExpandableList() {
        navigationMenu = new ArrayList<>();

        expListView = findViewById(R.id.left_drawer);
        expListView.setOnGroupClickListener(this);
        expListView.setIndicatorBoundsRelative(Utils.dpToPx(13), Utils.dpToPx(43));

        prepareNavMenu();
        adapter = new ExpandListAdapter(this, navigationMenu);
        expListView.setAdapter(adapter);
        expListView.setOnChildClickListener(this);
        // Passing the list size as group with isExpanding false matches no index, so only group
        // rows count: for example six 48px rows with a 1px divider give 6 × 48 + 5 = 293px.
        setListViewHeight(expListView, navigationMenu.size(), false);
    }

    /**
     * Walks NavigationMenu in declaration order, which becomes the drawer order; child entries are
     * left out here and reached through their parent's childrens().
     */
    private void prepareNavMenu() {
        boolean isUserLoggedIn = PreferenceUtils.get().isUserLoggedIn();
        boolean isCommissionAgent = PreferenceUtils.get().isSfpUser();

        NavigationMenu[] items = NavigationMenu.values();

        for (NavigationMenu item : items) {

            if (NavigationUtils.skipDonationMenu(item)) {
                continue;
            }

            // An entry shows when it is always shown or when its authenticated-only flag equals
            // the login state: logged-out users see entries whose flag is false, logged-in users
            // those whose flag is true.
            if (item.alwaysShow() || item.showOnlyAuthenticated() == isUserLoggedIn) {
                if (!item.isChild()) {
                    // MY_SELLS and SELL are further limited to SFP users.
                    if (item == NavigationMenu.MY_SELLS || item == NavigationMenu.SELL) {
                        if (isCommissionAgent) {
                            navigationMenu.add(item);
                        }
                    } else {
                        navigationMenu.add(item);
                    }
                }
            }

        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);

        // The toggle is created in onCreate, which runs first; the null check only guards the sync
        // call.
        if (drawerToggle != null) {
            drawerToggle.syncState();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // More than one active tab selects the listing menu; either menu must contain
        // toolbar_item_cart, since its icon is read below without a check.
        if (AllManagersUtil.getActiveTabsCount() > 1) {
            getMenuInflater().inflate(R.menu.listing_menu_toolbar, menu);

        } else {
            getMenuInflater().inflate(R.menu.menu_toolbar, menu);
        }

        // The cart icon is cast to LayerDrawable, so the cart item's icon must be a layer-list
        // drawable for the badge to be drawn.
        this.cartBadge = (LayerDrawable) menu.findItem(R.id.toolbar_item_cart).getIcon();
        Utils.setBadgeCount(this, this.cartBadge);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle gets the first chance at the item; when it handles it, nothing else
        // runs.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.toolbar_item_cart:
                if (isCartOpening()) {
                    return true;
                }

                // The flag is set only for logged-in users: a logged-out tap just shows the login
                // dialog and leaves the cart tappable.
                setIsCartOpening(PreferenceUtils.get().isUserLoggedIn());
                selectNavigationItem(item);
                return true;

            case R.id.toolbar_favourites:
                FavouritesTabEvent favouritesTabEvent = new FavouritesTabEvent();
                EventBus.getDefault().post(favouritesTabEvent);
                return true;

            // The home button opens or closes the drawer depending on its state.
            case android.R.id.home:
                if (drawerLayout.isDrawerOpen(Gravity.START)) {
                    drawerLayout.closeDrawer(Gravity.START);
                } else {
                    drawerLayout.openDrawer(Gravity.START);
                }

                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void selectNavigationItem(MenuItem item) {
        // The condensed title holds the numeric id of the target; Integer.valueOf throws
        // NumberFormatException if it is not a number.
        NavigationTarget target = NavigationTarget.getNavigationTarget(Integer.valueOf(item.getTitleCondensed().toString()));

        // Logged-out users get a login dialog with a message chosen for the target instead of
        // navigation.
        if (!PreferenceUtils.get().isUserLoggedIn()) {
            drawerLayout.closeDrawers();
            AuthenticationUtils.showAuthenticationDialog(this, getAuthenticationMessageForTarget(target));
        } else {
            navigateToTarget(target);
            item.setChecked(false);
        }
    }

    /**
     * Every route closes the drawer first; a null target shows a toast, PRODUCTS is opened into
     * the drawer_content container, and any other target uses NavigationCenter's container-less
     * overload.
     */
    public void navigateToTarget(NavigationTarget target) {
        drawerLayout.closeDrawers();

        if (target == null) {
            Utils.showSimpleToastMessage(this, "Not implemented yet!");
        } else if (target == NavigationTarget.PRODUCTS) {
            NavigationCenter.getInstance().onNavigate(this, target, R.id.drawer_content);
        } else {
            NavigationCenter.getInstance().onNavigate(this, target);
        }
    }

    /**
     * Only CART has its own message; a null or any other target gets the generic one.
     */
    private int getAuthenticationMessageForTarget(NavigationTarget target) {
        int messageRes = R.string.auth_dialog_message;

        if (target != null) {
            switch (target) {
                case CART:
                    messageRes = R.string.auth_dialog_message_open_cart;
                    break;
            }
        }

        return messageRes;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CartNotificationEvent event) {
        Utils.setBadgeCount(this, this.cartBadge);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(SetupDrawerEvent event) {
        setupNavigationItems();
    }

    /**
     * If the field is missing or inaccessible, the stack trace is printed and the logo simply
     * stays unclickable; a null view means no logo was set.
     */
    private void setLogoOnClickListener(Toolbar toolbar, View.OnClickListener listener) {
        try {
            Field f = Toolbar.class.getDeclaredField("mLogoView");
            f.setAccessible(true);
            ImageView logoView = (ImageView) f.get(toolbar);
            if (logoView != null) {
                logoView.setOnClickListener(listener);
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * Height is computed before the expansion state changes, passing the clicked group with
     * isExpanding true: the clicked group's children count if it is collapsed now and will open,
     * and other open groups' children still count. Example: group 2 open with 3 children and group
     * 0 closed with 4; clicking 0 counts 4 + 3 child rows, while clicking 2 counts none of its own
     * rows.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        NavigationMenu chosen = navigationMenu.get(groupPosition);

        setListViewHeight(parent, groupPosition, true);

        // A null childrens() marks a leaf entry that navigates directly; entries with children
        // only open or close.
        if (chosen.childrens() == null) {
            switch (chosen) {
                case ORDERS:
                    navigateToTarget(NavigationTarget.ORDERS);
                    break;
                case ADDRESSES:
                    navigateToTarget(NavigationTarget.ADDRESSES);
                    break;
                case BILLING_DATA:
                    navigateToTarget(NavigationTarget.BILLING_DATA);
                    break;
                case IBAN_LIST:
                    navigateToTarget(NavigationTarget.IBAN_LIST);
                    break;
                case WALLET:
                    navigateToTarget(NavigationTarget.WALLET);
                    break;
                case VOUCHERS:
                    navigateToTarget(NavigationTarget.VOUCHERS);
                    break;
                case RETURNS:
                    navigateToTarget(NavigationTarget.RETURNS);
                    break;
                case RETURNS_HISTORY:
                    navigateToTarget(NavigationTarget.RETURNS_HISTORY);
                    break;
                case SETTINGS:
                    navigateToTarget(NavigationTarget.SETTINGS);
                    break;
                case MY_SELLS:
                    navigateToTarget(NavigationTarget.MY_SELLS);
                    break;
                case MY_DONATIONS:
                    navigateToTarget(NavigationTarget.MY_DONATIONS);
                    break;
                // LOGIN and REGISTRATION open the authentication screen in the matching mode
                // instead of a navigation target.
                case LOGIN: drawerLayout.closeDrawers();
                    AuthenticationUtils.openAuthenticationActivity(this, "authentication_mode_login");
                    break;
                case REGISTRATION: drawerLayout.closeDrawers();
                    AuthenticationUtils.openAuthenticationActivity(this, "authentication_mode_register");
                    break;
                default:
                    Utils.showSimpleToastMessage(this, "Not implemented yet!");
                    break;
            }
        } else {
            // Returning true below stops the list's own group handling, so expansion is toggled
            // here by hand.
            if (parent.isGroupExpanded(groupPosition)) {
                parent.collapseGroup(groupPosition);
            } else {
                parent.expandGroup(groupPosition);
            }
        }

        return true;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        NavigationMenu menu = navigationMenu.get(groupPosition);

        if (menu.childrens() != null) {
            // A child can only be clicked inside an open group, which stays open: passing a group
            // that matches no index counts the children of every open group, this one included.
            setListViewHeight(parent, navigationMenu.size(), true);
            switch (menu.childrens().get(childPosition)) {
                case FAQ:
                    navigateToTarget(NavigationTarget.FAQ);
                    break;
                case PROMOTION:
                    navigateToTarget(NavigationTarget.PROMOTION);
                    break;
                case DONATE:
                    navigateToTarget(NavigationTarget.DONATE);
                    break;
                case USAGE_CONDITIONS:
                    navigateToTarget(NavigationTarget.USAGE_CONDITIONS);
                    break;
                case PRIVACY_POLICY:
                    // The PRIVACY_POLICY entry opens the COOKIE_POLICY target.
                    navigateToTarget(NavigationTarget.COOKIE_POLICY);
                    break;
                case CONTACT:
                    navigateToTarget(NavigationTarget.CONTACT);
                    break;
                case SELL_OPTION:
                    navigateToTarget(NavigationTarget.SELL_OPTION);
                    break;
                case BRANDS:
                    navigateToTarget(NavigationTarget.BRANDS);
                    break;
                case CALCULATOR:
                    navigateToTarget(NavigationTarget.CALCULATOR);
                    break;
                case ORDER_BAG:
                    navigateToTarget(NavigationTarget.ORDER_BAG);
                    break;
                case SFP_BAG:
                    navigateToTarget(NavigationTarget.SFP_BAG);
                    break;
                default:
                    Utils.showSimpleToastMessage(this, "Not implemented yet!");
                    break;
            }
        }


        return false;
    }

    /**
     * Gives the list a fixed height for the rows that will be visible after the click: every group
     * row, plus the children of a group either when it is open and not the clicked one during an
     * expansion, or when it is closed and is the clicked one. Only dividers between groups are
     * added, (groupCount - 1) of them.
     */
    private void setListViewHeight(ExpandableListView listView,
                                   int group, boolean isExpanding) {
        ExpandListAdapter listAdapter = (ExpandListAdapter) listView.getExpandableListAdapter();
        int totalHeight = 0;
        // Rows are measured at the list's current exact width with unbounded height, so wrapped
        // text counts at its real height.
        int desiredWidth = View.MeasureSpec.makeMeasureSpec(listView.getWidth(),
                View.MeasureSpec.EXACTLY);
        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            // Passing null as convertView makes the adapter build a new view for each measurement.
            View groupItem = listAdapter.getGroupView(i, false, null, listView);
            groupItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

            totalHeight += groupItem.getMeasuredHeight();

            if ((listView.isGroupExpanded(i) && i != group && isExpanding)
                    || (!listView.isGroupExpanded(i) && i == group)) {
                for (int j = 0; j < listAdapter.getChildrenCount(i); j++) {
                    View listItem = listAdapter.getChildView(i, j, false, null,
                            listView);
                    listItem.measure(desiredWidth, View.MeasureSpec.UNSPECIFIED);

                    totalHeight += listItem.getMeasuredHeight();

                }
            }
        }

        ViewGroup.LayoutParams params = listView.getLayoutParams();
        int height = totalHeight
                + (listView.getDividerHeight() * (listAdapter.getGroupCount() - 1));
        params.height = height;
        listView.setLayoutParams(params);
        listView.requestLayout();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshNavEvent(RefreshNavEvent event) {
        adapter.refreshBlackFriday();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LoadListingEvent loadListingEvent) {
        setLoadingIndicator(false);
        processDeepLinking();
        if (loadListingEvent.isLoggedIn()) {
            UserSettingsPresenter userSettingsPresenter = new UserSettingsPresenter(ServiceFactory.createRemixService());
            userSettingsPresenter.updateNotificationEnabled(NotificationManagerCompat.from(this).areNotificationsEnabled());
        }
    }

    /**
     * Acts on one action per bundle, in the order product view, account activation, scanner.
     * Example: "…product/view?id=42&utm_source=mail" opens product "42" with origin "mail".
     */
    private void processIntentExtras() {
        String intentUri = getIntent().getStringExtra("rmx_bundle");
        if (intentUri == null) {
            return;
        }

        boolean directScanCode = containsRemixIntent(intentUri, "package/directScanCode");
        String activateCode = getRemixIntentQueryParam(intentUri, "user/activate", "code");
        String productView = getRemixIntentQueryParam(intentUri, "product/view", "id");
        String origin = getRemixIntentQueryParam(intentUri, "product/view", UTM_SOURCE);

        if (productView != null) {
            productView(productView, origin);
        } else if (activateCode != null) {
            validateEmail(activateCode);
        } else if (directScanCode) {
            directScanCode();
        }

        // Removing the extra keeps the next onResume from repeating the action.
        getIntent().removeExtra("rmx_bundle");
    }

    private void validateEmail(String activationCode) {
        // Activates the account with the code from the link; the presenter reports back through
        // the message methods below.
        new ActivateAccountPresenter(ServiceFactory.createRemixService(), this).activateAccount(activationCode);
    }

    private void directScanCode() {
        Intent intent = new Intent(this, ScanQRActivity.class);
        startActivity(intent);
    }

    private void productView(String productId, String utmParams) {
        Intent productDetailsIntent = new Intent(this, ProductDetailsActivity.class);
        productDetailsIntent.putExtra("product_id", productId);
        productDetailsIntent.putExtra("utm_params", utmParams);
        startActivity(productDetailsIntent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Rebuilds the drawer after the dialog so the header and menu reflect the current stored
     * state.
     */
    public void showMessageDialog(String message) {
        DialogUtils.showMessage(this, message, null);
        setupNavigationItems();
    }

    public void showErrorMessage(String message) {
        DialogUtils.showErrorMessage(this, message);
    }

    public void showActivationMessage(String email) {
        String title = getString(R.string.activation_message, email);
        DialogUtils.showMessage(this, title, null);
    }

    /**
     * Every branch ends up navigating to the product listing. The dynamic-link branch does so only
     * after Firebase answers: through deepLinkingLoad, or directly when the link resolves to
     * nothing or fails.
     */
    private void processDeepLinking() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            String dyrmxDLUrl = extras.getString("rmx_dl_url");
            String directDLUrl = extras.getString("rmx_dl_direct_url");

            if (dyrmxDLUrl != null) {
                // Only links containing the dynamic-link host are resolved through Firebase; any
                // other rmx_dl_url value goes straight to products without storing a link.
                if (dyrmxDLUrl.contains("https://links.shop.example")) {
                    Uri deepLink = Uri.parse(dyrmxDLUrl);
                    FirebaseDynamicLinks.getInstance().getDynamicLink(deepLink)
                            .addOnSuccessListener(this, new OnSuccessListener<PendingDynamicLinkData>() {
                                @Override
                                public void onSuccess(PendingDynamicLinkData pendingDynamicLinkData) {

                                    Uri deepLink = null;
                                    // Firebase can succeed with null data or a null link when the
                                    // URL resolves to nothing; both fall back to plain product
                                    // navigation.
                                    if (pendingDynamicLinkData != null) {
                                        deepLink = pendingDynamicLinkData.getLink();
                                    }

                                    if (deepLink != null) {
                                        deepLinkingLoad(deepLink);
                                    } else {
                                        // Clears the flag raised in checkIsDeepLinking, so the
                                        // listing does not wait for link state that will never be
                                        // set.
                                        DynamicLinks.stopDeepLinking();
                                        directNavigateToProducts();
                                    }
                                }
                            })
                            .addOnFailureListener(this, new OnFailureListener() {
                                @Override
                                public void onFailure(@NonNull Exception e) {
                                    DynamicLinks.stopDeepLinking();
                                    Utils.logCustomException(e.getMessage());
                                    directNavigateToProducts();
                                }
                            });

                } else {
                    directNavigateToProducts();
                }

                // The extra is removed at once, before Firebase answers, so a later call finds no
                // link and navigates straight to products.
                getIntent().removeExtra("rmx_dl_url");

            } else if (directDLUrl != null) {
                deepLinkingLoad(Uri.parse(directDLUrl));
                getIntent().removeExtra("rmx_dl_direct_url");

            } else {
                directNavigateToProducts();
            }
        } else {
            directNavigateToProducts();
        }
    }

    /**
     * A link that maps to a web-view target opens products and then that target on top; otherwise
     * the link URL and type are stored in DynamicLinks before products open, so the state is in
     * place when the listing loads.
     */
    private void deepLinkingLoad(Uri deepLink) {
        NavigationTarget navigationTarget = getWebViewUrl(deepLink);
        if (navigationTarget != null) {
            DynamicLinks.setType(DeepLinkType.WEBVIEW);
            directNavigateToProducts();
            NavigationCenter.getInstance().onNavigate(this, navigationTarget);

        } else {
            // Collections are tried in the order pre, sale, outlet; the first active one whose
            // query parameter is present sets the type and active tab, else the type stays
            // PRODUCTS and the tab is left alone.
            DeepLinkType deepLinkType = DeepLinkType.PRODUCTS;

            if (PreCollectionInstance.getInstance().isActive() && deepLink.getQueryParameter(NetworkConstants.PRE_PARAM) != null) {
                deepLinkType = DeepLinkType.PRE_COLLECTION;
                DynamicLinks.setActiveTab(TabNames.PRE_COLLECTION);
            } else if (SaleCollectionInstance.getInstance().isActive() && deepLink.getQueryParameter(NetworkConstants.SALE_PARAM) != null) {
                deepLinkType = DeepLinkType.SALE_COLLECTION;
                DynamicLinks.setActiveTab(TabNames.SALE_COLLECTION);
            } else if (OutletCollectionInstance.getInstance().isActive() && deepLink.getQueryParameter(NetworkConstants.OUTLET_PARAM) != null) {
                deepLinkType = DeepLinkType.OUTLET_COLLECTION;
                DynamicLinks.setActiveTab(TabNames.OUTLET_COLLECTION);
            }

            DynamicLinks.setUrl(deepLink.toString());
            DynamicLinks.setType(deepLinkType);
            directNavigateToProducts();
        }
    }

    /**
     * Removes the configured web-view URL and the site URL plus the lowercased country code, for
     * example "/bg" for "BG", then looks up the remainder; replace removes every occurrence, not
     * only a leading one, and the lookup result is null when nothing matches.
     */
    private NavigationTarget getWebViewUrl(Uri uri) {
        String countryCode = PreferenceUtils.get().getAppCountryCode().toLowerCase();
        String hostName = "https://shop.example";
        String webviewUrl = hostName + "/" + countryCode;

        String targetRedirection = uri.toString();
        targetRedirection = targetRedirection.replace(PreferenceUtils.get().getAppWebviewUrl(), "");
        targetRedirection = targetRedirection.replace(webviewUrl, "");

        return NavigationTarget.getNavigationTarget(targetRedirection);
    }

    /**
     * Every product navigation also identifies the user to the analytics helper, by email when
     * logged in and anonymously otherwise.
     */
    private void directNavigateToProducts() {
        navigateToTarget(NavigationTarget.PRODUCTS);
        if (PreferenceUtils.get().isUserLoggedIn()) {
            EmarsysUtils.identifyUser(PreferenceUtils.get().getUserEmail());
        } else {
            EmarsysUtils.identifyUser();
        }
    }

    /**
     * Reads query parameter value when key occurs in the string. Otherwise a product-page string
     * gives its id for "id", e.g. "item-pr123456.html" splits on "-pr" to "123456.html" then on
     * ".html" to "123456", and the whole string for utm_source; any other case returns null.
     */
    private String getRemixIntentQueryParam(String uriString, String key, String value) {
        if (uriString.contains(key)) {
            Uri uri = Uri.parse(uriString);
            return uri.getQueryParameter(value);
        } else if (uriString.matches(DETAIL_PRODUCT_REGEX)) {
            if (value.equals("id")) {
                String[] list = uriString.split("-pr");
                String productId = list[list.length - 1].split(".html")[0];
                return productId;

            } else if (value.equals(UTM_SOURCE)) {
                return uriString;
            }
        }

        return null;
    }

    private boolean containsRemixIntent(String uriString, String key) {
        return uriString.contains(key);
    }

}
