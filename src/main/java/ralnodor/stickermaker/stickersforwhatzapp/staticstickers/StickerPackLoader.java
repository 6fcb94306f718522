/*
 * Turns a contents.json stream into StickerPack objects and, for the bundled copy in the assets,
 * adds WhatsApp's published state. fetchStickerPacks opens the asset and hands it to parse, and
 * StickerContentProvider calls parse directly for both the user file and the bundled file.
 */
package ralnodor.stickermaker.stickersforwhatzapp.staticstickers;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StickerData;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StickerPack;

/**
 * Reads sticker packs from a contents.json in WhatsApp's format, as PackContentsStore writes it.
 */
public final class StickerPackLoader {

    /**
     * The bundled packs of assets/contents.json, each marked published when WhatsApp has it.
     */
    public static ArrayList<StickerPack> fetchStickerPacks(Context context) throws IOException, JSONException {
        ArrayList<StickerPack> packs = parse(context.getAssets().open("contents.json"));
        for (StickerPack pack : packs) {
            // Makes one whitelist query per pack; without WhatsApp the cursor is null and the pack
            // stays unpublished.
            pack.published = WhitelistCheck.isWhitelisted(context, pack.identifier);
        }
        return packs;
    }

    static ArrayList<StickerPack> parse(InputStream in) throws IOException, JSONException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        // Copies the whole stream in 8192-byte chunks until read returns -1, then decodes it as
        // UTF-8 in one piece.
        for (int n; (n = in.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        // The stream is closed here, so callers pass it open and do not close it themselves.
        in.close();
        JSONArray array = new JSONObject(bytes.toString("UTF-8")).getJSONArray("sticker_packs");
        ArrayList<StickerPack> packs = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject json = array.getJSONObject(i);
            // identifier, name, publisher and tray_image_file are required and throw JSONException
            // when missing; the four contact fields default to empty strings through optString.
            StickerPack pack = new StickerPack(json.getString("identifier"), json.getString("name"),
                    json.getString("publisher"), json.getString("tray_image_file"),
                    json.optString("publisher_email"), json.optString("publisher_website"),
                    json.optString("privacy_policy_website"), json.optString("license_agreement_website"));
            // Defaults when absent: image_data_version "1", and avoid_cache "0", which the
            // provider reports as caching allowed.
            pack.imageDataVersion = json.optString("image_data_version", "1");
            pack.avoidCache = json.optString("avoid_cache", "0");
            JSONArray stickersJson = json.getJSONArray("stickers");
            List<StickerData> stickers = new ArrayList<>();
            for (int j = 0; j < stickersJson.length(); j++) {
                JSONObject sticker = stickersJson.getJSONObject(j);
                List<String> emojis = new ArrayList<>();
                // emojis is optional and a sticker without it gets an empty list, while a missing
                // image_file or stickers array fails the whole parse.
                JSONArray emojisJson = sticker.optJSONArray("emojis");
                for (int k = 0; emojisJson != null && k < emojisJson.length(); k++) {
                    emojis.add(emojisJson.getString(k));
                }
                stickers.add(new StickerData(sticker.getString("image_file"), emojis));
            }
            pack.setStickers(stickers);
            packs.add(pack);
        }
        return packs;
    }
}
