/*
 * Exercises the sticker maker with Robolectric's native graphics, so bitmaps are really drawn,
 * compressed and decoded. The test plays the host side: it answers the gallery picker and the
 * camera through receiveResult, then builds each next screen from the Intent the previous screen
 * started. Each result is checked where the app stores it, which is the packs and stickers tables
 * through StickerDatabase, the image files under filesDir/packs/<identifier>, and
 * packs/contents.json. Helpers such as addPack build existing packs directly through the storage
 * classes, so the pack-screen tests do not depend on the editor.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PathMeasure;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.localad.Splace_Activity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.Stcickerly_EditorActivity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.Stcickerly_MainActivity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.Stcickerly_ResultActivity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.Stcickerly_StickerPackActivity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.Sticker;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage.PackContentsStore;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage.StickerDatabase;

/** The sticker maker: pack list, editor, pack screen and result screen, with the host's gallery played by the test. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerFlowTest {
    private Context context;
    /**
     * A separate StickerDatabase over the test application, used only to inspect or seed what the
     * screens store.
     */
    private StickerDatabase db;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        db = new StickerDatabase(context);
        // Cleared so that no ad config left behind by another test class changes how these screens
        // behave.
        Splace_Activity.adEntries.clear();
    }

    @Test
    public void galleryPickCutAndNameMakeANewPack() throws Exception {
        Stcickerly_MainActivity main = Robolectric.buildActivity(Stcickerly_MainActivity.class).setup().get();
        // A pick started from the pack list marks the image as a tray image, because the first
        // sticker of a new pack also becomes its tray.
        Stcickerly_EditorActivity editor = pickFromGallery(main, R.id.select, Stcickerly_EditorActivity.class);
        assertTrue(editor.getIntent().getBooleanExtra("is_tray_image", false));
        traceCut(editor);
        // Saving a tray image asks for a pack name in a dialog before anything is stored.
        editor.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Cats");
        dialog.findViewById(R.id.save_pack).performClick();

        // After a successful save the editor returns to the pack list and finishes.
        assertEquals(Stcickerly_MainActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
        assertTrue(editor.isFinishing());
        Cursor row = db.getReadableDatabase().rawQuery("SELECT _id, identifier, tray_image FROM packs WHERE name = ?", new String[]{"Cats"});
        assertTrue(row.moveToFirst());
        long packId = row.getLong(0);
        String identifier = row.getString(1);
        // The tray file is named after the pack name, not after the identifier.
        assertEquals("tray_Cats.png", row.getString(2));
        row.close();
        File folder = new File(context.getFilesDir(), "packs/" + identifier);
        Bitmap tray = BitmapFactory.decodeFile(new File(folder, "tray_Cats.png").getPath());
        // The tray is scaled to 96 px wide, while the sticker is 512 by 512 even though the source
        // picture is 300 by 200.
        assertEquals(96, tray.getWidth());
        List<Sticker> stickers = db.loadStickers(packId, identifier);
        assertEquals(1, stickers.size());
        Bitmap sticker = BitmapFactory.decodeFile(new File(folder, stickers.get(0).imageFile).getPath());
        assertEquals(512, sticker.getWidth());
        assertEquals(512, sticker.getHeight());
        // contents.json must agree with the database: same name, same tray file and the same
        // sticker file.
        JSONObject pack = contentsPack(identifier);
        assertEquals("Cats", pack.getString("name"));
        assertEquals("tray_Cats.png", pack.getString("tray_image_file"));
        assertEquals(stickers.get(0).imageFile, pack.getJSONArray("stickers").getJSONObject(0).getString("image_file"));
    }

    @Test
    public void cameraCaptureOpensTheEditorOnThePhoto() {
        // Granting the permission and registering a handler for ACTION_IMAGE_CAPTURE lets the
        // capture button get as far as starting the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA");
        Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "Camera";
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(capture, camera);
        ActivityController<Stcickerly_MainActivity> controller = Robolectric.buildActivity(Stcickerly_MainActivity.class).setup();
        controller.get().findViewById(R.id.capture).performClick();
        IntentForResult shot = shadowOf(controller.get()).getNextStartedActivityForResult();
        // Request code 1 is for the camera; the gallery uses 2, as pickFromGallery checks.
        assertEquals(1, shot.requestCode);
        // The file Uri the camera is told to write into, which the editor must receive later.
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The system recreates the list while the camera is in front.
        Stcickerly_MainActivity main = controller.recreate().get();
        // The result reaches the recreated instance, so the output Uri has to survive recreation
        // for the next check to pass.
        shadowOf(main).receiveResult(shot.intent, Activity.RESULT_OK, null);
        Intent next = shadowOf(main).getNextStartedActivity();
        // The editor gets the same Uri under "data", together with a from_camera flag.
        assertEquals(output, next.getParcelableExtra("data"));
        assertTrue(next.getBooleanExtra("from_camera", false));
        Stcickerly_EditorActivity editor = Robolectric.buildActivity(Stcickerly_EditorActivity.class, next).setup().get();
        // The editor must load an image from the Uri it was given.
        assertNotNull(editor.editorView.image);
    }

    @Test
    public void packNameWithASlashKeepsTheTrayInThePackFolder() throws Exception {
        Stcickerly_EditorActivity editor = openEditor(true);
        traceCut(editor);
        editor.findViewById(R.id.save).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.name)).setText("Cats/Dogs");
        dialog.findViewById(R.id.save_pack).performClick();
        Cursor row = db.getReadableDatabase().rawQuery("SELECT identifier, tray_image FROM packs WHERE name = ?", new String[]{"Cats/Dogs"});
        assertTrue(row.moveToFirst());
        String identifier = row.getString(0);
        assertEquals("tray_Cats_Dogs.png", row.getString(1));
        row.close();
        assertTrue(new File(context.getFilesDir(), "packs/" + identifier + "/tray_Cats_Dogs.png").isFile());
    }

    @Test
    public void tracingAStraightLineKeepsTheOutlineOnIt() throws Exception {
        Stcickerly_EditorActivity editor = openEditor(true);
        long t = SystemClock.uptimeMillis();
        View view = editor.editorView;
        // Down at x = 20, moves at 60, 100 and 140, and up at 140, all on y = 50.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 50, 0));
        for (float x = 60; x <= 140; x += 40) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, x, 50, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 140, 50, 0));
        // From 20 to 140 along y = 50, with no overshoot past a point and back.
        assertEquals(120, new PathMeasure(editor.editorView.paths.get(0), false).getLength(), 0.5f);
    }

    @Test
    public void emptyPackNameIsRefused() throws Exception {
        Stcickerly_EditorActivity editor = openEditor(true);
        traceCut(editor);
        editor.findViewById(R.id.save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.save_pack).performClick();
        // A blank name is rejected with a toast: no pack row is written and no screen is started.
        assertEquals(context.getString(R.string.name_message), ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("packs"));
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void redoGoesBackToTracingAndDropsTheStrokes() throws Exception {
        Stcickerly_EditorActivity editor = openEditor(true);
        traceCut(editor);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.result).getVisibility());
        // "Redo" hides the preview, shows the tracing view again and leaves a single, empty path.
        editor.findViewById(R.id.redo).performClick();
        assertEquals(View.GONE, editor.findViewById(R.id.result).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.editor).getVisibility());
        assertEquals(1, editor.editorView.paths.size());
        assertTrue(editor.editorView.paths.get(0).isEmpty());
    }

    @Test
    public void aStickerIsAddedToAnExistingPackFromThePackScreen() throws Exception {
        // Seeds a pack "dogs" that already holds one sticker, s0.webp.
        long packId = addPack("dogs", "Dogs", 1);
        Stcickerly_MainActivity main = Robolectric.buildActivity(Stcickerly_MainActivity.class).setup().get();
        // Tapping the first row of the pack list starts the pack screen; the test builds that
        // screen from the intent.
        row(main, R.id.packs, 0).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        Stcickerly_StickerPackActivity packScreen = Robolectric.buildActivity(Stcickerly_StickerPackActivity.class, open).setup().get();
        Stcickerly_EditorActivity editor = pickFromGallery(packScreen, R.id.select, Stcickerly_EditorActivity.class);
        // A pick made from the pack screen is not a tray image, and so no name dialog follows the
        // save.
        assertFalse(editor.getIntent().getBooleanExtra("is_tray_image", true));
        traceCut(editor);
        editor.findViewById(R.id.save).performClick();

        Intent reopened = shadowOf(editor).getNextStartedActivity();
        assertEquals(Stcickerly_StickerPackActivity.class.getName(), reopened.getComponent().getClassName());
        // The editor reopens the same pack by its row id.
        assertEquals(packId, reopened.getLongExtra("id", 0));
        assertEquals(2, db.loadStickers(packId, "dogs").size());
        assertEquals(2, contentsPack("dogs").getJSONArray("stickers").length());
        Activity reopenedScreen = Robolectric.buildActivity(Stcickerly_StickerPackActivity.class, reopened).setup().get();
        // The reopened screen counts both stickers in its label.
        assertEquals("2 Stickers", ((TextView) reopenedScreen.findViewById(R.id.available)).getText().toString());
    }

    @Test
    public void removingAStickerRemovesThePressedOneAndRebuildsTheTrayForTheFirst() throws Exception {
        // The colours cycle red, blue, green, so s0 is red, s1 is blue and s2 is green.
        long packId = addPack("birds", "Birds", 3);
        Stcickerly_StickerPackActivity packScreen = openPackScreen(packId, "birds", "Birds");
        // Removing position 1 drops s1 and leaves s0 and s2, in both the database and
        // contents.json.
        removeSticker(packScreen, 1);
        assertEquals(String.join(",", "s0.webp", "s2.webp"), files(db.loadStickers(packId, "birds")));
        assertEquals(String.join(",", "s0.webp", "s2.webp"), stickerFilesInContents("birds"));
        assertEquals(2, ((RecyclerView) packScreen.findViewById(R.id.stickers)).getAdapter().getItemCount());

        // Removing the first sticker rebuilds the tray from the new first one, s2, so the middle
        // pixel (48, 48) of the 96 px tray is green.
        removeSticker(packScreen, 0);
        assertEquals(String.join(",", "s2.webp"), stickerFilesInContents("birds"));
        assertEquals("tray_Birds.png", contentsPack("birds").getString("tray_image_file"));
        assertEquals(Color.GREEN, BitmapFactory.decodeFile(new File(context.getFilesDir(), "packs/birds/tray_Birds.png").getPath()).getPixel(48, 48));

        // Removing the last sticker removes the whole pack and returns to the pack list.
        removeSticker(packScreen, 0);
        assertEquals(0, count("packs"));
        assertEquals(Stcickerly_MainActivity.class.getName(), shadowOf(packScreen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void removePackButtonAndMenuItemRemoveThePack() throws Exception {
        long first = addPack("one", "One", 2);
        long second = addPack("two", "Two", 2);
        Stcickerly_StickerPackActivity packScreen = openPackScreen(first, "one", "One");
        // The remove button and the menu item are each tried on their own pack; afterwards both
        // tables and the pack array in contents.json must be empty.
        packScreen.findViewById(R.id.removepack).performClick();
        assertTrue(packScreen.isFinishing());
        packScreen = openPackScreen(second, "two", "Two");
        shadowOf(packScreen).clickMenuItem(R.id.remove);
        assertTrue(packScreen.isFinishing());
        assertEquals(0, count("packs"));
        assertEquals(0, count("stickers"));
        assertEquals(0, new JSONObject(read(new File(context.getFilesDir(), "packs/contents.json"))).getJSONArray("sticker_packs").length());
    }

    @Test
    public void packAndStickerLimitsStopNewOnes() throws Exception {
        // Ten packs are enough for the list to refuse a new one.
        for (int i = 0; i < 10; i++) {
            addPack("p" + i, "P" + i, 1);
        }
        Stcickerly_MainActivity main = Robolectric.buildActivity(Stcickerly_MainActivity.class).setup().get();
        main.findViewById(R.id.select).performClick();
        // Refused: no picker is started and the pack-limit toast is shown.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        assertEquals(context.getString(R.string.stickerpack_limit_message), ShadowToast.getTextOfLatestToast());

        // Thirty stickers fill a pack, so both the gallery and the camera button are refused.
        long full = addPack("full", "Full", 30);
        Stcickerly_StickerPackActivity packScreen = openPackScreen(full, "full", "Full");
        packScreen.findViewById(R.id.select).performClick();
        packScreen.findViewById(R.id.capture).performClick();
        assertNull(shadowOf(packScreen).getNextStartedActivityForResult());
        assertEquals(context.getString(R.string.sticker_limit_message), ShadowToast.getTextOfLatestToast());
        // Three toasts in all, one for each refused click in this test.
        assertEquals(3, ShadowToast.shownToastCount());
    }

    @Test
    public void resultScreenShowsTheBitmapItIsGiven() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        Activity result = Robolectric.buildActivity(Stcickerly_ResultActivity.class, new Intent().putExtra("data", bitmap)).setup().get();
        // The screen must show the very Bitmap object from the extra, not a copy.
        assertSame(bitmap, ((BitmapDrawable) ((ImageView) result.findViewById(R.id.result)).getDrawable()).getBitmap());
    }

    /** Clicks the gallery button, plays the picker returning a picture and opens the editor the app starts. */
    private <T extends Activity> T pickFromGallery(Activity from, int button, Class<T> editor) throws Exception {
        from.findViewById(button).performClick();
        IntentForResult pick = shadowOf(from).getNextStartedActivityForResult();
        // Request code 2 with a chooser identifies the gallery pick.
        assertEquals(2, pick.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, pick.intent.getAction());
        // The picker "returns" the red test picture as the result's data Uri.
        shadowOf(from).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture()));
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(editor.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(editor, next).setup().get();
    }

    private Stcickerly_EditorActivity openEditor(boolean tray) throws Exception {
        // Skips the picker and hands the editor the picture directly.
        Intent intent = new Intent(context, Stcickerly_EditorActivity.class).putExtra("is_tray_image", tray).putExtra("data", picture());
        return Robolectric.buildActivity(Stcickerly_EditorActivity.class, intent).setup().get();
    }

    private Uri picture() throws Exception {
        // A 300 by 200 red picture, rewritten at the same cache path on every call.
        Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        File file = new File(context.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    /** Traces a closed stroke around part of the picture, which shows the cut-out preview. */
    private static void traceCut(Stcickerly_EditorActivity editor) {
        // A rectangle from (20, 20) to (150, 120) that ends where it started, well inside the 300
        // by 200 picture.
        float[][] points = {{20, 20}, {150, 20}, {150, 120}, {20, 120}, {20, 20}};
        long t = SystemClock.uptimeMillis();
        View view = editor.editorView;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0][0], points[0][1], 0));
        for (float[] p : points) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, p[0], p[1], 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 20, 20, 0));
        // Closing the stroke must produce the cut-out bitmap and show the preview straight away.
        assertNotNull(editor.resultBitmap);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.result).getVisibility());
    }

    /** A pack as the editor stores it: row, sticker rows, files (sticker i is s<i>.webp) and contents.json. */
    private long addPack(String identifier, String name, int stickers) throws Exception {
        ContentValues values = new ContentValues();
        values.put("identifier", identifier);
        values.put("name", name);
        // The tray file is named after the pack name, matching how the editor names it.
        values.put("tray_image", "tray_" + name + ".png");
        values.put("published", 0);
        long packId = db.getWritableDatabase().insert("packs", null, values);
        File folder = new File(context.getFilesDir(), "packs/" + identifier);
        folder.mkdirs();
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        for (int i = 0; i < stickers; i++) {
            Bitmap bitmap = Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888);
            // Colours repeat every three stickers, so sticker 3 would be red again.
            new Canvas(bitmap).drawColor(colors[i % 3]);
            try (FileOutputStream out = new FileOutputStream(new File(folder, "s" + i + ".webp"))) {
                bitmap.compress(Bitmap.CompressFormat.WEBP, 100, out);
            }
            // The sticker rows are inserted in order, so loadStickers returns s0, s1, s2 and so
            // on.
            db.insertSticker(packId, "s" + i + ".webp", "");
        }
        // Written last, so the contents entry lists the stickers just inserted.
        new PackContentsStore(context).addPack(identifier, name, "tray_" + name + ".png", db.loadStickers(packId, identifier));
        return packId;
    }

    private Stcickerly_StickerPackActivity openPackScreen(long packId, String identifier, String name) {
        Intent intent = new Intent(context, Stcickerly_StickerPackActivity.class).putExtra("id", packId)
                .putExtra("pack_identifier", identifier).putExtra("name", name).putExtra("tray_image", "tray_" + name + ".png");
        return Robolectric.buildActivity(Stcickerly_StickerPackActivity.class, intent).setup().get();
    }

    /** Long-presses sticker `position` and picks "Remove" in the menu it opens. */
    private void removeSticker(Stcickerly_StickerPackActivity packScreen, int position) {
        row(packScreen, R.id.stickers, position).performLongClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        RecyclerView items = menu.findViewById(R.id.menu);
        // The dialog's list has no size under the test runner; measuring and laying it out creates
        // the view holder for position 0, the "Remove" item.
        items.measure(0, 0);
        items.layout(0, 0, 400, 200);
        items.findViewHolderForAdapterPosition(0).itemView.performClick();
    }

    private static View row(Activity activity, int list, int position) {
        // Runs pending main-looper work so that the list has bound its rows before a holder is
        // read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView recyclerView = activity.findViewById(list);
        return recyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String files(List<Sticker> stickers) {
        StringBuilder names = new StringBuilder();
        for (Sticker sticker : stickers) {
            // Joins the file names in database order, for example "s0.webp,s2.webp".
            names.append(names.length() > 0 ? "," : "").append(sticker.imageFile);
        }
        return names.toString();
    }

    private String stickerFilesInContents(String identifier) throws Exception {
        JSONArray stickers = contentsPack(identifier).getJSONArray("stickers");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < stickers.length(); i++) {
            names.append(i > 0 ? "," : "").append(stickers.getJSONObject(i).getString("image_file"));
        }
        return names.toString();
    }

    private JSONObject contentsPack(String identifier) throws Exception {
        JSONArray packs = new JSONObject(read(new File(context.getFilesDir(), "packs/contents.json"))).getJSONArray("sticker_packs");
        for (int i = 0; i < packs.length(); i++) {
            if (packs.getJSONObject(i).getString("identifier").equals(identifier)) {
                return packs.getJSONObject(i);
            }
        }
        // Fails the test if no pack has the identifier, rather than returning null.
        throw new AssertionError("no pack " + identifier + " in contents.json");
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private int count(String table) {
        // The table name goes into the SQL directly; only the fixed names "packs" and "stickers"
        // are passed in.
        Cursor cursor = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM " + table, null);
        cursor.moveToFirst();
        int n = cursor.getInt(0);
        cursor.close();
        return n;
    }
}
