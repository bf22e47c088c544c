/*
 * Robolectric tests that drive the main screen's toolbar menu against the test server's market. A
 * guest's tap on cart or favourites shows a login dialog, a logged-in user sees the cart badge
 * count and opens the cart screen, the logo click restores the default sort, and the favourites
 * item goes away when the server's collection flags change. Tests that change server state undo it
 * in restoreServer after each test, and cartFilled tells it whether the server cart must be
 * emptied.
 */
package bg.secondhand.remix.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.LayerDrawable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.cart.view.CartActivity;
import bg.secondhand.remix.products.view.ProductsFragment;
import bg.secondhand.remix.products.view.ProductsTabFragment;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The main screen's toolbar: cart with its badge, favourites, the logo and the menu choice. */
public class ToolbarTest extends NavigationTestSupport {

    /**
     * Product ids put in the logged-in user's server cart; the badge assertion expects "2", the
     * length of this array.
     */
    private static final int[] CART_PRODUCTS = {1038, 1048};
    /**
     * Set before anything is added, so restoreServer empties the server cart even when a later
     * assertion fails.
     */
    private boolean cartFilled;

    @After
    public void restoreServer() {
        // Turns all three collection flags back on, undoing the test that switches two of them
        // off.
        server.settings().setCollections(true, true, true);
        if (cartFilled) {
            for (int id : CART_PRODUCTS) {
                removeFromServerCart(id);
            }
        }
    }

    /**
     * Reads the menu from the toolbar view on each call, so it reflects items hidden or shown
     * after a fresh start.
     */
    private static Menu menu(MainActivity main) {
        return ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
    }

    private static String latestDialogMessage() {
        // Takes the message view of the most recent dialog; it fails if no dialog has been shown
        // yet.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void guestIsAskedToLogInForTheCartAndTheFavourites() throws Exception {
        useServerMarket();
        MainActivity main = startMain().get();

        // performIdentifierAction runs the item's handler as a tap would.
        menu(main).performIdentifierAction(R.id.toolbar_item_cart, 0);
        assertEquals(main.getString(R.string.auth_dialog_message_open_cart), latestDialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Settled before the started activity is read, so the login start has been queued.
        settle();
        Intent login = nextStarted(main);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AuthenticationUtils.AUTH_MODE_LOGIN, login.getStringExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA));

        menu(main).performIdentifierAction(R.id.toolbar_favourites, 0);
        assertEquals(main.getString(R.string.auth_dialog_message_open_favourites), latestDialogMessage());
        // The favourites dialog is left open with no button pressed, so nothing is started.
        assertNull(nextStarted(main));
        menu(main).performIdentifierAction(R.id.toolbar_item_cart, 0);
        assertEquals("a later cart tap asks again", main.getString(R.string.auth_dialog_message_open_cart), latestDialogMessage());
    }

    @Test
    public void loggedInCartShowsItsCountAndOpensTheCartOnce() throws Exception {
        useServerMarket();
        logIn("seller@example.com", "seller123");
        // Set before the cart is filled, so cleanup runs even if adding fails part way.
        cartFilled = true;
        for (int id : CART_PRODUCTS) {
            addToServerCart(id);
        }
        MainActivity main = startMain().get();

        LayerDrawable cartIcon = (LayerDrawable) menu(main).findItem(R.id.toolbar_item_cart).getIcon();
        // The badge's count field is private, so it is read by reflection; it holds a String,
        // hence the comparison with "2".
        Field count = cartIcon.findDrawableByLayerId(R.id.ic_badge).getClass().getDeclaredField("mCount");
        count.setAccessible(true);
        assertEquals("2", count.get(cartIcon.findDrawableByLayerId(R.id.ic_badge)));

        menu(main).performIdentifierAction(R.id.toolbar_item_cart, 0);
        // A second tap straight after the first; only one CartActivity start may follow.
        menu(main).performIdentifierAction(R.id.toolbar_item_cart, 0);
        Intent cart = nextStarted(main);
        assertEquals(CartActivity.class.getName(), cart.getComponent().getClassName());
        assertNull("a second tap before the screen returns opens nothing", nextStarted(main));

        menu(main).performIdentifierAction(R.id.toolbar_favourites, 0);
        settle();
        // Logged in, favourites switches to the favourites tab instead of asking to log in.
        assertEquals(ProductsTabFragment.getFavouritesTabIndex(), ProductsTabFragment.getActiveTab());
    }

    @Test
    public void logoResetsTheProductFilters() throws Exception {
        useServerMarket();
        MainActivity main = startMain().get();
        // The tabs fragment sits in the drawer content container; its child fragments hold the
        // ProductsFragment whose sort is changed.
        ProductsTabFragment tabs = (ProductsTabFragment) main.getSupportFragmentManager().findFragmentById(R.id.drawer_content);
        ProductsFragment products = null;
        // Keeps the last ProductsFragment found; if there is none, products stays null and the
        // next use throws.
        for (Fragment fragment : tabs.getChildFragmentManager().getFragments()) {
            if (fragment instanceof ProductsFragment) {
                products = (ProductsFragment) fragment;
            }
        }
        String defaultSort = products.getSelectedSort();
        products.getView().findViewById(R.id.sortLabel).performClick();
        // Laid out so the sort list has child rows that can be clicked.
        layOut(main);
        ((RecyclerView) products.getView().findViewById(R.id.sortList)).getChildAt(2).performClick();
        settle();
        assertFalse(defaultSort.equals(products.getSelectedSort()));

        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The logo is found as a clickable ImageView among the toolbar's direct children, and
        // every such child is clicked.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            View child = toolbar.getChildAt(i);
            if (child instanceof ImageView && child.hasOnClickListeners()) {
                child.performClick();
            }
        }
        settle();
        assertEquals(defaultSort, products.getSelectedSort());
    }

    @Test
    public void listingMenuOnlyWithMoreThanOneCollectionTab() throws Exception {
        useServerMarket();
        MainActivity main = startMain().get();
        assertNotNull(menu(main).findItem(R.id.toolbar_favourites));
        // With all collections on, the menu holds exactly two items: favourites and cart.
        assertEquals(2, menu(main).size());

        // With the first and third flags off, a fresh main activity is started so its menu is
        // built from the new settings.
        server.settings().setCollections(false, true, false);
        main = startMain().get();
        assertNull(menu(main).findItem(R.id.toolbar_favourites));
        assertTrue(menu(main).findItem(R.id.toolbar_item_cart).isVisible());
    }
}
