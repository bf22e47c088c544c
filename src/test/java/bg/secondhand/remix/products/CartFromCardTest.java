/*
 * Drives the add-to-cart button on product cards against the test server. Each test checks the
 * card's button text, the toolbar badge and the server's reserved ids. A product reserved by a
 * test that does not remove it itself is recorded in reservations, and the @After method takes
 * each one back out of the cart so later tests find it free. Signed-in tests create a user, point
 * the app at the server market and save the login before startMain, while the guest test starts
 * without a login and signs in through the dialog.
 */
package bg.secondhand.remix.products;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.LayerDrawable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.products.view.ProductsBaseFragment;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Add to cart / remove from cart with the button on a card. */
public class CartFromCardTest extends ProductsTestBase {

    /**
     * Each entry is {session token, product id}. freeReservations removes one unit of every entry
     * after each test, whether it passed or failed.
     */
    private final List<String[]> reservations = new ArrayList<>();

    @After
    public void freeReservations() throws Exception {
        for (String[] reservation : reservations) {
            api("cart/remove", "sessionToken", reservation[0], "id", reservation[1], "quantity", "1");
        }
    }

    /**
     * Reads the count drawn on the badge layer of the cart icon through its private mCount field,
     * as a string such as "0" or "1".
     */
    private String badge() {
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        LayerDrawable icon = (LayerDrawable) toolbar.getMenu().findItem(R.id.toolbar_item_cart).getIcon();
        return ReflectionHelpers.getField(icon.findDrawableByLayerId(R.id.ic_badge), "mCount");
    }

    private static TextView button(ProductsBaseFragment list, String name) {
        return card(list, name).findViewById(R.id.reservedBtn);
    }

    @Test
    public void addShowsTheCountdownAndBadgeAndRemoveUndoesIt() throws Exception {
        JsonObject user = newUser();
        useServerMarket();
        saveLogin(user);
        ProductsBaseFragment products = startMain();

        button(products, "Red mini dress").performClick();
        // The socket's notify can start the countdown before the server's answer updates the badge.
        waitFor("the reservation", () -> button(products, "Red mini dress").getText().toString().startsWith("In your cart - 1")
                && "1".equals(badge()));
        assertTrue(server.reservedProductIds().contains(1003));
        assertEquals("1", badge());

        button(products, "Red mini dress").performClick();
        waitFor("the removal", () -> "Add to cart".equals(button(products, "Red mini dress").getText().toString()));
        assertFalse(server.reservedProductIds().contains(1003));
        assertEquals("0", badge());
    }

    @Test
    public void refusalForAProductSomeoneElseHoldsShowsItsMessageAndRollsBack() throws Exception {
        JsonObject other = newUser();
        // Recorded before the add call, so the cleanup also covers a failure later in the test.
        reservations.add(new String[]{other.get("sessionToken").getAsString(), "1006"});
        // Another user already holds 1006, so this user's click must be refused by the server.
        api("cart/add", "sessionToken", other.get("sessionToken").getAsString(), "id", "1006", "quantity", "1");
        useServerMarket();
        saveLogin(newUser());
        ProductsBaseFragment products = startMain();

        button(products, "Silk blouse").performClick();
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() != null && dialogTexts().toString().contains("Someone else has reserved this product"));
        // After the refusal, the local cart, the card's selected state and the badge are all back
        // to empty.
        assertFalse(CartManager.getInstance().isInCart("1006"));
        assertFalse(button(products, "Silk blouse").isSelected());
        assertEquals("0", badge());
    }

    @Test
    public void guestLogsInFirstAndTheProductIsReservedAfterLogin() throws Exception {
        useServerMarket();
        ProductsBaseFragment products = startMain();
        button(products, "Tailored blazer").performClick();
        idle();
        assertTrue(dialogTexts().contains(activity.getString(R.string.auth_dialog_message_add_to_cart)));

        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        // The auth dialog's negative button starts the login screen for result, so the add can
        // continue once the login is done.
        ShadowActivity.IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        // Masking keeps the low 16 bits, where the support library keeps a fragment's own request
        // code when that fragment starts an activity.
        assertEquals(AuthenticationActivity.ADD_TO_CART_REQUEST_CODE, login.requestCode & 0xffff);
        JsonObject user = newUser();
        // This test does not undo the reservation made after login, so it is recorded for cleanup.
        reservations.add(new String[]{user.get("sessionToken").getAsString(), "1015"});
        saveLogin(user);
        // The login is saved before RESULT_OK is delivered, so the deferred add runs as the new
        // user and reserves the product.
        shadowOf(activity).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitFor("the reservation", () -> server.reservedProductIds().contains(1015));
    }
}
