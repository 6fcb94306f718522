/*
 * Lets the user cut a region out of a picked image and saves the cut as a sticker, either in a new
 * pack or in an existing one. onCreate loads the image from the "data" Uri extra into the
 * EditorView. The view's cut callback stores the result in resultBitmap and swaps the editor for a
 * preview. The save button then either asks for a pack name and creates the pack row, tray image
 * and first sticker, or adds the sticker to the pack described by the intent extras. Both paths
 * write files through the two save methods, record them through dbHelper and refresh packStore
 * before leaving.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ui.background.BackgroundProvider;
import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Views.EditorView;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.Sticker;

@SuppressLint({"WrongConstant", "ResourceType", "NewApi", "StaticFieldLeak"})
public class Stcickerly_EditorActivity extends AppBaseActivity
{
    // Decoded once in onCreate. It stays null if the Uri extra is missing or unreadable, and that
    // null is still handed to the editor view.
    private Bitmap sourceBitmap;
    // Set only by the editor's cut callback and read by both save paths, so saving depends on a
    // cut having finished first.
    public Bitmap resultBitmap;
    public EditorView editorView;

    // Writes the bitmap as WebP at quality 100 into files/packs/<identifier>, creating the folder
    // if needed, and returns only the file name for the database. The name uses whole seconds, so
    // 5999 ms gives "sticker5.webp" and two saves within one second share a name. Write errors are
    // swallowed and the name is still returned.
    public final String saveStickerImage(String identifier, Bitmap image)
    {
        String dir = getFilesDir() + "/packs";
        File imageDir = new File(dir, identifier);

        if (!imageDir.exists())
            imageDir.mkdirs();

        long currentTime = System.currentTimeMillis();
        String imageName = "sticker" + TimeUnit.MILLISECONDS.toSeconds(currentTime) + ".webp";
        File png = new File(imageDir, imageName);
        try {
            // For an existing file createNewFile is skipped, and FileOutputStream then truncates
            // it, so a file with the same name is overwritten.
            if (!png.exists())
                png.createNewFile();
            FileOutputStream out = new FileOutputStream(png);
            image.compress(Bitmap.CompressFormat.WEBP, 100, out);
            out.close();
        } catch (Throwable ignored) {}

        return imageName;
    }

    // Writes the PNG into the same pack folder. Its name comes from the pack name, with any path
    // separator turned into '_' so the file stays in that folder, and it is returned even if the
    // write fails.
    public final String saveTrayImage(String identifier, String packName, Bitmap image)
    {
        String dir = getFilesDir() + "/packs";
        File imageDir = new File(dir, identifier);

        if (!imageDir.exists())
            imageDir.mkdirs();

        String imageName = "tray_" + packName.replace(File.separatorChar, '_') + ".png";

        File png = new File(imageDir, imageName);
        try {
            if (!png.exists())
                png.createNewFile();
            FileOutputStream out = new FileOutputStream(png);
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (Throwable ignored) {}

        return imageName;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        setContentView(R.layout.nims_const_activity_editor);

        ConstraintLayout background = findViewById(R.id.backgroundEditor);
        background.setBackgroundDrawable(BackgroundProvider.createBackground());
        // Read once here, this flag fixes which save path the button takes for the life of the
        // activity.
        final boolean isTray = getIntent().getBooleanExtra("is_tray_image", false);
        try {
            sourceBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), (Uri) getIntent().getExtras().get("data"));
        } catch (Throwable ignored) {}

        final LinearLayout editor = findViewById(R.id.editor);
        editor.setVisibility(View.VISIBLE);
        editorView = findViewById(R.id.editorView);
        editorView.setBitmap(sourceBitmap);
        Toast.makeText(this, R.string.draw_message, Toast.LENGTH_LONG).show();

        final RelativeLayout result = findViewById(R.id.result);
        final ImageView resultImg = findViewById(R.id.resultImg);

        // Keeping the cut in resultBitmap is what lets the save handler use it later, and the
        // layouts are swapped so only the preview is visible.
        editorView.setListener(cutBitmap ->
        {
            resultBitmap = cutBitmap;
            editor.setVisibility(View.GONE);
            result.setVisibility(View.VISIBLE);
            resultImg.setImageBitmap(cutBitmap);
        });

        // Redo goes from the preview back to the editor. The earlier resultBitmap is kept until
        // the next cut replaces it.
        findViewById(R.id.redo).setOnClickListener(v ->
        {
            // Reset the drawn selection to its starting state
            editorView.paths.clear();
            editorView.paths.add(editorView.currentPath);
            editorView.invalidate();
            result.setVisibility(View.GONE);
            editor.setVisibility(View.VISIBLE);
        });

        findViewById(R.id.save).setOnClickListener(v ->
        {
            // Tray mode builds a new pack around this image. The dialog handler returns early on
            // an empty name and leaves the dialog open.
            if (isTray) {
                Dialog dialog = new Dialog(Stcickerly_EditorActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.dialog_new_pack);
                EditText name = dialog.findViewById(R.id.name);

                dialog.findViewById(R.id.save_pack).setOnClickListener(v1 ->
                {
                    try {
                        String nameStr = name.getText().toString();
                        if (nameStr.isEmpty()) {
                            Toast.makeText(Stcickerly_EditorActivity.this, R.string.name_message, Toast.LENGTH_SHORT).show();
                            return;
                        }

                        // Pack identifiers also use whole seconds, for example "pack5" at 5999 ms,
                        // and they double as the folder name under files/packs.
                        long currentTime = System.currentTimeMillis();
                        String identifier = "pack" + TimeUnit.MILLISECONDS.toSeconds(currentTime);
                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                        ContentValues values = new ContentValues();
                        values.put("identifier", identifier);
                        values.put("name", nameStr);
                        values.put("published", 0);
                        // SQLiteDatabase.insert returns the new row id, or -1 on error, so the
                        // check below continues only when a row was created.
                        long packId = db.insert("packs", null, values);
                        db.close();

                        if (packId > 0) {
                            // The tray gets its own 96-sized version of the cut, kept separate
                            // from the full sticker file.
                            Bitmap tray = EditorView.fitIntoSquare(resultBitmap, 96);
                            final String trayImageName = saveTrayImage(identifier, nameStr, tray);
                            SQLiteDatabase db1 = dbHelper.getWritableDatabase();
                            ContentValues values1 = new ContentValues();
                            values1.put("tray_image", trayImageName);
                            // The tray file is written only after the insert succeeds, so its name
                            // is added to the row afterwards, keyed by the new _id.
                            db1.update("packs", values1, "_id =? ", new String[]{String.valueOf(packId)});
                            db1.close();
                            final String stickerImage = saveStickerImage(identifier, resultBitmap);
                            dbHelper.insertSticker(packId, stickerImage, "");
                            // Must follow insertSticker, because the sticker list is read back from
                            // the database.
                            packStore.addPack(identifier, nameStr, trayImageName, dbHelper.loadStickers(packId, identifier));
                            dialog.dismiss();
                            // After the pack is created the user goes to the main screen, and
                            // finish keeps back navigation from returning to the editor.
                            Intent intent = new Intent(Stcickerly_EditorActivity.this, Stcickerly_MainActivity.class);
                            startActivity(intent);
                            finish();
                        } else {
                            Toast.makeText(Stcickerly_EditorActivity.this, "Something went wrong, please try again", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Throwable ignored) {}
                });
                dialog.show();
                return;
            }
            // Adding to an existing pack relies on the caller passing the pack's name, id, tray
            // image, published flag and identifier. A missing "id" defaults to 0.
            try {
                String name = getIntent().getStringExtra("name");
                long packId = getIntent().getLongExtra("id", 0);
                String trayImage = getIntent().getStringExtra("tray_image");
                boolean isPublished = getIntent().getBooleanExtra("published", false);
                String packIdentifier = getIntent().getStringExtra("pack_identifier");
                final String stickerImage = saveStickerImage(packIdentifier, resultBitmap);
                dbHelper.insertSticker(packId, stickerImage, "");
                // The stored pack is replaced with one built from the sticker list re-read after
                // insertSticker.
                packStore.removePack(packIdentifier);
                List<Sticker> stickers = dbHelper.loadStickers(packId, packIdentifier);
                packStore.addPack(packIdentifier, name, trayImage, stickers);
                // The same pack extras are forwarded with the refreshed sticker count, so the pack
                // screen can show the added sticker.
                final Intent intent = new Intent(Stcickerly_EditorActivity.this, Stcickerly_StickerPackActivity.class);
                intent.putExtra("showAd", true);
                intent.putExtra("id", packId);
                intent.putExtra("name", name);
                intent.putExtra("tray_image", trayImage);
                intent.putExtra("published", isPublished);
                intent.putExtra("pack_identifier", packIdentifier);
                intent.putExtra("stickcount", stickers.size());
                startActivity(intent);
                finish();
            } catch (Throwable ignored) {}
        });
    }

    // Finishes on the toolbar up arrow but always returns false, so the event is still passed on
    // for normal processing.
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return false;
    }
}
