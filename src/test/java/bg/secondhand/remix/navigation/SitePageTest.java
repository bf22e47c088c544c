/*
 * Tests RemixWebActivity and SfpWebActivity against the test server. Each page is built with a
 * NavigationTarget id, plus a code for the bag page, and is then read through the Robolectric
 * shadow of its web view. The shadow reports the last URL loaded and its extra headers, and gives
 * access to the installed web view client. The tests invoke the client's callbacks by hand to
 * check how links are routed to native screens, how return labels go through DownloadManager to a
 * PDF viewer, what a refused storage permission does, and when rotation is unlocked.
 */
package bg.secondhand.remix.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.productdetail.view.ProductDetailsActivity;
import bg.secondhand.remix.scanner.view.ScanQRActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Site pages in the web view: what they load, where their links lead, downloads and rotation. */
public class SitePageTest extends NavigationTestSupport {

    /**
     * The page is built through a full setup with the target id as an extra. code is put under
     * SFP_BAG_EXTRA only when it is not null, and its value shows up in the loaded URL after the
     * bag path.
     */
    private static <T extends RemixWebActivity> T open(Class<T> screen, NavigationTarget target, String code) {
        Intent intent = new Intent(context(), screen).putExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, target.getId());
        if (code != null) {
            intent.putExtra(NavigationTarget.SFP_BAG_EXTRA, code);
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static WebView webView(RemixWebActivity page) {
        return page.findViewById(R.id.remix_web_view);
    }

    /**
     * This is the client the activity installed on its web view, so calling it directly runs the
     * app's own routing without a real page load.
     */
    private static WebViewClient client(RemixWebActivity page) {
        return shadowOf(webView(page)).getWebViewClient();
    }

    @Test
    public void pageLoadsTheTargetPathWithTheAppsHeadersAndSessionCookie() {
        useServerMarket();
        logIn("maria@example.com", "maria123");
        // Any one saved cookie is taken; if there are several, which comes first depends on the
        // set's iteration order.
        String cookie = PreferenceUtils.get().getCookies().iterator().next();

        RemixWebActivity orders = open(RemixWebActivity.class, NavigationTarget.RETURNS_HISTORY, null);
        WebView webView = webView(orders);
        // RETURNS_HISTORY must load the market's web view URL plus its own path.
        assertEquals(server.webviewUrl("BG") + "/reclamation/finished", shadowOf(webView).getLastLoadedUrl());
        Map<String, String> headers = shadowOf(webView).getLastAdditionalHttpHeaders();
        assertEquals("remix_mobile_android", headers.get("X-Remix-Mobile"));
        // Besides the session cookie, the page request carries fixed mobile and API version
        // headers.
        assertEquals("29", headers.get("X-API-Version"));
        assertEquals(cookie, headers.get("cookie"));
        // Calling onPageFinished by hand makes the activity take its title from the web view.
        client(orders).onPageFinished(webView, shadowOf(webView).getLastLoadedUrl());
        assertEquals(webView.getTitle(), orders.getTitle());

        // With two saved cookies the header must hold both. contains is used because their order
        // in the joined header depends on the set.
        PreferenceUtils.get().saveCookies(new HashSet<>(Arrays.asList(cookie, "lang=bg")));
        String cookies = shadowOf(webView(open(RemixWebActivity.class, NavigationTarget.ORDERS, null)))
                .getLastAdditionalHttpHeaders().get("cookie");
        assertTrue(cookies, cookies.contains(cookie) && cookies.contains("lang=bg"));
        // A target this version does not know opens an empty page.
        assertFalse(Robolectric.buildActivity(RemixWebActivity.class, new Intent(context(), RemixWebActivity.class)
                .putExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, 9999)).setup().get().isFinishing());

        // The bag code is appended as given, query string and all, after the directScanCode path.
        SfpWebActivity bag = open(SfpWebActivity.class, NavigationTarget.SFP_BAG, "?code=BAG-7");
        assertEquals(server.webviewUrl("BG") + "/package/directScanCode?code=BAG-7",
                shadowOf(webView(bag)).getLastLoadedUrl());
    }

    @Test
    public void linksOpenTheAppsOwnScreens() {
        useServerMarket();
        String site = server.webviewUrl("BG");
        RemixWebActivity page = open(RemixWebActivity.class, NavigationTarget.ORDER_BAG, null);
        WebView webView = webView(page);
        WebViewClient client = client(page);

        // A product link opens ProductDetailsActivity with the id from the query as a string
        // extra. It returns true, so the web view does not load the link itself.
        assertTrue(client.shouldOverrideUrlLoading(webView, site + "/product/view?id=1005"));
        Intent product = nextStarted(page);
        assertEquals(ProductDetailsActivity.class.getName(), product.getComponent().getClassName());
        assertEquals("1005", product.getStringExtra("product_id"));

        assertTrue(client.shouldOverrideUrlLoading(webView, site + "/camera/open"));
        assertEquals(ScanQRActivity.class.getName(), nextStarted(page).getComponent().getClassName());

        // A payment link on a device without the bank's app.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        // checkActivities(true) makes starting an intent that no activity can handle fail, so the
        // client shows the toast instead. It is switched off right after, so later starts are not
        // checked.
        assertTrue(client.shouldOverrideUrlLoading(webView, "epaybg://pay?id=1"));
        assertEquals("No Application available to pay", ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A sell brand link is loaded in the same web view and starts no other screen, although
        // the method still returns true.
        assertTrue(client.shouldOverrideUrlLoading(webView, site + "/sell/brand"));
        assertEquals(site + "/sell/brand", shadowOf(webView).getLastLoadedUrl());
        assertNull(nextStarted(page));

        // The first login link opens the login screen and keeps the page open; the second one
        // closes the page.
        assertTrue(client.shouldOverrideUrlLoading(webView, site + "/user/login"));
        Intent login = nextStarted(page);
        assertEquals(AuthenticationActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(AuthenticationUtils.AUTH_MODE_LOGIN, login.getStringExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA));
        assertFalse(page.isFinishing());
        assertTrue(client.shouldOverrideUrlLoading(webView, site + "/user/login"));
        assertTrue("the second login link closes the page", page.isFinishing());

        RemixWebActivity cart = open(RemixWebActivity.class, NavigationTarget.ORDER_BAG, null);
        // A link to the final step of the bag order, with finishStep=yes, closes the page.
        assertTrue(client(cart).shouldOverrideUrlLoading(webView(cart), site + "/package/third?finishStep=yes"));
        assertTrue(cart.isFinishing());
    }

    @Test
    public void returnLabelIsDownloadedAndOpenedAsPdf() throws Exception {
        useServerMarket();
        logIn("maria@example.com", "maria123");
        // As on a device, the public Downloads folder lies in the external storage root.
        File downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        ShadowEnvironment.setExternalStorageDirectory(downloads.getParentFile().toPath());
        // With storage permission already granted, the download starts at once and no permission
        // request is made.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RemixWebActivity page = open(RemixWebActivity.class, NavigationTarget.MY_SELLS, null);
        String label = server.webviewUrl("BG") + "/packageHistory/returnLabel?id=7";

        // A return label link returns false and queues one DownloadManager request. The request is
        // for the label URL, carries a Cookie header, and saves to the public Downloads folder
        // under returnLabel_ plus digits and .pdf.
        assertFalse(client(page).shouldOverrideUrlLoading(webView(page), label));
        DownloadManager downloadManager = (DownloadManager) page.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloadManager).getRequestCount());
        DownloadManager.Request request = shadowOf(downloadManager).getRequest(0);
        assertEquals(Uri.parse(label), shadowOf(request).getUri());
        assertEquals("Cookie", shadowOf(request).getRequestHeaders().get(0).first);
        File pdf = new File(shadowOf(request).getDestination().getPath());
        assertEquals(downloads, pdf.getParentFile());
        assertTrue(pdf.getName().matches("returnLabel_\\d+\\.pdf"));

        // No real download takes place, so the test creates the file itself. It then marks the
        // request successful and broadcasts the completion.
        assertTrue(pdf.getParentFile().mkdirs() || pdf.getParentFile().isDirectory());
        assertTrue(pdf.createNewFile());
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settle();
        Intent view = nextStarted(page);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is opened through the app's content provider URI, and the viewer is granted read
        // permission on it.
        assertEquals(Uri.parse("content://bg.secondhand.remix.provider/download/" + pdf.getName()), view.getData());
        assertTrue((view.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        // A second label from the same page is opened once.
        assertFalse(client(page).shouldOverrideUrlLoading(webView(page), label));
        // Request 1 belongs to the second label. After its completion exactly one more view intent
        // must have started.
        shadowOf(shadowOf(downloadManager).getRequest(1)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        page.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        settle();
        assertNotNull(nextStarted(page));
        assertNull(nextStarted(page));
    }

    @Test
    public void refusedStoragePermissionIsExplainedAndClosesThePage() {
        useServerMarket();
        RemixWebActivity page = open(RemixWebActivity.class, NavigationTarget.RETURNS_HISTORY, null);
        // Without permission, the label link asks for write access to external storage and nothing
        // else.
        client(page).shouldOverrideUrlLoading(webView(page), server.webviewUrl("BG") + "/reclamation/returnLabel?id=3");
        assertEquals(Collections.singletonList(Manifest.permission.WRITE_EXTERNAL_STORAGE),
                Arrays.asList(shadowOf(page).getLastRequestedPermission().requestedPermissions));

        // The denial is delivered with the same request code the page used when it asked.
        page.onRequestPermissionsResult(shadowOf(page).getLastRequestedPermission().requestCode,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Please give permission to storage!", ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void videoPagesUnlockRotation() {
        useServerMarket();
        String site = server.webviewUrl("BG");
        RemixWebActivity donate = open(RemixWebActivity.class, NavigationTarget.DONATE, null);
        WebView webView = webView(donate);
        // Starting the donate page's own URL lets the screen rotate freely. A FAQ page then locks
        // it to portrait, and a sell page unlocks it again.
        client(donate).onPageStarted(webView, shadowOf(webView).getLastLoadedUrl(), null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, donate.getRequestedOrientation());

        client(donate).onPageStarted(webView, site + "/faq", null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, donate.getRequestedOrientation());
        client(donate).onPageStarted(webView, site + "/sell", null);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, donate.getRequestedOrientation());
    }
}
