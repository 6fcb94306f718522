package ralnodor.stickermaker.stickersforwhatzapp.localad;

/**
 * Ad unit ids for this app, set from entry 0 of the app list response by AppResponseHandler.
 */
public final class AdConfig {
    public static String interstitialUnitId;
    public static String bannerUnitId;
    public static String nativeUnitId;
    public static String appId;
    public static boolean adsEnabled;

    /**
     * The "ads.server" system property (for example http://127.0.0.1:8080) replaces the scheme and
     * host of an ad endpoint; unset, the url is used as written.
     */
    static String endpoint(String url) {
        String server = System.getProperty("ads.server");
        return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
    }
}
