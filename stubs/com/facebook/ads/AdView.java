// Stand-in for Facebook Audience Network (not served by any registry here): only the members the app calls.
// No ad server exists, so every load fails.
package com.facebook.ads;

import android.content.Context;
import android.widget.RelativeLayout;

public class AdView extends RelativeLayout implements Ad {
    public AdView(Context context, String placementId, AdSize adSize) { super(context); }
    // No listener API is used, so a failed load has nobody to tell.
    public void loadAd() {}
}
