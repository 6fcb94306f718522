/*
 * Extends RecyclerView solely to report a zero top fading-edge strength, leaving the bottom edge
 * to RecyclerView's default handling; the three constructors forward to the matching superclass
 * ones so the view can be built in code or inflated from XML.
 */
package ralnodor.stickermaker.stickersforwhatzapp.staticstickers;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

public class BottomFadingRecyclerView extends RecyclerView {
    public BottomFadingRecyclerView(Context context) {
        super(context);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomFadingRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    // Only the bottom edge fades; the top edge never does.
    @Override
    public float getTopFadingEdgeStrength() {
        return 0.0f;
    }
}
