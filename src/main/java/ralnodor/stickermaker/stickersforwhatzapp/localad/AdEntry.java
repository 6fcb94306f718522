/*
 * Plain holder of one ad config entry, with public fields and no logic of its own. AppStartTest
 * checks that entry 0 loaded from the promo data names admob as its ad network, and PublishTest
 * clears Splace_Activity's list of entries before each test.
 */
package ralnodor.stickermaker.stickersforwhatzapp.localad;

/**
 * One entry of the ad config response that Splace_Activity reads; entry 0 picks the ad network.
 */
public final class AdEntry {
    public boolean checkNative;
    public String packageName;
    public String nativeUrl;
    public String adNetwork;
    public String admobAppId;
    public String admobInterId;
    public String fbInterstitialId;
    public String fbInter2;
    public String fbInter3;
    public String fbInter4;
    public String fbInter5;
    public String fbInter6;
    public String fbInter7;
    public String fbBannerId;
    public String fbBanner2;
    public String fbBanner3;
    public String fbBanner4;
    public String fbBanner5;
    public String fbNativeId;
    public String fbNative2;
    public String fbNative3;
    public String fbNative4;
}
