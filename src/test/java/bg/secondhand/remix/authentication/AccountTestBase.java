package bg.secondhand.remix.authentication;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import bg.secondhand.remix.R;
import bg.secondhand.remix.RemixTestBase;
import bg.secondhand.remix.authentication.utils.AuthenticationUtils;
import bg.secondhand.remix.authentication.view.AuthenticationActivity;
import bg.secondhand.remix.data.model.UserResponse;
import bg.secondhand.remix.data.network.RemixService;
import bg.secondhand.remix.data.network.ServiceFactory;
import bg.secondhand.remix.navigation.MainActivity;
import bg.secondhand.remix.utils.PreferenceUtils;

import com.segment.analytics.Analytics;
import com.segment.analytics.ConnectionFactory;
import com.segment.analytics.integrations.BasePayload;

import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Accounts made and logged in as the app does, the app's dialogs, and Segment calls kept here. */
public abstract class AccountTestBase extends RemixTestBase {

    private static int users;
    private Analytics analytics;

    @After
    public void dropAnalytics() throws Exception {
        if (analytics != null) {
            Field singleton = Analytics.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
            analytics.shutdown();
        }
    }

    /** A new active account (registered and activated through the app's service); its e-mail. */
    protected static String newUser(String password) {
        String email = "account." + System.nanoTime() + "." + (users++) + "@example.com";
        RemixService service = ServiceFactory.createRemixService();
        service.registerUser(email, "Test User", "female", password, "1").toBlocking().first();
        service.activateAccount(server.activationCode(email)).toBlocking().first();
        return email;
    }

    /** Logs in through user/login and stores the answer as LoginPresenter does. */
    protected static void logIn(String email, String password) {
        UserResponse response = ServiceFactory.createRemixService().loginUser(email, password).toBlocking().first();
        PreferenceUtils.get().saveAuthData(response.getAuthKey(), response.getSessionToken());
        PreferenceUtils.get().saveUserData(response.getUserData());
    }

    /** A market Segment key and a Segment client whose calls are kept in the list, not sent. */
    protected List<BasePayload> captureSegment() {
        context().getSharedPreferences("RemixPref", Context.MODE_PRIVATE).edit()
                .putString("key_segment", "account-test-key").commit();
        List<BasePayload> payloads = new CopyOnWriteArrayList<>();
        // Declared in the manifest; Robolectric grants no permission by itself.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.INTERNET);
        analytics = new Analytics.Builder(context(), "account-test-key").tag("account-test-" + System.nanoTime())
                .connectionFactory(new ConnectionFactory() {
                    @Override
                    protected HttpURLConnection openConnection(String url) throws IOException {
                        return super.openConnection(server.baseUrl() + "/segment");
                    }
                })
                .middleware(chain -> payloads.add(chain.payload())).build();
        Analytics.setSingletonInstance(analytics);
        return payloads;
    }

    /** The app's last alert dialog still on screen (progress dialogs aside), or null. */
    protected static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    /** The message of the dialog on screen, or null. */
    protected static String message() {
        AlertDialog dialog = dialog();
        return dialog == null ? null : ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Waits for a dialog with this message, then presses its button. */
    protected static void answer(String expected, int button) {
        waitFor("dialog \"" + expected + "\"", () -> expected.equals(message()));
        dialog().getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void ok(String expected) {
        answer(expected, DialogInterface.BUTTON_POSITIVE);
    }

    /** The screen the app opens with this intent, started. */
    protected static AuthenticationActivity openAuth(Intent intent) {
        return Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
    }

    /** The screen in login mode, as the drawer opens it. */
    protected static AuthenticationActivity openLogin() {
        Intent intent = new Intent(context(), AuthenticationActivity.class);
        return openAuth(intent.putExtra(AuthenticationUtils.AUTH_MODE_INTENT_EXTRA, AuthenticationUtils.AUTH_MODE_LOGIN));
    }

    protected static void type(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
    }

    /** Taps the view; the main looper then runs what the tap posted (the click debouncer's reset too). */
    protected static void click(Activity screen, int id) {
        screen.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks the drawer group with this label, as a tap on its row would. */
    protected static void clickDrawer(MainActivity main, String label) {
        ExpandableListView list = main.findViewById(R.id.left_drawer);
        ExpandableListAdapter adapter = list.getExpandableListAdapter();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            if (label.equals(adapter.getGroup(i))) {
                list.performItemClick(adapter.getGroupView(i, false, null, list), i, adapter.getGroupId(i));
                return;
            }
        }
        throw new AssertionError("no drawer entry " + label);
    }

    /** The drawer's group labels. */
    protected static List<Object> drawer(MainActivity main) {
        ExpandableListAdapter adapter = ((ExpandableListView) main.findViewById(R.id.left_drawer)).getExpandableListAdapter();
        List<Object> labels = new ArrayList<>();
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            labels.add(adapter.getGroup(i));
        }
        return labels;
    }
}
