/*
 * Runs an exit screen that asks a server for a list of promoted apps, keeps up to twelve of them
 * in the shared adItems list and shows them in a three-column grid. Next to the grid it shows a
 * native ad and prepares an interstitial, choosing AdMob or Facebook by the adNetwork of the first
 * entry in Splace_Activity.adEntries. onCreate starts the HTTP request and sets up the ads. It
 * then hides the local-ad section until the response shows entries, and shows the image section
 * only when the first entry's checkNative flag is set. Pressing back opens a bottom sheet, and
 * choosing exit there leads to a full-screen confirm dialog. That dialog comes either at once or
 * from an interstitial's close callback. Confirming finishes the task's activities after a 500 ms
 * delay, and the grid's adapter and click listener both index adItems by position.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.RequestParams;
import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.R;

/**
 * Most fields are assigned inside onCreate or its asynchronous callbacks rather than at
 * construction, and the callbacks reach back into them later.
 */
public class AdViewExitActivity extends Activity {
    /**
     * Static, so one list is shared by every instance of this activity and outlives it. onCreate
     * clears it before each request, onSuccess appends to it, and AdAdapter and the grid click
     * listener read it by position.
     */
    public static ArrayList<MyApplication.AppInfo> adItems = new ArrayList<>();
    LinearLayout nativeAdHelsLayout;
    Context activityContext;
    /**
     * Holds the "success" value of the last response; only the value 1 lets the "data" array be
     * read.
     */
    int adSuccess;
    /**
     * Assigned and hidden near the end of onCreate; onSuccess makes it visible once at least one
     * entry was read.
     */
    RelativeLayout localAdLayout;
    RecyclerView adRecyclerView;
    private ImageView nativeHeliImage;
    /**
     * One client per activity instance, used for the single request made in onCreate.
     */
    com.loopj.android.http.AsyncHttpClient httpClient = new com.loopj.android.http.AsyncHttpClient();
    /**
     * Stays null unless the first ad entry is "admob" and ads are enabled; onBackPressed checks
     * for null before calling it.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Created only in the "fb" branch. Its load callback compares the loaded Ad against this
     * field, so a callback for any other Ad does nothing.
     */
    NativeAd nativeAd;
    LinearLayout nativeAdContainer;
    LinearLayout nativeAdUnit;
    /**
     * Facebook interstitial, created only in the "fb" branch; when it is null, onBackPressed
     * treats it the same as an ad that has not loaded.
     */
    com.facebook.ads.InterstitialAd interstitialAd;

    /**
     * Starts loading the AdMob interstitial, so admobInterstitial must already be assigned. It is
     * called from the AdMob setup in onCreate, once after the listener is attached and again from
     * onAdClosed so a fresh ad can be loading for a later exit.
     */
    final void loadAdmobRequest() {
        com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        AdViewExitActivity.this.admobInterstitial.loadAd(adRequest);
    }
    @Override
    public void onBackPressed() {
        // Back never finishes this activity directly. It opens a bottom sheet whose buttons lead
        // either to the exit flow or to TapToStartActivity.
        final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog = new com.google.android.material.bottomsheet.BottomSheetDialog(this);
        View parent = getLayoutInflater().inflate(R.layout.bottom_dialog, null);
        bottomSheetDialog.setContentView(parent);
        // Not cancelable, so back or a touch outside leaves the sheet open; only the two buttons
        // below close it.
        bottomSheetDialog.setCancelable(false);
        bottomSheetDialog.show();

        final ImageView exit_yes = (ImageView) parent.findViewById(R.id.exit_yes);
        final ImageView exit_no = (ImageView) parent.findViewById(R.id.exit_no);

        exit_yes.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onClick(View v) {
                // An exit dialog is built here when there is no ad entry, the entry type is
                // neither "admob" nor "fb", or the chosen interstitial is not ready. Otherwise the
                // interstitial is shown, and its dismissal callback in onCreate builds the dialog
                // instead. The sheet is closed either way.
                bottomSheetDialog.dismiss();
                // The null check runs first so that size() and get(0) are never called on a null
                // list; only the first entry decides the network.
                if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                    if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                        // isLoaded() is false while a load is still running or after one failed,
                        // so an exit in either state gets the dialog without an ad.
                        if (AdViewExitActivity.this.admobInterstitial != null && AdViewExitActivity.this.admobInterstitial.isLoaded()) {
                            AdViewExitActivity.this.admobInterstitial.show();
                        } else {
                            // The translucent theme lets the activity behind show through wherever
                            // the final_exit layout leaves the window uncovered.
                            final Dialog dialog = new Dialog(AdViewExitActivity.this, android.R.style.Theme_Translucent);
                            final DisplayMetrics metrics = new DisplayMetrics();
                            AdViewExitActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            // The 1.0 factors keep the dialog at the full display size. On a 1080
                            // x 1920 screen the window is set to 1080 x 1920 pixels, while a
                            // factor of 0.9 would give 972 x 1728.
                            double h = (double) metrics.heightPixels;
                            final double height = h * 1.0d;
                            double w = (double) metrics.widthPixels;
                            final double width = w * 1.0d;
                            // requestWindowFeature must come before setContentView, or the
                            // framework throws.
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            // The fullscreen flag hides the status bar while this dialog is on
                            // top.
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            // Set on the window attributes before show(), so the style's
                            // animations are in place when the window first appears.
                            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                            dialog.setContentView(R.layout.final_exit);
                            // The casts truncate the doubles to whole pixels; with factors of 1.0
                            // there is no fraction to drop.
                            dialog.getWindow().setLayout((int) width, (int) height);
                            // A touch outside the content cancels the dialog without exiting,
                            // while back is swallowed by the key listener below, so the outside
                            // touch is the only way out other than the dialog's own views.
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    // Returning true consumes back, so it neither dismisses the
                                    // dialog nor reaches the activity; every other key returns
                                    // false and gets default handling.
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            ((ImageView) dialog.findViewById(R.id.final_yes)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The dialog is dismissed first, so its window is gone before
                                    // the activity that owns it is finished 500 ms later on the
                                    // main thread.
                                    dialog.dismiss();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            // finishAffinity ends this activity and every activity
                                            // below it in the task that shares its affinity, not
                                            // only this screen.
                                            AdViewExitActivity.this.finishAffinity();
                                        }
                                    }, 500);
                                }
                            });
                            dialog.show();
                            // Returning here keeps the shared dialog code after the if chain from
                            // building a second dialog on top of this one.
                            return;
                        }
                        // Reached after show(); the exit dialog will come from onAdClosed, and
                        // returning keeps a plain dialog from appearing over the ad.
                        return;
                    } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                        // The test is inverted compared with the AdMob branch: no ad or an
                        // unloaded ad builds the dialog and returns, otherwise the ad is shown
                        // below.
                        if (AdViewExitActivity.this.interstitialAd == null || !AdViewExitActivity.this.interstitialAd.isAdLoaded()) {
                            final Dialog dialog = new Dialog(AdViewExitActivity.this, android.R.style.Theme_Translucent);
                            final DisplayMetrics metrics = new DisplayMetrics();
                            AdViewExitActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                            double h = (double) metrics.heightPixels;
                            final double height = h * 1.0d;
                            double w = (double) metrics.widthPixels;
                            final double width = w * 1.0d;
                            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                            dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                            dialog.setContentView(R.layout.final_exit);
                            dialog.getWindow().setLayout((int) width, (int) height);
                            dialog.setCanceledOnTouchOutside(true);
                            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                @Override
                                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                                        return true;
                                    } else {
                                        return false;
                                    }
                                }
                            });
                            ((ImageView) dialog.findViewById(R.id.final_yes)).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    dialog.dismiss();
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            AdViewExitActivity.this.finishAffinity();
                                        }
                                    }, 500);
                                }
                            });
                            dialog.show();
                            return;
                        }
                        // Dismissing this ad runs onInterstitialDismissed, which builds the exit
                        // dialog and starts loading the next ad.
                        AdViewExitActivity.this.interstitialAd.show();
                        return;
                    } else {
                        // Any other entry type falls through to the plain exit dialog below.
                    }
                }
                // Reached when adEntries is null or empty, or when the first entry names another
                // network; here the dialog is the only outcome.
                final Dialog dialog = new Dialog(AdViewExitActivity.this, android.R.style.Theme_Translucent);
                final DisplayMetrics metrics = new DisplayMetrics();
                AdViewExitActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                double h = (double) metrics.heightPixels;
                final double height = h * 1.0d;
                double w = (double) metrics.widthPixels;
                final double width = w * 1.0d;
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                dialog.setContentView(R.layout.final_exit);
                dialog.getWindow().setLayout((int) width, (int) height);
                dialog.setCanceledOnTouchOutside(true);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                            return true;
                        } else {
                            return false;
                        }
                    }
                });
                ((ImageView) dialog.findViewById(R.id.final_yes)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                AdViewExitActivity.this.finishAffinity();
                            }
                        }, 500);
                    }
                });
                dialog.show();
            }
        });

        exit_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses the sheet and opens TapToStartActivity. This activity itself stays in the
                // stack.
                bottomSheetDialog.dismiss();
                Intent intent = new Intent(AdViewExitActivity.this, TapToStartActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, as it does here.
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.adview_layout_exit);
        activityContext = this;

        // ************************** Start of Local Ad ***********************
        //Call All Local Ads from The Server

        try {
            // Cleared before the request so a new creation of this activity does not append to the
            // entries of an earlier one. The clear happens even if the request later fails, which
            // leaves the grid source empty.
            adItems.clear();
            RequestParams params = new RequestParams();
            // Sends this app's own package name as the packagename query parameter.
            params.put("packagename", getApplicationContext().getPackageName());
            // The handler's callbacks are delivered through the main thread's message queue after
            // onCreate has returned. That is why onSuccess can use localAdLayout even though it is
            // assigned further down.
            httpClient.get(AdConfig.endpoint("http://localads.example/localadservice/getalladsnew.php"), params, new com.loopj.android.http.JsonHttpResponseHandler() {
                @Override
                public void onRetry(final int statusCode) {
                    super.onRetry(statusCode);

                }

                @Override
                public void onFailure(final int statusCode, final Header[] headers, final Throwable throwable, final JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }

                // Receives error bodies that are not JSON and only logs the raw text, so nothing
                // on screen changes on failure.
                @Override
                public void onFailure(final int statusCode, final Header[] headers, final String response, final Throwable e) {
                    Log.e("Response : ", String.valueOf(response));
                }

                @Override
                public void onSuccess(final int statusCode, final Header[] headers, final JSONObject response) {
                    Log.e("Response : ", response.toString());
                    try {
                        // Builds a new JSONObject from the response text. A missing or non-integer
                        // "success" throws and lands in the catch below, with nothing shown.
                        final JSONObject jsonObject = new JSONObject(String.valueOf(response));
                        adSuccess = jsonObject.getInt("success");
                        // Any value other than 1 leaves adItems empty and the section hidden.
                        if (adSuccess == 1) {
                            final JSONArray jsonArray = jsonObject.getJSONArray("data");

                            // Reads at most the first 12 entries, walking from last to first, so
                            // adItems ends up in reverse order. With 15 entries it reads indices
                            // 11 down to 0, and entry 11 becomes grid position 0. With 5 entries
                            // it reads 4 down to 0, and with none the loop does not run.
                            for (int i = Math.min(jsonArray.length(), 12) - 1; i >= 0; i--) {
                                final JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                                // getString throws on a missing key and aborts the loop. Entries
                                // already added stay in adItems, but the section is not shown and
                                // no adapter is set.
                                final String app_name = jsonObject1.getString("app_name");
                                final String package_name = jsonObject1.getString("package_name");
                                final String app_icon = jsonObject1.getString("app_icon");
                                final String privacy = jsonObject1.getString("privacypolicy");
                                final String moreapps = jsonObject1.getString("moreapps");

                                final MyApplication.AppInfo appInfo = new MyApplication.AppInfo();
                                appInfo.appName = app_name;
                                appInfo.packageName = package_name;
                                appInfo.appIcon = app_icon;
                                appInfo.privacyPolicy = privacy;
                                appInfo.moreApps = moreapps;

                                adItems.add(appInfo);
                            }

                            boolean foundAd = false;
                            if (adItems != null) {
                                // A non-empty list makes the hidden section visible; an empty one
                                // leaves it GONE and skips the grid setup below.
                                if (adItems.size() > 0) {
                                    foundAd = true;
                                    localAdLayout.setVisibility(View.VISIBLE);
                                }
                            }

                            if (foundAd) {
                                // The RecyclerView is looked up and configured only once data
                                // exists.
                                adRecyclerView = (RecyclerView) findViewById(R.id.ad_recycle_view);
                                adRecyclerView.setHasFixedSize(true);

                                // freeze the layout
                                adRecyclerView.setLayoutFrozen(true);
                                // Three columns filled row by row: 12 entries make four full rows,
                                // and 7 make two full rows plus one row with a single cell.
                                GridLayoutManager layoutManager = new GridLayoutManager(activityContext, 3);
                                layoutManager.setOrientation(GridLayoutManager.VERTICAL);
                                adRecyclerView.setLayoutManager(layoutManager);

                                // The adapter reads adItems directly instead of taking a list, so
                                // its item count is whatever the shared list holds when the grid
                                // asks.
                                final AdAdapter AdAdapter = new AdAdapter(activityContext);
                                adRecyclerView.setAdapter(AdAdapter);

                                // The position handed to this listener is used as an index into
                                // adItems. That matches the adapter because both read the same
                                // list.
                                ItemClickSupport.forRecyclerView(adRecyclerView).onItemClickListener = new ItemClickSupport.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(int position) {
                                        MyApplication.AppInfo appInfo = adItems.get(position);
                                        String packageName = adItems.get(position).packageName;
                                        gotoAppStore(packageName);
                                    }
                                };
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
        }

        // ************************** End of Local Ad ***********************

        // Support Ads

        if (AdConfig.adsEnabled && Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
            if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                try {
                    // Initialises the Mobile Ads SDK with the configured app id before the loaders
                    // below make their requests.
                    MobileAds.initialize(this, AdConfig.appId);
                    // Only the app-install native format is registered on this builder, with the
                    // native unit id from AdConfig.
                    com.google.android.gms.ads.AdLoader.Builder builder = new com.google.android.gms.ads.AdLoader.Builder(this, AdConfig.nativeUnitId);
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public void onAppInstallAdLoaded(NativeAppInstallAd appInstallAd) {
                            // The asset views are registered with set...View first, because the
                            // get...View calls below return exactly those registered views.
                            FrameLayout frameLayout =
                                    (FrameLayout) findViewById(R.id.fl_adplaceholder);
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater()
                                    .inflate(R.layout.ad_app_install, null);

                            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                            adView.setImageView(adView.findViewById(R.id.appinstall_image));
                            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
                            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
                            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
                            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
                            adView.setStoreView(adView.findViewById(R.id.appinstall_store));

                            ((TextView) adView.getHeadlineView()).setText(appInstallAd.getHeadline());
                            ((TextView) adView.getBodyView()).setText(appInstallAd.getBody());
                            ((Button) adView.getCallToActionView()).setText(appInstallAd.getCallToAction());
                            ((ImageView) adView.getIconView()).setImageDrawable(
                                    appInstallAd.getIcon().getDrawable());

                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = appInstallAd.getImages();
                            // Only the first image is used; with no images the image view keeps
                            // what the layout gives it.
                            if (images.size() > 0) {
                                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                            }

                            // Optional assets may be null.
                            if (appInstallAd.getPrice() == null) {
                                // INVISIBLE rather than GONE, so a missing price keeps its space
                                // and the other views do not shift.
                                adView.getPriceView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getPriceView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getPriceView()).setText(appInstallAd.getPrice());
                            }

                            if (appInstallAd.getStore() == null) {
                                adView.getStoreView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getStoreView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getStoreView()).setText(appInstallAd.getStore());
                            }

                            if (appInstallAd.getStarRating() == null) {
                                adView.getStarRatingView().setVisibility(View.INVISIBLE);
                            } else {
                                ((RatingBar) adView.getStarRatingView()).setRating(appInstallAd.getStarRating().floatValue());
                                adView.getStarRatingView().setVisibility(View.VISIBLE);
                            }

                            // Assign native ad object to the native view.
                            adView.setNativeAd(appInstallAd);

                            // Insert the app install ad view into the frame
                            frameLayout.removeAllViews();
                            // Clearing the frame first means a later loaded ad replaces the
                            // current one instead of sitting beside it.
                            frameLayout.addView(adView);
                        }
                    });

                    // Load failures are ignored, so on an error the placeholder keeps whatever its
                    // layout contains.
                    com.google.android.gms.ads.AdLoader adLoader = builder.withAdListener(new com.google.android.gms.ads.AdListener() {
                        @Override
                        public void onAdFailedToLoad(int errorCode) {
                        }
                    }).build();

                    // A plain request without the test-device setting that loadAdmobRequest adds
                    // for the interstitial.
                    adLoader.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                } catch (Exception e) {
                }
                try {

                    // Built with the application context. The listener below shows the exit dialog
                    // from its onAdClosed() callback.
                    admobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                    if (AdConfig.adsEnabled) {
                        // The unit id and listener are set before the first load, so onAdClosed is
                        // already in place for the very first ad shown.
                        admobInterstitial.setAdUnitId(AdConfig.interstitialUnitId);
                        admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                            @Override
                            public void onAdLoaded() {
                            }

                            @Override
                            public void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            @Override
                            public void onAdClosed() {
                                // Builds the same full-screen exit dialog as onBackPressed,
                                // because the exit flow continues here after an interstitial was
                                // shown from there.
                                final Dialog dialog = new Dialog(AdViewExitActivity.this, android.R.style.Theme_Translucent);
                                final DisplayMetrics metrics = new DisplayMetrics();
                                AdViewExitActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                double h = (double) metrics.heightPixels;
                                final double height = h * 1.0d;
                                double w = (double) metrics.widthPixels;
                                final double width = w * 1.0d;
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                                dialog.setContentView(R.layout.final_exit);
                                dialog.getWindow().setLayout((int) width, (int) height);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });
                                ((ImageView) dialog.findViewById(R.id.final_yes)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                AdViewExitActivity.this.finishAffinity();
                                            }
                                        }, 500);
                                    }
                                });
                                dialog.show();
                                // Starts a new load right after the old ad closes. If the user
                                // then cancels the dialog by touching outside and tries to exit
                                // again, an ad can be shown again.
                                loadAdmobRequest();
                            }
                        });
                        // First load, made only after the listener is attached.
                        loadAdmobRequest();
                    }
                } catch (Exception e) {
                }
            } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                // Uses the native placement id from the first ad entry rather than one from
                // AdConfig.
                this.nativeAd = new NativeAd(this, Splace_Activity.adEntries.get(0).fbNativeId);
                this.nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public void onMediaDownloaded(Ad ad) {
                    }

                    @Override
                    public void onError(Ad ad, AdError aError) {
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        // Ignores callbacks for any Ad other than the one currently held in the
                        // field.
                        if (AdViewExitActivity.this.nativeAd != null && AdViewExitActivity.this.nativeAd == ad) {
                            // Clears any earlier registration before the unit is registered again
                            // at the end of this callback.
                            nativeAd.unregisterView();
                            // Add the Ad view into the ad container.
                            nativeAdContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                            LayoutInflater inflater = LayoutInflater.from(AdViewExitActivity.this);
                            // Inflate the Ad view.
                            nativeAdUnit = (LinearLayout) inflater.inflate(R.layout.fb_ad_unit, nativeAdContainer, false);
                            nativeAdContainer.addView(nativeAdUnit);

                            // The AdChoices view goes into the same container at index 0, so it
                            // comes before the inflated unit.
                            LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                            AdChoicesView adChoicesView = new AdChoicesView(AdViewExitActivity.this, nativeAd, true);
                            adChoicesContainer.addView(adChoicesView, 0);
                            // Create native UI using the ad metadata.
                            AdIconView nativeAdIcon = (AdIconView) findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
                            MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
                            TextView nativeAdSocialContext = (TextView) findViewById(R.id.native_ad_social_context);
                            TextView nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
                            TextView sponsoredLabel = (TextView) findViewById(R.id.native_ad_sponsored_label);
                            Button nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);

                            // Set the Text.
                            nativeAdTitle.setText(nativeAd.getAdvertiserName());
                            nativeAdBody.setText(nativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                            // When the ad has no call to action, the button is hidden but keeps
                            // its space; its text is set in either case.
                            nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                            sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

                            // Clickable areas of the ad.
                            List<View> clickableViews = new ArrayList<>();
                            // Only the title and the button respond to clicks; the media and icon
                            // views are passed as separate arguments to
                            // registerViewForInteraction.
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);
                            nativeAd.registerViewForInteraction(nativeAdUnit, nativeAdMedia, nativeAdIcon, clickableViews);
                        }
                    }

                    @Override
                    public void onAdClicked(Ad ad) {
                    }

                    @Override
                    public void onLoggingImpression(Ad ad) {
                    }
                });
                // Loading starts after the listener is attached, so onAdLoaded is there to receive
                // this request's result.
                this.nativeAd.loadAd();
                if (AdConfig.adsEnabled) {
                    // Uses the interstitial placement id from the first ad entry.
                    this.interstitialAd = new InterstitialAd(this, Splace_Activity.adEntries.get(0).fbInterstitialId);
                    try {
                        this.interstitialAd.setAdListener(new InterstitialAdListener() {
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

                            @Override
                            public void onInterstitialDismissed(Ad ad) {
                                // Same full-screen exit dialog as in onBackPressed, built here
                                // because a Facebook interstitial was shown from there and has
                                // just been dismissed.
                                final Dialog dialog = new Dialog(AdViewExitActivity.this, android.R.style.Theme_Translucent);
                                final DisplayMetrics metrics = new DisplayMetrics();
                                AdViewExitActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                                double h = (double) metrics.heightPixels;
                                final double height = h * 1.0d;
                                double w = (double) metrics.widthPixels;
                                final double width = w * 1.0d;
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.PauseDialogAnimation;
                                dialog.setContentView(R.layout.final_exit);
                                dialog.getWindow().setLayout((int) width, (int) height);
                                dialog.setCanceledOnTouchOutside(true);
                                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                                    @Override
                                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                        if (keyCode == KeyEvent.KEYCODE_BACK) {
                                            return true;
                                        } else {
                                            return false;
                                        }
                                    }
                                });
                                ((ImageView) dialog.findViewById(R.id.final_yes)).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                        new Handler().postDelayed(new Runnable() {
                                            public void run() {
                                                AdViewExitActivity.this.finishAffinity();
                                            }
                                        }, 500);
                                    }
                                });
                                dialog.show();
                                // Reloads the same object, so a later exit after the dialog is
                                // cancelled by an outside touch can show an ad again.
                                AdViewExitActivity.this.interstitialAd.loadAd();
                            }
                        });
                        // First load; until it finishes, isAdLoaded() is false and onBackPressed
                        // builds the dialog directly.
                        this.interstitialAd.loadAd();
                    } catch (Exception e2) {
                    }
                }
            }
        }

        // native Heli start

        localAdLayout = findViewById(R.id.ll_localad);
        localAdLayout.setVisibility(View.GONE);

        nativeHeliImage = findViewById(R.id.heli_native);
        nativeAdHelsLayout = findViewById(R.id.nativad_hels);
        // Hidden by default and shown below only when the first entry's checkNative flag is set.
        nativeAdHelsLayout.setVisibility(View.GONE);

        if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
            if (Splace_Activity.adEntries.get(0).checkNative) {
                try {
                    nativeAdHelsLayout.setVisibility(View.VISIBLE);
                    // Picasso loads the image from the entry's nativeUrl asynchronously; with a
                    // null callback, success or failure is not reported.
                    Picasso.with(activityContext).load(Splace_Activity.adEntries.get(0).nativeUrl).into(nativeHeliImage, null);
                } catch (Exception e) {
                }
            }

            // Attached whenever an entry exists, even when checkNative left the image's layout
            // hidden.
            nativeHeliImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Started from the application context, which is not an activity, so
                        // FLAG_ACTIVITY_NEW_TASK is required. The market: URI is tried first, and
                        // if no app handles it the web listing is opened with the same flag.
                        Intent intent1 = new Intent("android.intent.action.VIEW");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setData(Uri.parse("market://details?id=" + Uri.encode(Splace_Activity.adEntries.get(0).packageName)));
                        getApplicationContext().startActivity(intent1);
                    } catch (ActivityNotFoundException e) {
                        Intent intent1 = new Intent("android.intent.action.VIEW");
                        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent1.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + Uri.encode(Splace_Activity.adEntries.get(0).packageName)));
                        getApplicationContext().startActivity(intent1);
                    }

                }
            });
        }

        // native Heli end
    }

    /**
     * Opens the store listing for packageName through the activity context, so no NEW_TASK flag is
     * needed. A market: URI is tried first, and on ActivityNotFoundException the web listing is
     * opened. Uri.encode escapes the name, so "p q" would be sent as "p%20q".
     */
    private void gotoAppStore(final String packageName) {
        try {
            activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + Uri.encode(packageName))));
        } catch (android.content.ActivityNotFoundException anfe) {
            activityContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + Uri.encode(packageName))));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Inner class, so each binding can use the enclosing activity for Picasso and read adItems
     * directly.
     */
    public final class AdAdapter extends RecyclerView.Adapter {

        Context context;

        public AdAdapter(Context context) {
            this.context = context;
        }

        // item count
        @Override
        public int getItemCount() {
            // Reads the shared list on each call, so the count follows adItems; an empty list
            // gives no cells.
            return adItems.size();
        }

        // creates the item view holder
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because the RecyclerView adds each item view
            // itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem, parent, false);
            return new AdViewHolder((view));
        }

        // binds icon and name of the ad at the position
        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // The cast holds because onCreateViewHolder in this adapter only creates AdViewHolder.
            final AdViewHolder adViewHolder = (AdViewHolder) holder;
            try {
                // The icon loads asynchronously from the entry's appIcon URL. Any exception while
                // binding is swallowed and leaves the cell as it was.
                Picasso.with(AdViewExitActivity.this).load(adItems.get(position).appIcon).into(adViewHolder.appIcon, null);
                adViewHolder.appName.setText(adItems.get(position).appName);
                // Interpreted as scaled pixels, since setTextSize(float) uses sp.
                adViewHolder.appName.setTextSize(11);
                // Selecting the TextView is what lets a marquee ellipsize scroll, if the item
                // layout sets one.
                adViewHolder.appName.setSelected(true);
            } catch (Exception e) {
            }
        }
    }

}
