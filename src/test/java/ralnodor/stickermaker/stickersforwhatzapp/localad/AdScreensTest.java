/*
 * Drives the splash, tap-to-start, exit and maker screens under Robolectric against a real HTTP
 * server that serves files from a temp folder. The server is started once for the class, and its
 * address reaches the app through the "ads.server" system property. Tests point that property at
 * subfolders such as /empty, /text or /exit to choose which canned answer the app gets, and the
 * @After step points it back at the root. The static lists and AdConfig fields the app fills are
 * cleared before each test so no answer leaks into the next one. Work that arrives on the HTTP
 * client's threads is awaited by idling the main looper in real time through TestSupport.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import promoserver.PromoServer;
import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.Stcickerly_SpleshActivity;
import ralnodor.stickermaker.stickersforwhatzapp.TestSupport;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.Stcickerly_MainActivity;

/** The splash, start, exit and maker screens around the app, against PromoServer on a temp folder. */
@RunWith(RobolectricTestRunner.class)
public class AdScreensTest {
    /**
     * The order of these two strings matters: the splash test checks the requested array with
     * assertArrayEquals, which compares position by position.
     */
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    /**
     * Shared by every test in the class; set once in startServer and removed in stopServer.
     */
    private static Path folder;
    private static HttpServer server;
    /**
     * Root URL of the running server; the port is read back from the server rather than fixed.
     */
    private static String base;
    /**
     * Listener callbacks in the order they arrive; idleUntil treats a non-empty list as the signal
     * that an answer has landed.
     */
    private final List<String> calls = new ArrayList<>();
    private final MyApplication.AppListener recorder = new MyApplication.AppListener() {
        @Override public void onLoaded() { calls.add("loaded"); }
        @Override public void onFailed() { calls.add("failed"); }
    };
    /**
     * Replaced before each test with the Robolectric application, cast to MyApplication so the
     * tests can reach its listener and client.
     */
    private MyApplication app;

    @BeforeClass
    public static void startServer() throws Exception {
        folder = Files.createTempDirectory("promo");
        server = PromoServer.start(folder, 0);
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Set before any activity or request exists, so every screen in this class resolves its
        // requests against this server.
        System.setProperty("ads.server", base);
        // Twelve entries fill the promo list, while two entries are too few and the load reports
        // "failed"; see promoListFillsAppsAndAdIdsFromTwelveEntriesAndReportsAShortList.
        write("apps12.json", promoList(12));
        write("apps2.json", promoList(2));
        // Fourteen entries are served here, but the exit test expects only twelve of them on
        // screen.
        write("exit/localadservice/getalladsnew.php", promoList(14));
        // An AdMob config: on the granted path the splash hands over as soon as the stub ad fails.
        write("adservice/get_qualityapptools.php",
                new String(Files.readAllBytes(Paths.get("stubs/promo-data/adservice/get_qualityapptools.php")), "UTF-8"));
        // Valid JSON with an empty data list; the splash must then hand over through its timer.
        write("empty/adservice/get_qualityapptools.php", "{\"success\":1,\"data\":[]}");
        // A body that is not JSON at all; the splash must hand over at once.
        write("text/adservice/get_qualityapptools.php", "Service unavailable");
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop(0);
        // Moves the property off the stopped server's address once the class has finished.
        System.setProperty("ads.server", "http://127.0.0.1:9");
        try (Stream<Path> files = Files.walk(folder)) {
            // Files.walk lists each folder before its contents, so the reverse order deletes
            // children first; File.delete cannot remove a folder that still holds files.
            files.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
        }
    }

    @Before
    public void settleAndReset() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // MyApplication.onCreate has already asked base for the promo list (a 404 here); let that
        // answer land now so it reaches neither the lists nor a test's listener.
        app.listener = recorder;
        // If that first answer never arrives, idleUntil fails the whole test with "timed out"
        // after 10 s.
        idleUntil(() -> !calls.isEmpty());
        app.listener = null;
        calls.clear();
        // These lists and ad fields are static and outlive each activity, so they are emptied here
        // rather than by the framework.
        Splace_Activity.adEntries.clear();
        MyApplication.apps.clear();
        AdViewExitActivity.adItems.clear();
        AdConfig.interstitialUnitId = AdConfig.bannerUnitId = AdConfig.nativeUnitId = AdConfig.appId = null;
        AdConfig.adsEnabled = false;
    }

    @After
    public void restoreServer() {
        // Undoes the subfolder switches made by individual tests.
        System.setProperty("ads.server", base);
    }

    @Test
    public void splashAsksForStorageAndFinishesWithoutHandingOverWhenRefused() throws Exception {
        // No permission has been granted yet, so on the default SDK the splash must ask for
        // storage.
        Splace_Activity splash = Robolectric.buildActivity(Splace_Activity.class).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(splash).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {WRITE, READ}, request.requestedPermissions);
        // The permission request itself shows up as a started activity and must be consumed here,
        // or it would be mistaken for a handover later on.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(splash).getAction());
        splash.onRequestPermissionsResult(1, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        // Waits 2 s in real time to prove that no handover is queued after the refusal.
        assertNull(TestSupport.waitForNextActivity(splash, 2_000));
    }

    @Test
    public void splashOnOldSystemsLoadsTheConfigWithoutAskingForStorage() throws Exception {
        int sdk = Build.VERSION.SDK_INT;
        // Below API 23 Android has no runtime permissions, so the splash should skip the prompt
        // and load its config straight away.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 21);
        Splace_Activity splash;
        try {
            splash = Robolectric.buildActivity(Splace_Activity.class).setup().get();
        } finally {
            // Restored in finally so that a failing setup does not leave the fake SDK level in
            // place for later tests.
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
        assertNull(shadowOf(splash).getLastRequestedPermission());
        // The root serves the AdMob config whose stub ad fails, so the handover should arrive well
        // inside 5 s.
        assertOpens(TapToStartActivity.class, TestSupport.waitForNextActivity(splash, 5_000));
    }

    @Test
    public void splashHandsOverOnceWhenTheConfigHasNoEntriesOrIsNoJson() throws Exception {
        // With both permissions granted, each splash goes straight to loading its config.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE, READ);
        System.setProperty("ads.server", base + "/empty");
        // Each splash reads the property while it is being set up, so switching it between the two
        // builds gives them different answers.
        Splace_Activity noEntries = Robolectric.buildActivity(Splace_Activity.class).setup().get();
        System.setProperty("ads.server", base + "/text");
        Robolectric.buildActivity(Splace_Activity.class).setup();
        // The text answer hands over at once, the empty list through the 6 s timer; neither twice.
        List<String> started = new ArrayList<>();
        // Polls for 7.5 s, longer than the 6 s timer, and collects every start; exactly two
        // starts, one per splash, must appear.
        for (long end = System.currentTimeMillis() + 7_500; System.currentTimeMillis() < end; ) {
            Intent intent = TestSupport.waitForNextActivity(noEntries, 100);
            if (intent != null) {
                started.add(intent.getComponent().getClassName());
            }
        }
        assertEquals(Arrays.asList(TapToStartActivity.class.getName(), TapToStartActivity.class.getName()), started);
        assertTrue(noEntries.isFinishing());
    }

    @Test
    public void promoListFillsAppsAndAdIdsFromTwelveEntriesAndReportsAShortList() throws Exception {
        // Attached so that AppResponseHandler's success or failure callback is recorded.
        app.listener = recorder;
        load("/apps12.json");
        assertEquals(Arrays.asList("loaded"), calls);
        assertEquals(packages(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11), packagesOf(MyApplication.apps));
        MyApplication.AppInfo fifth = MyApplication.apps.get(5);
        assertEquals(Arrays.asList("App 5", base + "/5.png", "https://p.example/5", "market://search?q=pub:5"),
                Arrays.asList(fifth.appName, fifth.appIcon, fifth.privacyPolicy, fifth.moreApps));
        // The ad unit ids come from entry 0 alone: "inter0", "banner0", "native0" and "appid0".
        assertEquals(Arrays.asList("inter0", "banner0", "native0", "appid0"),
                Arrays.asList(AdConfig.interstitialUnitId, AdConfig.bannerUnitId, AdConfig.nativeUnitId, AdConfig.appId));
        assertTrue(AdConfig.adsEnabled);

        MyApplication.apps.clear();
        calls.clear();
        load("/apps2.json");
        // The two entries still land in apps, but the load reports "failed" instead of "loaded".
        assertEquals(Arrays.asList("failed"), calls);
        assertEquals(packages(0, 1), packagesOf(MyApplication.apps));
    }

    @Test
    public void startScreenShowsThePromoStripAndItsButtonsOpenTheirTargets() throws Exception {
        // Filled before the screen is built, because the strip reads the static list when it is
        // created.
        for (int i = 0; i < 3; i++) {
            MyApplication.AppInfo info = new MyApplication.AppInfo();
            info.appName = "App " + i;
            info.packageName = "com.example.app" + i;
            info.appIcon = base + "/" + i + ".png";
            info.moreApps = "market://search?q=pub:" + i;
            MyApplication.apps.add(info);
        }
        TapToStartActivity start = Robolectric.buildActivity(TapToStartActivity.class).setup().get();
        // Gives the strip time to lay out its rows; without a layout pass
        // findViewHolderForAdapterPosition returns null.
        TestSupport.idle(200);
        RecyclerView strip = start.findViewById(R.id.ad_recycle_view);
        assertEquals(3, strip.getAdapter().getItemCount());
        AdViewHolder row = (AdViewHolder) strip.findViewHolderForAdapterPosition(2);
        assertEquals("App 2", row.appName.getText().toString());
        row.itemView.performClick();
        // A row links to the store page of its own package, for example row 2 to com.example.app2.
        assertView("market://details?id=com.example.app2", next(start));

        start.findViewById(R.id.btn_taptostart).performClick();
        Intent maker = assertOpens(Stcickerly_SpleshActivity.class, next(start));
        assertTrue((maker.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        start.findViewById(R.id.btn_moreapp).performClick();
        // "More apps" uses the first entry's link, so it ends in pub:0 rather than in the link of
        // the tapped row.
        assertView("market://search?q=pub:0", next(start));
        start.findViewById(R.id.rate).performClick();
        // "Rate" points at the app's own package, not at any promo entry.
        assertView("market://details?id=ralnodor.stickermaker.stickersforwhatzapp", next(start));
        start.findViewById(R.id.btn_shareapp).performClick();
        // Sharing goes through a chooser that wraps an ACTION_SEND intent whose subject is the app
        // name.
        Intent chooser = next(start);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(start.getString(R.string.app_name), send.getStringExtra(Intent.EXTRA_SUBJECT));
        start.onBackPressed();
        // Back on the start screen opens the exit screen instead of simply closing.
        assertOpens(AdViewExitActivity.class, next(start));

        // An AdMob config whose ads are enabled only after the screen opened: no interstitial exists.
        AdEntry admob = new AdEntry();
        admob.adNetwork = "admob";
        Splace_Activity.adEntries.add(admob);
        AdConfig.adsEnabled = true;
        start.findViewById(R.id.btn_taptostart).performClick();
        // Even with ads enabled, the tap must still open the maker screen rather than wait for an
        // ad.
        assertOpens(Stcickerly_SpleshActivity.class, next(start));
    }

    @Test
    public void exitScreenShowsTwelveLocalAdsReversedAndItsSheetLeadsBackOrOut() throws Exception {
        System.setProperty("ads.server", base + "/exit");
        AdViewExitActivity exit = Robolectric.buildActivity(AdViewExitActivity.class).setup().get();
        RecyclerView grid = exit.findViewById(R.id.ad_recycle_view);
        // The adapter is only set once the fetch has returned; the extra idle lets the grid lay
        // out its cells.
        idleUntil(() -> grid.getAdapter() != null);
        TestSupport.idle(200);
        assertEquals(View.VISIBLE, exit.findViewById(R.id.ll_localad).getVisibility());
        assertEquals(12, grid.getAdapter().getItemCount());
        // Entries 12 and 13 are dropped and the rest are shown newest first, so position 1 holds
        // entry 10 ("App 10").
        assertEquals(packages(11, 10, 9, 8, 7, 6, 5, 4, 3, 2, 1, 0), packagesOf(AdViewExitActivity.adItems));
        AdViewHolder cell = (AdViewHolder) grid.findViewHolderForAdapterPosition(1);
        assertEquals("App 10", cell.appName.getText().toString());
        cell.itemView.performClick();
        assertView("market://details?id=com.example.app10", next(exit));

        exit.onBackPressed();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        // "No" closes the sheet and returns to the start screen.
        sheet.findViewById(R.id.exit_no).performClick();
        assertFalse(sheet.isShowing());
        assertOpens(TapToStartActivity.class, next(exit));

        exit.onBackPressed();
        // "Yes" opens a second, full-screen dialog instead of exiting at once.
        ShadowDialog.getLatestDialog().findViewById(R.id.exit_yes).performClick();
        Dialog last = ShadowDialog.getLatestDialog();
        assertTrue(last.isShowing());
        assertTrue((last.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        last.findViewById(R.id.final_yes).performClick();
        assertFalse(last.isShowing());
        // After "final yes" the screen finishes on a delay: it is not finishing 400 ms later but
        // is finishing at 500 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertFalse(exit.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(exit.isFinishing());
    }

    @Test
    public void makerScreenOpensTheMakerAndBackReturnsToTheStartScreen() {
        Stcickerly_SpleshActivity maker = Robolectric.buildActivity(Stcickerly_SpleshActivity.class).setup().get();
        maker.findViewById(R.id.maker).performClick();
        assertOpens(Stcickerly_MainActivity.class, next(maker));
        maker.onBackPressed();
        assertOpens(TapToStartActivity.class, next(maker));
    }

    /**
     * Starts a fetch through the app's own client and waits until the handler has called the
     * listener.
     */
    private void load(String path) throws Exception {
        app.client.get(base + path, new AppResponseHandler(app));
        idleUntil(() -> !calls.isEmpty());
    }

    /**
     * Checks done once more after the loop so that a timeout fails with a message instead of
     * returning quietly.
     */
    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            TestSupport.idle(100);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Consumes the next started intent and fails the test if there is none.
     */
    private static Intent next(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        return intent;
    }

    private static Intent assertOpens(Class<? extends Activity> type, Intent intent) {
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void assertView(String uri, Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    private static List<String> packages(int... indices) {
        List<String> names = new ArrayList<>();
        for (int i : indices) {
            names.add("com.example.app" + i);
        }
        return names;
    }

    private static List<String> packagesOf(List<MyApplication.AppInfo> apps) {
        List<String> names = new ArrayList<>();
        for (MyApplication.AppInfo info : apps) {
            names.add(info.packageName);
        }
        return names;
    }

    /** success 1 and n entries with every key the app reads; values carry the entry's index. */
    private static String promoList(int n) {
        StringBuilder json = new StringBuilder("{\"success\":1,\"data\":[");
        for (int i = 0; i < n; i++) {
            json.append(i == 0 ? "" : ",").append(String.format("{\"app_name\":\"App %1$d\","
                    + "\"package_name\":\"com.example.app%1$d\",\"app_icon\":\"%2$s/%1$d.png\","
                    + "\"privacypolicy\":\"https://p.example/%1$d\",\"moreapps\":\"market://search?q=pub:%1$d\","
                    + "\"admob_inter\":\"inter%1$d\",\"admob_banner\":\"banner%1$d\","
                    + "\"admob_native\":\"native%1$d\",\"admob_appid\":\"appid%1$d\"}", i, base));
        }
        return json.append("]}").toString();
    }

    private static void write(String name, String text) throws Exception {
        Path file = folder.resolve(name);
        // Creates the parent folders so that nested paths such as
        // exit/localadservice/getalladsnew.php can be written.
        Files.createDirectories(file.getParent());
        Files.write(file, text.getBytes("UTF-8"));
    }
}
