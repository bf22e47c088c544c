package bg.secondhand.remix;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import bg.secondhand.remix.markets.view.MarketSelectionActivity;
import bg.secondhand.remix.navigation.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README), not a test (`mvn test` skips it by its name): runs the app in its
 * host, Robolectric, against the replacement server started on loopback. It points the app at the
 * server through its own settings, launches RemixSplashActivity as the launcher does, builds each
 * activity the app starts from the intent it sent, and writes a PNG and the visible texts of each
 * screen to target/start/. With -Dstart.firstLaunch=true no market is saved, so the run goes
 * through market selection, taking the preselected first market.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp extends RemixTestBase {

    private final File out = new File("target/start");

    @Test
    public void start() throws Exception {
        if (Boolean.getBoolean("start.firstLaunch")) {
            useServerFirstLaunch();
        } else {
            useServerMarket();
        }
        out.mkdirs();
        for (File old : out.listFiles()) {
            old.delete();
        }
        System.out.println("Replacement server on " + server.baseUrl() + ", socket.io on " + server.socketUrl());

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(context(), RemixSplashActivity.class);
        for (int step = 1; intent != null; step++) {
            Activity screen = Robolectric.buildActivity(
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
            Activity current = screen;
            if (screen instanceof MarketSelectionActivity) {
                waitFor("the markets", () -> itemCount(current, R.id.markets_recycler_view) > 0);
            } else if (screen instanceof MainActivity) {
                waitFor("the products", () -> itemCount(current, R.id.productsList) > 0);
            } else if (screen instanceof RemixSplashActivity) {
                waitFor("the splash to start the next screen", screen::isFinishing);
            }
            settle();
            save(step, screen);
            if (screen instanceof MarketSelectionActivity) {
                screen.findViewById(R.id.markets_button_continue).performClick();
                settle();
            }
            intent = nextStarted(screen);
        }
    }

    private static int itemCount(Activity screen, int listId) {
        RecyclerView list = screen.findViewById(listId);
        return list == null || list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the window out at the phone's size, draws it into a PNG and writes its visible texts. */
    private void save(int step, Activity screen) throws Exception {
        View root = screen.getWindow().getDecorView();
        layOutPhone(root);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        String name = step + "-" + screen.getClass().getSimpleName();
        try (OutputStream png = new FileOutputStream(new File(out, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        }
        String text = String.join("\n", texts(root)) + "\n";
        Files.write(new File(out, name + ".txt").toPath(), text.getBytes(StandardCharsets.UTF_8));
        System.out.println("== " + name + " (target/start/" + name + ".png)\n" + text);
    }
}
