/*
 * Drives the real publish paths end to end. User packs are written to the database, the files
 * folder and contents.json as the editor does, screens are started under Robolectric, and the test
 * acts as WhatsApp by reading back through the provider what the sent intent names. Results are
 * fed back with receiveResult to check which packs get marked: request code 1000 marks a table
 * pack, while 2000, used for bundled packs, marks none. Helpers wait for loading by polling with
 * short TestSupport.idle steps.
 */
package ralnodor.stickermaker.stickersforwhatzapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import ralnodor.stickermaker.stickersforwhatzapp.localad.AdConfig;
import ralnodor.stickermaker.stickersforwhatzapp.localad.Splace_Activity;
import ralnodor.stickermaker.stickersforwhatzapp.staticstickers.StickerContentProvider;
import ralnodor.stickermaker.stickersforwhatzapp.staticstickers.StickerPackDetailsActivity;
import ralnodor.stickermaker.stickersforwhatzapp.staticstickers.StickerPackLoader;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.Stcickerly_MainActivity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.Stcickerly_StickerPackActivity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StickerPack;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage.PackContentsStore;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage.StickerDatabase;

/**
 * Adding packs to WhatsApp. The test plays WhatsApp: it takes the started ENABLE_STICKER_PACK
 * intent, reads the pack through the app's provider and answers with a result.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest {
    /**
     * The action AppBaseActivity puts on every add request; assertSent checks it.
     */
    private static final String ACTION = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void noAds() {
        Splace_Activity.adEntries.clear();
        AdConfig.adsEnabled = false;
    }

    @Test
    public void userPackIsSentReadThroughTheProviderAndMarkedPublished() throws Exception {
        // Three stickers, unpublished; the bundled pack follows it, so the list has two rows.
        long id = addUserPack("pack1", "Cats", 3, 0);
        Stcickerly_MainActivity main = startMain(2);
        // A long press on the table pack is the publish gesture and must start the WhatsApp intent
        // under code 1000.
        row(main, 0).performLongClick();

        IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertSent(sent, 1000, "pack1", "Cats");
        ContentResolver resolver = main.getContentResolver();
        // Queried as WhatsApp would query it: exactly one metadata row, carrying the tray file
        // name stored by addUserPack.
        try (Cursor c = resolver.query(uri("metadata/pack1"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("pack1", c.getString(c.getColumnIndexOrThrow("sticker_pack_identifier")));
            assertEquals("Cats", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray_Cats.png", c.getString(c.getColumnIndexOrThrow("sticker_pack_icon")));
            assertEquals(1, c.getCount());
        }
        // The sticker rows come back as sticker_0 to sticker_2. The bytes served for sticker_1
        // must be those of its own file, and each sticker has a different colour, so another
        // sticker's file would not match.
        assertEquals(Arrays.asList("sticker_0.webp", "sticker_1.webp", "sticker_2.webp"), stickerFiles(resolver, "pack1"));
        assertArrayEquals(Files.readAllBytes(new File(app.getFilesDir(), "packs/pack1/sticker_1.webp").toPath()),
                read(resolver, "pack1", "sticker_1.webp"));

        // WhatsApp's OK answer must set packs.published to 1 in the database and the isAnimated
        // field of the list's first record.
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(1, publishedColumn(id));
        assertTrue(main.packs.get(0).isAnimated);
    }

    @Test
    public void packScreenAddButtonPublishesAfterItsDelay() throws Exception {
        long id = addUserPack("pack1", "Cats", 3, 0);
        Intent open = new Intent(app, Stcickerly_StickerPackActivity.class).putExtra("tray_image", "tray_Cats.png")
                .putExtra("name", "Cats").putExtra("id", id).putExtra("pack_identifier", "pack1")
                .putExtra("published", false).putExtra("stickcount", 3);
        Stcickerly_StickerPackActivity screen = Robolectric.buildActivity(Stcickerly_StickerPackActivity.class, open).setup().get();
        // The add button delays its request: none is started at once, but one is after the main
        // looper advances 2100 ms.
        screen.findViewById(R.id.addwhats).performClick();
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));

        IntentForResult sent = shadowOf(screen).getNextStartedActivityForResult();
        assertSent(sent, 1000, "pack1", "Cats");
        // The OK answer marks the row published and sets the screen's published field.
        shadowOf(screen).receiveResult(sent.intent, Activity.RESULT_OK, null);
        assertEquals(1, publishedColumn(id));
        assertTrue(screen.published);
    }

    @Test
    public void listRefusesSmallAndPublishedPacks() throws Exception {
        // Two table packs: one below the sticker minimum and one already published; with the
        // bundled pack, the list has three rows.
        addUserPack("small", "Two", 2, 0);
        addUserPack("done", "Done", 3, 1);
        Stcickerly_MainActivity main = startMain(3);

        // The publish button of a refused pack starts nothing and explains why in a toast.
        holder(main, 0).itemView.findViewById(R.id.publish).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.minimum_message), ShadowToast.getTextOfLatestToast());

        holder(main, 1).itemView.findViewById(R.id.publish).performClick();
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.published_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bundledPackIsListedShownServedAndSentUnderItsOwnCode() throws Exception {
        long id = addUserPack("pack1", "Cats", 3, 0);
        Stcickerly_MainActivity main = startMain(2);
        // Table packs come first and the bundled Starter Pack after them.
        assertEquals("Cats", main.packAdapter.packs.get(0).name);
        assertEquals("Starter Pack", main.packAdapter.packs.get(1).name);

        // A plain click on a bundled row opens StickerPackDetailsActivity with that pack instead
        // of publishing it.
        row(main, 1).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(StickerPackDetailsActivity.class.getName(), open.getComponent().getClassName());
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, open).setup().get();
        // Idling lets the details screen finish setting up before its pack and grid are read.
        TestSupport.idle(300);
        assertEquals("starter", details.stickerPack.identifier);
        assertEquals(3, details.stickerList.getAdapter().getItemCount());
        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        // Bundled packs are sent under request code 2000, not the 1000 used for table packs.
        assertSent(shadowOf(details).getNextStartedActivityForResult(), 2000, "starter", "Starter Pack");

        // The same pack sent from the list, answered OK: no table pack may be marked.
        row(main, 1).performLongClick();
        IntentForResult sent = shadowOf(main).getNextStartedActivityForResult();
        assertSent(sent, 2000, "starter", "Starter Pack");
        shadowOf(main).receiveResult(sent.intent, Activity.RESULT_OK, null);
        // The OK answer to code 2000 must leave the table pack unpublished, both in the database
        // and in the list's record.
        assertEquals(0, publishedColumn(id));
        assertFalse(main.packs.get(0).isAnimated);

        ContentResolver resolver = main.getContentResolver();
        try (Cursor c = resolver.query(uri("metadata/starter"), null, null, null, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Starter Pack", c.getString(c.getColumnIndexOrThrow("sticker_pack_name")));
            assertEquals("tray_starter.png", c.getString(c.getColumnIndexOrThrow("sticker_pack_icon")));
        }
        List<String> files = stickerFiles(resolver, "starter");
        // The bundled stickers are numbered from 1, unlike addUserPack's, which start at 0, and
        // every file must be served byte for byte from src/main/assets/starter.
        assertEquals(Arrays.asList("sticker_1.webp", "sticker_2.webp", "sticker_3.webp"), files);
        for (String file : files) {
            assertArrayEquals(file, Files.readAllBytes(Paths.get("src/main/assets/starter", file)), read(resolver, "starter", file));
        }
    }

    @Test
    public void whitelistedBundledPackIsNotAddedAgain() throws Exception {
        // Registers WhatsAppWhitelist under the authority that WhitelistCheck queries, so the
        // starter pack reads as already added.
        Robolectric.setupContentProvider(WhatsAppWhitelist.class, "com.whatsapp.provider.sticker_whitelist_check");
        StickerPack starter = StickerPackLoader.fetchStickerPacks(app).get(0);
        Intent open = new Intent(app, StickerPackDetailsActivity.class).putExtra("sticker_pack", starter);
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, open).setup().get();
        // The whitelist flag is set after start-up, so the test polls for it before tapping.
        waitFor(() -> details.isWhitelisted, "whitelist check");

        details.findViewById(R.id.add_to_whatsapp_button).performClick();
        // An already added bundled pack starts no intent and shows the published toast instead.
        assertNull(shadowOf(details).getNextStartedActivityForResult());
        assertEquals(app.getString(R.string.published_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsGridNarrowedBelowOneStickerKeepsOneColumn() throws Exception {
        StickerPack starter = StickerPackLoader.fetchStickerPacks(app).get(0);
        Intent open = new Intent(app, StickerPackDetailsActivity.class).putExtra("sticker_pack", starter);
        StickerPackDetailsActivity details = Robolectric.buildActivity(StickerPackDetailsActivity.class, open).setup().get();
        TestSupport.idle(100);
        GridLayoutManager grid = (GridLayoutManager) details.stickerList.getLayoutManager();
        // At full width the grid fits several stickers per row.
        assertTrue(grid.getSpanCount() > 1);
        // The window shrinks, as in split-screen, until the list is narrower than one sticker.
        int size = app.getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
        // Half of one cell's width leaves room for less than one sticker; the span count must
        // still be 1, since GridLayoutManager rejects a count below 1.
        details.stickerList.getLayoutParams().width = size / 2;
        details.stickerList.requestLayout();
        TestSupport.idle(100);
        // Confirms that the new width took effect before the span count is checked.
        assertEquals(size / 2, details.stickerList.getWidth());
        assertEquals(1, grid.getSpanCount());
    }

    /** WhatsApp's whitelist provider: 1 for this app's "starter" pack only. */
    public static class WhatsAppWhitelist extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Answers 1 only when both the authority and the identifier query parameters match
            // this app's starter pack, and 0 otherwise, in the result column that WhitelistCheck
            // reads.
            boolean ours = StickerContentProvider.AUTHORITY.equals(uri.getQueryParameter("authority"))
                    && "starter".equals(uri.getQueryParameter("identifier"));
            MatrixCursor cursor = new MatrixCursor(new String[]{"result"});
            cursor.addRow(new Object[]{ours ? 1 : 0});
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /** A pack as the editor stores it: packs row, sticker rows, files and contents.json entry. */
    private long addUserPack(String identifier, String name, int stickers, int published) throws Exception {
        // Mirrors the editor's storage: files under files/packs/<identifier>/, plus a packs row
        // whose id ties the sticker rows to it.
        File dir = new File(app.getFilesDir(), "packs/" + identifier);
        dir.mkdirs();
        StickerDatabase dbHelper = new StickerDatabase(app);
        ContentValues values = new ContentValues();
        values.put("identifier", identifier);
        values.put("name", name);
        values.put("tray_image", "tray_" + name + ".png");
        values.put("published", published);
        // The row id returned here is what publishedColumn later looks up by _id.
        long id = dbHelper.getWritableDatabase().insert("packs", null, values);
        image(new File(dir, "tray_" + name + ".png"), Bitmap.CompressFormat.PNG, Color.BLUE);
        for (int i = 0; i < stickers; i++) {
            // Red levels of i * 80, that is 0, 80 and 160 for three stickers, make every sticker
            // file's bytes differ.
            image(new File(dir, "sticker_" + i + ".webp"), Bitmap.CompressFormat.WEBP_LOSSLESS, Color.rgb(i * 80, 0, 0));
            dbHelper.insertSticker(id, "sticker_" + i + ".webp", "");
        }
        // Writes the pack's contents.json entry, the only source the provider reads user packs
        // from.
        new PackContentsStore(app).addPack(identifier, name, "tray_" + name + ".png", dbHelper.loadStickers(id, identifier));
        return id;
    }

    private static void image(File file, Bitmap.CompressFormat format, int color) throws Exception {
        // A 16 by 16 bitmap filled with one colour and compressed at quality 100; compress must
        // succeed or the test fails here.
        Bitmap bitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            assertTrue(bitmap.compress(format, 100, out));
        }
    }

    /** The pack list once the bundled packs have been appended after the table's packs. */
    private static Stcickerly_MainActivity startMain(int packs) throws Exception {
        Stcickerly_MainActivity main = Robolectric.buildActivity(Stcickerly_MainActivity.class).setup().get();
        // Polls until the main screen's stickerPacks is loaded and the adapter shows the expected
        // count, the table packs plus the bundled ones.
        waitFor(() -> main.stickerPacks != null && main.packAdapter.packs.size() == packs, "bundled packs");
        TestSupport.idle(100);
        return main;
    }

    private static RecyclerView.ViewHolder holder(Stcickerly_MainActivity main, int position) {
        // Returns null when that position has no laid-out view, so callers rely on startMain
        // having idled first.
        return ((RecyclerView) main.findViewById(R.id.packs)).findViewHolderForAdapterPosition(position);
    }

    private static View row(Stcickerly_MainActivity main, int position) {
        return holder(main, position).itemView;
    }

    private static void assertSent(IntentForResult sent, int requestCode, String identifier, String name) {
        assertEquals(ACTION, sent.intent.getAction());
        assertEquals(identifier, sent.intent.getStringExtra("sticker_pack_id"));
        assertEquals(StickerContentProvider.AUTHORITY, sent.intent.getStringExtra("sticker_pack_authority"));
        assertEquals(name, sent.intent.getStringExtra("sticker_pack_name"));
        assertEquals(requestCode, sent.requestCode);
    }

    private static Uri uri(String path) {
        return Uri.parse("content://" + StickerContentProvider.AUTHORITY + "/" + path);
    }

    private static List<String> stickerFiles(ContentResolver resolver, String identifier) {
        List<String> files = new ArrayList<>();
        try (Cursor c = resolver.query(uri("stickers/" + identifier), null, null, null, null)) {
            // Collects the sticker_file_name column row by row, in the order the provider returns
            // the rows.
            while (c.moveToNext()) {
                files.add(c.getString(c.getColumnIndexOrThrow("sticker_file_name")));
            }
        }
        return files;
    }

    private static byte[] read(ContentResolver resolver, String identifier, String file) throws Exception {
        // Opens through the provider's openAssetFile, the same path WhatsApp takes for sticker
        // files.
        try (InputStream in = resolver.openInputStream(StickerContentProvider.assetUri(identifier, file))) {
            return in.readAllBytes();
        }
    }

    private int publishedColumn(long id) {
        // A fresh database helper reads the stored value rather than any screen's in-memory state.
        try (Cursor c = new StickerDatabase(app).getReadableDatabase()
                .rawQuery("SELECT published FROM packs WHERE _id = ?", new String[]{String.valueOf(id)})) {
            assertTrue(c.moveToFirst());
            return c.getInt(0);
        }
    }

    private static void waitFor(BooleanSupplier done, String what) throws InterruptedException {
        // Fails with the given description after ten seconds, calling TestSupport.idle(50) between
        // checks.
        for (long end = System.currentTimeMillis() + 10_000; !done.getAsBoolean(); ) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            TestSupport.idle(50);
        }
    }
}
