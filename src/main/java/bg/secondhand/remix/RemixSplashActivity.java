/*
 * Splash screen that picks the first real screen and forwards incoming link data to it. onCreate
 * requests init data, which stores collection flags and the product lock time, then either shows
 * maintenance or calls onLaunch. onLaunch sends first-time users, or users without a webview URL,
 * to market selection. Everyone else goes through a version check that opens either UpdateActivity
 * or MainActivity. processIntent sets task flags, copies the incoming URI and deep-link extras,
 * and may wait for Firebase Dynamic Links before startApplication launches the target and finishes
 * the splash. Network errors fall through to the next step, so the app still opens.
 */
package bg.secondhand.remix;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import bg.secondhand.remix.base.MaintenanceActivity;
import bg.secondhand.remix.base.UpdateActivity;
import bg.secondhand.remix.data.model.InitResponse;
import bg.secondhand.remix.data.model.UpdateResponse;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.markets.view.MarketSelectionActivity;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.products.widget.RxCountDownTimer;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;
import bg.secondhand.remix.utils.analytics.SegmentUtil;

import com.google.firebase.dynamiclinks.FirebaseDynamicLinks;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RemixSplashActivity extends AppCompatActivity {

    /**
     * Set only on KitKat when the launching intent was excluded from recents; it then suppresses
     * share tracking and the second flag addition for product links.
     */
    private boolean isNewTask = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMaintenance();
    }

    private void onLaunch() {
        // This branch skips the version update check completely.
        if (PreferenceUtils.get().isFirstLaunch() || !PreferenceUtils.get().isWebviewUrlSet()) {
            processIntent(new Intent(this, MarketSelectionActivity.class));
        } else {
            forceVersionUpdate();
        }
    }

    private void initMaintenance() {
        // The request runs on the io scheduler and results are observed on the main thread; an
        // error is treated like "no maintenance" and continues to onLaunch.
        ServiceFactory.createRemixService()
                .getInit()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<InitResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        onLaunch();
                    }

                    @Override
                    public void onNext(InitResponse response) {
                        PreferenceUtils.get().setPreCollection(response.isPreCollection());
                        PreferenceUtils.get().setSaleCollection(response.isSaleCollection());
                        PreferenceUtils.get().setOutletCollection(response.isOutletCollection());
                        RxCountDownTimer.setProductLockTime(response.getProductLockTime());
                        // Maintenance opens MaintenanceActivity with the server message and
                        // finishes the splash, so no market or update routing happens.
                        if (response.maintenance()) {
                            Intent intent = new Intent(RemixSplashActivity.this, MaintenanceActivity.class);
                            intent.putExtra(MaintenanceActivity.intentParam, response.getMaintenanceMessage());
                            startApplication(intent);
                        } else {
                            onLaunch();
                        }

                        // Runs after routing has started and is skipped on first launch; the
                        // message is kept in a static Utils field for later screens.
                        if (response.getPopUpInfoMessage() != null && !PreferenceUtils.get().isFirstLaunch()) {
                            Utils.POP_UP_INFO_MESSAGE = response.getPopUpInfoMessage();
                        }
                    }
                });
    }

    private void processIntent(Intent intent) {
        // For launches excluded from recents: KitKat starts the target in a new cleared task,
        // while Lollipop 5.0 and 5.1 mark the first app task visible in recents again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS) != 0) {
            if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                isNewTask = true;
            } else if (android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP || android.os.Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
                ActivityManager mngr = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                if (mngr != null) {
                    List<ActivityManager.AppTask> taskList = mngr.getAppTasks();
                    if (taskList != null && taskList.size() > 0) {
                        taskList.get(0).setExcludeFromRecents(false);
                    }
                }
            }
        }

        if (getIntent().getData() != null) {
            String url = getIntent().getData().toString();
            // For example, a URI containing "pr123456.html" matches because it has 6 digits (5 to
            // 12 allowed), as does any URI containing "product/view".
            if (url.matches(".*pr[0-9]{5,12}.html.*") || url.contains("product/view")) {
                if (!isNewTask) {
                    SegmentUtil.trackOpenShareProduct();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
            }
        }

        // CLEAR_TOP is added on every path, including when the KitKat or product-link branches
        // already set NEW_TASK and CLEAR_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The order matters: the extras are filled in first, and handleDeepLinkingIntentExtra then
        // ends by starting the activity.
        putIntentExtra(intent);
        handleDeepLinkingIntentExtra(intent);
    }

    private void forceVersionUpdate() {
        ServiceFactory.createRemixService()
                .getUpdate(String.valueOf(129))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<UpdateResponse>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        splashAction();
                    }

                    @Override
                    public void onNext(UpdateResponse response) {
                        if (response.update()) {
                            Intent intent = new Intent(RemixSplashActivity.this, UpdateActivity.class);
                            intent.putExtra(UpdateActivity.intentParam, response.getUpdateMessage());
                            startApplication(intent);
                        } else {
                            splashAction();
                        }
                    }
                });
    }

    private void splashAction() {
        processIntent(new Intent(this, MainActivity.class));
    }

    private void putIntentExtra(Intent intent) {
        // Stores the whole incoming URI as a string under "rmx_bundle".
        Uri data = getIntent().getData();
        if (data != null) {
            intent.putExtra("rmx_bundle", data.toString());
        }
    }

    private void handleDeepLinkingIntentExtra(Intent intent) {
        // Without extras the target starts at once, and neither Emarsys nor Firebase is consulted
        // even when a data URI is present.
        if (getIntent().getExtras() == null) {
            startApplication(intent);
            return;
        }

        handleEmarsysDeepLinking(intent);

        // An explicit "rmx_dl_url" extra replaces any value taken from the Emarsys payload just
        // before.
        String deepLink = getIntent().getExtras().getString("rmx_dl_url");
        if (deepLink != null) {
            intent.putExtra("rmx_dl_url", deepLink);
        }
        // The start waits for Firebase to resolve. Success and failure both start the app; these
        // listeners are not bound to this activity, so they still run if it stops meanwhile.
        FirebaseDynamicLinks.getInstance()
                .getDynamicLink(getIntent())
                .addOnSuccessListener(data -> {
                    Uri deepLinkUri = null;
                    if (data != null) {
                        deepLinkUri = data.getLink();
                    }

                    // "rmx_dl_direct_url" is set only when Firebase resolved a link; otherwise the
                    // intent starts with the extras it already has.
                    if (deepLinkUri != null) {
                        intent.putExtra("rmx_dl_direct_url", deepLinkUri.toString());
                    }
                    startApplication(intent);
                })
                .addOnFailureListener(e -> {
                    Utils.logCustomException(e.getMessage());
                    startApplication(intent);
                });
    }

    private void handleEmarsysDeepLinking(Intent intent) {
        // Reads a JSON string from payload key "u"; for example, {"deepUrl":"x"} puts "x" under
        // "rmx_dl_url". Malformed JSON is logged and leaves the intent unchanged.
        if (getIntent().getExtras().containsKey("payload")) {
            Bundle payload = getIntent().getExtras().getBundle("payload");
            if (payload.containsKey("u")) {
                String jsonString = payload.getString("u");
                try {
                    JSONObject jsonObject = new JSONObject(jsonString);
                    if (jsonObject.has("deepUrl")) {
                        intent.putExtra("rmx_dl_url", jsonObject.getString("deepUrl"));
                    }
                } catch (JSONException e) {
                    Utils.logCustomException(e.getMessage());
                }
            }
        }
    }

    private void startApplication(Intent intent) {
        // Finishing the splash keeps Back from returning to it.
        startActivity(intent);
        finish();
    }
}
