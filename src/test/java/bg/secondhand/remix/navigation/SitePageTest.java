package bg.secondhand.remix.navigation;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import bg.secondhand.remix.R;
import bg.secondhand.remix.utils.PreferenceUtils;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class SitePageTest extends NavigationTestSupport {

    @Test
    public void explore() throws Exception {
        useServerMarket();
        System.out.println("T1 " + System.currentTimeMillis());
        logIn("maria@example.com", "maria123");
        System.out.println("T2 " + System.currentTimeMillis());
        System.out.println("COOKIES " + PreferenceUtils.get().getCookies());
        System.out.println("T3 " + System.currentTimeMillis());
        Intent intent = new Intent(context(), RemixWebActivity.class).putExtra(NavigationTarget.NAVIGATION_TARGET_EXTRA, NavigationTarget.RETURNS_HISTORY.getId());
        System.out.println("T4 " + System.currentTimeMillis());
        ActivityController<RemixWebActivity> c = Robolectric.buildActivity(RemixWebActivity.class, intent).setup();
        System.out.println("T5 " + System.currentTimeMillis());
        RemixWebActivity web = c.get();
        System.out.println("T6 " + System.currentTimeMillis());
        WebView wv = web.findViewById(R.id.remix_web_view);
        System.out.println("T7 " + System.currentTimeMillis());
        System.out.println("URL " + shadowOf(wv).getLastLoadedUrl() + " " + shadowOf(wv).getLastAdditionalHttpHeaders());
        System.out.println("T8 " + System.currentTimeMillis());
        WebViewClient client = shadowOf(wv).getWebViewClient();
        System.out.println("T9 " + System.currentTimeMillis());
        String base = server.webviewUrl("BG");
        System.out.println("T10 " + System.currentTimeMillis());
        client.onPageFinished(wv, shadowOf(wv).getLastLoadedUrl());
        System.out.println("T11 " + System.currentTimeMillis());
        System.out.println("TITLE " + web.getTitle());
        System.out.println("T12 " + System.currentTimeMillis());
        System.out.println("R " + client.shouldOverrideUrlLoading(wv, base + "/product/view?id=1005") + " " + nextStarted(web));
        System.out.println("T13 " + System.currentTimeMillis());
        System.out.println("R " + client.shouldOverrideUrlLoading(wv, base + "/camera/open") + " " + nextStarted(web));
        System.out.println("T14 " + System.currentTimeMillis());
        System.out.println("R " + client.shouldOverrideUrlLoading(wv, base + "/user/login") + " " + nextStarted(web));
        System.out.println("T15 " + System.currentTimeMillis());
        System.out.println("R " + client.shouldOverrideUrlLoading(wv, base + "/faq") + " " + nextStarted(web) + shadowOf(wv).getLastLoadedUrl());
        System.out.println("T16 " + System.currentTimeMillis());
        client.onPageStarted(wv, base + "/sell", null);
        System.out.println("T17 " + System.currentTimeMillis());
        System.out.println("ORI " + web.getRequestedOrientation());
        System.out.println("T18 " + System.currentTimeMillis());
        client.onPageStarted(wv, base + "/faq", null);
        System.out.println("T19 " + System.currentTimeMillis());
        System.out.println("ORI " + web.getRequestedOrientation());
        System.out.println("T20 " + System.currentTimeMillis());
        client.onPageStarted(wv, base + "/site/sosDonations", null);
        System.out.println("T21 " + System.currentTimeMillis());
        System.out.println("ORI " + web.getRequestedOrientation());
        System.out.println("T22 " + System.currentTimeMillis());
        System.out.println("R " + client.shouldOverrideUrlLoading(wv, base + "/packageHistory/returnLabel?id=7") + " " + shadowOf(web).getLastRequestedPermission());
        System.out.println("T23 " + System.currentTimeMillis());
        web.onRequestPermissionsResult(6, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        System.out.println("T24 " + System.currentTimeMillis());
        System.out.println("TOAST " + ShadowToast.getTextOfLatestToast() + " " + web.isFinishing());
        System.out.println("T25 " + System.currentTimeMillis());

        ActivityController<RemixWebActivity> c2 = Robolectric.buildActivity(RemixWebActivity.class, intent).setup();
        System.out.println("T26 " + System.currentTimeMillis());
        web = c2.get();
        System.out.println("T27 " + System.currentTimeMillis());
        wv = web.findViewById(R.id.remix_web_view);
        System.out.println("T28 " + System.currentTimeMillis());
        client = shadowOf(wv).getWebViewClient();
        System.out.println("T29 " + System.currentTimeMillis());
        shadowOf(web.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        System.out.println("T30 " + System.currentTimeMillis());
        System.out.println("R " + client.shouldOverrideUrlLoading(wv, base + "/packageHistory/returnLabel?id=7"));
        System.out.println("T31 " + System.currentTimeMillis());
        DownloadManager dm = (DownloadManager) web.getSystemService(android.content.Context.DOWNLOAD_SERVICE);
        System.out.println("T32 " + System.currentTimeMillis());
        DownloadManager.Request req = shadowOf(dm).getRequest(0);
        System.out.println("T33 " + System.currentTimeMillis());
        System.out.println("REQ " + shadowOf(req).getUri() + " " + shadowOf(req).getDestination() + " " + shadowOf(req).getRequestHeaders());
        System.out.println("T34 " + System.currentTimeMillis());
        shadowOf(req).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        System.out.println("T35 " + System.currentTimeMillis());
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getParentFile().toPath()); System.out.println("EXT " + Environment.getExternalStorageDirectory() + " " + Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)); File f = new File(shadowOf(req).getDestination().getPath()); f.getParentFile().mkdirs(); f.createNewFile();
        System.out.println("T36 " + System.currentTimeMillis());
        web.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        System.out.println("T37 " + System.currentTimeMillis());
        settle();
        System.out.println("T38 " + System.currentTimeMillis());
        Intent v = nextStarted(web);
        System.out.println("T39 " + System.currentTimeMillis());
        System.out.println("VIEW " + v + " " + v.getData() + " " + v.getType() + " " + v.getFlags());
        System.out.println("T40 " + System.currentTimeMillis());
        System.out.println("R " + client.shouldOverrideUrlLoading(wv, base + "/package/first?finishStep=yes") + " " + web.isFinishing());
        System.out.println("T41 " + System.currentTimeMillis());
    }
}
