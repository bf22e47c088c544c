/*
 * Drives the cart screens under Robolectric against the shared test server. Each test registers
 * and logs in a fresh account through RemixService, reserves products with addToCart, then opens
 * CartActivity and reads its rows, dialogs and the toolbar badge. Reservation state is changed
 * from outside through server calls (expiring reservations, a second account reserving, a shorter
 * lock time), and the tests wait for the rows to follow. Row views only exist after a layout pass,
 * so every row lookup lays the screen out first. The lock time one test changes is reset after
 * each test.
 */
package bg.secondhand.remix.cart;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.cart.view.CartActivity;
import bg.secondhand.remix.cart.view.CartWebActivity;
import bg.secondhand.remix.data.model.Cart;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.productdetail.view.ProductDetailsActivity;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The cart: list, remove, re-reserve, open a row, vouchers, checkout and the row timers. */
public class CartTest extends RemixTestBase {

    /** Logs a new account in as the app saves a user/login answer; returns its session token. */
    private static String logInNewUser() {
        UserResponse user = newUser();
        // Saving both the keys and the user data puts PreferenceUtils in the logged-in state the
        // cart screens start from.
        PreferenceUtils.get().saveAuthData(user.getAuthKey(), user.getSessionToken());
        PreferenceUtils.get().saveUserData(user.getUserData());
        return user.getSessionToken();
    }

    /** The session token of another new account, not logged in here. */
    private static String otherUser() {
        return newUser().getSessionToken();
    }

    /** A new account of the server: its user/login answer. */
    private static UserResponse newUser() {
        // System.nanoTime makes the address differ on each call, so each call registers its own
        // account.
        String email = "cart" + System.nanoTime() + "@example.com";
        RemixService service = ServiceFactory.createRemixService();
        service.registerUser(email, "Cart Tester", "female", "secret1", "0").toBlocking().first();
        // Activation uses the code the test server issued for this address, as an e-mail link
        // would carry it.
        service.activateAccount(server.activationCode(email)).toBlocking().first();
        return service.loginUser(email, "secret1").toBlocking().first();
    }

    private static void reserve(String token, int... ids) {
        for (int id : ids) {
            // Each id is reserved by its own call, and the test fails at once if the server
            // answers without success.
            assertTrue(ServiceFactory.createRemixService().addToCart(token, id, 1).toBlocking().first().getSuccess());
        }
    }

    private static CartActivity openCart() {
        // Extra 2 is the same target the toolbar sends, as the toolbar test checks.
        Intent intent = new Intent(context(), CartActivity.class).putExtra("navigation_target_extra", 2);
        CartActivity cart = Robolectric.buildActivity(CartActivity.class, intent).setup().get();
        // A non-null adapter is taken as the sign that the cart answer has arrived.
        waitFor("the cart", () -> cart.<RecyclerView>findViewById(R.id.cartList).getAdapter() != null);
        return cart;
    }

    /** The row's reservation lapses at the server once it is subscribed; waits for its reserve button. */
    private static void lapse(CartActivity cart, int productId) {
        // Reservations are expired only after the server lists the row as subscribed, so the lapse
        // happens while the screen is connected to hear of it.
        waitFor("the row to be subscribed", () -> server.subscribedProductIds().contains(productId));
        server.expireReservations();
        waitFor("the lapsed row", () -> row(cart, 0).findViewById(R.id.reservedBtn).getVisibility() == View.VISIBLE);
    }

    private static View layout(CartActivity cart) {
        // Without a measure and layout pass the RecyclerView creates no row views to find.
        return layOutPhone(cart.findViewById(android.R.id.content));
    }

    private static View row(CartActivity cart, int position) {
        layout(cart);
        // findViewByPosition returns null for rows not laid out, so each lookup lays out again;
        // rows change as the cart updates.
        return cart.<RecyclerView>findViewById(R.id.cartList).getLayoutManager().findViewByPosition(position);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** A touch down and up, as the rows' close and reserve buttons read them. */
    private static void tap(View view) {
        // Both events use time 0 and the point (1, 1) inside the view; the up following the down
        // is what completes the tap.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        // Idling the main looper runs whatever the tap posted before the test checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Every text of every dialog shown so far. */
    private static List<String> shownMessages() {
        List<String> all = new ArrayList<>();
        // All shown dialogs are read, not only the latest, since a later dialog could replace the
        // one with the expected message.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            all.addAll(texts(dialog.getWindow().getDecorView()));
        }
        return all;
    }

    /** A tap on a ButterKnife-bound view; its click debouncing is released by the looper. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The count the toolbar's cart badge draws. */
    private static String badge(MainActivity main) {
        Drawable icon = main.<Toolbar>findViewById(R.id.toolbar).getMenu().findItem(R.id.toolbar_item_cart).getIcon();
        // The badge is the layer with id ic_badge in the cart icon's LayerDrawable, and its count
        // is read from the private field mCount by reflection.
        return ReflectionHelpers.getField(((LayerDrawable) icon).findDrawableByLayerId(R.id.ic_badge), "mCount");
    }

    @Test
    public void toolbarOpensTheCartAndAsksAGuestToLogInEachTime() {
        useServerMarket();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        Menu menu = main.<Toolbar>findViewById(R.id.toolbar).getMenu();
        // Two rounds check that the login prompt appears again after the first one is dismissed
        // with its neutral button.
        for (int i = 0; i < 2; i++) {
            menu.performIdentifierAction(R.id.toolbar_item_cart, 0);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertTrue(texts(dialog.getWindow().getDecorView()).contains("Please log in or register to see your cart."));
            click(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
            assertFalse(dialog.isShowing());
        }
        // After logging in, the same menu action starts CartActivity instead of showing the
        // prompt.
        logInNewUser();
        menu.performIdentifierAction(R.id.toolbar_item_cart, 0);
        Intent next = nextStarted(main);
        assertEquals(CartActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("navigation_target_extra", 0));
    }

    @Test
    public void listsTheRowsWithTimersCampaignCountdownAndTotals() {
        useServerMarket();
        String token = logInNewUser();
        reserve(token, 1028, 1040);
        CartActivity cart = openCart();
        View sale = row(cart, 0);
        assertEquals("Polo t-shirt Northwind", text(sale, R.id.name));
        assertTrue(texts(sale).containsAll(Arrays.asList("L", "Starting price", "-50%", "Reserved for you for")));
        // The lock time is 900 seconds (reset after each test), so a fresh timer reads 15:00 or
        // has ticked into 14:xx, both of which 1[45]:\d\d accepts.
        assertTrue(text(sale, R.id.timer).matches("1[45]:\\d\\d"));
        assertTrue(text(sale, R.id.saleLabel), text(sale, R.id.saleLabel).startsWith("Sale ends in 2 days"));
        View plain = row(cart, 1);
        assertEquals("Baby knit cardigan Kiddo", text(plain, R.id.name));
        assertEquals(View.GONE, plain.findViewById(R.id.saleHolder).getVisibility());
        // The expected total comes from the server's own cart answer, formatted with
        // Utils.formatPrice, so the check follows whatever prices the server holds.
        Cart answer = ServiceFactory.createRemixService().getCart(token).toBlocking().first().getCart();
        assertEquals(Utils.formatPrice(answer.getTotal()), text(cart.findViewById(android.R.id.content), R.id.totalPrice));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.orderBtn).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.discountLabel).getVisibility());
    }

    @Test
    public void emptyCartShowsTheEmptyView() {
        useServerMarket();
        logInNewUser();
        CartActivity cart = openCart();
        assertEquals(View.VISIBLE, cart.findViewById(R.id.cartEmptyView).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.orderBtn).getVisibility());
        assertEquals(View.GONE, cart.findViewById(R.id.priceInfoHolder).getVisibility());
    }

    @Test
    public void removesARowReReservesALapsedOneAndOpensItsPage() {
        useServerMarket();
        reserve(logInNewUser(), 1043, 1044);
        CartActivity cart = openCart();
        RecyclerView list = cart.findViewById(R.id.cartList);

        // Row 0 is product 1043; removing it leaves only 1044, which is row 0 for the rest of the
        // test.
        tap(row(cart, 0).findViewById(R.id.closeBtn));
        waitFor("the removal", () -> list.getAdapter().getItemCount() == 1);
        assertTrue(shownMessages().contains("Removed from your cart."));
        // The removal must also reach the server and the shared CartManager count.
        assertFalse(server.reservedProductIds().contains(1043));
        assertEquals("1", CartManager.getInstance().getCartItemsCount());

        waitFor("the row to be subscribed", () -> server.subscribedProductIds().contains(1044));
        server.expireReservations();
        waitFor("the lapsed row", () -> text(row(cart, 0), R.id.timerLabel).equals("Not reserved. Order now to keep it."));
        // Tapping the reserve button on the lapsed row asks the server for a new reservation.
        tap(row(cart, 0).findViewById(R.id.reservedBtn));
        waitFor("the new reservation", () -> text(row(cart, 0), R.id.timerLabel).equals("Reserved for you for"));
        assertTrue(server.reservedProductIds().contains(1044));
        assertEquals(View.GONE, row(cart, 0).findViewById(R.id.reservedBtn).getVisibility());

        // Opening a row's image starts ProductDetailsActivity with the id as a string extra, and
        // finishes the cart.
        row(cart, 0).findViewById(R.id.image).performClick();
        Intent next = nextStarted(cart);
        assertEquals(ProductDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1044", next.getStringExtra("product_id"));
        assertTrue(cart.isFinishing());
    }

    @Test
    public void reReserveRefusedKeepsTheRowInTheCart() {
        useServerMarket();
        reserve(logInNewUser(), 1046);
        CartActivity cart = openCart();
        lapse(cart, 1046);
        // Another account reserves the lapsed product first, so this user's re-reserve tap is
        // refused.
        reserve(otherUser(), 1046);
        tap(row(cart, 0).findViewById(R.id.reservedBtn));
        waitFor("the refusal", () -> shownMessages().toString().contains("Someone else has reserved this product."));
        // A refusal must not drop the row: CartManager still holds it and the count stays at 1.
        assertTrue(CartManager.getInstance().isInCart("1046"));
        assertEquals("1", CartManager.getInstance().getCartItemsCount());
        waitFor("the other customer's reservation", () -> text(row(cart, 0), R.id.timerLabel)
                .equals("Reserved by another customer for"));
    }

    @Test
    public void aLapsedRowReservedByAnotherCustomerShowsTheirReservation() {
        useServerMarket();
        reserve(logInNewUser(), 1024);
        CartActivity cart = openCart();
        lapse(cart, 1024);
        // Nothing is tapped here; the row must pick up the other account's reservation from the
        // server alone, with a timer for the 900-second lock.
        reserve(otherUser(), 1024);
        waitFor("the other customer's reservation", () -> text(row(cart, 0), R.id.timerLabel)
                .equals("Reserved by another customer for"));
        assertTrue(text(row(cart, 0), R.id.timer).matches("1[45]:\\d\\d"));
    }

    @Test
    public void voucherAppliesAndRemovesWithTheTotalsReloaded() {
        useServerMarket();
        reserve(logInNewUser(), 1045);
        CartActivity cart = openCart();
        String total = text(cart.findViewById(android.R.id.content), R.id.totalPrice);
        EditText code = cart.findViewById(R.id.voucherCode);
        TextView button = cart.findViewById(R.id.applyVoucherBtn);

        // The code is typed in lower case, and the applied message shows it as SPRING10.
        code.setText("spring10");
        click(button);
        waitFor("the voucher", () -> button.getText().toString().equals("Remove"));
        assertTrue(shownMessages().toString(), shownMessages().toString().contains("Voucher SPRING10 applied: -"));
        assertEquals(View.VISIBLE, cart.findViewById(R.id.discountLabel).getVisibility());
        assertTrue(texts(cart.findViewById(R.id.discountLabel)).get(0).contains("Discount:"));
        // While a voucher is applied, the code field is locked and the same button removes it.
        assertFalse(code.isEnabled());
        assertFalse(total.equals(text(cart.findViewById(android.R.id.content), R.id.totalPrice)));

        click(button);
        waitFor("the voucher to go", () -> button.getText().toString().equals("Apply"));
        assertTrue(shownMessages().contains("The voucher was removed."));
        assertEquals(View.GONE, cart.findViewById(R.id.discountLabel).getVisibility());
        // Removing the voucher must bring the total back to the exact text read before it was
        // applied.
        assertEquals(total, text(cart.findViewById(android.R.id.content), R.id.totalPrice));
    }

    @Test
    public void voucherEmptyOrUnknownShowsItsMessage() {
        useServerMarket();
        reserve(logInNewUser(), 1041);
        CartActivity cart = openCart();
        EditText code = cart.findViewById(R.id.voucherCode);
        // A code of only spaces counts as empty; its message is checked without waiting for the
        // server, unlike the unknown code below.
        code.setText("  ");
        click(cart.findViewById(R.id.applyVoucherBtn));
        assertTrue(shownMessages().contains("Please enter a voucher code."));
        code.setText("NOPE");
        click(cart.findViewById(R.id.applyVoucherBtn));
        waitFor("the refusal", () -> shownMessages().contains("This voucher code is not valid."));
        // A refused code is cleared from the field, and the button stays on Apply.
        assertEquals("", code.getText().toString());
        assertEquals("Apply", ((TextView) cart.findViewById(R.id.applyVoucherBtn)).getText().toString());
    }

    @Test
    public void orderOpensCheckoutAndItsFinishUrlClearsTheCartAndBadge() {
        useServerMarket();
        reserve(logInNewUser(), 1048);
        // The main screen is created first so its toolbar badge can be checked before and after
        // checkout.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CartActivity cart = openCart();
        assertEquals("1", badge(main));

        click(cart.findViewById(R.id.orderBtn));
        Intent checkout = nextStarted(cart);
        assertEquals(CartWebActivity.class.getName(), checkout.getComponent().getClassName());
        CartWebActivity web = Robolectric.buildActivity(CartWebActivity.class, checkout).setup().get();
        WebView page = web.findViewById(R.id.remix_web_view);
        // The checkout WebView starts at the market's /cart/first page.
        assertEquals(server.webviewUrl("BG") + "/cart/first", shadowOf(page).getLastLoadedUrl());

        // Passing a URL with finishStep=yes to the page's WebViewClient, as a navigation inside
        // the page would, ends checkout: the screen finishes and both CartManager's count and the
        // badge drop to 0.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, server.webviewUrl("BG") + "/cart/third?finishStep=yes");
        settle();
        assertTrue(web.isFinishing());
        assertEquals("0", CartManager.getInstance().getCartItemsCount());
        assertEquals("0", badge(main));
    }

    @After
    public void restoreLockTime() {
        // The shared server keeps its lock time between tests, so it is set back to 900 seconds
        // after each one; the timer patterns in the other tests depend on it.
        server.settings().setProductLockTime(900);
    }

    @Test
    public void anExpiredTimerAndASocketNotifyRefreshTheRow() {
        useServerMarket();
        String token = logInNewUser();
        // With a 3-second lock the timer starts at 00:03 or below, which 00:0\d matches.
        server.settings().setProductLockTime(3);
        reserve(token, 1039);
        CartActivity cart = openCart();
        assertTrue(text(row(cart, 0), R.id.timer).matches("00:0\\d"));
        waitFor("the timer to run out", () -> {
            // Each poll advances the main looper's clock by 100 ms, so the countdown runs on
            // simulated time; the 3 seconds are used up within about 30 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return text(row(cart, 0), R.id.timerLabel).equals("Not reserved. Order now to keep it.");
        });
        assertEquals(View.VISIBLE, row(cart, 0).findViewById(R.id.reservedBtn).getVisibility());

        // The lock time goes back to 900 before re-reserving, so the new reservation shows a 14-
        // or 15-minute timer.
        server.settings().setProductLockTime(900);
        tap(row(cart, 0).findViewById(R.id.reservedBtn));
        waitFor("the renewed timer", () -> text(row(cart, 0), R.id.timerLabel).equals("Reserved for you for")
                && text(row(cart, 0), R.id.timer).matches("1[45]:\\d\\d"));
    }
}
