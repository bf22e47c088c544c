/*
 * Robolectric tests of the product details activity against the test server. open builds the page
 * with a product_id extra and openLoaded waits until its name is filled; newUser registers,
 * activates and logs in a fresh account through blocking service calls, and logInNewUser stores
 * its login as the app does. click idles the main looper after each tap so debounced clicks and
 * posted work run. Assertions read texts from laid-out views and dialogs, and server state such as
 * reserved and subscribed product ids and the socket client count.
 */
package bg.secondhand.remix.productdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.productdetail.view.ProductDetailsActivity;
import bg.secondhand.remix.productdetail.widget.ProductGallery;
import bg.secondhand.remix.productdetail.widget.RemixViewPager;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The product page: product/view rendered, the gallery, favourite, reserve, share, live updates. */
public class ProductDetailsTest extends RemixTestBase {

    private static ProductDetailsActivity open(String id) {
        Intent intent = new Intent(context(), ProductDetailsActivity.class).putExtra("product_id", id);
        // setup drives the activity through create, start and resume before it is returned.
        return Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup().get();
    }

    private static ProductDetailsActivity openLoaded(String id) {
        ProductDetailsActivity page = open(id);
        // The name is filled only once the product answer arrives, so a non-empty name marks a
        // loaded page.
        waitFor("product " + id, () -> ((TextView) page.findViewById(R.id.name)).length() > 0);
        return page;
    }

    private static View layout(ProductDetailsActivity page) {
        // Lays out the whole content at phone size so texts and list rows exist to be read.
        return layOutPhone(page.findViewById(android.R.id.content));
    }

    /** A new account of the server: its user/login answer. */
    private static UserResponse newUser() {
        // The nanoTime suffix gives each account its own email, so registration does not clash
        // with earlier runs.
        String email = "page" + System.nanoTime() + "@example.com";
        RemixService service = ServiceFactory.createRemixService();
        service.registerUser(email, "Page Tester", "female", "secret1", "0").toBlocking().first();
        // The activation code is read from the test server before logging in.
        service.activateAccount(server.activationCode(email)).toBlocking().first();
        return service.loginUser(email, "secret1").toBlocking().first();
    }

    /** Logs a new account in as the app saves a login answer. */
    private static void logInNewUser() {
        UserResponse user = newUser();
        // Saves the auth key, session token and user data in the preferences the app reads its
        // login from.
        PreferenceUtils.get().saveAuthData(user.getAuthKey(), user.getSessionToken());
        PreferenceUtils.get().saveUserData(user.getUserData());
    }

    private static void reserveAsAnotherUser(int id) {
        String token = newUser().getSessionToken();
        // The assertion makes sure the other user's reservation went through before the test
        // relies on the product being taken.
        assertTrue(ServiceFactory.createRemixService().addToCart(token, id, 1).toBlocking().first().getSuccess());
    }

    /** A tap; ButterKnife's click debouncing is released by the looper, so it is idled after. */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(ProductDetailsActivity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    private static List<String> latestDialogTexts() {
        // Collects every text in the latest dialog's window, message and button labels alike.
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void showsTheProductAndItsDiscountPopups() {
        useServerMarket();
        ProductDetailsActivity page = openLoaded("1002");
        List<String> shown = texts(layout(page));
        // The like count is taken from the server, so the expected list does not fix a number that
        // other tests change.
        String likes = ServiceFactory.createRemixService().getProduct(null, 1002).toBlocking().first()
                .getProduct().getProductLikes();
        for (String expected : new String[]{"Black midi dress Atelier Rosa", "Starting price", "Final price",
                "Daily promotion", "Extra 10% off with a voucher", "Total discount", "Letters M",
                "95% cotton, 5% elastane", "Black", "Delivery", "Returns", "Sale", likes}) {
            assertTrue(expected + " in " + shown, shown.contains(expected));
        }
        assertTrue(text(page, R.id.saleLabel).startsWith("Sale ends in "));
        // Three photos and three discount rows are expected for this product.
        assertEquals(3, page.<RecyclerView>findViewById(R.id.images).getAdapter().getItemCount());
        LinearLayout discounts = page.findViewById(R.id.discountsHolder);
        assertEquals(3, discounts.getChildCount());
        assertEquals("-37%", text(page, R.id.discount));

        // The second discount row opens a dialog whose first text explains the campaign.
        discounts.getChildAt(1).performClick();
        assertTrue(latestDialogTexts().toString(), latestDialogTexts().get(0).startsWith("This product is part of a campaign"));
        ExpandableListView delivery = page.findViewById(R.id.deliveryInfo);
        // Expands the first delivery group; the view is laid out again so the child text exists.
        delivery.performItemClick(delivery.getChildAt(0), 0, 0);
        assertTrue(texts(layout(page)).contains("Delivered in 2-4 working days."));
        // Product 1001 has no discount, so its discount badge is gone.
        assertEquals(View.GONE, openLoaded("1001").findViewById(R.id.discount).getVisibility());
    }

    @Test
    public void unknownProductShowsNotFoundAndCloses() {
        useServerMarket();
        ProductDetailsActivity page = open("9999");
        // For an unknown id the page finishes itself and shows a toast.
        waitFor("the page to close", page::isFinishing);
        assertEquals("Product not found!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void tappingAPhotoOpensTheGalleryAtThatPhoto() {
        useServerMarket();
        ProductDetailsActivity page = openLoaded("1003");
        RecyclerView images = page.findViewById(R.id.images);
        // Scrolled and laid out so position 1 has a view holder to click.
        images.scrollToPosition(1);
        layout(page);
        images.findViewHolderForAdapterPosition(1).itemView.performClick();
        settle();
        ProductGallery gallery = (ProductGallery) page.getSupportFragmentManager().findFragmentByTag("product_gallery");
        assertNotNull(gallery);
        RemixViewPager pager = gallery.getView().findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(3, pager.getAdapter().getCount());

        // Waits until all three pager pages have a drawable, so the zoom acts on a loaded photo.
        waitFor("the photos to load", () -> loadedPhotos(pager) == 3);
        pager.setCurrentItem(2);
        assertEquals(2, pager.getCurrentItem());
        layOutPhone(gallery.getView());
        ImageView photo = (ImageView) pager.getChildAt(0);
        // The photo's scale is read before and after a double tap; a zoom must raise it.
        float fitted = scale(photo);
        doubleTap(photo);
        assertTrue(scale(photo) > fitted);
    }

    @Test
    public void aPhotoPageLeftBeforeItsPhotoLoadsLeavesNoStrayPage() {
        useServerMarket();
        ProductDetailsActivity page = openLoaded("1021");
        layout(page);
        page.<RecyclerView>findViewById(R.id.images).findViewHolderForAdapterPosition(0).itemView.performClick();
        settle();
        ProductGallery gallery = (ProductGallery) page.getSupportFragmentManager().findFragmentByTag("product_gallery");
        RemixViewPager pager = gallery.getView().findViewById(R.id.pager);
        // Both photos next to the first page are loaded before jumping to the third and straight
        // back.
        waitFor("the first two photos", () -> loadedPhotos(pager) == 2);
        pager.setCurrentItem(2);
        pager.setCurrentItem(0);
        // Settled twice so work queued by the first round also runs before the pages are counted.
        settle();
        settle();
        // Two pages are left after the jump, so none remains for the photo that had not loaded.
        assertEquals(2, pager.getChildCount());
    }

    private static int loadedPhotos(RemixViewPager pager) {
        // Counts the pager's child views that have a drawable set.
        int loaded = 0;
        for (int i = 0; i < pager.getChildCount(); i++) {
            loaded += ((ImageView) pager.getChildAt(i)).getDrawable() != null ? 1 : 0;
        }
        return loaded;
    }

    private static float scale(ImageView photo) {
        float[] values = new float[9];
        photo.getImageMatrix().getValues(values);
        // MSCALE_X indexes the horizontal scale in the matrix's nine values.
        return values[Matrix.MSCALE_X];
    }

    private static void doubleTap(View view) {
        long start = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP, MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP};
        for (int i = 0; i < actions.length; i++) {
            // Down and up pairs 60 ms apart at the view's centre, all with the same down time: at
            // start, +60, +120 and +180 ms.
            MotionEvent event = MotionEvent.obtain(start, start + 60 * i, actions[i], view.getWidth() / 2f, view.getHeight() / 2f, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
    }

    @Test
    public void favouriteAddsAndRemovesTheProduct() {
        useServerMarket();
        logInNewUser();
        ProductDetailsActivity page = openLoaded("1031");
        // Parsed so the expected texts can be worked out: with 4 likes, favouriting must show "5"
        // and "You and 4 others like this".
        int likes = Integer.parseInt(text(page, R.id.tvFavouriteCircleCount));
        View heart = page.findViewById(R.id.favouriteBtn);

        click(heart);
        waitFor("the favourite", heart::isSelected);
        assertEquals(String.valueOf(likes + 1), text(page, R.id.tvFavouriteCircleCount));
        assertEquals("You and " + likes + " others like this", text(page, R.id.tvFavouriteCountMessage));
        assertEquals(String.valueOf(likes + 1), serverLikes(1031));

        click(heart);
        // Waits for the heart to be unselected and visible again before the count is checked.
        waitFor("the favourite to go", () -> !heart.isSelected() && heart.getVisibility() == View.VISIBLE);
        assertEquals(String.valueOf(likes), text(page, R.id.tvFavouriteCircleCount));
        assertEquals(String.valueOf(likes), serverLikes(1031));
    }

    private static String serverLikes(int id) {
        return ServiceFactory.createRemixService().getProduct(null, id).toBlocking().first().getProduct().getProductLikes();
    }

    @Test
    public void reserveAddsToTheCartWithItsCountdownAndBadgeThenRemoves() {
        useServerMarket();
        logInNewUser();
        // The main activity is built first so its toolbar cart badge can be read after the
        // reservation.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductDetailsActivity page = openLoaded("1034");
        TextView button = page.findViewById(R.id.addToCartBtn);

        click(button);
        // Waits for the server reservation, the countdown in the button and the confirmation
        // dialog all together.
        waitFor("the reservation and its message", () -> server.reservedProductIds().contains(1034)
                && text(page, R.id.addToCartBtn).contains(" - ")
                && "[Reserved for you for 15 minutes., OK]".equals(latestDialogTexts().toString()));
        // The label reads like "In your cart - 14:59"; the minutes may be 14 or 15, since time
        // passes while waiting.
        assertTrue(text(page, R.id.addToCartBtn), text(page, R.id.addToCartBtn).matches("In your cart - 1[45]:\\d\\d"));
        assertEquals("1", badge(main));

        click(button);
        // Waits until both the server and the local cart manager have dropped the product.
        waitFor("the release", () -> !server.reservedProductIds().contains(1034) && !CartManager.getInstance().isInCart("1034"));
        settle();
        assertEquals("Add to cart", text(page, R.id.addToCartBtn));
        assertEquals("0", badge(main));
    }

    @Test
    public void aClosedPageStopsItsReservationCountdown() {
        useServerMarket();
        logInNewUser();
        Intent intent = new Intent(context(), ProductDetailsActivity.class).putExtra("product_id", "1033");
        ActivityController<ProductDetailsActivity> controller = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup();
        ProductDetailsActivity page = controller.get();
        waitFor("product 1033", () -> text(page, R.id.name).length() > 0);
        click(page.findViewById(R.id.addToCartBtn));
        waitFor("the countdown", () -> text(page, R.id.addToCartBtn).contains(" - "));
        // After the page is destroyed, five idle seconds must leave the label unchanged, so no
        // countdown is still ticking.
        controller.pause().stop().destroy();
        String shown = text(page, R.id.addToCartBtn);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(shown, text(page, R.id.addToCartBtn));
    }

    /** The count the toolbar's cart badge draws. */
    private static String badge(MainActivity main) {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        Drawable badge = ((LayerDrawable) toolbar.getMenu().findItem(R.id.toolbar_item_cart).getIcon())
                .findDrawableByLayerId(R.id.ic_badge);
        // ReflectionHelpers reads the badge's private count field, which holds a String.
        return ReflectionHelpers.getField(badge, "mCount");
    }

    @Test
    public void guestLogsInFirstThenReserveAndFavouriteRun() {
        useServerMarket();
        ProductDetailsActivity page = openLoaded("1032");
        click(page.findViewById(R.id.addToCartBtn));
        assertTrue(latestDialogTexts().contains("Please log in or register to add products to your cart."));
        // The negative button starts login for a result; the next started activity carries the
        // request code.
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        ShadowActivity.IntentForResult reserveLogin = shadowOf(page).getNextStartedActivityForResult();
        click(page.findViewById(R.id.favouriteBtn));
        assertTrue(latestDialogTexts().contains("Please log in or register to save favourite products."));
        click(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        ShadowActivity.IntentForResult favouriteLogin = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AuthenticationActivity.class.getName(), reserveLogin.intent.getComponent().getClassName());
        // Codes 10 for reserve and 11 for favourite let the page resume the right action once
        // login returns.
        assertEquals(10, reserveLogin.requestCode);
        assertEquals(11, favouriteLogin.requestCode);

        logInNewUser();
        // The account is logged in before the results are delivered, so RESULT_OK lets the pending
        // reservation go ahead.
        shadowOf(page).callOnActivityResult(reserveLogin.requestCode, Activity.RESULT_OK, null);
        waitFor("the reservation", () -> server.reservedProductIds().contains(1032));
        shadowOf(page).callOnActivityResult(favouriteLogin.requestCode, Activity.RESULT_OK, null);
        waitFor("the favourite", () -> page.findViewById(R.id.favouriteBtn).isSelected());
    }

    @Test
    public void reserveRefusedShowsTheServersMessage() {
        useServerMarket();
        // Another user reserves the product first, so this user's request is refused.
        reserveAsAnotherUser(1035);
        logInNewUser();
        ProductDetailsActivity page = openLoaded("1035");
        click(page.findViewById(R.id.addToCartBtn));
        waitFor("the refusal", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // The dialog's second text is the server's refusal message, and the cart count stays at
        // zero.
        assertTrue(latestDialogTexts().toString(), latestDialogTexts().get(1).startsWith("Someone else has reserved this product."));
        assertEquals("0", CartManager.getInstance().getCartItemsCount());
    }

    @Test
    public void shareSendsTheProductsSiteUrl() {
        useServerMarket();
        ProductDetailsActivity page = openLoaded("1036");
        click(page.findViewById(R.id.shareBtn));
        // Waits for the share intent, which is started after the tap is handled.
        waitFor("the share sheet", () -> shadowOf(page).peekNextStartedActivity() != null);
        Intent chooser = nextStarted(page);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        // The shared text is the BG site URL followed by the product's slug and id.
        assertEquals(server.webviewUrl("BG") + "/product/boys-jogger-trousers-1036", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void socketNotifyAndSoldUpdateThePageAlsoAfterAReconnect() {
        useServerMarket();
        Intent intent = new Intent(context(), ProductDetailsActivity.class).putExtra("product_id", "1042");
        ActivityController<ProductDetailsActivity> controller = Robolectric.buildActivity(ProductDetailsActivity.class, intent).setup();
        ProductDetailsActivity page = controller.get();
        // The page subscribes to live updates for its product over the server socket.
        waitFor("the subscription", () -> server.subscribedProductIds().contains(1042));

        reserveAsAnotherUser(1042);
        // Another user's reservation arrives as a push and turns the label into "Add to cart - "
        // with a countdown.
        waitFor("the reservation by another user", () -> text(page, R.id.addToCartBtn).startsWith("Add to cart - "));

        controller.pause().stop();
        // Stopping the page closes its socket; restarting must subscribe again before the sale is
        // pushed.
        waitFor("the socket to close", () -> server.socketClientCount() == 0);
        controller.restart().resume();
        waitFor("the subscription again", () -> server.subscribedProductIds().contains(1042));
        server.sellProduct(1042);
        // The sold push sets the label to "Sold" and disables the button.
        waitFor("the sold state", () -> text(page, R.id.addToCartBtn).equals("Sold"));
        assertFalse(page.findViewById(R.id.addToCartBtn).isEnabled());
    }
}
