/*
 * Shows one sticker pack as a grid of previews and lets the user publish it through an add button,
 * optionally gated behind an interstitial ad. onCreate sets up banner and interstitial ads for
 * whichever network the first entry of Splace_Activity.adEntries names, reads the pack from the
 * launching intent, and wires up the grid, adapter and button. The grid starts with one column,
 * and the global layout listener resizes it once the list has a width. Each resume starts a
 * background WhitelistCheckTask that writes isWhitelisted, and each pause cancels it; the button
 * and both interstitial close callbacks read that flag to choose between a published toast and
 * publishStaticStickerPack.
 */
package ralnodor.stickermaker.stickersforwhatzapp.staticstickers;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.lang.ref.WeakReference;

import ralnodor.stickermaker.stickersforwhatzapp.R;
import ralnodor.stickermaker.stickersforwhatzapp.localad.AdConfig;
import ralnodor.stickermaker.stickersforwhatzapp.localad.Splace_Activity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Activities.AppBaseActivity;
import ralnodor.stickermaker.stickersforwhatzapp.stickermaker.model.StickerPack;

public class StickerPackDetailsActivity extends AppBaseActivity {
    /**
     * Built only on the AdMob path when ads are enabled and stays null otherwise, which the click
     * handler checks before showing it.
     */
    private com.google.android.gms.ads.InterstitialAd admobInterstitial;

    public StickerPack stickerPack;
    public RecyclerView stickerList;
    private View addToWhatsAppButton;
    private TextView packNameText;

    /**
     * Task started by the latest onResume; onPause cancels it.
     */
    private WhitelistCheckTask pendingLoadTask;
    /**
     * Span count last applied to layoutManager; it starts at 0, so the first layout pass always
     * applies a count.
     */
    int columnCount;
    /**
     * Stays false until a WhitelistCheckTask finishes, so a tap before then takes the publish path
     * rather than the toast.
     */
    public boolean isWhitelisted;
    GridLayoutManager layoutManager;
    StickerPreviewAdapter adapter;
    /**
     * The com.facebook.ads interstitial, built only on the fb path when ads are enabled; null
     * otherwise.
     */
    InterstitialAd interstitialAd;

    private final RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
            super.onScrolled(recyclerView, dx, dy);
            recyclerView.computeVerticalScrollOffset();
        }

        @Override
        public void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            recyclerView.computeVerticalScrollOffset();
        }
    };

    // Recomputes the grid's column count from the list's width.
    private final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            int size = stickerList.getContext().getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size);
            // Integer division, so a 1080 px list with 240 px images gives 4 columns. A width
            // narrower than one image still gives 1, the least a grid takes.
            int newCount = Math.max(1, stickerList.getWidth() / size);
            // Skips the span change and the full rebind when the width still yields the same
            // count, since global layout callbacks fire often.
            if (columnCount != newCount) {
                layoutManager.setSpanCount(newCount);
                columnCount = newCount;
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * Reads the whitelist state off the main thread. It holds the activity through a WeakReference
     * so a pending task does not keep a finished activity in memory; if the activity is already
     * gone, the check is skipped and false is returned.
     */
    static final class WhitelistCheckTask extends AsyncTask {
        private final WeakReference<StickerPackDetailsActivity> activityRef;

        WhitelistCheckTask(StickerPackDetailsActivity detailsActivity) {
            this.activityRef = new WeakReference(detailsActivity);
        }

        @Override
        public final Object doInBackground(Object[] params) {
            // onResume calls execute with a StickerPack[], which is what makes this cast hold;
            // only the first element is checked.
            StickerPack sp = ((StickerPack[]) params)[0];
            StickerPackDetailsActivity activity = (activityRef.get());
            return activity == null ? false : WhitelistCheck.isWhitelisted(activity, sp.identifier);
        }

        @Override
        public final void onPostExecute(Object result) {
            // AsyncTask does not call onPostExecute for a cancelled task, so a task cancelled in
            // onPause never writes the flag.
            Boolean whitelisted = ((Boolean) result);
            StickerPackDetailsActivity detailActivity = (activityRef.get());
            if (detailActivity != null) {
                detailActivity.isWhitelisted = whitelisted;
            }
        }
    }

    /**
     * Requests a fresh AdMob interstitial; admobInterstitial must already exist, so this is only
     * called after onCreate has built it.
     */
    final void loadAdmobInterstitial() {
        final com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID").build();
        admobInterstitial.loadAd(adRequest);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_pack_detais);
        // Ad setup needs both the global switch and at least one configured ad entry, and only the
        // first entry's network is used.
        if (AdConfig.adsEnabled) {
            if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                    // Each ad step sits in its own try block that swallows any exception, so a
                    // failing banner or interstitial leaves the rest of the screen working.
                    try {
                        if (AdConfig.adsEnabled) {
                            com.google.android.gms.ads.AdView adView = new com.google.android.gms.ads.AdView(getApplicationContext());
                            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                            String adUnitId = AdConfig.bannerUnitId;
                            adView.setAdUnitId(adUnitId);
                            com.google.android.gms.ads.AdSize adSize = com.google.android.gms.ads.AdSize.BANNER;
                            adView.setAdSize(adSize);
                            adView.loadAd(adRequest);
                            LinearLayout ll_adview = (LinearLayout) findViewById(R.id.l_adview);
                            ll_adview.addView(adView);
                        }
                    } catch (Exception ignored) {
                    }

                    try {
                        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(getApplicationContext());
                        if (AdConfig.adsEnabled) {
                            String adUnitId = AdConfig.interstitialUnitId;
                            admobInterstitial.setAdUnitId(adUnitId);
                            admobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {

                                @Override
                                public void onAdLoaded() {
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                }

                                @SuppressLint({"WrongConstant"})
                                @Override
                                public void onAdClosed() {
                                    if (isWhitelisted) {
                                        Toast.makeText(StickerPackDetailsActivity.this, getResources().getString(R.string.published_message), Toast.LENGTH_SHORT).show();
                                    } else {
                                        publishStaticStickerPack(stickerPack.identifier, stickerPack.name);
                                    }
                                    loadAdmobInterstitial();
                                }
                            });
                            loadAdmobInterstitial();
                        }
                    } catch (Exception ignored) {
                    }
                } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {
                    try {
                        final RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.adViewContainer);
                        // The fb banner uses the first entry's banner id at the fixed 320x50 size
                        // and goes into the adViewContainer layout.
                        final AdView adView = new AdView(this, Splace_Activity.adEntries.get(0).fbBannerId, AdSize.BANNER_320_50);
                        adContainer.addView(adView);
                        adView.loadAd();
                    } catch (Exception e) {
                    }

                    if (AdConfig.adsEnabled) {
                        interstitialAd = new InterstitialAd(this, Splace_Activity.adEntries.get(0).fbInterstitialId);
                        try {
                            interstitialAd.setAdListener(new InterstitialAdListener() {
                                public void onInterstitialDisplayed(Ad ad) {
                                }

                                @Override
                                public void onInterstitialDismissed(Ad ad) {
                                    if (isWhitelisted) {
                                        Toast.makeText(StickerPackDetailsActivity.this, getResources().getString(R.string.published_message), Toast.LENGTH_SHORT).show();
                                    } else {
                                        publishStaticStickerPack(stickerPack.identifier, stickerPack.name);
                                    }
                                    interstitialAd.loadAd();
                                }

                                @Override
                                public void onAdLoaded(Ad ad) {
                                }

                                @Override
                                public void onError(Ad ad, AdError adError) {
                                }

                                @Override
                                public void onAdClicked(Ad ad) {
                                }

                                @Override
                                public void onLoggingImpression(Ad ad) {
                                }
                            });
                            interstitialAd.loadAd();
                        } catch (Exception ignored) {

                        }
                    }
                }
            }
        }

        boolean shouldShowUpButton = getIntent().getBooleanExtra("show_up_button", false);
        // The launching intent must carry the pack under this key; its name is read just below, so
        // a missing extra stops onCreate.
        stickerPack = getIntent().getParcelableExtra("sticker_pack");

        addToWhatsAppButton = (View) this.findViewById(R.id.add_to_whatsapp_button);
        packNameText = (TextView) findViewById(R.id.packname);
        packNameText.setText(stickerPack.name);

        // One column until the layout listener knows the list width and sets the real count.
        layoutManager = new GridLayoutManager(this, 1);
        stickerList = (RecyclerView) findViewById(R.id.sticker_list);
        stickerList.setLayoutManager(layoutManager);
        // The listener stays registered, so any later layout pass that changes the width
        // recomputes the column count.
        stickerList.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);

        stickerList.addOnScrollListener(scrollListener);
        if (adapter == null) {
            // The adapter takes the image size and padding in pixels along with the pack.
            adapter = new StickerPreviewAdapter(getLayoutInflater(),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_size),
                    getResources().getDimensionPixelSize(R.dimen.sticker_pack_details_image_padding),
                    stickerPack);
            stickerList.setAdapter(adapter);
        }

        addToWhatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // When an interstitial is ready it is shown, and publishing waits for its close
                // callback; otherwise the toast-or-publish choice runs at once. A whitelisted pack
                // only gets the published toast.
                if (Splace_Activity.adEntries != null && Splace_Activity.adEntries.size() > 0) {
                    if (Splace_Activity.adEntries.get(0).adNetwork.equals("admob")) {
                        if (AdConfig.adsEnabled) {
                            if (admobInterstitial != null && admobInterstitial.isLoaded()) {
                                admobInterstitial.show();
                            } else {
                                if (isWhitelisted) {
                                    Toast.makeText(StickerPackDetailsActivity.this, getResources().getString(R.string.published_message), Toast.LENGTH_SHORT).show();
                                } else {
                                    publishStaticStickerPack(stickerPack.identifier, stickerPack.name);
                                }
                            }
                        } else {
                            if (isWhitelisted) {
                                Toast.makeText(StickerPackDetailsActivity.this, getResources().getString(R.string.published_message), Toast.LENGTH_SHORT).show();
                            } else {
                                publishStaticStickerPack(stickerPack.identifier, stickerPack.name);
                            }

                        }
                    } else if (Splace_Activity.adEntries.get(0).adNetwork.equals("fb")) {

                        // There is no adsEnabled check here, but interstitialAd is only created
                        // when ads are enabled, so it stays null otherwise and the direct path
                        // runs.
                        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                            interstitialAd.show();
                        } else {
                            if (isWhitelisted) {
                                Toast.makeText(StickerPackDetailsActivity.this, getResources().getString(R.string.published_message), Toast.LENGTH_SHORT).show();
                            } else {
                                publishStaticStickerPack(stickerPack.identifier, stickerPack.name);
                            }
                        }
                    }
                } else {
                    if (isWhitelisted) {
                        Toast.makeText(StickerPackDetailsActivity.this, getResources().getString(R.string.published_message), Toast.LENGTH_SHORT).show();
                    } else {
                        publishStaticStickerPack(stickerPack.identifier, stickerPack.name);
                    }

                }
            }
        });

        // The show_up_button extra, false when absent, turns on the up arrow and picks the
        // multiple-pack title; otherwise the single-pack title is used.
        if (this.getSupportActionBar() != null) {
            this.getSupportActionBar().setDisplayHomeAsUpEnabled(shouldShowUpButton);
            this.getSupportActionBar().setTitle(shouldShowUpButton ?
                    R.string.title_activity_sticker_pack_details_multiple_pack :
                    R.string.title_activity_sticker_pack_details_single_pack);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void onPause() {
        super.onPause();
        // cancel(true) may interrupt a check still running in the background, and the task's
        // result is then dropped.
        if (pendingLoadTask != null) {
            if (!pendingLoadTask.isCancelled()) {
                pendingLoadTask.cancel(true);
            }

        }
    }

    public void onResume() {
        super.onResume();
        // A new task is created on each resume because an AsyncTask instance runs only once; this
        // refreshes the flag every time the screen returns to the foreground.
        pendingLoadTask = new WhitelistCheckTask(this);
        pendingLoadTask.execute(new StickerPack[]{stickerPack});
    }
}
