/*
 * Runs the app's real start sequence under Robolectric with a local promo server. It follows each
 * activity that the previous one launches until none is started or ten screens have run. Each
 * screen is rendered to a PNG and must not be one flat colour. Finally the test checks the screen
 * order, that the splash read admob from ad entry 0, and that twelve promo apps were loaded.
 */
package ralnodor.stickermaker.stickersforwhatzapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import promoserver.PromoServer;
import ralnodor.stickermaker.stickersforwhatzapp.localad.MyApplication;
import ralnodor.stickermaker.stickersforwhatzapp.localad.Splace_Activity;

/**
 * Starts the app as a device would, against the promo server stand-in serving stubs/promo-data:
 * the application from the manifest, then the launcher activity, following every screen the app
 * opens by itself, and writes a PNG of each screen to target/screens/. This is the README's start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {
    private static HttpServer server;

    @BeforeClass
    public static void startPromoServer() throws Exception {
        // Serves the files under stubs/promo-data on port 8765; the property points
        // AdConfig.endpoint at it, which replaces the scheme and host of every ad url.
        server = PromoServer.start(Paths.get("stubs/promo-data"), 8765);
        System.setProperty("ads.server", "http://127.0.0.1:8765");
    }

    @AfterClass
    public static void stopPromoServer() {
        server.stop(0);
        // The property is pointed at local port 9 rather than cleared, so later tests in the same
        // JVM still have their ad urls redirected away from the hosts written in them.
        System.setProperty("ads.server", "http://127.0.0.1:9");
    }

    @Test
    public void splashLoadsTheAdConfigAndHandsOverToTheStartScreen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        // adEntries is static and survives earlier tests, so it is emptied to make entry 0 come
        // from this run.
        Splace_Activity.adEntries.clear();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE");
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        new File("target/screens").mkdirs();
        List<String> screens = new ArrayList<>();
        // The cap of ten screens keeps an endless chain of launches from hanging the test.
        while (intent != null && screens.size() < 10) {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            if (screens.isEmpty()) {
                // Only the splash, the first screen, must start with its ad view hidden.
                assertEquals(View.GONE, activity.findViewById(R.id.showingAd).getVisibility());
            }
            screens.add(type.getSimpleName());
            // Holds the next screen's intent, or null when none starts within ten seconds, which
            // ends the loop.
            intent = TestSupport.waitForNextActivity(activity, 10_000);
            TestSupport.idle(1_000);
            assertTrue(writeScreen(activity, screens.size() + "-" + type.getSimpleName()));
        }
        assertEquals(Arrays.asList("Splace_Activity", "TapToStartActivity"), screens);
        assertEquals("admob", Splace_Activity.adEntries.get(0).adNetwork);
        assertEquals(12, MyApplication.apps.size());
    }

    /** Draws the screen into target/screens/NAME.png; true when it shows more than one colour. */
    private static boolean writeScreen(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A bitmap the size of the laid-out window; the decor view draws itself into it as it
        // would on screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screens/" + name + ".png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        int first = bitmap.getPixel(0, 0);
        // Samples every fourth pixel in each direction and returns true at the first one that
        // differs from the top-left pixel.
        for (int y = 0; y < bitmap.getHeight(); y += 4) {
            for (int x = 0; x < bitmap.getWidth(); x += 4) {
                if (bitmap.getPixel(x, y) != first) {
                    return true;
                }
            }
        }
        return false;
    }
}
