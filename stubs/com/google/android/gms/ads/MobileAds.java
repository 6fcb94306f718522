// Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls.
// No ad server exists, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;

public final class MobileAds {
    private MobileAds() {}
    public static void initialize(Context context, String appId) {}
}
