// Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls.
// No ad server exists, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.view.View;

public class AdView extends View {
    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) { super(context); }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    // No listener can be set, so a failed load has nobody to tell.
    public void loadAd(AdRequest request) {}
}
