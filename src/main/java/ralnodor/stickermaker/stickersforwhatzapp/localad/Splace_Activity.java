/*
 * Runs the splash in a fixed order. onCreate checks storage permission, then loadAdConfig and
 * startTimeout start together. Whichever of the timer, the HTTP failure callback or an ad callback
 * acts first opens TapToStartActivity and finishes. Parsed entries go to the static adEntries
 * list, and only entry 0 steers the flow. The ad branches cancel the timer first. They then check
 * the timedOut flag, which the timer task sets, and skip loading an ad when the timer has already
 * handed over.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.MobileAds;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ralnodor.stickermaker.stickersforwhatzapp.R;

/**
 * Splash screen. It checks storage permission, requests the ad config, and shows one interstitial
 * chosen by the first entry's check_ad before opening TapToStartActivity. A 6 second timer opens
 * TapToStartActivity if no ad path takes over first.
 */
public class Splace_Activity extends Activity {

    /**
     * Holds the response's success value; only 1 leads to parsing data and choosing an ad.
     */
    private int success;
    private Timer timer;
    private Activity activity;
    /**
     * Set true by the timer task and read in the ad branches of the HTTP callback; onCreate and
     * onResume set it false.
     */
    boolean timedOut;
    com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
    /**
     * Static and only appended to by loadAdConfig. If it already holds entries from an earlier
     * load in the same process, entry 0 is still that earlier entry, not one from the latest
     * response.
     */
    public static ArrayList<AdEntry> adEntries = new ArrayList<AdEntry>();


    private Context context;

    /**
     * Both interstitials are kept in fields so the delayed Runnable can call show() on the one
     * that loaded.
     */
    com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    InterstitialAd fbInterstitial;


    /**
     * The task runs on the Timer's own background thread, and it starts TapToStartActivity and
     * finishes this activity from there.
     */
    private void startTimeout() {

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                timedOut = true;
                Intent intent = new Intent(Splace_Activity.this, TapToStartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        };
        timer = new Timer();
        // 6000 ms is 6 s. The timer is cancelled when check_ad is "admob" or "fb", when the request
        // fails, and when this screen is destroyed.
        timer.schedule(task, 6000);
    }

    /**
     * Sends a GET with this app's package name. Each caller runs it right before startTimeout, so
     * the response races the 6 s timer.
     */
    private void loadAdConfig() {

        RequestParams params = new RequestParams();
        params.put("packagename", getApplicationContext().getPackageName());

        client.get(AdConfig.endpoint("https://ads.example/adservice/get_qualityapptools.php"), params, new JsonHttpResponseHandler() {

            @Override
            public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                Log.e("Response : ", response.toString());

                try {
                    // JSON Object
                    JSONObject obj = new JSONObject(String.valueOf(response));
                    // A missing or non-integer success key throws JSONException, which is caught
                    // at the end with no handover, so the timer opens TapToStartActivity after 6
                    // s.
                    success = obj.getInt("success");

                    if (success == 1) {
                        JSONArray dataArray = obj.getJSONArray("data");

                        // Every entry must carry all 22 keys read below. A missing key throws
                        // JSONException before the timer is cancelled, so the timer still hands
                        // over after 6 s, and entries parsed before it stay in adEntries.
                        for (int i = 0; i < dataArray.length(); i++) {
                            JSONObject dataobj = dataArray.getJSONObject(i);

                            boolean check_native = dataobj.getBoolean("check_native");
                            String packagename = dataobj.getString("packagename");
                            String nativeurl = dataobj.getString("native_url");
                            String checkad = dataobj.getString("check_ad");
                            String appid = dataobj.getString("admob_appid");
                            String interid = dataobj.getString("admob_interid");
                            String fbinter1 = dataobj.getString("fbinter1");
                            String fbinter2 = dataobj.getString("fbinter2");
                            String fbinter3 = dataobj.getString("fbinter3");
                            String fbinter4 = dataobj.getString("fbinter4");
                            String fbinter5 = dataobj.getString("fbinter5");
                            String fbinter6 = dataobj.getString("fbinter6");
                            String fbinter7 = dataobj.getString("fbinter7");
                            String fbbanner1 = dataobj.getString("fbbanner1");
                            String fbbanner2 = dataobj.getString("fbbanner2");
                            String fbbanner3 = dataobj.getString("fbbanner3");
                            String fbbanner4 = dataobj.getString("fbbanner4");
                            String fbbanner5 = dataobj.getString("fbbanner5");
                            String fbnative1 = dataobj.getString("fbnative1");
                            String fbnative2 = dataobj.getString("fbnative2");
                            String fbnative3 = dataobj.getString("fbnative3");
                            String fbnative4 = dataobj.getString("fbnative4");

                            //Set values to ad entry object
                            AdEntry adEntry = new AdEntry();

                            // Of these fields, this class reads only adNetwork, admobAppId,
                            // admobInterId and fbInterstitialId of entry 0.
                            adEntry.checkNative = check_native;
                            adEntry.packageName = packagename;
                            adEntry.nativeUrl = nativeurl;
                            adEntry.adNetwork = checkad;
                            adEntry.admobAppId = appid;
                            adEntry.admobInterId = interid;
                            adEntry.fbInterstitialId = fbinter1;
                            adEntry.fbInter2 = fbinter2;
                            adEntry.fbInter3 = fbinter3;
                            adEntry.fbInter4 = fbinter4;
                            adEntry.fbInter5 = fbinter5;
                            adEntry.fbInter6 = fbinter6;
                            adEntry.fbInter7 = fbinter7;
                            adEntry.fbBannerId = fbbanner1;
                            adEntry.fbBanner2 = fbbanner2;
                            adEntry.fbBanner3 = fbbanner3;
                            adEntry.fbBanner4 = fbbanner4;
                            adEntry.fbBanner5 = fbbanner5;
                            adEntry.fbNativeId = fbnative1;
                            adEntry.fbNative2 = fbnative2;
                            adEntry.fbNative3 = fbnative3;
                            adEntry.fbNative4 = fbnative4;
                            adEntries.add(adEntry);
                        }

                        // Only entry 0 decides the network. No entry, or any check_ad other than
                        // "admob" or "fb", leaves the timer to open TapToStartActivity after 6 s.
                        if(adEntries.size() > 0 && adEntries.get(0).adNetwork.equals("admob")) {

                            // The null check matters because each caller runs loadAdConfig before
                            // startTimeout assigns timer.
                            if (timer != null) {
                                // Once the timer is cancelled it can no longer open TapToStartActivity;
                                // from here on only the ad callbacks move on.
                                timer.cancel();
                                timer.purge();
                            }

                            // If the timer already fired, TapToStartActivity is open and this activity
                            // is finished, so no ad is loaded.
                            if (!timedOut) {
                                // An exception anywhere in this block is swallowed with no
                                // handover. The timer is already cancelled, so only an ad callback
                                // can then open TapToStartActivity.
                                try {
                                    // Both ids come from entry 0. MobileAds is initialised with
                                    // its app id right before the interstitial is built with its
                                    // unit id.
                                    MobileAds.initialize(Splace_Activity.this, adEntries.get(0).admobAppId);

                                    adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(Splace_Activity.this);
                                    adMobInterstitial.setAdUnitId(adEntries.get(0).admobInterId);
                                    com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
                                    adMobInterstitial.loadAd(adRequest);

                                    adMobInterstitial.setAdListener(new com.google.android.gms.ads.AdListener() {
                                        public final void onAdLoaded() {
                                            // Show the "showing ad" notice for a few seconds before the ad
                                            findViewById(R.id.showingAd).setVisibility(View.VISIBLE);
                                            // The 5000 ms delay means the ad appears 5 s after it
                                            // loads, with the notice visible in between; the total
                                            // wait is load time plus 5 s.
                                            new Handler().postDelayed(new Runnable() {
                                                public final void run() {
                                                    findViewById(R.id.showingAd).setVisibility(View.GONE);
                                                    adMobInterstitial.show();
                                                }
                                            }, 5000);
                                        }

                                        // Opens TapToStartActivity exactly as onAdClosed() does, so either
                                        // callback ends the splash.
                                        public final void onAdFailedToLoad(int i) {
                                            Intent intent = new Intent(Splace_Activity.this, TapToStartActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(intent);
                                            finish();
                                        }

                                        public final void onAdOpened() {
                                        }

                                        // Hands over only after the user closes the shown ad.
                                        // Until then the splash stays open, since the timer is
                                        // already cancelled.
                                        public final void onAdClosed() {
                                            Intent intent = new Intent(Splace_Activity.this, TapToStartActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(intent);
                                            finish();
                                        }

                                        public final void onAdLeftApplication() {
                                        }
                                    });
                                } catch (Exception e) {
                                }
                            }
                        }
                        else if(adEntries.size() > 0 && adEntries.get(0).adNetwork.equals("fb")){

                            if (timer!=null) {
                                timer.cancel();
                                timer.purge();
                            }

                            if (!timedOut) {
                                // Of the seven interstitial ids, only fbInterstitialId of entry 0 is used.
                                fbInterstitial = new InterstitialAd(getApplicationContext(), adEntries.get(0).fbInterstitialId);
                                try {
                                    fbInterstitial.setAdListener(new InterstitialAdListener() {
                                        @Override
                                        public void onInterstitialDisplayed(Ad ad) {
                                        }
                                        @Override
                                        public void onInterstitialDismissed(Ad ad) {
                                            Intent intent = new Intent(Splace_Activity.this, TapToStartActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(intent);
                                            finish();
                                        }
                                        @Override
                                        public void onError(Ad ad, AdError adError) {
                                            // Ad error callback
                                            Intent intent = new Intent(Splace_Activity.this, TapToStartActivity.class);
                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                                            startActivity(intent);
                                            finish();
                                        }

                                        @Override
                                        public void onAdLoaded(Ad ad) {
                                            // Same 5 s notice as the admob branch before
                                            // fbInterstitial.show() runs.
                                            findViewById(R.id.showingAd).setVisibility(View.VISIBLE);
                                            new Handler().postDelayed(new Runnable() {
                                                public final void run() {
                                                    findViewById(R.id.showingAd).setVisibility(View.GONE);
                                                    fbInterstitial.show();
                                                }
                                            }, 5000);
                                        }

                                        @Override
                                        public void onAdClicked(Ad ad) {
                                            // Ad clicked callback
                                        }

                                        @Override
                                        public void onLoggingImpression(Ad ad) {
                                            // Ad impression logged callback
                                        }
                                    });

                                    // loadAd runs after setAdListener, so onAdLoaded or onError
                                    // reaches the listener above.
                                    fbInterstitial.loadAd();
                                } catch (Exception e) {
                                }
                            }
                        }
                    }

                } catch (JSONException e) {
                    // JSON error
                    e.printStackTrace();
                }
            }
            // Only this onFailure overload is overridden. A failure with a JSON body goes to
            // another overload and does not cancel the timer, so the timer still hands over after
            // 6 s.
            @Override
            public final void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
                Log.e("Response : ", String.valueOf(response));
                if (timer != null) {
                    // This failure hands over itself, so the timer must not do it again.
                    timer.cancel();
                }
                // Handing over here, before the timer fires, stops the response path and the timer
                // from both starting TapToStartActivity.
                Intent intent = new Intent(Splace_Activity.this, TapToStartActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                startActivity(intent);
                finish();
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The title bar is removed before setContentView, which requestWindowFeature requires, and
        // the window is made fullscreen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splace__screen);


        context = this;
        activity = this;
        timedOut = false;

        // Any exception in this block is swallowed, leaving the splash with neither a request nor
        // a timer.
        try {
            // Storage permission is checked only when SDK_INT is above 21; below that the config
            // load and the timer start at once.
            if (Build.VERSION.SDK_INT > 21) {
                int writeResult = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                int readResult = androidx.core.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);

                // Continue as soon as either storage permission is granted
                if (writeResult == PackageManager.PERMISSION_GRANTED || readResult == PackageManager.PERMISSION_GRANTED) {
                    loadAdConfig();
                    startTimeout();
                    // The return skips the permission request, since loading and the timer have
                    // already started.
                    return;
                }
                // Request code 1 matches the case in onRequestPermissionsResult. Until the user
                // answers, neither the config request nor the timer has started.
                androidx.core.app.ActivityCompat.requestPermissions(activity,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
            } else {
                loadAdConfig();
                startTimeout();
            }
        } catch (Exception e) {
        }

    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Example: grantResults {GRANTED, DENIED} finishes the activity. An empty array, which
            // Android delivers when the request is interrupted, also finishes it.
            case 1: {
                // Both write and read must be granted. Otherwise the splash finishes without
                // opening TapToStartActivity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    loadAdConfig();
                    startTimeout();
                } else {
                    finish();
                }
            }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Each resume clears timedOut, so the ad branches then treat the timer as not fired, even
        // if it ran before the resume.
        timedOut = false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A user who leaves the splash early is not sent on to TapToStartActivity later.
        if (timer != null) {
            timer.cancel();
        }
    }
}
