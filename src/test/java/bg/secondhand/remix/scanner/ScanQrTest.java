/*
 * Tests the bag QR scanner without a camera by handing decoded results straight to ScanQRActivity
 * and catching the activity it starts next. A scan opens SfpWebActivity, whose web view loads the
 * server's direct-scan page with the code URL-encoded. The page's camera link opens the scanner
 * again, and the new result comes back to the same SfpWebActivity as a new intent. An empty scan
 * starts nothing, and a refused camera permission closes the scanner with a toast.
 */
package bg.secondhand.remix.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.navigation.NavigationTarget;
import bg.secondhand.remix.navigation.SfpWebActivity;
import bg.secondhand.remix.scanner.view.ScanQRActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowToast;

/** The bag QR scanner and the bag page it opens with the scanned code. */
public class ScanQrTest extends RemixTestBase {

    /** The scanner as the drawer's "QR scan" (target SFP_BAG) starts it. */
    private static ActivityController<ScanQRActivity> scanner() {
        // The extra carries the SFP_BAG navigation target, as the drawer item passes it.
        Intent fromDrawer = new Intent(context(), ScanQRActivity.class)
                .putExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, NavigationTarget.SFP_BAG.getId());
        return Robolectric.buildActivity(ScanQRActivity.class, fromDrawer).setup();
    }

    private static Intent scan(ScanQRActivity scanner, String text) {
        // The QR result goes straight to handleResult, skipping the camera; the returned intent is
        // whatever the scanner started next, or null when it started nothing.
        scanner.handleResult(new Result(text, null, null, BarcodeFormat.QR_CODE));
        return nextStarted(scanner);
    }

    @Test
    public void scannedCodeOpensTheBagPageAndANewScanReloadsIt() {
        useServerMarket();
        // Granted beforehand so the scanner starts without asking for the camera.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        ScanQRActivity first = scanner().get();
        Intent page = scan(first, "BAG 7/42");
        assertTrue(first.isFinishing());
        ActivityController<SfpWebActivity> sfp = Robolectric.buildActivity(SfpWebActivity.class, page).setup();
        WebView web = sfp.get().findViewById(R.id.remix_web_view);
        String scanPage = server.webviewUrl("BG") + "/package/directScanCode?code=";
        // The code is form-encoded: the space becomes "+" and the slash "%2F".
        assertEquals(scanPage + "BAG+7%2F42", shadowOf(web).getLastLoadedUrl());

        // The page's scan link opens the scanner on top; its result goes back to the same page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server.webviewUrl("BG") + "/camera/open");
        // The camera link makes the bag page start the scanner rather than load the link.
        Intent again = nextStarted(sfp.get());
        assertEquals(ScanQRActivity.class.getName(), again.getComponent().getClassName());
        // The page is paused and stopped as it would be under the scanner, then receives the scan
        // as a new intent and loads the new code without being re-created.
        sfp.pause().stop();
        Intent next = scan(Robolectric.buildActivity(ScanQRActivity.class, again).setup().get(), "BAG-43");
        sfp.newIntent(next).restart().resume();
        assertEquals(scanPage + "BAG-43", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void emptyScanKeepsScanningAndRefusedCameraCloses() {
        useServerMarket();
        shadowOf((Application) context()).grantPermissions(Manifest.permission.CAMERA);
        ScanQRActivity scanner = scanner().get();
        // An empty code starts no activity, and the scanner stays open for another scan.
        assertNull(scan(scanner, ""));
        assertFalse(scanner.isFinishing());

        // With the permission denied, a new scanner asks for the camera; answering that request
        // with a denial shows the toast and finishes the activity.
        shadowOf((Application) context()).denyPermissions(Manifest.permission.CAMERA);
        ScanQRActivity refused = scanner().get();
        PermissionsRequest asked = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, asked.requestedPermissions[0]);
        refused.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please give permission to camera!", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
    }
}
