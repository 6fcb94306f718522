package app.ui.background;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

/**
 * Background of the editor screen: a plain light grey, so traced strokes and the cut stand out.
 */
public final class BackgroundProvider {

    public static Drawable createBackground() {
        return new ColorDrawable(0xFFECEFF1);
    }
}
