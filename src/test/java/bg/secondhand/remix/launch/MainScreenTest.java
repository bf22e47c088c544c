/*
 * Drives the launch path into MainActivity under Robolectric against the test server.
 * launchMainScreen runs the splash until it finishes, then builds MainActivity from the intent the
 * splash started. waitForProducts holds a test until the products list has rows, then lays the
 * screen out at phone size. The tests check the toolbar, drawer and product rows, the no-internet
 * dialog, the blocking progress dialog over a session check, the server's pop-up text and the
 * refreshed currency symbol. The pop-up text is shared server state, so restoreServer clears it
 * after every test.
 */
package bg.secondhand.remix.launch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixSplashActivity;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.socketio.SocketIOManager;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The main screen as the launch flow opens it: toolbar, drawer, the products tab, session and pop-up. */
public class MainScreenTest extends RemixTestBase {

    /**
     * Runs after each test, passing or failing, so a pop-up text set by
     * theServersPopUpTextShowsOnce does not reach the tests that follow on the same server.
     */
    @After
    public void restoreServer() {
        server.settings().setPopUpText(null);
    }

    /**
     * The splash must report isFinishing before nextStarted is read. Building MainActivity from
     * that intent gives it exactly what the splash sent, extras included.
     */
    private MainActivity launchMainScreen() {
        ActivityController<RemixSplashActivity> splash = Robolectric.buildActivity(RemixSplashActivity.class).setup();
        waitFor("the splash to finish", () -> splash.get().isFinishing());
        return Robolectric.buildActivity(MainActivity.class, nextStarted(splash.get())).setup().get();
    }

    /**
     * The wait condition tolerates a missing list or adapter, since the products tab may not have
     * attached them yet. Layout runs after the wait so the rows exist as child views before any
     * assertion reads them, and the list is looked up again at the end.
     */
    private static RecyclerView waitForProducts(MainActivity screen) {
        waitFor("the products", () -> {
            RecyclerView list = screen.findViewById(R.id.productsList);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        });
        layOutPhone(screen.findViewById(android.R.id.content));
        return screen.findViewById(R.id.productsList);
    }

    @Test
    public void showsTheToolbarTheDrawerAndTheServersProducts() {
        useServerMarket();
        MainActivity screen = launchMainScreen();
        Toolbar toolbar = screen.findViewById(R.id.toolbar);
        assertNotNull(toolbar.getLogo());

        RecyclerView products = waitForProducts(screen);
        // Each check looks for an exact text among the list's rows, so the product title and the
        // formatted price must match the server's data character for character.
        assertTrue(texts(products).contains("Red mini dress Northwind"));
        assertTrue(texts(products).contains("35,20 лв."));

        // The drawer toggle is found by its content description, the drawer_open string, rather
        // than by an id. get(0) fails with an index error if the toolbar holds no view with that
        // description.
        ArrayList<View> menuButton = new ArrayList<>();
        toolbar.findViewsWithText(menuButton, screen.getString(R.string.drawer_open), View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        menuButton.get(0).performClick();
        // The drawer slides open over the next frames: let the time pass, draw one, let it settle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Nothing reads the bitmap's pixels afterwards; it only needs to be big enough to hold a
        // phone-sized screen.
        screen.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)));
        settle();
        DrawerLayout drawer = screen.findViewById(R.id.drawer_layout);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // With nobody logged in, the navigation view lists only the guest entries, in this order.
        assertEquals(Arrays.asList("Log in", "Register", "Information"), texts(screen.findViewById(R.id.navigation_view)));
    }

    @Test
    public void offlineShowsTheNoInternetDialogAndOkCloses() {
        useServerMarket();
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is cleared before the activity is built, so MainActivity finds no
        // connection during setup and the dialog is already shown when setup returns.
        shadowOf(manager).setActiveNetworkInfo(null);
        // This test builds MainActivity directly from a plain intent, without the splash.
        MainActivity screen = Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class))
                .setup().get();

        // The latest dialog is cast to AlertDialog, so a dialog of another type fails the test
        // with a ClassCastException rather than an assertion message.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.general_error_no_internet),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Pressing OK and letting the looper run must finish the activity. Only isFinishing is
        // checked, not whether another screen started.
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loggedInUserGetsTheSessionCheckUnderAProgressDialog() {
        useServerMarket();
        RemixService service = ServiceFactory.createRemixService();
        // The user is registered and activated directly through the service. The saved token is
        // then overwritten with one the server never issued, so the launch has to run the session
        // check to get a fresh token.
        service.registerUser("launch-session@example.com", "Lia Start", "f", "start123", "0").toBlocking().first();
        UserResponse user = service.activateAccount(server.activationCode("launch-session@example.com"))
                .toBlocking().first();
        PreferenceUtils.get().saveAuthData(user.getAuthKey(), "expired-token");

        MainActivity screen = launchMainScreen();
        // The session check's dialog is the first shown ProgressDialog that cannot be cancelled.
        // get() throws if there is none, which fails the test.
        Dialog progress = ShadowDialog.getShownDialogs().stream()
                .filter(dialog -> dialog instanceof ProgressDialog && !shadowOf(dialog).isCancelable())
                .findFirst().get();

        waitForProducts(screen);
        // Once the products have arrived the dialog must be dismissed, and the stored token must
        // have been replaced.
        assertFalse(progress.isShowing());
        assertNotEquals("expired-token", PreferenceUtils.get().getSessionToken());
    }

    /**
     * Returns the last AlertDialog shown in this test, or null if there was none. The last one
     * wins because the loop keeps overwriting found.
     */
    private static AlertDialog popUp() {
        AlertDialog found = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                found = (AlertDialog) dialog;
            }
        }
        return found;
    }

    @Test
    public void theServersPopUpTextShowsOnce() {
        // The text is set on the server before useServerMarket, and restoreServer clears it after
        // the test.
        server.settings().setPopUpText("Summer sale today");
        useServerMarket();
        launchMainScreen();
        AlertDialog popUp = popUp();
        assertEquals("Summer sale today", ((TextView) popUp.findViewById(android.R.id.message)).getText().toString());
        popUp.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        launchMainScreen();
        // A second launch must not show a new AlertDialog. popUp() would return a later instance
        // if one had been shown, so getting the same object proves the pop-up appeared once.
        assertSame(popUp, popUp());
    }

    @Test
    public void outsideDeveloperModeTheSavedMarketIsRefreshed() {
        useServerMarket();
        SocketIOManager.getInstance();
        PreferenceUtils.get().setDeveloperMode(false);
        // The saved currency symbol is set to a stale value straight in the RemixPref shared
        // preferences. commit makes the write finish before the launch reads it.
        context().getSharedPreferences("RemixPref", Context.MODE_PRIVATE).edit()
                .putString("key_app_currency_symbol", "old").commit();

        waitForProducts(launchMainScreen());
        // The launch must replace the stale symbol with the market's own symbol from the server.
        assertEquals("лв.", PreferenceUtils.get().getAppCurrencySymbol());
    }
}
