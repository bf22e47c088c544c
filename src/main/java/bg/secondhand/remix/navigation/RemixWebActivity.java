/*
 * Hosts the app's web pages in a WebView: it builds the start URL from intent extras, sends custom
 * headers and stored cookies with app-host requests, and catches certain link patterns to open
 * native screens, login, QR scanning, payment apps or return-label downloads. A return label first
 * goes through a storage permission check, then a DownloadManager request whose completion
 * broadcast opens the saved PDF. handleIntent must run before the first load so url is set. The
 * cart count is snapshotted when a product link is followed from a cart/third page, and onStart
 * compares against it to reload. A chrome client shows progress and swaps full-screen video views
 * in and out, restoring UI flags and orientation.
 */
package bg.secondhand.remix.navigation;

import android.Manifest;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import bg.secondhand.remix.R;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.base.BaseActivity;
import bg.secondhand.remix.cart.presenter.CartManager;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.productdetail.view.ProductDetailsActivity;
import bg.secondhand.remix.products.presenter.ProductsManager;
import bg.secondhand.remix.scanner.view.ScanQRActivity;
import bg.secondhand.remix.settings.presenter.UserSettingsPresenter;
import bg.secondhand.remix.socketio.events.ConnectedEvent;
import bg.secondhand.remix.utils.AppLanguage;
import bg.secondhand.remix.utils.Config;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;
import bg.secondhand.remix.utils.WebViewVideoUrl;
import bg.secondhand.remix.utils.analytics.EmarsysUtils;

import butterknife.BindView;

import com.annimon.stream.Stream;
import com.crashlytics.android.Crashlytics;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;

public class RemixWebActivity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. It is set on configuration change and on a
     * video-page unlock, and cleared when enableRotationOnVideoWebView locks back to portrait; a
     * later non-video page restores portrait only while it is true.
     */
    public static boolean IS_CONFIGURED_CHANGED = false;

    /**
     * The %s takes Utils.getTimeStamp(), so each label gets its own name in Downloads.
     */
    private static final String fileName = "returnLabel_%s.pdf";

    /**
     * Request code that pairs requestWritePermission with the WRITE_EXTERNAL_CODE case in
     * onRequestPermissionsResult.
     */
    private static final int WRITE_EXTERNAL_CODE = 6;

    /**
     * Set by shouldOverrideUrlLoading before requestWritePermission; downloadAndOpen reads it,
     * possibly only after the permission result arrives.
     */
    private String downloadUrl = "";
    /**
     * Last URL that passed the interception chain without being caught; it tells whether a product
     * link came from a cart/third page.
     */
    private String previousUrl = "";
    /**
     * Set with cartItems when leaving a cart/third page for a product; onStart clears it once the
     * count has changed and the page is reloaded.
     */
    private boolean checkCartItems = false;
    private int cartItems = 0;
    /**
     * Lets the first login redirect open the native login screen while a second one finishes this
     * screen.
     */
    private boolean loginShown = false;
    /**
     * dm and enqueue are written in downloadAndOpen and read by the receiver when a completion
     * broadcast arrives; only the latest download id is kept.
     */
    private DownloadManager dm;
    private long enqueue;
    /**
     * The receiver of the latest download; it replaces the one before and goes with the screen.
     */
    private BroadcastReceiver downloadReceiver;
    /**
     * Stays null until handleIntent finds a known navigation target.
     */
    private String url;

    @BindView(R.id.remix_web_view)
    protected WebView webView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web;
    }

    @Override
    protected void setupToolbar() {
        super.setupToolbar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // handleIntent runs before setupWebView and loadUrl so url is filled; reload is false
        // because the WebView is not configured yet.
        super.onCreate(savedInstanceState);
        loginShown = false;
        handleIntent(false);
        setupWebView();
        webView.loadUrl(url, getAdditionalHeaders());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Marks that orientation may have left portrait, so the next non-video page locks it back;
        // the app language is then applied again.
        IS_CONFIGURED_CHANGED = true;
        AppLanguage.changeAppLanguage(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Example: count "3" snapshotted on the way to a product page and "4" on return, so
        // history and cache are cleared and url loads again; an equal count leaves the page as it
        // was.
        if (checkCartItems && cartItems != Integer.parseInt(CartManager.getInstance().getCartItemsCount())) {
            clearWebviewHistory();
            checkCartItems = false;
            webView.loadUrl(url, getAdditionalHeaders());
        }
    }

    /**
     * When permission is missing, the download starts only from onRequestPermissionsResult;
     * otherwise it starts at once.
     */
    public void requestWritePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission
                .WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    WRITE_EXTERNAL_CODE);
        } else {
            downloadAndOpen();
        }
    }

    @SuppressWarnings("deprecation")
    private void downloadAndOpen() {
        // The receiver is registered before enqueue, so the completion broadcast cannot arrive
        // first. Only the latest download's id is kept, so the receiver before it goes.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        registerReceiver(downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                // Any download's completion reaches this receiver, so it queries by the stored
                // enqueue id and acts only when that download's status is successful.
                if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(enqueue);
                    Cursor c = dm.query(query);
                    if (c.moveToFirst()) {
                        int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                        if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                            String uriString = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                            Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                            Uri pdfUri = Uri.parse(uriString);
                            // Below Android N the file URI from the download goes to the viewer as
                            // is; from N on it is wrapped in a FileProvider content URI with
                            // authority packageName + ".provider" and read permission is granted,
                            // but only when the file exists.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                pdfIntent.setDataAndType(pdfUri, "application/pdf");
                                pdfIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            } else {
                                File file = new File(pdfUri.getPath());
                                if (file.exists()) {
                                    Uri contentUri = FileProvider.getUriForFile(context, context
                                            .getPackageName() + ".provider", file);
                                    pdfIntent.setDataAndType(contentUri, "application/pdf");
                                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                }
                            }
                            try {
                                startActivity(pdfIntent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(RemixWebActivity.this, "No Application available to view PDF",
                                        Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    // The cursor is closed whether or not a row was found.
                    c.close();
                }
            }
        }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

        dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // The WebView's cookies for the app URL are attached only when the download host matches
        // the app's web host, so other hosts receive no Cookie header.
        if (isAppHost(downloadUrl)) {
            request.addRequestHeader("Cookie", CookieManager.getInstance().getCookie(PreferenceUtils.get()
                    .getAppWebviewUrl()));
        }
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        // The label is saved in the public Downloads directory as returnLabel_<timestamp>.pdf,
        // with a system notification on completion.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, String.format
                (fileName, Utils.getTimeStamp()));
        // The id replaces the one before, so the receiver looks up only the newest download.
        enqueue = dm.enqueue(request);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_EXTERNAL_CODE: {
                // An empty result, as from a cancelled request, does nothing; a denial shows a
                // toast and closes the screen; a grant starts the download.
                if (grantResults.length > 0) {
                    if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Please give permission to storage!", Toast.LENGTH_SHORT).show();
                        finish();
                        return;
                    }
                    downloadAndOpen();
                }
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home clears data through the clearData hook before closing, like the back path with no
        // history.
        if (item.getItemId() == android.R.id.home) {
            clearData();
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds url from the base web URL, the target's path and the optional "code" extra. A missing
     * target id defaults to CONTACT, and ids of 0 or less, or unknown ones, leave url unchanged.
     * With reload true the new url loads at once.
     */
    protected void handleIntent(boolean reload) {
        Bundle bundle = getIntentExtras();
        if (bundle != null) {
            int destinationId = bundle.getInt("navigation_target_extra",
                    NavigationTarget.CONTACT.getId());
            String code = bundle.getString("code", "");
            if (destinationId > 0) {
                if (NavigationTarget.getNavigationTarget(destinationId) == null) {
                    // Logged so unknown target ids show up in Crashlytics; url is left unchanged.
                    Crashlytics.logException(new Exception("Navigation target missing " + destinationId));
                    return;
                }
                url = Config.getWebviewUrl() + NavigationTarget.getNavigationTarget(destinationId).getUrl() + code;
                // onCreate passes false and SfpWebActivity passes true. Example: base B, target
                // path P and code "42" give B + P + "42".
                if (reload) {
                    webView.loadUrl(url, getAdditionalHeaders());
                }
            }
        }
    }

    /**
     * Overridable so a subclass can supply the extras of a newer intent.
     */
    protected Bundle getIntentExtras() {
        return getIntent().getExtras();
    }

    private Map<String, String> getAdditionalHeaders() {
        // Rebuilt on every call, so it carries the cookies stored at that moment. Example: stored
        // cookies "a=1" and "b=2" give cookie "a=1; b=2"; with none stored there is no cookie
        // header.
        Map<String, String> params = new HashMap<>();
        params.put("X-Remix-Mobile", "remix_mobile_android");
        params.put("X-API-Version", "29");
        // All stored cookies share the one cookie header, separated by "; ".
        for (String cookie : PreferenceUtils.get().getCookies()) {
            params.put("cookie", params.containsKey("cookie") ? params.get("cookie") + "; " + cookie : cookie);
        }
        return params;
    }

    private void clearWebviewHistory() {
        // clearCache(true) also removes disk-cached files. Clearing the history keeps back
        // navigation from reaching pages shown before a setup or cart reload.
        webView.clearHistory();
        webView.clearCache(true);
    }

    private boolean isAppHost(String target) {
        // An empty or null target is never the app host. Hosts match case-insensitively, so "Shop"
        // and "shop" are equal; a target with no host gives null, which does not match.
        if (TextUtils.isEmpty(target)) {
            return false;
        }
        String appHost = Uri.parse(Config.getWebviewUrl()).getHost();
        String targetHost = Uri.parse(target).getHost();
        return appHost != null && appHost.equalsIgnoreCase(targetHost);
    }

    private void setupWebView() {
        // Starts with no history, cache or cookies, so the session comes only from the stored
        // cookies that the headers and onLoadResource supply.
        clearWebviewHistory();
        // remove cookies
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, removal is asynchronous and the result is ignored; older versions
            // use the synchronous call.
            CookieManager.getInstance().removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    // empty
                }
            });
        } else {
            CookieManager.getInstance().removeAllCookie();
        }

        // Form data and the app cache are off and LOAD_NO_CACHE fetches pages from the network;
        // JavaScript, DOM storage and the database are on for the web app.
        WebSettings webSettings = webView.getSettings();
        //noinspection deprecation
        webSettings.setSaveFormData(false);
        webSettings.setAppCacheEnabled(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webView.setWebChromeClient(new RxChromeClient());

        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start checks whether the new URL is a video page that may rotate.
                enableRotationOnVideoWebView(url);
            }

            @Override
            public void onPageFinished(WebView view, final String url) {
                // The screen title follows the loaded page's title; the toolbar title display was
                // turned off in setupToolbar.
                setTitle(view.getTitle());
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Checks run in order and the first match wins; returning true stops the WebView
                // loading the URL. An empty URL closes the screen.
                if (!TextUtils.isEmpty(url)) {
                    // Product links open the native details screen with the "id" query value;
                    // coming from cart/third, the cart count is snapshotted for onStart.
                    if (url.contains("product/view?id=")) {
                        if (previousUrl.contains("cart/third")) {
                            cartItems = Integer.parseInt(CartManager.getInstance().getCartItemsCount());
                            checkCartItems = true;
                        }
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(RemixWebActivity.this, ProductDetailsActivity.class);
                        intent.putExtra("product_id", uri.getQueryParameter
                                ("id"));
                        startActivity(intent);
                        return true;
                        // download return label pdf
                    } else if (url.contains("package/downloadReturnLabel") ||
                            url.contains("packageHistory/returnLabel") ||
                            url.contains("reclamation/returnLabel")) {
                        downloadUrl = url;
                        requestWritePermission();
                        // Returning false lets the WebView still navigate to the label URL while
                        // the download is set up.
                        return false;

                    } else if (url.contains("user/login")) {
                        if (loginShown) {
                            finish();
                        } else {
                            loginShown = true;
                            AuthenticationUtils.openAuthenticationActivity(RemixWebActivity.this,
                                    "authentication_mode_login");
                        }
                        return true;

                    } else if (url.contains("finishStep=yes")) {
                        // finishStep=yes ends the flow: data is cleared and the screen closes.
                        clearData();
                        finish();
                        return true;

                    } else if (url.contains("camera/open")) {
                        Intent intent = new Intent(RemixWebActivity.this, ScanQRActivity.class);
                        startActivity(intent);
                        return true;

                    } else if (url.startsWith("epaybg://")) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        } catch (ActivityNotFoundException e) {
                            Toast.makeText(RemixWebActivity.this, "No Application available to pay",
                                    Toast.LENGTH_SHORT).show();
                        }
                        return true;
                    }
                    // Only URLs that no branch above caught become previousUrl.
                    previousUrl = url;
                    // App-host pages go through loadUrl so they carry the custom headers, and the
                    // WebView does not load them a second time without.
                    if (isAppHost(url)) {
                        view.loadUrl(url, getAdditionalHeaders());
                        return true;
                    }
                    return false;
                }
                finish();
                return true;
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                // successSfp is checked first because it also contains
                // "paymentNotification/success"; the other order would track it as a completed
                // order.
                if (url.contains("paymentNotification/successSfp")) {
                    EmarsysUtils.trackRemixBagOrdered();
                } else if (url.contains("paymentNotification/success")) {
                    EmarsysUtils.trackOrderCompleted();
                }
                // Each resource load on the app host writes every stored cookie into the cookie
                // store for that URL, since setupWebView removed them all.
                CookieManager cookieManager = CookieManager.getInstance();
                cookieManager.setAcceptCookie(true);
                if (isAppHost(url)) {
                    for (String cookie : PreferenceUtils.get().getCookies()) {
                        cookieManager.setCookie(url, cookie);
                    }
                }
            }
        });
    }

    private void enableRotationOnVideoWebView(String url) {
        // Strips the base URL (case-sensitively) and lowercases the rest, then compares it with
        // the lowercased WebViewVideoUrl paths. Exactly one match unlocks sensor rotation. No
        // match after an unlock restores portrait.
        String urlToLoad = url.replace(Config.getWebviewUrl(), "").toLowerCase();

        Stream<WebViewVideoUrl> stream = Stream.of(WebViewVideoUrl.values());
        long matchCount = stream.map(value -> value.url.toLowerCase()).filter(urlToLoad::equals).count();
        // Example: if two WebViewVideoUrl entries share the same lowercase path, the count is 2,
        // no branch runs and orientation stays as it was.
        if (matchCount == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
            IS_CONFIGURED_CHANGED = true;
        } else if (matchCount == 0 && IS_CONFIGURED_CHANGED) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            IS_CONFIGURED_CHANGED = false;
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first; with none left, data is cleared and the screen
        // closes.
        if (!webView.canGoBack()) {
            clearData();
            finish();
        } else {
            webView.goBack();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For a logged-in user, a mismatch between the system notification setting and the stored
        // preference sends the system value through UserSettingsPresenter.
        if (PreferenceUtils.get().isUserLoggedIn()) {
            boolean checksEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled();
            if (PreferenceUtils.get().areUserNotificationsEnabled() != checksEnabled) {
                UserSettingsPresenter userSettingsPresenter = new UserSettingsPresenter(ServiceFactory
                        .createRemixService());
                userSettingsPresenter.updateNotificationEnabled(checksEnabled);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // A download still running when the screen goes opens nothing.
        if (downloadReceiver != null) {
            unregisterReceiver(downloadReceiver);
        }
        super.onDestroy();
    }

    /**
     * Empty hook that runs before the screen closes through back, home or finishStep=yes;
     * subclasses may override it.
     */
    protected void clearData() {
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onEvent(ConnectedEvent event) {
        ProductsManager.subscribeListedProducts();
    }

    /**
     * Drives the progress dialog and full-screen video. The fields hold the video view and the UI
     * flags and orientation to restore when it is hidden.
     */
    private class RxChromeClient extends WebChromeClient {
        private View mCustomView;
        private CustomViewCallback mCustomViewCallback;
        private int mOriginalSystemUiVisibility;
        private int mOriginalOrientation;

        RxChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Called repeatedly during a load: below 100 the dialog is shown and at 100 it is
            // dismissed.
            if (newProgress >= 100) {
                dismissProgressDialog();
            } else {
                showProgressDialog();
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            // A poster is given only while a custom view is shown; null otherwise.
            if (mCustomView == null) {
                return null;
            }
            return BitmapFactory.decodeResource(getApplicationContext().getResources(), R.drawable.default_video_poster);
        }

        /**
         * Restores the UI visibility and orientation saved in onShowCustomView, then tells the
         * WebView the view is gone; it needs a prior onShowCustomView, since the callback is used
         * here.
         */
        @Override
        public void onHideCustomView() {
            ((FrameLayout) getWindow().getDecorView()).removeView(this.mCustomView);
            this.mCustomView = null;
            getWindow().getDecorView().setSystemUiVisibility(this.mOriginalSystemUiVisibility);
            setRequestedOrientation(this.mOriginalOrientation);
            this.mCustomViewCallback.onCustomViewHidden();
            this.mCustomViewCallback = null;
        }

        @Override
        public void onShowCustomView(View paramView, CustomViewCallback paramCustomViewCallback) {
            // A second show request while a view is displayed hides the current one instead of
            // stacking views.
            if (this.mCustomView != null) {
                onHideCustomView();
                return;
            }
            this.mCustomView = paramView;
            // The current UI flags and orientation are saved before the full-screen change so
            // onHideCustomView can put them back.
            this.mOriginalSystemUiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            this.mOriginalOrientation = getRequestedOrientation();
            this.mCustomViewCallback = paramCustomViewCallback;
            ((FrameLayout) getWindow().getDecorView()).addView(this.mCustomView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            // Immersive full screen hides the status and navigation bars while the video view
            // covers the decor view.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }
}
