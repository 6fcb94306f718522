// Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls.
// No ad server exists, so every load fails.
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeAppInstallAd extends NativeAd {
    public interface OnAppInstallAdLoadedListener {
        void onAppInstallAdLoaded(NativeAppInstallAd ad);
    }

    public abstract CharSequence getHeadline();
    public abstract List<NativeAd.Image> getImages();
    public abstract CharSequence getBody();
    public abstract NativeAd.Image getIcon();
    public abstract CharSequence getCallToAction();
    public abstract Double getStarRating();
    public abstract CharSequence getStore();
    public abstract CharSequence getPrice();
}
