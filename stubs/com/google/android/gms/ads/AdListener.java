// Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls.
// No ad server exists, so every load fails.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {}
    public void onAdFailedToLoad(int errorCode) {}
    public void onAdOpened() {}
    public void onAdClosed() {}
    public void onAdLeftApplication() {}
}
