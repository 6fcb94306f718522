/*
 * Builds the start screen and wires all of its actions in onCreate. The promo strip binds
 * MyApplication.apps through AdListAdapter, and ItemClickSupport turns a row tap into a store link
 * for that app's package. For ads, only the adNetwork of entry 0 of Splace_Activity.adEntries is
 * read: "admob" sets up an AdMob banner, native install ad and interstitial, and "fb" sets up a
 * Facebook banner, native ad and interstitial. The start button and the interstitial close
 * callbacks share one path: they open Stcickerly_SpleshActivity with FLAG_ACTIVITY_CLEAR_TOP,
 * either at once or after a loaded interstitial is closed, which also reloads the interstitial.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;

import java.util.ArrayList;
import java.util.List;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.Stcickerly_SpleshActivity;

/**
 * Entry screen after the splash. It shows a strip of promoted apps from MyApplication.apps, plus
 * one banner, one native ad and one interstitial. The ad network is chosen by the adNetwork of the
 * first Splace_Activity.adEntries entry. It also has start, more-apps, rate and share buttons.
 */
public class TapToStartActivity extends AppCompatActivity {
    RelativeLayout localAdLayout;
    private RecyclerView adRecyclerView;
    /**
     * Stays null unless the admob branch of onCreate ran, which the start button checks before
     * showing it.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;
    ImageView startButton, moreAppButton, shareButton, rateButton;
    private AdListAdapter adapter;
    Context context;
    /**
     * Created only in the fb branch with ads enabled, so it may still be null when the start
     * button is tapped.
     */
    InterstitialAd interstitialAd;
    /**
     * Kept in a field so onAdLoaded can check that the loaded ad is this one.
     */
    NativeAd nativeAd;
    LinearLayout adContainer;
    LinearLayout adUnitView;

    /**
     * Loads a fresh AdMob interstitial and needs admobInterstitial already created with its unit
     * id set. It is called once at setup and again from onAdClosed, so a later start tap has an ad
     * ready.
     */
    final void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        this.admobInterstitial.loadAd(adRequest);
    }

    /**
     * Back never calls super, so Back does not finish this screen itself. It always opens
     * AdViewExitActivity with FLAG_ACTIVITY_NEW_TASK and FLAG_ACTIVITY_CLEAR_TASK, which clears
     * the task, this screen included.
     */
    @Override
    public void onBackPressed() {
        // Relies on context, which onCreate sets to this activity.
        Intent intent = new Intent(this.context, AdViewExitActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, since the window rejects feature requests once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.taptostartactivity);
        this.startButton = findViewById(R.id.btn_taptostart);
        this.shareButton = findViewById(R.id.btn_shareapp);
        this.moreAppButton = findViewById(R.id.btn_moreapp);
        this.rateButton = findViewById(R.id.rate);
        // Used later by Back, the adapter and the row click handler.
        this.context = this;
        this.localAdLayout = findViewById(R.id.localad);
        // GONE then VISIBLE, so the strip always ends visible, even when MyApplication.apps is null or
        // empty.
        this.localAdLayout.setVisibility(View.GONE);
        this.localAdLayout.setVisibility(View.VISIBLE);
        // True only for a non-null, non-empty MyApplication.apps. The adapter and click handling exist only in
        // that case, so AdListAdapter never starts with a null list.
        if (MyApplication.apps != null && MyApplication.apps.size() > 0) {
            this.adRecyclerView = findViewById(R.id.ad_recycle_view);
            // A fixed size lets adapter changes skip re-measuring the RecyclerView itself.
            this.adRecyclerView.setHasFixedSize(true);
            // A frozen layout ignores scroll calls and touch scrolling, so the horizontal strip
            // stays as first laid out.
            this.adRecyclerView.setLayoutFrozen(true);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            this.adRecyclerView.setLayoutManager(linearLayoutManager);
            this.adapter = new AdListAdapter(this.context);
            this.adRecyclerView.setAdapter(this.adapter);
            // Assigned right after forRecyclerView and before any row attaches, because
            // ItemClickSupport gives click listeners only to rows that attach while this callback
            // is set.
            ItemClickSupport.forRecyclerView(this.adRecyclerView).onItemClickListener = new ItemClickSupport.OnItemClickListener() {
                @Override
                public final void onItemClick(int position) {
                    // The adapter position indexes the same MyApplication.apps list that
                    // AdListAdapter binds, so the tapped row maps to its own package name.
                    String adbannerAppName = MyApplication.apps.get(position).packageName;
                    // Open the store app, falling back to the web store page
                    try {
                        TapToStartActivity.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + String.valueOf(adbannerAppName))));
                    } catch (ActivityNotFoundException e) {
                        // Reached only when no app handles the market URI; the same package then
                        // opens as a web store page.
                        TapToStartActivity.this.context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + String.valueOf(adbannerAppName))));
                    }
                }
            };
        }
        // Only entry 0 of adEntries matters. With ads disabled, no entries, or a network other
        // than "admob" or "fb", no ad is requested here.
        if (AdConfig.adsEnabled && Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
            if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                // Each AdMob part sits in its own try, so a failure in the banner does not stop
                // the native ad or interstitial setup.
                try {
                    // AdConfig.adsEnabled also decides whether the start button tries the AdMob
                    // interstitial.
                    if (AdConfig.adsEnabled) {
                        // The banner is built in code and appended to l_adview after loadAd starts
                        // its request.
                        com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());
                        AdRequest ad = new AdRequest.Builder().build();
                        adView.setAdUnitId(AdConfig.bannerUnitId);
                        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                        adView.loadAd(ad);
                        ((LinearLayout) findViewById(R.id.l_adview)).addView(adView);
                    }
                } catch (Exception ignored) {
                }
                try {
                    // Initializes the SDK with the app id before the native loader is built and
                    // used.
                    MobileAds.initialize(this, AdConfig.appId);
                    AdLoader.Builder builder = new AdLoader.Builder(this, AdConfig.nativeUnitId);
                    builder.forAppInstallAd(new NativeAppInstallAd.OnAppInstallAdLoadedListener() {
                        @Override
                        public final void onAppInstallAdLoaded(NativeAppInstallAd unifiedNativeAd) {
                            // Runs when an install ad arrives: it inflates ad_app_install, fills
                            // it and swaps it into fl_adplaceholder.
                            FrameLayout frameLayout = (FrameLayout) TapToStartActivity.this.findViewById(R.id.fl_adplaceholder);
                            NativeAppInstallAdView adView = (NativeAppInstallAdView) TapToStartActivity.this.getLayoutInflater().inflate(R.layout.ad_app_install, null);
                            // Each asset view is registered on the NativeAppInstallAdView before
                            // its content is set, so the SDK knows which view holds which asset.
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
                            List<com.google.android.gms.ads.formats.NativeAd.Image> images = unifiedNativeAd.getImages();
                            // Only the first image is shown; with no images the image view keeps
                            // its layout content.
                            if (images.size() > 0) {
                                ((ImageView) adView.getImageView()).setImageDrawable(images.get(0).getDrawable());
                            }
                            // Optional assets that are null are made INVISIBLE rather than GONE,
                            // so the card keeps its space whatever the ad supplies.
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
                            // Binds the ad to the view after all asset views are filled.
                            adView.setNativeAd(unifiedNativeAd);
                            // Clears the placeholder first, so a later load replaces the card
                            // instead of adding another.
                            frameLayout.removeAllViews();
                            frameLayout.addView(adView);
                        }
                    });

                    // A failed native load is ignored, which leaves fl_adplaceholder with its
                    // layout content.
                    builder.withAdListener(new AdListener() {
                        @Override
                        public final void onAdFailedToLoad(int errorCode) {
                        }
                    }).build().loadAd(new AdRequest.Builder().build());
                } catch (Exception e) {

                }
                try {
                    // Gives the start button a non-null object in the admob case; the unit id and
                    // listener are set before any request.
                    this.admobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                    if (AdConfig.adsEnabled) {
                        this.admobInterstitial.setAdUnitId(AdConfig.interstitialUnitId);
                        this.admobInterstitial.setAdListener(new AdListener() {
                            @Override
                            public final void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                            }

                            @Override
                            public final void onAdLoaded() {
                            }

                            @Override
                            public final void onAdClosed() {
                                // Closing the ad is where the next screen opens, so a shown
                                // interstitial delays navigation until the user closes it.
                                Intent mainIntent = new Intent(TapToStartActivity.this, Stcickerly_SpleshActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                TapToStartActivity.this.startActivity(mainIntent);
                                // Preloads the next interstitial for a later start tap.
                                TapToStartActivity.this.requestInterstitialAd();
                            }
                        });
                        // Requested after setAdListener, so onAdClosed is in place for the first
                        // ad.
                        requestInterstitialAd();
                    }
                } catch (Exception ignored) {
                }
            } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                try {
                    // Uses fbBannerId from entry 0; the view is added to adViewContainer before it
                    // loads.
                    com.facebook.ads.AdView adView1 = new com.facebook.ads.AdView(this, Splace_Activity.adEntries.get(0).fbBannerId, AdSize.BANNER_320_50);
                    ((RelativeLayout) findViewById(R.id.adViewContainer)).addView(adView1);
                    adView1.loadAd();
                } catch (Exception ignored) {
                }
                // Stored before loadAd so the identity check in onAdLoaded can match the ad passed
                // in.
                this.nativeAd = new NativeAd(this, Splace_Activity.adEntries.get(0).fbNativeId);
                this.nativeAd.setAdListener(new NativeAdListener() {
                    @Override
                    public final void onMediaDownloaded(Ad ad) {
                    }

                    // Fall back to an AdMob banner when the native ad fails
                    @Override
                    public final void onError(Ad ad, AdError error) {
                        // The fallback goes into native_ad_container at full width and wrap
                        // height, using the same bannerUnitId as the AdMob branch.
                        LinearLayout linearLayout = (LinearLayout) TapToStartActivity.this.findViewById(R.id.native_ad_container);
                        com.google.android.gms.ads.AdView adView3 = new com.google.android.gms.ads.AdView(TapToStartActivity.this.getApplicationContext());
                        adView3.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
                        adView3.setAdUnitId(AdConfig.bannerUnitId);
                        adView3.loadAd(new AdRequest.Builder().build());
                        linearLayout.addView(adView3, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    }

                    @Override
                    public final void onAdLoaded(Ad ad) {
                        // Ignores a callback for any ad object other than the current nativeAd.
                        if (TapToStartActivity.this.nativeAd != null && TapToStartActivity.this.nativeAd == ad) {
                            NativeAd loadedAd = TapToStartActivity.this.nativeAd;
                            // Clears any earlier view registration before the views are registered
                            // again below.
                            loadedAd.unregisterView();
                            TapToStartActivity.this.adContainer = (LinearLayout) TapToStartActivity.this.findViewById(R.id.native_ad_container);
                            // Inflated against adContainer for its layout params but not attached;
                            // it is added explicitly on the next line.
                            TapToStartActivity.this.adUnitView = (LinearLayout) LayoutInflater.from(TapToStartActivity.this).inflate(R.layout.fb_ad_unit, TapToStartActivity.this.adContainer, false);
                            TapToStartActivity.this.adContainer.addView(TapToStartActivity.this.adUnitView);
                            ((LinearLayout) TapToStartActivity.this.findViewById(R.id.native_ad_container)).addView(new AdChoicesView(TapToStartActivity.this, loadedAd, true), 0);
                            // These lookups search the whole activity, so they find the fb_ad_unit
                            // views only because the unit was added to the container above.
                            AdIconView adIconView = (AdIconView) TapToStartActivity.this.findViewById(R.id.native_ad_icon);
                            TextView nativeAdTitle = (TextView) TapToStartActivity.this.findViewById(R.id.native_ad_title);
                            MediaView nativeAdMedia = (MediaView) TapToStartActivity.this.findViewById(R.id.native_ad_media);
                            TextView nativeAdSocialContext = (TextView) TapToStartActivity.this.findViewById(R.id.native_ad_social_context);
                            TextView nativeAdBody = (TextView) TapToStartActivity.this.findViewById(R.id.native_ad_body);
                            TextView sponsoredLabel = (TextView) TapToStartActivity.this.findViewById(R.id.native_ad_sponsored_label);
                            Button nativeAdCallToAction = (Button) TapToStartActivity.this.findViewById(R.id.native_ad_call_to_action);
                            nativeAdTitle.setText(loadedAd.getAdvertiserName());
                            nativeAdBody.setText(loadedAd.getAdBodyText());
                            nativeAdSocialContext.setText(loadedAd.getAdSocialContext());
                            // The call-to-action button turns INVISIBLE when the ad has none,
                            // keeping its space.
                            nativeAdCallToAction.setVisibility(loadedAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                            nativeAdCallToAction.setText(loadedAd.getAdCallToAction());
                            sponsoredLabel.setText(loadedAd.getSponsoredTranslation());
                            // Only the title and the call-to-action receive clicks; the media and
                            // icon views are passed separately to registerViewForInteraction.
                            List<View> clickableViews = new ArrayList<>();
                            clickableViews.add(nativeAdTitle);
                            clickableViews.add(nativeAdCallToAction);
                            loadedAd.registerViewForInteraction(TapToStartActivity.this.adUnitView, nativeAdMedia, adIconView, clickableViews);
                        }
                    }

                    @Override
                    public final void onAdClicked(Ad ad) {
                    }

                    @Override
                    public final void onLoggingImpression(Ad ad) {
                    }
                });
                this.nativeAd.loadAd();
                if (AdConfig.adsEnabled) {
                    // Uses fbInterstitialId of entry 0. When ads are off, the field stays null and
                    // the start button navigates directly.
                    this.interstitialAd = new InterstitialAd(this, Splace_Activity.adEntries.get(0).fbInterstitialId);
                    try {
                        this.interstitialAd.setAdListener(new InterstitialAdListener() {
                            @Override
                            public final void onInterstitialDismissed(Ad ad) {
                                Intent mainIntent = new Intent(TapToStartActivity.this, Stcickerly_SpleshActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                TapToStartActivity.this.startActivity(mainIntent);
                                TapToStartActivity.this.interstitialAd.loadAd();
                            }

                            @Override
                            public final void onError(Ad ad, AdError error) {
                            }

                            @Override
                            public final void onAdLoaded(Ad ad) {
                            }

                            @Override
                            public final void onAdClicked(Ad ad) {
                            }

                            @Override
                            public final void onLoggingImpression(Ad ad) {
                            }

                            @Override
                            public final void onInterstitialDisplayed(Ad ad) {
                            }
                        });
                        // Loaded after the listener is set, so the dismiss callback covers the
                        // first ad.
                        this.interstitialAd.loadAd();
                    } catch (Exception e2) {
                    }
                }
            }
        }
        // Routes the tap by entry 0. For admob with ads enabled and a loaded ad, or fb with a
        // loaded ad, it shows the interstitial and the close callback opens the next screen;
        // otherwise it opens Stcickerly_SpleshActivity at once. With any other network value the
        // tap does nothing.
        this.startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                    if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                        // With AdConfig.adsEnabled false, no interstitial is tried even if one has
                        // loaded.
                        if (AdConfig.adsEnabled) {
                            // Show the loaded interstitial; its close callback opens the next screen.
                            // It is null when ads were still disabled as this screen was created.
                            if (TapToStartActivity.this.admobInterstitial != null && TapToStartActivity.this.admobInterstitial.isLoaded()) {
                                TapToStartActivity.this.admobInterstitial.show();
                            } else {
                                Intent mainIntent = new Intent(TapToStartActivity.this, Stcickerly_SpleshActivity.class);
                                mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                TapToStartActivity.this.startActivity(mainIntent);
                            }
                        } else {
                            Intent mainIntent = new Intent(TapToStartActivity.this, Stcickerly_SpleshActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            TapToStartActivity.this.startActivity(mainIntent);
                        }
                    } else if (!Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                    } else {
                        // The field is null when ads were off during onCreate, so the null test
                        // has to come before isAdLoaded.
                        if (TapToStartActivity.this.interstitialAd == null || !TapToStartActivity.this.interstitialAd.isAdLoaded()) {
                            Intent mainIntent = new Intent(TapToStartActivity.this, Stcickerly_SpleshActivity.class);
                            mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            TapToStartActivity.this.startActivity(mainIntent);
                            // The return keeps show from running once navigation has started.
                            return;
                        }
                        TapToStartActivity.this.interstitialAd.show();
                    }
                } else {
                    Intent mainIntent = new Intent(TapToStartActivity.this, Stcickerly_SpleshActivity.class);
                    mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    TapToStartActivity.this.startActivity(mainIntent);
                }

            }
        });
        // Uses the moreApps of the first MyApplication.apps entry. A null or empty list, a null URL, or no
        // app to open it all end in the short toast (0).
        this.moreAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    Intent i = new Intent("android.intent.action.VIEW");
                    i.setData(Uri.parse(MyApplication.apps.get(0).moreApps));
                    // Needed because the activity is started from the application context, not
                    // from an activity.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TapToStartActivity.this.getApplicationContext().startActivity(i);
                } catch (Exception e) {
                    Toast.makeText(TapToStartActivity.this.getApplicationContext(), "please connect internet connection", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // Rates this app by its own package, trying the market URI first and falling back
                // to the web page if no app handles it.
                Uri uri = Uri.parse("market://details?id=ralnodor.stickermaker.stickersforwhatzapp");
                Intent goToMarket = new Intent("android.intent.action.VIEW", uri);
                // The store opens as its own document and leaves no history entry.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                try {
                    TapToStartActivity.this.startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    TapToStartActivity.this.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=ralnodor.stickermaker.stickersforwhatzapp")));
                }
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public final void onClick(View v) {
                // labelRes is the resource id of the app label, read back as the share subject.
                int stringId = TapToStartActivity.this.getApplicationInfo().labelRes;
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("text/plain");
                sendIntent.putExtra("android.intent.extra.SUBJECT", TapToStartActivity.this.getApplicationContext().getString(stringId));
                // The prefix plus the appended space gives "Install this cool application:"
                // followed by two spaces and then the store URL.
                sendIntent.putExtra("android.intent.extra.TEXT", new StringBuilder().append("Install this cool application: ").append(" ").append("https://play.google.com/store/apps/details?id=ralnodor.stickermaker.stickersforwhatzapp").toString());
                // The chooser lets the user pick the target app each time, under the title "Share
                // link:".
                TapToStartActivity.this.startActivity(Intent.createChooser(sendIntent, "Share link:"));
            }
        });
    }

    /**
     * Reads MyApplication.apps on every call and keeps no copy, so rows and item count follow
     * whatever that list holds at bind time.
     */
    public final class AdListAdapter extends RecyclerView.Adapter {
        Context context;

        public AdListAdapter(Context context) {
            this.context = context;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with the parent for layout params but not attached; RecyclerView attaches
            // it itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.adview_listitem, parent, false);
            return new AdViewHolder(itemView);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            AdViewHolder holder = (AdViewHolder) viewHolder;
            // Any exception in binding is swallowed, so a recycled row can keep the content it
            // showed for an earlier position.
            try {
                // Picasso loads the icon asynchronously into the holder's ImageView, with no
                // callback.
                Picasso.with(TapToStartActivity.this).load(MyApplication.apps.get(position).appIcon).into(holder.appIcon, null);
                holder.appName.setText(MyApplication.apps.get(position).appName);
                // The value 11 is in scaled pixels, the unit that setTextSize(float) uses.
                holder.appName.setTextSize(11.0f);
                // Selection lets a TextView with marquee ellipsizing scroll a long name.
                holder.appName.setSelected(true);
            } catch (Exception e) {
            }
        }

        @Override
        public final int getItemCount() {
            // The list is non-null here because onCreate creates this adapter only when apps is
            // non-null and non-empty. The count follows any later change to that list.
            return MyApplication.apps.size();
        }
    }
}
