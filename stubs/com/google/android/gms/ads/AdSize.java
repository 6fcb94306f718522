// Stand-in for Google Mobile Ads (not served by any registry here): only the members the app calls.
// No ad server exists, so every load fails.
package com.google.android.gms.ads;

public final class AdSize {
    public static final AdSize BANNER = new AdSize(320, 50);
    private final int width, height;

    private AdSize(int width, int height) { this.width = width; this.height = height; }
}
