/*
 * Runs a splash screen that picks an ad network from the first entry of Splace_Activity.adEntries
 * and sets up ads for it. For "admob" it loads a native app-install ad into a placeholder and
 * preloads an interstitial. For "fb" it loads a native ad, falling back to a banner on error, and
 * preloads an interstitial. Tapping the maker image either shows the preloaded interstitial or
 * opens Stcickerly_MainActivity directly. When an interstitial is shown, its close or dismiss
 * callback does the navigation and reloads the ad. onCreate must assign the ad fields before the
 * click handler reads them.
 */
package ralnodor.stickermaker.stickersforwhatzapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.localad.AdConfig;
import ralnodor.stickermaker.stickersforwhatzapp.localad.Splace_Activity;
import ralnodor.stickermaker.stickersforwhatzapp.localad.TapToStartActivity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.Stcickerly_MainActivity;

public class Stcickerly_SpleshActivity extends AppCompatActivity {
    /**
     * Assigned only when the fb native ad finishes loading; it stays null on every other path.
     */
    LinearLayout adContainer;
    /**
     * Created only on the fb branch; stays null otherwise, which is why the click handler checks
     * it for null.
     */
    InterstitialAd interstitialAd;
    /**
     * The fb native ad; its listener compares incoming callbacks against this reference by
     * identity.
     */
    NativeAd nativeAd;
    LinearLayout nativeAdView;
    /**
     * Built only on the admob branch, so requestInterstitialAd must not run before this is
     * assigned.
     */
    private com.google.android.gms.ads.InterstitialAd adMobInterstitial;

    /**
     * Called before the activity is destroyed
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Does not call super, so back does not finish this activity on its own.
     */
    @Override
    @SuppressLint({"WrongConstant"})
    public void onBackPressed() {
        Intent i = new Intent(this, TapToStartActivity.class);
        // CLEAR_TOP means that if TapToStartActivity is already in the task, every activity above
        // it, including this one, is removed.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.nims_const_activity_splesh);

        // setStatusBarColor only takes effect when the window draws system bar backgrounds and the
        // status bar is not translucent, hence the two flag changes first.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorPrimaryDark));
        }
        try {
            // The test is strictly greater than 21, so API 21 itself skips the request.
            if (Build.VERSION.SDK_INT > 21) {
                boolean writeDenied = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
                boolean readDenied = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED;
                // Ask only when neither storage permission has been granted yet
                if (writeDenied && readDenied) {
                    // Request code 1001 is passed back to onRequestPermissionsResult, which
                    // ignores it; the splash continues without waiting for the dialog.
                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1001);
                }
            }
        } catch (Exception e) {
        }
        // With ads disabled or no entries, nothing below loads and only the click listener is
        // attached. Only the first entry decides the network, and any value other than "admob" or
        // "fb" loads nothing.
        if (AdConfig.adsEnabled && Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
            if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                try {
                    // The SDK is initialized with the app id before any request is built.
                    MobileAds.initialize(this, AdConfig.appId);
                    // This builder requests the app-install native format only, using the
                    // configured native unit id.
                    AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeUnitId);
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public final void onAppInstallAdLoaded(NativeAppInstallAd unifiedNativeAd) {
                            FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                            // Inflated with no parent; it is attached to the placeholder frame
                            // once it has been filled.
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) getLayoutInflater().inflate(R.layout.ad_app_install, null);
                            // Each asset view is registered with the ad view so the SDK can track
                            // clicks and impressions on it.
                            adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
                            adView.setImageView(adView.findViewById(R.id.appinstall_image));
                            adView.setBodyView(adView.findViewById(R.id.appinstall_body));
                            adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
                            adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));
                            adView.setPriceView(adView.findViewById(R.id.appinstall_price));
                            adView.setStarRatingView(adView.findViewById(R.id.appinstall_stars));
                            adView.setStoreView(adView.findViewById(R.id.appinstall_store));
                            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
                            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
                            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
                            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
                            // Only the first image is shown; with an empty list the image view
                            // keeps whatever the layout gives it.
                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                            if (images.size() > 0) {
                                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                            }
                            // Optional fields are set INVISIBLE, not GONE, so the layout keeps the
                            // same size when they are missing.
                            if (unifiedNativeAd.getPrice() == null) {
                                adView.getPriceView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getPriceView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
                            }
                            if (unifiedNativeAd.getStore() == null) {
                                adView.getStoreView().setVisibility(View.INVISIBLE);
                            } else {
                                adView.getStoreView().setVisibility(View.VISIBLE);
                                ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
                            }
                            if (unifiedNativeAd.getStarRating() == null) {
                                adView.getStarRatingView().setVisibility(View.INVISIBLE);
                            } else {
                                ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
                                adView.getStarRatingView().setVisibility(View.VISIBLE);
                            }
                            // Binds the ad after its assets are filled in, so the SDK sees the
                            // completed view.
                            adView.setNativeAd(unifiedNativeAd);
                            // Clearing first means a later load replaces the previous ad instead
                            // of stacking another one.
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    });
                    // A load failure is ignored, and the placeholder stays as the layout defines
                    // it.
                    builder.withAdListener(new AdListener() {
                        @Override
                        public final void onAdFailedToLoad(int errorCode) {
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
                } catch (Exception e2) {
                }
                try {
                    // Built with the application context rather than the activity.
                    adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                    if (AdConfig.adsEnabled) {
                        adMobInterstitial.setAdUnitId(AdConfig.interstitialUnitId);
                        adMobInterstitial.setAdListener(new AdListener() {
                            @Override
                            public final void onAdLoaded() {
                            }

                            @Override
                            public final void onAdFailedToLoad(int i) {
                                super.onAdFailedToLoad(i);
                            }

                            // The navigation for the admob path happens here after the user closes
                            // the ad, not in the click handler.
                            @Override
                            public final void onAdClosed() {
                                startActivity(new Intent(Stcickerly_SpleshActivity.this, Stcickerly_MainActivity.class));
                                // Reloads at once so that a later tap, after the user comes back,
                                // can show an ad again.
                                requestInterstitialAd();
                            }
                        });
                        // The first load starts during onCreate so the ad may be ready by the time
                        // the user taps.
                        requestInterstitialAd();
                    }
                } catch (Exception e3) {
                }
            } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                // Uses the fb native placement id from the first ad entry.
                this.nativeAd = new NativeAd(this, Splace_Activity.adEntries.get(0).fbNativeId);
                this.nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public final void onAdLoaded(Ad ad) {
                        // Ignores callbacks for any ad object other than the one currently held.
                        if (Stcickerly_SpleshActivity.this.nativeAd != null && Stcickerly_SpleshActivity.this.nativeAd == ad) {
                            // Clears any earlier view registration before the unit is inflated and
                            // registered again.
                            Stcickerly_SpleshActivity.this.nativeAd.unregisterView();
                            Stcickerly_SpleshActivity.this.adContainer = (LinearLayout) findViewById(R.id.native_ad_container);
                            // attachToRoot is false, so the unit is added to the container
                            // explicitly on the next line.
                            Stcickerly_SpleshActivity.this.nativeAdView = (LinearLayout) LayoutInflater.from(Stcickerly_SpleshActivity.this).inflate(R.layout.fb_ad_unit, Stcickerly_SpleshActivity.this.adContainer, false);
                            Stcickerly_SpleshActivity.this.adContainer.addView(Stcickerly_SpleshActivity.this.nativeAdView);
                            ((LinearLayout) findViewById(R.id.native_ad_container)).addView(new AdChoicesView(Stcickerly_SpleshActivity.this, Stcickerly_SpleshActivity.this.nativeAd, true), 0);
                            // These lookups search the whole activity hierarchy, which now
                            // includes the ad unit that was just added.
                            AdIconView nativeAdIcon = (AdIconView) findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = (TextView) findViewById(R.id.native_ad_title);
                            MediaView nativeAdMedia = (MediaView) findViewById(R.id.native_ad_media);
                            TextView nativeAdSocialContext = (TextView) findViewById(R.id.native_ad_social_context);
                            TextView nativeAdBody = (TextView) findViewById(R.id.native_ad_body);
                            TextView sponsoredLabel = (TextView) findViewById(R.id.native_ad_sponsored_label);
                            Button nativeAdCallToAction = (Button) findViewById(R.id.native_ad_call_to_action);
                            nativeAdTitle.setText(Stcickerly_SpleshActivity.this.nativeAd.getAdvertiserName());
                            nativeAdBody.setText(Stcickerly_SpleshActivity.this.nativeAd.getAdBodyText());
                            nativeAdSocialContext.setText(Stcickerly_SpleshActivity.this.nativeAd.getAdSocialContext());
                            // The button stays in the layout but is hidden when the ad has no call
                            // to action.
                            nativeAdCallToAction.setVisibility(!Stcickerly_SpleshActivity.this.nativeAd.hasCallToAction() ? View.INVISIBLE : View.VISIBLE);
                            nativeAdCallToAction.setText(Stcickerly_SpleshActivity.this.nativeAd.getAdCallToAction());
                            sponsoredLabel.setText(Stcickerly_SpleshActivity.this.nativeAd.getSponsoredTranslation());
                            // Only the title and the button respond to clicks; the media and icon
                            // views are passed in separately.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);
                            Stcickerly_SpleshActivity.this.nativeAd.registerViewForInteraction(Stcickerly_SpleshActivity.this.nativeAdView, nativeAdMedia, nativeAdIcon, clickableViews);
                        }
                    }

                    @Override
                    public final void onError(Ad ad, AdError adError) {
                        // If the fb native ad fails, an AdMob banner using bannerUnitId is placed
                        // in the same container, so the slot can still show an ad.
                        LinearLayout layout = (LinearLayout) findViewById(R.id.native_ad_container);
                        AdView mAdView = new AdView(getApplicationContext());
                        mAdView.setAdSize(AdSize.BANNER);
                        mAdView.setAdUnitId(AdConfig.bannerUnitId);
                        mAdView.loadAd(new AdRequest.Builder().build());
                        layout.addView(mAdView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                    @Override
                    public final void onAdClicked(Ad ad) {
                    }

                    @Override
                    public final void onLoggingImpression(Ad ad) {
                    }

                    @Override
                    public final void onMediaDownloaded(Ad ad) {
                    }
                });
                // Loading starts only after the listener is set, so the loaded and error callbacks
                // are received.
                this.nativeAd.loadAd();
                if (AdConfig.adsEnabled) {
                    // Uses the fb interstitial placement id from the same first entry.
                    this.interstitialAd = new InterstitialAd(this, Splace_Activity.adEntries.get(0).fbInterstitialId);
                    try {
                        this.interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public final void onInterstitialDisplayed(Ad ad) {
                            }

                            @Override
                            public final void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public final void onAdClicked(Ad ad) {
                            }

                            @Override
                            public final void onInterstitialDismissed(Ad ad) {
                                // For the fb path the main screen opens when the interstitial is
                                // dismissed, and the ad is then loaded again.
                                startActivity(new Intent(Stcickerly_SpleshActivity.this, Stcickerly_MainActivity.class));
                                interstitialAd.loadAd();
                            }

                            @Override
                            public final void onError(Ad ad, AdError adError) {
                            }

                            @Override
                            public final void onLoggingImpression(Ad ad) {
                            }
                        });
                        // Preloads during onCreate; the click handler only shows the ad once
                        // isAdLoaded is true.
                        this.interstitialAd.loadAd();
                    } catch (Exception e4) {
                    }
                }
            }
        }
        ((ImageView) findViewById(R.id.maker)).setOnClickListener(new View.OnClickListener() {
            // Mirrors the setup choice. With "admob" and a loaded interstitial, show returns right
            // away and onAdClosed opens the main screen. With "fb" and an interstitial that is
            // null or not loaded, the main screen opens directly. With any other network value, a
            // tap does nothing.
            @Override
            public final void onClick(View v) {
                if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                    if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                        if (AdConfig.adsEnabled) {
                            // The null check covers the case where the interstitial was never
                            // built, which can happen when the construction above threw.
                            if (Stcickerly_SpleshActivity.this.adMobInterstitial != null && Stcickerly_SpleshActivity.this.adMobInterstitial.isLoaded()) {
                                Stcickerly_SpleshActivity.this.adMobInterstitial.show();
                                return;
                            } else {
                                // The ad is not ready yet, so the user goes straight to the main
                                // screen rather than waiting.
                                Stcickerly_SpleshActivity.this.startActivity(new Intent(Stcickerly_SpleshActivity.this, Stcickerly_MainActivity.class));
                                return;
                            }
                        } else {
                            Stcickerly_SpleshActivity.this.startActivity(new Intent(Stcickerly_SpleshActivity.this, Stcickerly_MainActivity.class));
                            return;
                        }
                    } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                        // interstitialAd is null when ads are disabled, because it is only created
                        // under adsEnabled.
                        if (Stcickerly_SpleshActivity.this.interstitialAd == null || !Stcickerly_SpleshActivity.this.interstitialAd.isAdLoaded()) {
                            Stcickerly_SpleshActivity.this.startActivity(new Intent(Stcickerly_SpleshActivity.this, Stcickerly_MainActivity.class));
                        } else {
                            Stcickerly_SpleshActivity.this.interstitialAd.show();
                        }
                    }
                } else {
                    // Without ad entries the tap always opens the main screen directly.
                    Stcickerly_SpleshActivity.this.startActivity(new Intent(Stcickerly_SpleshActivity.this, Stcickerly_MainActivity.class));
                }
            }
        });
    }

    /**
     * The result of the storage permission request is not acted on.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Needs adMobInterstitial to be non-null; it is called from onCreate after construction and
     * again from onAdClosed.
     */
    final void requestInterstitialAd() {
        // A fresh request is built on every call, and it adds a test device entry to that request.
        this.adMobInterstitial.loadAd(new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build());
    }
}
