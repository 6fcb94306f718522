/*
 * Shows the list of sticker packs and lets the user add one from the camera or gallery, open one,
 * or publish one, optionally putting an AdMob or Facebook interstitial in front of each action.
 * onCreate reads every row of the packs table into packs. PackLoadTask then fetches the packs from
 * StickerPackLoader in the background and appends them to the same list the adapter shows. Taps
 * reach the two button listeners and PackClickListener. When an interstitial is loaded, the chosen
 * action is stored as a number and run from the ad's close callback; otherwise it runs at once.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.Stcickerly_SpleshActivity;
import ralnodor.stickermaker.stickersforwhatzapp.localad.AdConfig;
import ralnodor.stickermaker.stickersforwhatzapp.localad.Splace_Activity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StickerPack;
import ralnodor.stickermaker.stickersforwhatzapp.staticstickers.StickerPackDetailsActivity;
import ralnodor.stickermaker.stickersforwhatzapp.staticstickers.StickerPackLoader;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.adapter.PackListAdapter;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.PackRecord;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage.StickerDatabase;

/**
 * Reads dbHelper and calls publishStickerPack and publishStaticStickerPack from AppBaseActivity.
 * Those calls, together with the database, decide whether a pack counts as published.
 */
public class Stcickerly_MainActivity extends AppBaseActivity {
    /**
     * Request code for the permission flow handled in onRequestPermissionsResult. Kept apart from
     * 100, which is the camera permission code, so the two results can be told apart.
     */
    final int ADD_PACK = 200;
    /**
     * Rows from the packs table come first, in cursor order, and PackLoadTask appends its packs
     * after them. The adapter is built on this same list, so adapter positions index straight into
     * it. The limit checks compare its size against 10, so appended loader packs count toward that
     * limit too.
     */
    public List<PackRecord> packs;
    public PackListAdapter packAdapter;
    /**
     * Kept so onDestroy can cancel a fetch that is still running when the activity goes away.
     */
    private Stcickerly_MainActivity.PackLoadTask loadTask;
    FloatingActionButton captureButton, selectButton;
    FloatingActionMenu fabMenu;
    /**
     * Created only when the first ad entry names admob. It stays null on the Facebook path and
     * when no entries exist, so the null checks before isLoaded() guard those cases.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Created only when the first ad entry names fb and AdConfig.adsEnabled is true. When it is
     * null, the click handlers skip the ad and run the action directly.
     */
    InterstitialAd interstitialAd;
    /**
     * Set by openCamera before the capture starts and read back on result 1. The camera writes
     * into this uri, so the result Intent is not used for that case. It is kept in the saved
     * state, since the activity may be recreated while the camera is in front.
     */
    private Uri cameraImageUri;
    /**
     * Stays null until PackLoadTask succeeds. In this file, published is set to true only in
     * onPostExecute, right after this list is assigned, so any entry routed to
     * StickerPackDetailsActivity is matched against a list that has already been filled.
     */
    public ArrayList<StickerPack> stickerPacks;
    // pendingAction / pendingAdAction: what to run once the AdMob / Facebook interstitial is closed
    int pendingAction,clickedPosition,longClickPosition;
    /**
     * Index into packs of the pack handed to publishStickerPack. It is read back in case 1000 of
     * onActivityResult to update that same row.
     */
    public int pendingPackIndex;
    int pendingAdAction;

    /**
     * cancel(true) interrupts the background fetch. AsyncTask then calls onCancelled instead of
     * onPostExecute, so no packs are appended to an activity that has been destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (loadTask != null && !loadTask.isCancelled())
            loadTask.cancel(true);
    }

    /**
     * The key must match the one read in onCreate. A null uri is stored when no capture has been
     * started, and onCreate simply reads it back as null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("camera_image_uri", cameraImageUri);
    }

    /**
     * The order of steps matters. packs is assigned before PackLoadTask starts, because
     * onPostExecute appends to it. onPostExecute is posted to the main thread, so it cannot run
     * before onCreate returns, and by then packAdapter exists.
     */
    @SuppressLint("WrongConstant")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            cameraImageUri = savedInstanceState.getParcelable("camera_image_uri");
        }
        setContentView(R.layout.nims_const_activity_main);
        // Only the first entry of Splace_Activity.adEntries is consulted. Its adNetwork value
        // picks the admob or fb setup; any other value, or an empty list, sets up no ads. Each
        // setup sits in a try block with an empty catch, so an ad failure never stops the pack
        // list from loading.
        if (AdConfig.adsEnabled) {
            if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                    try {
                        if (AdConfig.adsEnabled) {
                            // The banner is built in code and added to the l_adview container,
                            // rather than declared in the layout, so it exists only when the admob
                            // branch is taken.
                            com.google.android.gms.ads.AdView adViewMob = new com.google.android.gms.ads.AdView(getApplicationContext());
                            AdRequest adRequest = new AdRequest.Builder().build();
                            adViewMob.setAdUnitId(AdConfig.bannerUnitId);
                            adViewMob.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                            adViewMob.loadAd(adRequest);
                            LinearLayout adLayout = findViewById(R.id.l_adview);
                            adLayout.addView(adViewMob);
                        }

                    } catch (Exception ex) {
                    }
                    try {
                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                        if (AdConfig.adsEnabled) {
                            admobInterstitial.setAdUnitId(AdConfig.interstitialUnitId);
                            // The close callback is where deferred actions run. A tap stores a
                            // number in pendingAction and shows the ad, and this listener performs
                            // that action once the user dismisses the ad.
                            admobInterstitial.setAdListener(new AdListener() {
                                @Override
                                public void onAdFailedToLoad(int i) {
                                    super.onAdFailedToLoad(i);
                                }

                                @Override
                                public void onAdLoaded() {
                                }

                                @SuppressLint("WrongConstant")
                                @Override
                                public void onAdClosed() {
                                    // Action 1 is the camera button. With fewer than 10 entries in
                                    // packs, it opens the camera if the permission is held.
                                    // Otherwise it asks for the permission under code 100, and
                                    // onRequestPermissionsResult then opens the camera once the
                                    // permission is granted.
                                    if (pendingAction == 1) {
                                        if (packs.size() < 10) {
                                            if (ContextCompat.checkSelfPermission(Stcickerly_MainActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                                openCamera();
                                            } else {
                                                requestPermission(android.Manifest.permission.CAMERA, 100);
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        requestAd();
                                    }
                                    // Action 2 is the gallery button. It uses the same 10-entry
                                    // limit as the camera path, but needs no runtime permission
                                    // before the picker opens.
                                    if (pendingAction == 2) {
                                        if (packs.size() < 10) {
                                            openGallery();
                                        } else {
                                            Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                                        }
                                        requestAd();
                                    }
                                    // Action 3 opens the pack at clickedPosition, which
                                    // onItemClick stored before showing the ad.
                                    if (pendingAction == 3) {
                                        if (packs.get(clickedPosition).published) {
                                            // Looks up the matching StickerPack by tray image file
                                            // name. The loop has no break, so the last match wins,
                                            // and the first pack is used when nothing matches.
                                            StickerPack stickerPack = stickerPacks.get(0);
                                            for (int k = 0; k < stickerPacks.size(); k++) {
                                                if (stickerPacks.get(k).trayImageFile.equals(packs.get(clickedPosition).trayImageFile)) {
                                                    stickerPack = stickerPacks.get(k);
                                                }
                                            }
                                            Intent intent = new Intent(Stcickerly_MainActivity.this, StickerPackDetailsActivity.class);
                                            intent.putExtra("show_up_button", true);
                                            intent.putExtra("sticker_pack", stickerPack);
                                            startActivity(intent);
                                            return;
                                        } else {
                                            Intent intent = new Intent(Stcickerly_MainActivity.this, Stcickerly_StickerPackActivity.class);
                                            intent.putExtra("tray_image", packs.get(clickedPosition).trayImageFile);
                                            intent.putExtra("name", packs.get(clickedPosition).name);
                                            intent.putExtra("id", packs.get(clickedPosition).id);
                                            intent.putExtra("pack_identifier", packs.get(clickedPosition).identifier);
                                            // The "published" extra carries isAnimated. For
                                            // database rows, isAnimated was filled from the
                                            // published column.
                                            intent.putExtra("published", packs.get(clickedPosition).isAnimated);
                                            intent.putExtra("stickcount", packs.get(clickedPosition).stickerCount);
                                            startActivity(intent);
                                        }
                                        requestAd();
                                    }
                                    // Action 4 publishes the pack at longClickPosition. Entries
                                    // from PackLoadTask go to publishStaticStickerPack unless
                                    // their isAnimated flag is set. Database rows need at least 3
                                    // stickers before publishStickerPack is called.
                                    if (pendingAction == 4) {
                                        if (packs.get(longClickPosition).published) {
                                            if (!packs.get(longClickPosition).isAnimated) {
                                                publishStaticStickerPack(packs.get(longClickPosition).identifier, packs.get(longClickPosition).name);
                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.published_message, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (!packs.get(longClickPosition).isAnimated) {
                                                long packId = packs.get(longClickPosition).id;
                                                String identifier = packs.get(longClickPosition).identifier;
                                                String title = packs.get(longClickPosition).name;
                                                if (dbHelper.loadStickers(packId, identifier).size() >= 3) {
                                                    // Stored before the publish call, so case 1000 of
                                                    // onActivityResult can find this row again when the
                                                    // result arrives.
                                                    pendingPackIndex = longClickPosition;
                                                    publishStickerPack(packs.get(longClickPosition).identifier, title);
                                                    return;
                                                } else {
                                                    Toast.makeText(getApplicationContext(), R.string.minimum_message, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.published_message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        requestAd();
                                    }

                                }

                            });
                            // Loads the first interstitial right after the listener is attached.
                            // Each action branch above reloads through requestAd so that a later
                            // tap can show another ad.
                            requestAd();
                        }

                    } catch (Exception ex) {
                    }

                }
                else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")){
                    try {
                        RelativeLayout banner = (RelativeLayout) findViewById(R.id.adViewContainer);
                        AdView adView;
                        // Builds the Facebook banner from the first entry's fbBannerId and adds it
                        // to adViewContainer.
                        adView = new AdView(this, Splace_Activity.adEntries.get(0).fbBannerId, AdSize.BANNER_320_50);
                        // Add the ad view to your activity layout
                        banner.addView(adView);
                        // Request an ad
                        adView.loadAd();
                    } catch (Exception ex) {
                    }
                    if (AdConfig.adsEnabled) {
                        // The interstitial uses fbInterstitialId from the same first entry. It is
                        // created only when ads are enabled, which is what the click handlers rely
                        // on when they test it for null.
                        interstitialAd = new InterstitialAd(Stcickerly_MainActivity.this, Splace_Activity.adEntries.get(0).fbInterstitialId);
                        try {
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {

                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @SuppressLint("WrongConstant")
                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    // Mirrors the AdMob close handler step for step. It reads
                                    // pendingAdAction instead of pendingAction and reloads through
                                    // interstitialAd.loadAd instead of requestAd.
                                    if (pendingAdAction == 1) {
                                        if (packs.size() < 10) {
                                            if (ContextCompat.checkSelfPermission(Stcickerly_MainActivity.this, android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                                openCamera();
                                            } else {
                                                requestPermission(android.Manifest.permission.CAMERA, 100);
                                            }
                                        } else {
                                            Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                                            return;
                                        }
                                        interstitialAd.loadAd();

                                    }
                                    if (pendingAdAction == 2) {
                                        if (packs.size() < 10) {
                                            openGallery();
                                        } else {
                                            Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                                        }
                                        interstitialAd.loadAd();

                                    }
                                    if (pendingAdAction == 3) {
                                        if (packs.get(clickedPosition).published) {
                                            StickerPack stickerPack = stickerPacks.get(0);
                                            for (int k = 0; k < stickerPacks.size(); k++) {
                                                if (stickerPacks.get(k).trayImageFile.equals(packs.get(clickedPosition).trayImageFile)) {
                                                    stickerPack = stickerPacks.get(k);
                                                }
                                            }
                                            Intent intent = new Intent(Stcickerly_MainActivity.this, StickerPackDetailsActivity.class);
                                            intent.putExtra("show_up_button", true);
                                            intent.putExtra("sticker_pack", stickerPack);
                                            startActivity(intent);
                                            return;
                                        } else {
                                            Intent intent = new Intent(Stcickerly_MainActivity.this, Stcickerly_StickerPackActivity.class);
                                            intent.putExtra("tray_image", packs.get(clickedPosition).trayImageFile);
                                            intent.putExtra("name", packs.get(clickedPosition).name);
                                            intent.putExtra("id", packs.get(clickedPosition).id);
                                            intent.putExtra("pack_identifier", packs.get(clickedPosition).identifier);
                                            intent.putExtra("published", packs.get(clickedPosition).isAnimated);
                                            intent.putExtra("stickcount", packs.get(clickedPosition).stickerCount);
                                            startActivity(intent);
                                        }
                                        interstitialAd.loadAd();
                                    }
                                    if (pendingAdAction == 4) {
                                        if (packs.get(longClickPosition).published) {
                                            if (!packs.get(longClickPosition).isAnimated) {
                                                publishStaticStickerPack(packs.get(longClickPosition).identifier, packs.get(longClickPosition).name);
                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.published_message, Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            if (!packs.get(longClickPosition).isAnimated) {
                                                long packId = packs.get(longClickPosition).id;
                                                String identifier = packs.get(longClickPosition).identifier;
                                                String title = packs.get(longClickPosition).name;
                                                if (dbHelper.loadStickers(packId, identifier).size() >= 3) {
                                                    pendingPackIndex = longClickPosition;
                                                    publishStickerPack(packs.get(longClickPosition).identifier, title);
                                                    return;
                                                } else {
                                                    Toast.makeText(getApplicationContext(), R.string.minimum_message, Toast.LENGTH_SHORT).show();
                                                }
                                            } else {
                                                Toast.makeText(getApplicationContext(), R.string.published_message, Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        interstitialAd.loadAd();
                                    }
                                }
                            });
                            // The first load of the Facebook interstitial; later loads happen
                            // after each dismissal.
                            interstitialAd.loadAd();
                        } catch (Exception ex) {
                        }
                    }

                }

            }
        }
        // Reads every pack row synchronously on the main thread. Columns are looked up by name, so
        // the table must have _id, identifier, name, tray_image and published columns.
        StickerDatabase database = dbHelper;
        ArrayList<PackRecord> packs1 = new ArrayList<>();
        SQLiteDatabase db = database.getReadableDatabase();
        String SELECT_ALL = "SELECT * FROM packs";
        Cursor cursor = db.rawQuery(SELECT_ALL, null);
        if (cursor.moveToFirst()) {
            do {
                PackRecord pack = new PackRecord();
                pack.id = cursor.getLong(cursor
                        .getColumnIndex("_id"));
                pack.identifier = cursor.getString(cursor
                        .getColumnIndex("identifier"));
                pack.name = cursor.getString(cursor
                        .getColumnIndex("name"));
                pack.trayImageFile = cursor.getString(cursor
                        .getColumnIndex("tray_image"));
                // Only a stored value of exactly 1 sets the flag. For example, a row with
                // published = 0 yields false, and so does any other value.
                if (cursor.getInt(cursor
                        .getColumnIndex("published")) == 1)
                    pack.isAnimated = true;
                else
                    pack.isAnimated = false;
                // Counts stickers by loading each pack's full sticker list through
                // database.loadStickers, which means one extra query for each row of the cursor.
                pack.stickerCount = database.loadStickers(
                        cursor.getLong(cursor
                                .getColumnIndex("_id")),
                        cursor.getString(cursor
                                .getColumnIndex("identifier"))).size();

                packs1.add(pack);
            } while (cursor.moveToNext());
        }
        // Both the cursor and the database are closed before the list is used, so nothing later in
        // onCreate reads from them.
        cursor.close();
        db.close();

        packs = packs1;

        // Starts the fetch of the StickerPackLoader packs. Its result is appended to packs in
        // onPostExecute.
        loadTask = new Stcickerly_MainActivity.PackLoadTask(this);
        loadTask.execute();
        RecyclerView packList = (RecyclerView) findViewById(R.id.packs);
        // Declares that the RecyclerView's own size does not change with adapter contents, so list
        // updates skip a layout pass for the container.
        packList.setHasFixedSize(true);

        LinearLayoutManager llmanager = new LinearLayoutManager(this);
        llmanager.setOrientation(LinearLayoutManager.VERTICAL);
        packList.setLayoutManager(llmanager);

        // The adapter is given the packs list itself, and PackClickListener receives row taps as
        // adapter positions in that list.
        packAdapter = new PackListAdapter(this, packs,
                new Stcickerly_MainActivity.PackClickListener(this));
        packList.setAdapter(packAdapter);

        fabMenu = (FloatingActionMenu) findViewById(R.id.fabMenu);
        captureButton = (FloatingActionButton) findViewById(R.id.capture);
        selectButton = (FloatingActionButton) findViewById(R.id.select);

        // Action 1 is chosen here. On the admob path, a loaded ad is shown and the action waits
        // for onAdClosed. With no loaded ad, or with ads disabled, it runs at once. The fb path
        // does not check adsEnabled, but interstitialAd is null when ads are off, so the action
        // still runs directly.
        captureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                    if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                        pendingAction = 1;
                        if (AdConfig.adsEnabled) {
                            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            } else {
                                // A list already holding 10 entries is refused with a toast,
                                // whether those entries came from the database or from the loader.
                                if (packs.size() < 10) {
                                    if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                        openCamera();
                                    } else {
                                        requestPermission(android.Manifest.permission.CAMERA, 100);
                                    }
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (packs.size() < 10) {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    openCamera();
                                } else {
                                    requestPermission(android.Manifest.permission.CAMERA, 100);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                        pendingAdAction = 1;
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            if (packs.size() < 10) {
                                if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                                    openCamera();
                                } else {
                                    requestPermission(android.Manifest.permission.CAMERA, 100);
                                }
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else {
                    // No ad entries at all, so the camera flow runs directly with the same limit
                    // and permission checks.
                    if (packs.size() < 10) {
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                            openCamera();
                        } else {
                            requestPermission(android.Manifest.permission.CAMERA, 100);
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

        // Same structure as the capture listener, with action 2 and openGallery instead of the
        // camera permission step.
        selectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                    if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                        pendingAction = 2;
                        if (AdConfig.adsEnabled) {
                            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            } else {
                                if (packs.size() < 10) {
                                    openGallery();
                                } else {
                                    Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        } else {
                            if (packs.size() < 10) {
                                openGallery();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                        pendingAdAction = 2;
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            if (packs.size() < 10) {
                                openGallery();
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                } else {
                    if (packs.size() < 10) {
                        openGallery();
                    } else {
                        Toast.makeText(getApplicationContext(), R.string.stickerpack_limit_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Requires admobInterstitial to be non-null. It is called only from the AdMob setup and its
     * close callback, both of which run after the interstitial has been created.
     */
    final void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID")
                .build();

        admobInterstitial.loadAd(adRequest);
    }

    /**
     * Asks for one permission under the given request code. The answer comes back in
     * onRequestPermissionsResult with that same code.
     */
    public final void requestPermission(final String permission, int requstId) {
        if (Build.VERSION.SDK_INT > 23 && ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this, new String[]{permission}, requstId);
        else
            ActivityCompat.requestPermissions(this, new String[]{permission}, requstId);
    }

    /**
     * An empty grantResults array, which is what a cancelled dialog returns, is treated as not
     * granted and ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 100 is the camera request made by the capture flows; when it is granted, the
        // capture starts without another tap.
        if (requestCode == 100) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                openCamera();
        } else if (requestCode == ADD_PACK) {
            if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, ADD_PACK);
        }
    }

    /**
     * Opens a chooser for any image type. The picked uri comes back under request code 2 in
     * onActivityResult.
     */
    public final void openGallery() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction("android.intent.action.GET_CONTENT");
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.label_select)), 2);
    }

    /**
     * Creates an empty MediaStore image entry first, so the camera app has a uri to write the
     * full-size photo into.
     */
    public final void openCamera() {
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, "New Whatsapp sticker");
        values.put(MediaStore.Images.Media.DESCRIPTION, "From your camera");
        // The new uri is stored in the field, not in a local variable, because onActivityResult
        // needs it after the camera returns and the result Intent does not carry it.
        cameraImageUri = getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, cameraImageUri);
        // When no app can handle ACTION_IMAGE_CAPTURE, nothing is launched and no request code 1
        // result ever arrives.
        if (cameraIntent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(cameraIntent, 1);
        }
    }

    /**
     * Codes 1 and 2 hand the chosen image to Stcickerly_EditorActivity as the tray image, and
     * from_camera tells the two sources apart. Any result other than RESULT_OK, such as a
     * cancelled picker, starts nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Uri imageUri;
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // For the gallery, the picked image's uri comes from the result Intent's data.
                    imageUri = data.getData();
                    Intent intent = new Intent(this,
                            Stcickerly_EditorActivity.class);
                    intent.putExtra("is_tray_image", true);
                    intent.putExtra("from_camera", false);
                    intent.putExtra("data", imageUri);
                    startActivity(intent);

                }
                break;
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    Intent intent = new Intent(this,
                            Stcickerly_EditorActivity.class);
                    intent.putExtra("is_tray_image", true);
                    intent.putExtra("from_camera", true);
                    // For the camera, the photo is already in the uri that openCamera created, so
                    // that uri is passed on instead.
                    intent.putExtra("data", cameraImageUri);
                    startActivity(intent);
                }
                break;

            case 1000:
                // the pack chosen on long click was accepted, mark it as published
                if (resultCode == RESULT_OK) {
                    // Updates the database row first, then the in-memory entry. Setting isAnimated
                    // to true makes a later long click on this row show the published message
                    // instead of publishing again.
                    dbHelper.markPublished(packs.get(pendingPackIndex).id);
                    packs.get(pendingPackIndex).isAnimated = true;
                }
                break;

        }
    }

    /**
     * Uses raw AsyncTask types, so doInBackground returns a Pair as an Object, and onPostExecute
     * casts it back.
     */
    static final class PackLoadTask
            extends AsyncTask {
        /**
         * Holds the activity weakly, so a fetch that is still running does not keep a finished
         * activity in memory. Both loadPacks and onPostExecute check for a cleared reference.
         */
        private final WeakReference<Stcickerly_MainActivity> activityRef;

        PackLoadTask(Stcickerly_MainActivity activity) {
            activityRef = new WeakReference<>(activity);
        }


        /**
         * Returns a Pair whose first value is an error message, or null on success. The second
         * value holds the packs only on success. For example, an empty result gives ("could not
         * find any packs", null).
         */
        private Pair<String, ArrayList<StickerPack>> loadPacks() {
            try {
                Context context = activityRef.get();
                if (context == null) {
                    return new Pair<>("could not fetch sticker packs", null);
                }
                ArrayList<StickerPack> stickerPackList = StickerPackLoader.fetchStickerPacks(context);
                // An empty list is reported as an error, so onPostExecute leaves packs and
                // stickerPacks untouched when the loader finds nothing.
                if (stickerPackList.size() == 0) {
                    return new Pair<>("could not find any packs", null);
                }
                return new Pair<>(null, stickerPackList);
            } catch (Exception e) {
                // Any exception from the loader is logged and turned into its message, so the
                // failure ends up in the same error branch that onPostExecute skips.
                Log.e("EntryActivity", "error fetching sticker packs", e);
                return new Pair<>(e.getMessage(), null);
            }
        }

        @Override
        public final Object doInBackground(Object[] params) {
            return loadPacks();
        }

        @Override
        public final void onPostExecute(Object result) {
            @SuppressWarnings("unchecked")
            Pair pair = (Pair) result;

            Stcickerly_MainActivity activity = activityRef.get();
            if (activity != null) {
                // The error branch does nothing, so on failure the list keeps showing only the
                // database rows.
                if (pair.first == null) {
                    activity.stickerPacks = (ArrayList<StickerPack>) pair.second;
                    for (int i = 0; i < activity.stickerPacks.size(); i++) {
                        PackRecord newPack = new PackRecord();
                        // Ids are the list size plus the index. For example, 3 loaded packs get
                        // ids 3, 4 and 5.
                        newPack.id = activity.stickerPacks.size() + i;
                        newPack.identifier = activity.stickerPacks.get(i).identifier;
                        newPack.name = activity.stickerPacks.get(i).name;
                        // For these entries, isAnimated takes the StickerPack's published flag,
                        // and the long-click handlers read it to choose between publishing and
                        // showing the published message.
                        newPack.isAnimated = activity.stickerPacks.get(i).published;
                        newPack.trayImageFile = activity.stickerPacks.get(i).trayImageFile;
                        newPack.stickerCount = activity.stickerPacks.get(i).stickers.size();
                        // Marks entries that came from the loader. The click handlers route these
                        // to StickerPackDetailsActivity and publishStaticStickerPack, and send
                        // database rows to the editing and publishStickerPack paths instead.
                        newPack.published = true;
                        activity.packs.add(newPack);
                    }

                    // Reassigns the adapter's list and refreshes every row, since the appended
                    // entries have no individual insert notifications.
                    activity.packAdapter.packs = activity.packs;
                    activity.packAdapter.notifyDataSetChanged();

                }
            }
        }
    }

    /**
     * An inner class, so it reads and writes the activity's fields such as clickedPosition
     * directly. It also keeps the activity passed in from onCreate, which is that same outer
     * instance.
     */
    final class PackClickListener implements PackListAdapter.OnPackActionListener {

        final Stcickerly_MainActivity activity;

        PackClickListener(Stcickerly_MainActivity activity) {
            this.activity = activity;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void onItemClick(final int position) {
            // Stored before any ad is shown, because the ad close callbacks read clickedPosition
            // to know which row was tapped.
            clickedPosition = position;
            if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                    pendingAction = 3;
                    if (AdConfig.adsEnabled) {
                        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                        } else {
                            // With no loaded ad, the row opens directly, using the same routing as
                            // action 3 in the close callbacks.
                            if (packs.get(position).published) {
                                StickerPack stickerPack = stickerPacks.get(0);
                                for (int k = 0; k < stickerPacks.size(); k++) {
                                    if (stickerPacks.get(k).trayImageFile.equals(packs.get(position).trayImageFile)) {
                                        stickerPack = stickerPacks.get(k);
                                    }
                                }
                                Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
                                intent.putExtra("show_up_button", true);
                                intent.putExtra("sticker_pack", stickerPack);
                                activity.startActivity(intent);
                            } else {
                                Intent intent = new Intent(activity, Stcickerly_StickerPackActivity.class);
                                intent.putExtra("tray_image", activity.packs.get(position).trayImageFile);
                                intent.putExtra("name", activity.packs.get(position).name);
                                intent.putExtra("id", activity.packs.get(position).id);
                                intent.putExtra("pack_identifier", activity.packs.get(position).identifier);
                                intent.putExtra("published", activity.packs.get(position).isAnimated);
                                intent.putExtra("stickcount", activity.packs.get(position).stickerCount);
                                activity.startActivity(intent);
                            }
                        }
                    } else {
                        if (packs.get(position).published) {
                            StickerPack stickerPack = stickerPacks.get(0);
                            for (int k = 0; k < stickerPacks.size(); k++) {
                                if (stickerPacks.get(k).trayImageFile.equals(packs.get(position).trayImageFile)) {
                                    stickerPack = stickerPacks.get(k);
                                }
                            }
                            Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
                            intent.putExtra("show_up_button", true);
                            intent.putExtra("sticker_pack", stickerPack);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, Stcickerly_StickerPackActivity.class);
                            intent.putExtra("tray_image", activity.packs.get(position).trayImageFile);
                            intent.putExtra("name", activity.packs.get(position).name);
                            intent.putExtra("id", activity.packs.get(position).id);
                            intent.putExtra("pack_identifier", activity.packs.get(position).identifier);
                            intent.putExtra("published", activity.packs.get(position).isAnimated);
                            intent.putExtra("stickcount", activity.packs.get(position).stickerCount);
                            activity.startActivity(intent);
                        }
                    }
                } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                    // The Facebook path stores action 3 in pendingAdAction and shows the ad if one
                    // is loaded; otherwise it opens the row at once.
                    pendingAdAction = 3;
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (packs.get(position).published) {
                            StickerPack stickerPack = stickerPacks.get(0);
                            for (int k = 0; k < stickerPacks.size(); k++) {
                                if (stickerPacks.get(k).trayImageFile.equals(packs.get(position).trayImageFile)) {
                                    stickerPack = stickerPacks.get(k);
                                }
                            }
                            Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
                            intent.putExtra("show_up_button", true);
                            intent.putExtra("sticker_pack", stickerPack);
                            activity.startActivity(intent);
                        } else {
                            Intent intent = new Intent(activity, Stcickerly_StickerPackActivity.class);
                            intent.putExtra("tray_image", activity.packs.get(position).trayImageFile);
                            intent.putExtra("name", activity.packs.get(position).name);
                            intent.putExtra("id", activity.packs.get(position).id);
                            intent.putExtra("pack_identifier", activity.packs.get(position).identifier);
                            intent.putExtra("published", activity.packs.get(position).isAnimated);
                            intent.putExtra("stickcount", activity.packs.get(position).stickerCount);
                            activity.startActivity(intent);
                        }
                    }
                }
            } else {
                // Without ad entries, the row opens directly.
                if (packs.get(position).published) {
                    StickerPack stickerPack = stickerPacks.get(0);
                    for (int k = 0; k < stickerPacks.size(); k++) {
                        if (stickerPacks.get(k).trayImageFile.equals(packs.get(position).trayImageFile)) {
                            stickerPack = stickerPacks.get(k);
                        }
                    }
                    Intent intent = new Intent(activity, StickerPackDetailsActivity.class);
                    intent.putExtra("show_up_button", true);
                    intent.putExtra("sticker_pack", stickerPack);
                    activity.startActivity(intent);
                } else {
                    Intent intent = new Intent(activity, Stcickerly_StickerPackActivity.class);
                    intent.putExtra("tray_image", activity.packs.get(position).trayImageFile);
                    intent.putExtra("name", activity.packs.get(position).name);
                    intent.putExtra("id", activity.packs.get(position).id);
                    intent.putExtra("pack_identifier", activity.packs.get(position).identifier);
                    intent.putExtra("published", activity.packs.get(position).isAnimated);
                    intent.putExtra("stickcount", activity.packs.get(position).stickerCount);
                    activity.startActivity(intent);
                }
            }

        }

        @SuppressLint("WrongConstant")
        @Override
        public void onItemLongClick(final int position) {
            // Stored before any ad is shown, because action 4 in the close callbacks reads
            // longClickPosition.
            longClickPosition = position;
            if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                    pendingAction = 4;
                    if (AdConfig.adsEnabled) {
                        if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                        } else {
                            // Routing for a loader entry: when its isAnimated flag is false, it
                            // goes to publishStaticStickerPack; otherwise the published message is
                            // shown.
                            if (activity.packs.get(position).published) {
                                if (!activity.packs.get(position).isAnimated) {
                                    publishStaticStickerPack(packs.get(position).identifier, packs.get(position).name);

                                } else {
                                    Toast.makeText(activity, R.string.published_message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // Routing for a database row: a row not yet marked published needs
                                // at least 3 stickers, counted with a fresh loadStickers query,
                                // before publishStickerPack is called. A row with 2 stickers, for
                                // example, only gets the minimum message.
                                if (!activity.packs.get(position).isAnimated) {
                                    long packId = activity.packs.get(position).id;
                                    String identifier = activity.packs.get(position).identifier;
                                    String title = activity.packs.get(position).name;
                                    if (activity.dbHelper.loadStickers(packId, identifier).size() >= 3) {
                                        activity.pendingPackIndex = position;
                                        activity.publishStickerPack(activity.packs.get(position).identifier, title);
                                    } else {
                                        Toast.makeText(activity, R.string.minimum_message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    Toast.makeText(activity, R.string.published_message, Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    } else {
                        if (packs.get(position).published) {
                            if (!activity.packs.get(position).isAnimated) {
                                publishStaticStickerPack(packs.get(position).identifier, packs.get(position).name);

                            } else {
                                Toast.makeText(activity, R.string.published_message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (!activity.packs.get(position).isAnimated) {
                                long packId = activity.packs.get(position).id;
                                String identifier = activity.packs.get(position).identifier;
                                String title = activity.packs.get(position).name;
                                if (activity.dbHelper.loadStickers(packId, identifier).size() >= 3) {
                                    activity.pendingPackIndex = position;
                                    activity.publishStickerPack(activity.packs.get(position).identifier, title);
                                } else {
                                    Toast.makeText(activity, R.string.minimum_message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, R.string.published_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                    // The Facebook path stores action 4 in pendingAdAction and runs the same
                    // routing at once when no ad is loaded.
                    pendingAdAction = 4;
                    if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                        interstitialAd.show();
                    } else {
                        if (packs.get(position).published) {
                            if (!activity.packs.get(position).isAnimated) {
                                publishStaticStickerPack(packs.get(position).identifier, packs.get(position).name);

                            } else {
                                Toast.makeText(activity, R.string.published_message, Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (!activity.packs.get(position).isAnimated) {
                                long packId = activity.packs.get(position).id;
                                String identifier = activity.packs.get(position).identifier;
                                String title = activity.packs.get(position).name;
                                if (activity.dbHelper.loadStickers(packId, identifier).size() >= 3) {
                                    activity.pendingPackIndex = position;
                                    activity.publishStickerPack(activity.packs.get(position).identifier, title);
                                } else {
                                    Toast.makeText(activity, R.string.minimum_message, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(activity, R.string.published_message, Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
            } else {
                // Without ad entries, the long click runs the publish routing directly.
                if (packs.get(position).published) {
                    if (!activity.packs.get(position).isAnimated) {
                        publishStaticStickerPack(packs.get(position).identifier, packs.get(position).name);

                    } else {
                        Toast.makeText(activity, R.string.published_message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (!activity.packs.get(position).isAnimated) {
                        long packId = activity.packs.get(position).id;
                        String identifier = activity.packs.get(position).identifier;
                        String title = activity.packs.get(position).name;
                        if (activity.dbHelper.loadStickers(packId, identifier).size() >= 3) {
                            activity.pendingPackIndex = position;
                            activity.publishStickerPack(activity.packs.get(position).identifier, title);
                        } else {
                            Toast.makeText(activity, R.string.minimum_message, Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(activity, R.string.published_message, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * super.onBackPressed already finishes this activity. The code then starts
     * Stcickerly_SpleshActivity, so Back returns to that screen instead of closing the app's task.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent intent = new Intent(Stcickerly_MainActivity.this, Stcickerly_SpleshActivity.class);
        startActivity(intent);
        finish();
    }
}
