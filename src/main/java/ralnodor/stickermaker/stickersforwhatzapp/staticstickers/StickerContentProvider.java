/*
 * Answers WhatsApp's content queries for pack metadata, sticker lists and single sticker files.
 * Every query rereads both contents.json files through StickerPackLoader.parse, user packs first,
 * so saved edits show at once. For sticker lists, a user pack wins over a bundled pack with the
 * same identifier. File requests arrive as assetUri paths, and openAssetFile looks in the files
 * folder before the assets. The provider is read-only: every write method throws.
 */
package ralnodor.stickermaker.stickersforwhatzapp.staticstickers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StickerData;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StickerPack;

/**
 * Serves WhatsApp's sticker contract for the user packs of files/packs/contents.json (files in
 * files/packs/<identifier>/) and the bundled packs of assets/contents.json (files in
 * assets/<identifier>/).
 */
public class StickerContentProvider extends ContentProvider {
    /**
     * Must equal the authority sent in the enable intent and in the whitelist query; assetUri and
     * the MIME types from getType are built from it as well.
     */
    public static final String AUTHORITY = "ralnodor.stickermaker.stickersforwhatzapp.stickercontentprovider";
    private static final String PLAY_STORE_LINK = "https://play.google.com/store/apps/details?id=ralnodor.stickermaker.stickersforwhatzapp";
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    private static final int METADATA = 1, METADATA_PACK = 2, STICKERS = 3, STICKER_FILE = 4;

    static {
        MATCHER.addURI(AUTHORITY, "metadata", METADATA);
        MATCHER.addURI(AUTHORITY, "metadata/*", METADATA_PACK);
        MATCHER.addURI(AUTHORITY, "stickers/*", STICKERS);
        MATCHER.addURI(AUTHORITY, "stickers_asset/*/*", STICKER_FILE);
    }

    public static Uri assetUri(String identifier, String file) {
        return new Uri.Builder().scheme("content").authority(AUTHORITY).appendPath("stickers_asset")
                .appendPath(identifier).appendPath(file).build();
    }

    @Override
    public boolean onCreate() {
        // Nothing is loaded up front; packs() reads the JSON on every query instead.
        return true;
    }

    /**
     * Rebuilt from disk on each call, user packs before bundled ones. A missing or malformed file
     * throws before addAll, so that file adds no packs and the other file is still read.
     */
    private List<StickerPack> packs() {
        List<StickerPack> packs = new ArrayList<>();
        try {
            packs.addAll(StickerPackLoader.parse(new FileInputStream(new File(getContext().getFilesDir(), "packs/contents.json"))));
        } catch (Exception noUserPacks) {
        }
        try {
            packs.addAll(StickerPackLoader.parse(getContext().getAssets().open("contents.json")));
        } catch (Exception noBundledPacks) {
        }
        return packs;
    }

    /**
     * Linear search over a fresh packs() list; the first match wins, so a user pack hides a
     * bundled pack with the same identifier. Returns null when none matches.
     */
    private StickerPack pack(String identifier) {
        for (StickerPack pack : packs()) {
            if (pack.identifier.equals(identifier)) {
                return pack;
            }
        }
        return null;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        int match = MATCHER.match(uri);
        if (match == STICKERS) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_file_name", "sticker_emoji"});
            // An unknown identifier leaves pack null, so the loop adds nothing and WhatsApp gets
            // an empty cursor rather than an error.
            StickerPack pack = pack(uri.getLastPathSegment());
            for (int i = 0; pack != null && i < pack.stickers.size(); i++) {
                StickerData sticker = pack.stickers.get(i);
                // Emojis are joined with commas, so [a, b] becomes "a,b"; a sticker without emojis
                // gives an empty string.
                cursor.addRow(new Object[]{sticker.imageFile, TextUtils.join(",", sticker.emojis)});
            }
            return cursor;
        }
        if (match != METADATA && match != METADATA_PACK) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        MatrixCursor cursor = new MatrixCursor(new String[]{"sticker_pack_identifier", "sticker_pack_name",
                "sticker_pack_publisher", "sticker_pack_icon", "android_play_store_link", "ios_app_download_link",
                "sticker_pack_publisher_email", "sticker_pack_publisher_website",
                "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website",
                "image_data_version", "whatsapp_will_not_cache_stickers", "animated_sticker_pack"});
        for (StickerPack pack : packs()) {
            // METADATA adds every pack; METADATA_PACK keeps only the pack whose identifier equals
            // the last path segment, so an unknown one gives an empty cursor.
            if (match == METADATA || pack.identifier.equals(uri.getLastPathSegment())) {
                // Values follow the column order above: the iOS link is always empty, the cache
                // opt-out is 1 only when avoidCache is exactly "1" (the loader's default is "0"),
                // and the animated flag is always 0.
                cursor.addRow(new Object[]{pack.identifier, pack.name, pack.publisher, pack.trayImageFile,
                        PLAY_STORE_LINK, "", pack.publisherEmail, pack.publisherWebsite, pack.privacyPolicyWebsite,
                        pack.licenseAgreementWebsite, pack.imageDataVersion, "1".equals(pack.avoidCache) ? 1 : 0, 0});
            }
        }
        return cursor;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws java.io.FileNotFoundException {
        if (MATCHER.match(uri) != STICKER_FILE) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        List<String> segments = uri.getPathSegments();
        // The segments of /stickers_asset/pack1/sticker_0.webp are [stickers_asset, pack1,
        // sticker_0.webp], which gives the path pack1/sticker_0.webp.
        String path = segments.get(1) + "/" + segments.get(2);
        File file = new File(getContext().getFilesDir(), "packs/" + path);
        // A user file under files/packs/ takes precedence; only when it is absent is the same
        // relative path tried in the assets.
        if (file.exists()) {
            return new AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH);
        }
        try {
            // An IOException from the asset lookup is turned into FileNotFoundException, the
            // checked exception this method declares.
            return getContext().getAssets().openFd(path);
        } catch (IOException e) {
            throw new java.io.FileNotFoundException(path);
        }
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case METADATA:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".metadata";
            case METADATA_PACK:
                return "vnd.android.cursor.item/vnd." + AUTHORITY + ".metadata";
            case STICKERS:
                return "vnd.android.cursor.dir/vnd." + AUTHORITY + ".stickers";
            case STICKER_FILE:
                // Decided by suffix alone: tray_Cats.png is image/png, and anything else, such as
                // sticker_1.webp, is image/webp.
                return uri.getLastPathSegment().endsWith(".png") ? "image/png" : "image/webp";
            default:
                return null;
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Read-only provider: insert, delete and update all throw, so packs change only through
        // the contents.json files.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
