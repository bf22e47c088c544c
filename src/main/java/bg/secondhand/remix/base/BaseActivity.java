/*
 * Common base for the app's activities. onCreate applies the app language, inflates the subclass
 * layout, binds views and installs the toolbar. Each activity holds at most one progress dialog
 * and one expired-token dialog. The activity is registered on the default EventBus between onStart
 * and onStop, so only started activities react to login and logout events. A logout wipes the
 * stored user, filters, favourites, cart and product caches, then requests a drawer rebuild and,
 * for an expired session, shows the expired-token dialog.
 */
package bg.secondhand.remix.base;

import android.app.ProgressDialog;
import android.os.Build.VERSION;
import android.os.Build.VERSION_CODES;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixApplication;
import bg.secondhand.remix.authentication.events.LoginEvent;
import bg.secondhand.remix.authentication.events.LogoutEvent;
import bg.secondhand.remix.authentication.events.SetupDrawerEvent;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.dynamiclinks.DynamicLinks;
import bg.secondhand.remix.filters.presenter.FavouritesFiltersSelectionManager;
import bg.secondhand.remix.filters.presenter.ProductsFiltersSelectionManager;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.navigation.RemixWebActivity;
import bg.secondhand.remix.products.events.SessionLoadDataEvent;
import bg.secondhand.remix.products.presenter.FavouritesManager;
import bg.secondhand.remix.products.presenter.OutletCollectionProductManager;
import bg.secondhand.remix.products.presenter.PreCollectionProductManager;
import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.products.presenter.SaleCollectionProductManager;
import bg.secondhand.remix.utils.AllManagersUtil;
import bg.secondhand.remix.utils.AppLanguage;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.StaticValues;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Held so that a second expired-session logout replaces the dialog instead of stacking a new
     * one, and so that onPause can dismiss it.
     */
    AlertDialog expiredTokenDialog;
    ProgressDialog progressDialog;

    // variables used for reloading products
    public static int loadedState;

    @BindView(R.id.toolbar) protected Toolbar toolbar;

    protected ActionBar actionBar;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (VERSION.SDK_INT == VERSION_CODES.KITKAT || VERSION.SDK_INT > VERSION_CODES.N_MR1) { // app language is applied here only on KitKat and above API 25
            AppLanguage.changeAppLanguage(BaseActivity.this);
        }
        // The layout must be set before ButterKnife.bind looks up its views, and setupToolbar
        // needs the bound toolbar, so this order is fixed.
        setContentView(getLayoutId());
        ButterKnife.bind(this);
        setupToolbar();
    }

    /**
     * The layout resource each subclass inflates; it must contain a view with the id toolbar,
     * because that binding is required.
     */
    protected abstract int getLayoutId();

    protected void setupToolbar() {
        setSupportActionBar(toolbar);

        actionBar = getSupportActionBar();
        if(actionBar != null) {
            // The Up button is shown with a close icon instead of the default arrow.
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeAsUpIndicator(R.drawable.ic_close);
            actionBar.setHomeButtonEnabled(true);
        }
    }

    public void showProgressDialog() {
        // While a dialog is held, repeat calls do nothing, and no dialog is created for an
        // activity that is finishing.
        if(progressDialog == null && !isFinishing()) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
            progressDialog.show();
        }
    }
    public void showNonCancableProgressDialog() {
        if(progressDialog == null && !isFinishing()) {
            progressDialog = new ProgressDialog(this, R.style.ProgressDialog);
            progressDialog.show();
            // Back cannot dismiss this variant, so only dismissProgressDialog closes it.
            progressDialog.setCancelable(false);
        }
    }

    public void dismissProgressDialog() {
        // The reference is cleared also when the dialog was cancelled with back, so a later call
        // shows a new one, and also while finishing, so no dialog window outlives the activity.
        if(progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Any held dialog is discarded first, so the newest expiry message replaces the old one.
     */
    private void showExpiredTokenDialog() {
        if (expiredTokenDialog != null ) {
            expiredTokenDialog.dismiss();
            expiredTokenDialog = null;
        }
        if(!isFinishing()) {
            expiredTokenDialog = AuthenticationUtils.showExpiredTokenDialog(this);
        }
    }

    private void dismissExpiredTokenDialog() {
        // Only a dialog that is still showing is cleared. A reference to a dialog the user already
        // closed stays held until showExpiredTokenDialog replaces it.
        if (expiredTokenDialog != null && expiredTokenDialog.isShowing()) {
            expiredTokenDialog.dismiss();
            expiredTokenDialog = null;
        }
    }

    @Override protected void onPause() {

        // Both dialogs are closed when the activity leaves the foreground. A later expiry creates
        // a fresh dialog.
        dismissProgressDialog();
        dismissExpiredTokenDialog();

        super.onPause();
    }

    @Override protected void onStart() {

        super.onStart();

        // Paired with unregister in onStop; events posted while the activity is stopped are not
        // delivered to it.
        EventBus.getDefault().register(this);
    }

    @Override protected void onStop() {

        EventBus.getDefault().unregister(this);

        super.onStop();
    }

    /**
     * Delivered on the main thread to every started BaseActivity. All user and cache state is
     * cleared before SetupDrawerEvent is posted.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {

        PreferenceUtils.get().logoutUser();
        StaticValues.getInstance().setShowEmptyView(false);
        // The Facebook SDK is initialised before LoginManager is used, so the logout can run even
        // if nothing set the SDK up earlier.
        FacebookSdk.sdkInitialize(RemixApplication.getInstance());
        LoginManager.getInstance().logOut();
        EmarsysUtils.logoutUser();
        ProductsFiltersSelectionManager.getInstance().clearPersonalFilters();
        ProductsManager.getInstance().setReloadProducts(false);
        FavouritesFiltersSelectionManager.getInstance().clearFilters();
        FavouritesManager.getInstance().clearProducts();
        CartManager.getInstance().clearCart();
        ProductsManager.getInstance().clearProducts();
        SaleCollectionProductManager.getInstance().clearProducts();
        OutletCollectionProductManager.getInstance().clearProducts();
        PreCollectionProductManager.getInstance().clearProducts();
        // Every started activity receives this event, so this check limits SessionLoadDataEvent to
        // MainActivity, and only for expired sessions.
        if (this instanceof MainActivity) {
            if (event.isSessionExpired()) {
                EventBus.getDefault().post(new SessionLoadDataEvent());
            }
        }
        EventBus.getDefault().post(new SetupDrawerEvent());
        if(!DynamicLinks.isDeepLinking()) {
            // loadedState is static and shared by all activities; a logout sets it to 1 unless a
            // deep link is being handled.
            loadedState = 1;
        }
        if (event.isSessionExpired()) {
            // The handler already runs on the main thread, so runOnUiThread runs this immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    showExpiredTokenDialog();
                }
            });
        }
    }

    /**
     * Uses the default thread mode, so it runs on the posting thread; it only sets the reload flag
     * through AllManagersUtil.
     */
    @Subscribe
    public void onEvent(LoginEvent event) {

        AllManagersUtil.setReloadProducts(true);
    }

    @Override protected void onResume() {
        super.onResume();
        // The language is reapplied on every resume from Android N on, or once after
        // RemixWebActivity sets the flag; resetting the flag keeps the second case to a single
        // run.
        if (VERSION.SDK_INT >= VERSION_CODES.N || RemixWebActivity.IS_CONFIGURED_CHANGED) {
            AppLanguage.changeAppLanguage(BaseActivity.this);
            RemixWebActivity.IS_CONFIGURED_CHANGED = false;
        }
    }
}
