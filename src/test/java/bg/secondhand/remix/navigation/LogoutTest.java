/*
 * Tests BaseActivity's reaction to a logout started from the settings screen and to a session the
 * server no longer knows. The first test logs a user in, puts a product in her cart on the server,
 * and waits until the cart count and favourites have loaded. It then logs out through
 * UserSettingsActivity and checks that preferences, cookies, cart and favourites are emptied and
 * that the resumed main screen shows the guest drawer. cartFilled records that the server cart was
 * changed, so emptyTheCartAgain can log in after the test and remove the product.
 */
package bg.secondhand.remix.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.products.presenter.FavouritesManager;
import bg.secondhand.remix.settings.view.UserSettingsActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** BaseActivity's logout handling: after a logout on the settings screen and after an expired session. */
public class LogoutTest extends NavigationTestSupport {

    /**
     * The product that is added to and removed from the server cart. The test and the cleanup must
     * use the same id.
     */
    private static final int CART_PRODUCT = 1045;
    private boolean cartFilled;

    @After
    public void emptyTheCartAgain() {
        // The cleanup logs in afresh, because the test's own session was ended by the logout.
        if (cartFilled) {
            String token = ServiceFactory.createRemixService().loginUser("maria@example.com", "maria123")
                    .toBlocking().first().getSessionToken();
            ServiceFactory.createRemixService().removeFromCart(token, CART_PRODUCT, 1).toBlocking().first();
        }
    }

    @Test
    public void logoutClearsSessionCartAndFavouritesAndTheDrawerTurnsToGuest() throws Exception {
        useServerMarket();
        logIn("maria@example.com", "maria123");
        // The flag is set before the cart is touched, so the cleanup still runs when a later step
        // of the test fails.
        cartFilled = true;
        addToServerCart(CART_PRODUCT);
        ActivityController<MainActivity> main = startMain();
        // The cart count is compared as the string "1", not as a number.
        waitFor("the cart and the favourites", () -> "1".equals(CartManager.getInstance().getCartItemsCount())
                && !FavouritesManager.getInstance().getFavourites().isEmpty());

        // Row 9 of a logged-in user's drawer is Settings.
        tapRow(main.get(), 9);
        Intent settingsIntent = nextStarted(main.get());
        // The main screen is paused and stopped, as it would be behind the settings screen. It is
        // restarted and resumed later, so the test covers how the drawer is updated on return.
        main.pause().stop();
        ActivityController<UserSettingsActivity> settings = Robolectric.buildActivity(UserSettingsActivity.class, settingsIntent).setup();
        settings.get().findViewById(R.id.settings_logout).performClick();
        waitFor("the logout", () -> settings.get().isFinishing());

        assertFalse(PreferenceUtils.get().isUserLoggedIn());
        // After logout the stored email is an empty string, not null.
        assertEquals("", PreferenceUtils.get().getUserEmail());
        assertTrue(PreferenceUtils.get().getCookies().isEmpty());
        assertEquals("0", CartManager.getInstance().getCartItemsCount());
        assertTrue(FavouritesManager.getInstance().getFavourites().isEmpty());

        settings.pause().stop().destroy();
        main.restart().resume();
        // The drawer has to be laid out again after resuming before its rows can be read.
        layOut(main.get());
        assertEquals(View.VISIBLE, main.get().findViewById(R.id.nav_header_initial).getVisibility());
        assertEquals(Arrays.asList("Log in", "Register", "Information"), texts(main.get().findViewById(R.id.left_drawer)));
    }

    @Test
    public void expiredSessionIsToldAndItsOkOpensLogin() throws Exception {
        useServerMarket();
        logIn("maria@example.com", "maria123");
        // The session ends elsewhere (e.g. a logout on another device), so the server forgets the key.
        ServiceFactory.createRemixService().logoutUser(PreferenceUtils.get().getSessionToken()).toBlocking().first();
        MainActivity main = startMain().get();

        // Starting with a key the server rejects must log the user out locally, and show the guest
        // header and guest groups.
        assertFalse(PreferenceUtils.get().isUserLoggedIn());
        assertEquals(View.VISIBLE, main.findViewById(R.id.nav_header_initial).getVisibility());
        assertEquals(Arrays.asList("Log in", "Register", "Information"), texts(main.findViewById(R.id.left_drawer)));
        // The expired-session dialog is found by its message text among all shown dialogs, and the
        // last match is kept. If nothing matched, expired stays null and the test fails with a
        // NullPointerException.
        AlertDialog expired = null;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            TextView text = dialog.findViewById(android.R.id.message);
            if (text != null && main.getString(R.string.auth_dialog_message_expired_session).equals(text.getText().toString())) {
                expired = (AlertDialog) dialog;
            }
        }
        assertTrue(expired.isShowing());
        expired.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // The dialog's OK must open the login screen in login mode.
        Intent login = nextStarted(main);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AuthenticationUtils.AUTH_MODE_LOGIN, login.getStringExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA));
    }
}
