/*
 * Turns the local-ad service response into MyApplication's shared state. Each of the first twelve
 * entries in data becomes an AppInfo appended to the static MyApplication.apps list. Entry 0 also
 * fills the static AdConfig ad unit ids and sets adsEnabled. MyApplication.onCreate passes this
 * handler to its GET request, and results go to the application's listener if one is set: onLoaded
 * after all twelve entries parse, onFailed on a JSON error, an HTTP failure or a retry. A success
 * value other than 1 is stored in app.success, and neither listener method is called.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

import android.util.Log;

import cz.msebera.android.httpclient.Header;

import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the application so the parsed success value lands in its field and results reach its
 * listener.
 */
final class AppResponseHandler extends JsonHttpResponseHandler {

    final MyApplication app;

    AppResponseHandler(MyApplication application) {
        app = application;
    }

    @Override
    public final void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        Log.e("Response : ", response.toString());

        try {
            // JSON Object
            JSONObject obj = new JSONObject(String.valueOf(response));
            app.success = obj.getInt("success");

            if (app.success == 1) {
                JSONArray dataArray = obj.getJSONArray("data");

                // Reads exactly indices 0 to 11, so data must hold at least 12 entries, each with
                // all nine keys. Otherwise getJSONObject or getString throws JSONException at the
                // first gap, onFailed runs, and the entries read before it stay in apps. Entries
                // after index 11 are ignored.
                for (int i = 0; i <= 11; i++) {
                    JSONObject dataobj = dataArray.getJSONObject(i);

                    String app_name = dataobj.getString("app_name");
                    String packagename = dataobj.getString("package_name");
                    String appicon = dataobj.getString("app_icon");
                    String privacypolicy = dataobj.getString("privacypolicy");
                    String moreapps = dataobj.getString("moreapps");
                    String interid = dataobj.getString("admob_inter");
                    String bannerid = dataobj.getString("admob_banner");
                    String nativeid = dataobj.getString("admob_native");
                    String appid = dataobj.getString("admob_appid");

                    //Set values to app info object
                    MyApplication.AppInfo appInfo = new MyApplication.AppInfo();

                    appInfo.appName = app_name;
                    appInfo.packageName = packagename;
                    appInfo.appIcon = appicon;
                    appInfo.privacyPolicy = privacypolicy;
                    appInfo.moreApps = moreapps;

                    // The first entry carries the ad unit ids for this app
                    if (i == 0) {
                        AdConfig.interstitialUnitId = interid;
                        AdConfig.bannerUnitId = bannerid;
                        AdConfig.nativeUnitId = nativeid;
                        AdConfig.appId = appid;
                        AdConfig.adsEnabled = true;
                    }
                    // apps is static and appended to, so each successful response adds twelve more
                    // entries to whatever it already holds.
                    MyApplication.apps.add(appInfo);

                }
                if (app.listener != null) {
                    app.listener.onLoaded();
                }
            }

        } catch (JSONException e) {
            // JSON error
            e.printStackTrace();
            if (app.listener != null) {
                app.listener.onFailed();
            }
        }
    }



    /**
     * Failures that arrive with a JSON body land here, run the base handling first, and then
     * report onFailed.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
        super.onFailure(statusCode, headers, throwable, errorResponse);
        if (app.listener != null) {
            app.listener.onFailed();
        }
    }
    /**
     * Failures with a plain-text or empty body land here; String.valueOf logs "null" when there is
     * no body.
     */
    @Override
    public final void onFailure(int statusCode, Header[] headers, String response, Throwable throwable) {
        Log.e("Response : ", String.valueOf(response));
        if (app.listener != null) {
            app.listener.onFailed();
        }
    }


    /**
     * Every retry attempt also reports onFailed, so a listener can hear onFailed before a later
     * attempt succeeds and calls onLoaded.
     */
    @Override
    public final void onRetry(int i) {
        super.onRetry(i);
        if (app.listener != null) {
            app.listener.onFailed();
        }
    }

}
