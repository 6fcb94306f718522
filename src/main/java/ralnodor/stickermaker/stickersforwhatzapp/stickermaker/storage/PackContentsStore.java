/*
 * Keeps a JSON manifest of sticker packs in contents.json, inside a packs folder under the app's
 * files directory. The constructor creates the file with an empty sticker_packs array when it is
 * missing. addPack and removePack each read the whole file through readContents, change the parsed
 * object in memory, log it, and overwrite the file with its compact string form. Nothing is cached
 * between calls, so each call works from the file's current contents.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.Sticker;

public final class PackContentsStore {

    private File contentsFile;

    /**
     * Any exception while creating or writing the file is swallowed here. A missing or unreadable
     * file therefore first shows up as an IOException or JSONException from a later readContents
     * call.
     */
    public PackContentsStore(Context context) {
        try {
            String packsFolder = String.valueOf(context.getFilesDir());
            contentsFile = new File(packsFolder + "/packs", "contents.json");
            if (!contentsFile.exists()) {
                contentsFile.createNewFile();

                JSONObject contentsJson = new JSONObject();
                String ANDROID_APP_DOWNLOAD_LINK_IN_QUERY = "android_play_store_link";
                contentsJson.put(ANDROID_APP_DOWNLOAD_LINK_IN_QUERY, "https://play.google.com/store/apps/details?id=ralnodor.stickermaker.stickersforwhatzapp");
                contentsJson.put("sticker_packs", new JSONArray());

                String json = contentsJson.toString();
                String PACK_LOG_TAG = "Paperkite Maker";
                Log.d(PACK_LOG_TAG, "contents.json: " + json);

                BufferedWriter writer = new BufferedWriter(new FileWriter(contentsFile));
                writer.write(json);
                writer.flush();
                writer.close();
            }
        } catch (Throwable ignored) {}
    }

    /**
     * Joins lines without separators, which loses nothing because the writers here store the JSON
     * on one line. An empty file gives an empty string, which JSONObject rejects with
     * JSONException.
     */
    private JSONObject readContents() throws IOException, JSONException {
        BufferedReader reader = new BufferedReader(new FileReader(contentsFile));
        String json;
        String content = "";
        while ((json = reader.readLine()) != null) {
            content = content + json;
        }
        reader.close();

        return new JSONObject(content);
    }

    /**
     * Rebuilds the pack array, keeping every entry whose identifier differs. All entries with that
     * identifier go, and an unknown identifier leaves the content unchanged, though the file is
     * still rewritten. The argument must be non-null, and an entry lacking identifier makes
     * getString throw before anything is written.
     */
    public void removePack(String identifierToRemove) throws IOException, JSONException {
        JSONObject contentsJson = readContents();

        JSONArray existingStickerPacks = contentsJson.getJSONArray("sticker_packs");

        JSONArray newJsonStickerPacks = new JSONArray();
        for (int i = 0; i < existingStickerPacks.length(); i++) {
            JSONObject contentPack = existingStickerPacks.getJSONObject(i);

            if (!identifierToRemove.equals(contentPack.getString("identifier"))) {
                newJsonStickerPacks.put(contentPack);
            }
        }
        contentsJson.put("sticker_packs", newJsonStickerPacks);

        String json = contentsJson.toString();
        String PACK_LOG_TAG = "Paperkite Maker";
        Log.d(PACK_LOG_TAG, "contents.json: " + json);

        BufferedWriter writer = new BufferedWriter(new FileWriter(contentsFile));
        writer.write(json);
        writer.flush();
        writer.close();
    }

    /**
     * Appends a new entry without checking for an existing identifier, so two calls with one
     * identifier give two entries, both of which a later removePack drops. Each sticker
     * contributes only its image_file, and the publisher is always the fixed string below.
     */
    public void addPack(String identifier, String name, String trayImageFile, List<Sticker> stickers) throws IOException, JSONException {
        JSONObject contentsJson = readContents();

        JSONArray existingStickerPacks = contentsJson.getJSONArray("sticker_packs");
        JSONObject newPack = new JSONObject();
        newPack.put("identifier", identifier);
        newPack.put("name", name);
        String PACKS_PUBLISHER = "Paperkite Labs for WhatsApp";
        newPack.put("publisher", PACKS_PUBLISHER);
        newPack.put("tray_image_file", trayImageFile);
        JSONArray sticksArray = new JSONArray();
        for (Sticker stick : stickers) {
            JSONObject newStick = new JSONObject();
            newStick.put("image_file", stick.imageFile);
            sticksArray.put(newStick);
        }
        newPack.put("stickers", sticksArray);
        existingStickerPacks.put(newPack);
        String json = contentsJson.toString();
        String PACK_LOG_TAG = "Paperkite Maker";
        Log.d(PACK_LOG_TAG, "contents.json: " + json);

        // FileWriter truncates the file, so the full serialized manifest is written each time
        // rather than only the change.
        BufferedWriter writer = new BufferedWriter(new FileWriter(contentsFile));
        writer.write(json);
        writer.flush();
        writer.close();
    }
}
