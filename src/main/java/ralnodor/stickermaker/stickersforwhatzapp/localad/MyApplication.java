/*
 * Prepares process-wide libraries and starts the local-ad request at launch. attachBaseContext
 * installs MultiDex before onCreate runs. onCreate then initialises Fresco and the Audience
 * Network SDK and configures push notifications, ignoring any exception. Last, it sends a GET with
 * this app's package name to an AppResponseHandler, which fills the static apps list and AdConfig
 * and reports through listener.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.facebook.ads.AudienceNetworkAds;
import com.onesignal.ak;

import java.util.ArrayList;

public class MyApplication extends Application {


    @Override
    public void onConfigurationChanged(
            Configuration newConfig) {


        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before onCreate, so classes outside the main dex can
        // load once the application starts running code.
        androidx.multidex.MultiDex.install(this);
    }
    /**
     * privacyPolicy and moreApps start null, unlike the other three, until AppResponseHandler sets
     * all five.
     */
    public static final class AppInfo {
        String appName = "";
        String packageName = "";
        String appIcon = "";
        String privacyPolicy;
        String moreApps;
    }

    public interface AppListener {
        void onLoaded();

        void onFailed();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        com.facebook.drawee.backends.pipeline.Fresco.initialize(this);
        AudienceNetworkAds.initialize(this);

        // Push notification setup
        try {
            // Exceptions from this setup are swallowed, so the ad request below is still sent when
            // it fails.
            ak.a_2 builder = ak.b(this);
            int displayOption = ak.k.c;
            ak.c().h = false;
            builder.i = displayOption;
            builder.f = true;
            ak.a(builder);
        } catch (Exception ignored) {
        }
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams();
        params.put("packagename", getPackageName());
        client.get(AdConfig.endpoint("http://localads.example/localadservice/getalladsnew.php"), params, new AppResponseHandler(this));
    }

    /**
     * Static, so the list outlives this request; AppResponseHandler appends to it.
     */
    public static ArrayList<AppInfo> apps = new ArrayList<AppInfo>();

    com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
    int success;

    /**
     * AppResponseHandler checks this for null before each call, so with no listener set, results
     * are only stored.
     */
    AppListener listener;
}
