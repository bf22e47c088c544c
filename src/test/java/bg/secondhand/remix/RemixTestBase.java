package bg.secondhand.remix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import bg.secondhand.remix.data.model.Market;
import bg.secondhand.remix.products.presenter.OutletCollectionInstance;
import bg.secondhand.remix.products.presenter.PreCollectionInstance;
import bg.secondhand.remix.products.presenter.SaleCollectionInstance;
import bg.secondhand.remix.server.RemixServer;
import bg.secondhand.remix.socketio.SocketIOManager;
import bg.secondhand.remix.utils.PreferenceUtils;
import bg.secondhand.remix.utils.Utils;

import butterknife.internal.DebouncingOnClickListener;

import com.google.gson.Gson;

import io.socket.client.Socket;

import java.io.File;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Base of the app's tests: one replacement server for the whole run, a fresh process state before
 * each test (the app's singletons and the default EventBus are dropped, as a new process would
 * start without them), and the app pointed at the server through its own settings.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class RemixTestBase {

    protected static RemixServer server;

    @Before
    public void startServerAndResetProcess() throws Exception {
        if (server == null) {
            server = RemixServer.start();
        }
        resetSingletons();
    }

    @After
    public void dropSocket() throws Exception {
        Field field = SocketIOManager.class.getDeclaredField("socketManager");
        field.setAccessible(true);
        if (field.get(null) != null) {
            // A connect still under way when the test ends would open after the disconnect and
            // stay; it is let finish first.
            Field socketField = SocketIOManager.class.getDeclaredField("socket");
            socketField.setAccessible(true);
            Socket socket = (Socket) socketField.get(field.get(null));
            long connectEnd = System.currentTimeMillis() + 3000;
            while (socket.hasListeners("connection") && !socket.connected() && System.currentTimeMillis() < connectEnd) {
                Thread.sleep(20);
            }
            SocketIOManager.getInstance().unregisterSocketIO();
            field.set(null, null);
        }
        // The next test counts the server's sockets, so this one's must be gone there too.
        long end = System.currentTimeMillis() + 10000;
        while (server != null && server.socketClientCount() > 0 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        resetSingletons();
    }

    /** A market of the replacement server saved as the user's choice, then developer mode on it. */
    protected void useServerMarket() {
        PreferenceUtils preferences = PreferenceUtils.get();
        preferences.setDeveloperMode(false);
        preferences.saveSelectedMarket(serverMarket());
        useDeveloperSettings();
    }

    /** First launch: no market saved yet; only the domain setting and developer mode point here. */
    protected void useServerFirstLaunch() {
        context().getSharedPreferences("RemixPref", Context.MODE_PRIVATE).edit()
                .putString("key_app_domain", server.baseUrl()).commit();
        useDeveloperSettings();
    }

    private void useDeveloperSettings() {
        PreferenceUtils preferences = PreferenceUtils.get();
        preferences.setDeveloperMode(true);
        preferences.setDeveloperDomain(server.baseUrl());
        preferences.setDeveloperSocket(server.socketUrl());
    }

    protected Market serverMarket() {
        String json = "{\"id\":\"1\",\"countryName\":\"Bulgaria\",\"langCode\":\"bg\",\"countryCode\":\"BG\","
                + "\"domain\":\"" + server.baseUrl() + "\",\"currencySymbol\":\"лв.\",\"currency\":\"BGN\","
                + "\"segmentKey\":\"\",\"remixScanBag\":true,\"webviewUrl\":\"" + server.webviewUrl("BG") + "\"}";
        return new Gson().fromJson(json, Market.class);
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (network answers come back on it). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            RuntimeException failure = null;
            try {
                if (condition.getAsBoolean()) {
                    return;
                }
            } catch (RuntimeException e) {
                // e.g. a list read while it reloads: the screen is not there yet
                failure = e;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what, failure);
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets pending network calls finish and their answers run. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 500;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Measures and lays the view out as the whole screen of a 1080x1920 phone. */
    protected static View layOutPhone(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The next activity the app started from the given one, or null. */
    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Every visible text under the view. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collectTexts(root, out);
        return out;
    }

    private static void collectTexts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), out);
            }
        }
    }

    /**
     * The harness makes the collection singletons before each test, when nothing is stored yet; a
     * process makes them on first use, after the splash stored the server's collection flags. This
     * makes them anew from what is stored now.
     */
    protected static void readCollectionsAgain() {
        try {
            for (Class<?> type : new Class<?>[] {SaleCollectionInstance.class, OutletCollectionInstance.class,
                    PreCollectionInstance.class}) {
                Constructor<?> constructor = type.getDeclaredConstructor();
                constructor.setAccessible(true);
                Field field = type.getDeclaredField("ourInstance");
                field.setAccessible(true);
                field.set(null, constructor.newInstance());
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Drops each app singleton (a static field of its own type) and the default EventBus. */
    private static void resetSingletons() throws Exception {
        File root = new File("target/classes/bg/secondhand/remix");
        List<File> files = new ArrayList<>();
        listClasses(root, files);
        for (File file : files) {
            String path = file.getPath();
            String name = path.substring("target/classes/".length(), path.length() - ".class".length())
                    .replace('/', '.');
            Class<?> type;
            try {
                type = Class.forName(name, false, RemixTestBase.class.getClassLoader());
            } catch (Throwable e) {
                continue;
            }
            for (Field field : type.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (!Modifier.isStatic(modifiers) || Modifier.isFinal(modifiers) || field.getType() != type
                        || type == SocketIOManager.class || type == RemixApplication.class) {
                    continue;
                }
                field.setAccessible(true);
                if (field.get(null) == null) {
                    continue;
                }
                Object fresh = null;
                if (field.getName().startsWith("our")) {
                    Constructor<?> constructor = type.getDeclaredConstructor();
                    constructor.setAccessible(true);
                    fresh = constructor.newInstance();
                }
                field.set(null, fresh);
            }
        }
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        // ButterKnife's click debouncing re-enables clicks from a posted runnable that a test may
        // leave unrun; a new process starts with clicks enabled and no pending pop-up text.
        Field clicks = DebouncingOnClickListener.class.getDeclaredField("enabled");
        clicks.setAccessible(true);
        clicks.set(null, true);
        Utils.POP_UP_INFO_MESSAGE = null;
    }

    private static void listClasses(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                listClasses(child, out);
            } else if (child.getName().endsWith(".class") && !child.getName().contains("$")) {
                out.add(child);
            }
        }
    }
}
