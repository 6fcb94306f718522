/*
 * Shows one sticker pack as a four-column grid and lets the user add stickers from the camera or
 * gallery, remove single stickers or the whole pack, and publish the pack. onCreate reads the pack
 * fields from the launching intent and loads the stickers through dbHelper; each removal updates
 * the grid list, the database and packStore together. Adding a sticker hands the image URI and
 * pack fields to the editor activity through onActivityResult and then finishes this screen.
 * Publishing runs through PublishPackRunnable, posted either straight from the add button or after
 * an interstitial ad is closed.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.github.clans.fab.FloatingActionButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.localad.AdConfig;
import ralnodor.stickermaker.stickersforwhatzapp.localad.Splace_Activity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Views.EditorView;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.adapters.DialogMenuAdapter;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.adapters.StickerGridAdapter;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.Sticker;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StringWrapper;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.storage.StickerDatabase;

@SuppressLint({"WrongConstant", "ResourceType", "NewApi", "StaticFieldLeak"})
public class Stcickerly_StickerPackActivity extends AppBaseActivity{

    public EditorView editorView;
    // Pack metadata copied from the launching intent in onCreate and passed on unchanged to the
    // editor; trayImage is replaced when the first sticker is removed and a new tray image is
    // written.
    public String packName, packIdentifier, trayImage;
    public boolean published;
    // Used only for the "N Stickers" label, taken from the "stickcount" extra, so it is not
    // recounted when stickers are removed here.
    private int stickerCount;
    // The same list instance is given to StickerGridAdapter, so removing from it in place is what
    // the grid shows after the notify calls.
    public List<Sticker> stickers;
    // Database key of the pack; defaults to 0 when the intent carries no "id" extra.
    public long packId;
    private Uri cameraImageUri;
    public int clickMode;

     // Only one of the two interstitials is created, chosen by the network of the first ad entry;
     // the other stays null, which is why the add button checks for null before showing.
     private com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    InterstitialAd facebookInterstitialAd;

    // Called once during setup and again after each close, so that the next press of the add
    // button can find a loaded ad.
    final void loadAdRequest() {
         com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
         this.googleInterstitialAd.loadAd(adRequest);
    }

    // Writes the bitmap as PNG to files/packs/<identifier>/tray_<packName>.png and returns only the
    // file name. For example, identifier "abc" and packName "Cats" give "tray_Cats.png" under
    // files/packs/abc; a path separator in packName becomes '_'. Any error is swallowed, so the
    // name is returned even if nothing was written.
    public final String saveTrayImage(String identifier, String packName, Bitmap bitmap) {
        File file = new File(getFilesDir() + "/packs", identifier);
        if (!file.exists()) {
            file.mkdirs();
        }
        String imageName = "tray_" + packName.replace(File.separatorChar, '_') + ".png";
        File file2 = new File(file, imageName);
        try {
            if (!file2.exists()) {
                file2.createNewFile();
            }
            FileOutputStream fileOutputStream = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (Throwable e) {
        }
        return imageName;
    }

    // On SDK 24 and above the request is made only if the permission is missing; on SDK 23 and
    // below it is always requested. The result comes back in onRequestPermissionsResult with the
    // same code i.
    public final void requestPermission(String permission, int i) {
        if (Build.VERSION.SDK_INT > 23) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, i);
            }
        } else {
            androidx.core.app.ActivityCompat.requestPermissions(this, new String[]{permission}, i);
        }
    }

    // A MediaStore row is inserted first so the camera app writes the full image to that URI. The
    // URI is kept in a field, and in the saved state, because the camera result branch reads
    // cameraImageUri, not the returned intent.
    public final void openCamera() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("title", "New Whatsapp sticker");
        contentValues.put("description", "From your camera");
        cameraImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        intent.putExtra("output", cameraImageUri);
        if (intent.resolveActivity(getPackageManager()) != null) {
            startActivityForResult(intent, 1);
        }
    }

    // Routes by request code: 1 is the camera capture, 2 is the gallery pick and 1000 marks the
    // pack published. Any result other than RESULT_OK is ignored for all three.
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode != 1000) {
            if (requestCode != 1) {
                if (requestCode == 2 && resultCode == RESULT_OK) {
                    // For a gallery pick the image location comes from the returned intent, unlike
                    // the camera branch, which relies on the stored URI.
                    Uri data = intent.getData();
                    Intent intent2 = new Intent(this, Stcickerly_EditorActivity.class);
                    intent2.putExtra("name", packName);
                    // The editor receives the pack id under the key "id", and
                    // onCreate reads it back under the same key, so both sides must change
                    // together.
                    intent2.putExtra("id", packId);
                    intent2.putExtra("pack_identifier", packIdentifier);
                    intent2.putExtra("published", published);
                    intent2.putExtra("tray_image", trayImage);
                    intent2.putExtra("is_tray_image", false);
                    intent2.putExtra("from_camera", false);
                    intent2.putExtra("data", data);
                    startActivity(intent2);
                    // Finishing here means the editor replaces this screen rather than stacking on
                    // top of it.
                    finish();
                }
            } else if (resultCode == RESULT_OK) {
                Intent intent3 = new Intent(this, Stcickerly_EditorActivity.class);
                intent3.putExtra("name", packName);
                intent3.putExtra("id", packId);
                intent3.putExtra("pack_identifier", packIdentifier);
                intent3.putExtra("published", published);
                intent3.putExtra("tray_image", trayImage);
                intent3.putExtra("is_tray_image", false);
                intent3.putExtra("from_camera", true);
                // The camera returns no URI of its own, so the row created in openCamera is what
                // the editor opens; from_camera true tells the editor which source it came from.
                intent3.putExtra("data", cameraImageUri);
                startActivity(intent3);
                finish();
            }
        } else if (resultCode == RESULT_OK) {
            // The flag stops later publish attempts, which then show published_message instead.
            published = true;
            dbHelper.markPublished(packId);
        }
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            // Read before anything else so that a screen recreated while the camera was open still
            // has the URI when onActivityResult runs.
            cameraImageUri = bundle.getParcelable("camera_image_uri");
        }
        setContentView(R.layout.nims_const_activity_stickerpack);
         // Ads are set up only when ads are enabled and at least one entry exists; the first
         // entry's adNetwork value, "admob" or "fb", decides which banner and interstitial are
         // built. Failures while building either are swallowed, leaving the screen without ads.
         if (AdConfig.adsEnabled && Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
            if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                try {
                    if (AdConfig.adsEnabled) {
                        com.google.android.gms.ads.AdView bannerView = new com.google.android.gms.ads.AdView(getApplicationContext());
                        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                        bannerView.setAdUnitId(AdConfig.bannerUnitId);
                        bannerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                        bannerView.loadAd(adRequest);
                        ((LinearLayout) findViewById(R.id.l_adview)).addView(bannerView);
                    }
                } catch (Exception e2) {
                }
                try {
                    this.googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                    if (AdConfig.adsEnabled) {
                        this.googleInterstitialAd.setAdUnitId(AdConfig.interstitialUnitId);
                        this.googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
                            final public void onAdLoaded() {
                            }

                            public final void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            // Closing the ad is what triggers publishing: the runnable is posted
                            // 2000 ms later, and a fresh ad is requested for the next press.
                            final public void onAdClosed() { 
                            new Handler().postDelayed(new PublishPackRunnable(), 2000L);

                                Stcickerly_StickerPackActivity.this.loadAdRequest();
                            }
                        });
                        loadAdRequest();
                    }
                } catch (Exception e3) {
                }
            } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                try {
                    RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.adViewContainer);
                    final AdView adView = new AdView(this, Splace_Activity.adEntries.get(0).fbBannerId, AdSize.BANNER_320_50);
                    relativeLayout.addView(adView);
                    adView.loadAd();
                } catch (Exception e4) {
                }
                if (AdConfig.adsEnabled) {
                    this.facebookInterstitialAd = new InterstitialAd(this, Splace_Activity.adEntries.get(0).fbInterstitialId);
                    try {
                        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
                            public void onInterstitialDisplayed(Ad ad) {
                            }

                            // Same pattern as the AdMob listener: dismissal posts the publish
                            // runnable after 2000 ms and loads the next interstitial.
                            public void onInterstitialDismissed(Ad ad) {
                         new Handler().postDelayed(new PublishPackRunnable(), 2000L);

                                Stcickerly_StickerPackActivity.this.facebookInterstitialAd.loadAd();
                            }

                            public void onError(Ad ad, AdError adError) {
                            }

                            public void onAdLoaded(Ad ad) {
                            }

                            public void onAdClicked(Ad ad) {
                            }

                            public void onLoggingImpression(Ad ad) {
                            }
                        };
                        this.facebookInterstitialAd.setAdListener(interstitialAdListener);
                        this.facebookInterstitialAd.loadAd();
                    } catch (Exception e5) {
                    }
                }
            }
        }
        Window window = getWindow();
        // Clearing the translucent flag and drawing the system bar backgrounds lets
        // setStatusBarColor take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(androidx.core.content.ContextCompat.getColor(this, R.color.colorPrimaryDark));
        trayImage = getIntent().getStringExtra("tray_image");
        packName = getIntent().getStringExtra("name");
        packId = getIntent().getLongExtra("id", 0);
        packIdentifier = getIntent().getStringExtra("pack_identifier");
        published = getIntent().getBooleanExtra("published", false);
        stickerCount = getIntent().getIntExtra("stickcount", 0);
        editorView = new EditorView(this, null);
        ((ImageView) findViewById(R.id.addwhats)).setOnClickListener(new AddWhatsClickListener(this));
        ((FloatingActionButton) findViewById(R.id.removepack)).setOnClickListener(new View.OnClickListener() {
            // Calls packStore.removePack, then dbHelper.deleteStickers, then dbHelper.deletePack,
            // and returns to the main activity. If any call throws, the error is swallowed and the
            // user stays on this screen.
            public void onClick(View view) {
                try {
                    packStore.removePack(packIdentifier);
                    dbHelper.deleteStickers(packId);
                    dbHelper.deletePack(packId);
                    startActivity(new Intent(Stcickerly_StickerPackActivity.this, Stcickerly_MainActivity.class));
                    finish();
                } catch (Throwable th) {
                }
            }
        });
        // Loaded once per onCreate; later changes are made directly on this list rather than by
        // reloading it.
        stickers = dbHelper.loadStickers(packId, packIdentifier);
        ((TextView) findViewById(R.id.packname)).setText(packName);
        ((TextView) findViewById(R.id.available)).setText(stickerCount + " Stickers");
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.stickers);
        recyclerView.setHasFixedSize(true);
        // Four columns, so for example ten stickers fill two full rows and leave two stickers in a
        // third row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(gridLayoutManager);
        final StickerGridAdapter gridAdapter = new StickerGridAdapter(this, stickers);
        gridAdapter.listener = new StickerGridAdapter.StickerGridListener() {
            // Opens a one-item dialog whose only entry, "Remove", has index 0; position is the
            // grid index that was long-pressed.
            public final void onStickerLongPress(final int position) {
                final Dialog dialog = new Dialog(Stcickerly_StickerPackActivity.this);
                dialog.setContentView(R.layout.dialog_menu);
                ArrayList arrayList = new ArrayList();
                arrayList.add(new StringWrapper("Remove"));
                RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.menu);
                recyclerView.setHasFixedSize(false);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Stcickerly_StickerPackActivity.this);
                linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(linearLayoutManager);
                recyclerView.setAdapter(new DialogMenuAdapter(Stcickerly_StickerPackActivity.this, arrayList, new DialogMenuAdapter.OnMenuItemClickListener() {
                    public final void onItemClick(int i) {
                        if (i == 0) {
                            try {
                                dialog.dismiss();
                                Log.d("StickerCutCut Studio", "Index: " + String.valueOf(position));
                                Log.d("StickerCutCut Studio", "StickerCutCut id: " + String.valueOf(stickers.get(position).id));
                                StickerDatabase database = Stcickerly_StickerPackActivity.this.dbHelper;
                                long stickerId = ((Sticker) stickers.get(position)).id;
                                SQLiteDatabase writableDatabase = database.getWritableDatabase();
                                // Deletes the sticker row by its _id directly on the writable
                                // database, and then closes that database.
                                writableDatabase.delete("stickers", "_id =? ", new String[]{String.valueOf(stickerId)});
                                writableDatabase.close();
                                // Order matters: the list is shrunk first so that packStore is
                                // rebuilt, through a remove followed by an add, with the remaining
                                // stickers only.
                                stickers.remove(position);
                                packStore.removePack(packIdentifier);
                                packStore.addPack(packIdentifier, packName, trayImage, stickers);
                                // Both notify calls are made against the list that has already
                                // been changed.
                                gridAdapter.notifyItemRemoved(position);
                                gridAdapter.notifyDataSetChanged();
                                // A pack with no stickers left is deleted from dbHelper and
                                // packStore, and the user returns to the main activity; the return
                                // skips the tray rebuild.
                                if (stickers.size() == 0) {
                                    dbHelper.deletePack(packId);
                                    packStore.removePack(packIdentifier);
                                    startActivity(new Intent(Stcickerly_StickerPackActivity.this, Stcickerly_MainActivity.class));
                                    finish();
                                    return;
                                }
                                // The tray icon is made from the first sticker, so rebuild it
                                if (position == 0) {
                                    // After the removal, index position (here 0) holds the next
                                    // sticker. For example, removing a from [a, b, c] leaves [b,
                                    // c], so b's file under files/packs/<identifier> is decoded,
                                    // fitted into a 96-pixel square and saved as the new tray
                                    // image, and packStore is rebuilt with that name.
                                    File file = new File(getFilesDir() + "/packs", packIdentifier + "/" + stickers.get(position).imageFile);
                                    Bitmap decodeFile = BitmapFactory.decodeFile(file.getPath());
                                    String saveTrayImage = saveTrayImage(packIdentifier, packName, EditorView.fitIntoSquare(decodeFile, 96));
                                    packStore.removePack(packIdentifier);
                                    packStore.addPack(packIdentifier, packName, saveTrayImage, stickers);
                                    trayImage = saveTrayImage;
                                }
                            } catch (Throwable th) {
                            }
                        }
                    }
                }));
                dialog.show();
            }
        };
        recyclerView.setAdapter(gridAdapter);
        ((FloatingActionButton) findViewById(R.id.capture)).setOnClickListener(new CaptureClickListener(this));
        ((FloatingActionButton) findViewById(R.id.select)).setOnClickListener(new SelectImageClickListener(this));
    }

    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        // Saves the camera URI so that onCreate can restore it if the screen is recreated during
        // capture.
        bundle.putParcelable("camera_image_uri", cameraImageUri);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_stickerpack, menu);
        return true;
    }

    public void onDestroy() {
        super.onDestroy();
    }

    // Handles the home button, pack removal and the publish item. For publishing, the
    // sticker-count check comes before the published check, so a pack with fewer than three
    // stickers always shows minimum_message.
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == android.R.id.home) {
            finish();
        } else if (itemId != R.id.add_whatsapp) {
            // Same removal sequence as the remove button in onCreate, including swallowing errors.
            if (itemId == R.id.remove) {
                try {
                    packStore.removePack(packIdentifier);
                    dbHelper.deleteStickers(packId);
                    dbHelper.deletePack(packId);
                    startActivity(new Intent(this, Stcickerly_MainActivity.class));
                    finish();
                } catch (Throwable th) {
                }
            }
        } else if (stickers.size() < 3) {
            Toast.makeText(this, R.string.minimum_message, Toast.LENGTH_SHORT).show();
        } else if (published) {
            Toast.makeText(this, R.string.published_message, Toast.LENGTH_SHORT).show();
        } else {
            publishStickerPack(packIdentifier, packName);
        }
        // Every branch reaches this line, so the method always returns false, even for items it
        // handled.
        return false;
    }

    // Code 100 is the camera permission: when it is granted, the camera opens at once. For code
    // 200 a grant leads to a further call to requestPermission with the same permission.
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != 100) {
            if (requestCode == 200 && grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 200);
            }
        } else if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    // Checks the sticker limit before the permission, so a full pack shows sticker_limit_message
    // and never asks for the camera.
    final class CaptureClickListener implements View.OnClickListener {
        final Stcickerly_StickerPackActivity activity_stickerpack;

        CaptureClickListener(Stcickerly_StickerPackActivity stickerPackActivity) {
            this.activity_stickerpack = stickerPackActivity;
        }

        public final void onClick(View view) {
            // Thirty stickers is the upper bound on adding; for example, at 29 stickers the camera
            // can still add one more.
            if (activity_stickerpack.stickers.size() >= 30) {
                Toast.makeText(this.activity_stickerpack, R.string.sticker_limit_message, Toast.LENGTH_SHORT).show();
            } else if (androidx.core.content.ContextCompat.checkSelfPermission(this.activity_stickerpack, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                activity_stickerpack.openCamera();
            } else {
                activity_stickerpack.requestPermission("android.permission.CAMERA", 100);
            }
        }
    }

    // Runs on the main thread through a Handler. A pack with at least three stickers that is not
    // yet published goes to publishStickerPack; a published pack shows published_message; a
    // smaller pack shows minimum_message. Errors during publishing are swallowed.
    final class PublishPackRunnable implements Runnable {
        public final void run() {
            if (stickers.size() >= 3) {
                try {
            if (published) {
                        Toast.makeText(getApplicationContext(), R.string.published_message, Toast.LENGTH_SHORT).show();
                    } else {
                        publishStickerPack(packIdentifier, packName);
                    }
                } catch (Throwable th) {
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.minimum_message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    // Uses the same limit of 30 as the camera path but needs no permission: it opens a chooser for
    // any image type, and the result returns under request code 2.
    final class SelectImageClickListener implements View.OnClickListener {
        final Stcickerly_StickerPackActivity activity_stickerpack;

        SelectImageClickListener(Stcickerly_StickerPackActivity stickerPackActivity) {
            this.activity_stickerpack = stickerPackActivity;
        }

        public final void onClick(View view) {
            Stcickerly_StickerPackActivity stickerPackActivity;
            if (this.activity_stickerpack.stickers.size() < 30) {
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction("android.intent.action.GET_CONTENT");
                stickerPackActivity = this.activity_stickerpack;
                stickerPackActivity.startActivityForResult(Intent.createChooser(intent, stickerPackActivity.getResources().getString(R.string.label_select)), 2);
                return;
            }
            Toast.makeText(this.activity_stickerpack, R.string.sticker_limit_message, Toast.LENGTH_SHORT).show();
        }
    }

    // Routes a publish request through an interstitial ad when one is loaded, and otherwise posts
    // PublishPackRunnable directly after 2000 ms, so either path ends in the same publish checks.
    final class AddWhatsClickListener implements View.OnClickListener {
        final Stcickerly_StickerPackActivity activity_stickerpack;

        AddWhatsClickListener(Stcickerly_StickerPackActivity stickerPackActivity) {
            this.activity_stickerpack = stickerPackActivity;
        }

        final public void onClick(View view) {
            this.activity_stickerpack.clickMode = 0;
            // With no ad entries the runnable is posted directly. With entries, only the "admob"
            // and "fb" network values are handled, and any other value leaves the click without
            // effect.
            if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                    // With AdMob chosen but ads disabled, no interstitial was created in onCreate,
                    // so publishing goes straight to the delayed runnable.
                    if (AdConfig.adsEnabled) {
                        if (Stcickerly_StickerPackActivity.this.googleInterstitialAd != null
                                && Stcickerly_StickerPackActivity.this.googleInterstitialAd.isLoaded()) {
                            Stcickerly_StickerPackActivity.this.googleInterstitialAd.show();
                        } else {
                            new Handler().postDelayed(new PublishPackRunnable(), 2000L);
                        }
                    } else {
                        new Handler().postDelayed(new PublishPackRunnable(), 2000L);
                    }
                } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                    // The fb interstitial is created only when ads are enabled, so a null ad here
                    // also leads to the direct delayed publish.
                    if (Stcickerly_StickerPackActivity.this.facebookInterstitialAd == null || !Stcickerly_StickerPackActivity.this.facebookInterstitialAd.isAdLoaded()) {
                        new Handler().postDelayed(new PublishPackRunnable(), 2000L);
                    } else {
                        Stcickerly_StickerPackActivity.this.facebookInterstitialAd.show();
                    }
                }
            } else {
                new Handler().postDelayed(new PublishPackRunnable(), 2000L);
            }
        }
    }

}
