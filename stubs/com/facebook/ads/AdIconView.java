// Stand-in for Facebook Audience Network (not served by any registry here): only the members the app calls.
// No ad server exists, so every load fails.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context) { super(context); }
    public AdIconView(Context context, AttributeSet attrs) { super(context, attrs); }
}
