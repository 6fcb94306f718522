/*
 * Stores user-made packs and their stickers in a two-table SQLite database, where each stickers
 * row points to its pack through pack_id holding that packs row's _id. Every method opens the
 * database, runs one query or change, and closes it again, so no connection is shared between
 * calls. Deleting a pack takes two calls: deletePack removes the packs row and deleteStickers
 * removes its stickers.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.Sticker;

/**
 * Database to store the user packs.
 */
public final class StickerDatabase extends SQLiteOpenHelper {

    public StickerDatabase(Context context) {
        // Raising the version above 2 makes the helper call onUpgrade on existing databases.
        super(context, "StickerMaker", null, 2);
    }

    /**
     * An unknown packId gives an empty list. The stickers table has no identifier column, so
     * packIdentifier is copied onto every Sticker from the argument.
     */
    public List<Sticker> loadStickers(long packId, String packIdentifier) {
        List<Sticker> stickers = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        Cursor cursor = db.rawQuery("SELECT * FROM stickers WHERE pack_id =?", new String[]{String.valueOf(packId)});
        if (cursor.moveToFirst()) {
            do {
                Sticker sticker = new Sticker();
                sticker.id = cursor.getLong(cursor.getColumnIndex("_id"));
                sticker.packIdentifier = packIdentifier;
                sticker.imageFile = cursor.getString(cursor.getColumnIndex("sticker"));
                sticker.emojis = cursor.getString(cursor.getColumnIndex("emojis"));

                stickers.add(sticker);
            } while (cursor.moveToNext());
        }
        cursor.close();
        db.close();

        return stickers;
    }

    /**
     * Sets published to 1 on the packs row with this _id; nothing changes if no row matches.
     */
    public void markPublished(long packId) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("published", 1);

        db.update("packs", values, "_id =? ", new String[]{String.valueOf(packId)});
        db.close();
    }

    public void insertSticker(long packId, String stickerName, String emojis) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("pack_id", packId);
        values.put("sticker", stickerName);
        values.put("emojis", emojis);

        db.insert("stickers", null, values);

        db.close();
    }

    /**
     * Removes only the packs row; its stickers rows stay until deleteStickers is called with the
     * same id.
     */
    public void deletePack(long packId) {
        SQLiteDatabase db = getWritableDatabase();
        db.delete("packs", "_id =? ", new String[]{String.valueOf(packId)});
        db.close();
    }

    public void deleteStickers(long packId) {
        SQLiteDatabase db = getWritableDatabase();

        db.delete("stickers", "pack_id =? ", new String[]{String.valueOf(packId)});
        db.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // pack_id in stickers is a plain INTEGER with no foreign key, so SQLite does not cascade
        // deletes from packs.
        db.execSQL("CREATE TABLE packs ( " +
                   "_id INTEGER PRIMARY KEY, " +
                   "identifier TEXT, " +
                   "name TEXT, " +
                   "tray_image TEXT, " +
                   "published INTEGER " +
                   ")");
        db.execSQL("CREATE TABLE stickers ( " +
                   "_id INTEGER PRIMARY KEY, " +
                   "sticker TEXT, " +
                   "emojis TEXT, " +
                   "pack_id INTEGER " +
                   ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only databases older than version 2 are touched: the packs table and all its rows are
        // dropped before onCreate runs.
        if (oldVersion < 2) {
            db.execSQL("DROP TABLE packs");
            onCreate(db);
        }
    }
}
