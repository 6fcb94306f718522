/*
 * Lets the user trace freehand strokes over a bitmap and, each time the finger lifts, cuts the
 * traced region out as a sticker. Touch events extend the shared `paths` list, and onDraw paints
 * the image with every path on top. On lift, buildCutout fills all paths as a mask and keeps only
 * the image pixels inside it. addOutline adds a colored border, and fitIntoSquare centers the
 * result in a 512 square before it goes to the CutListener. setBitmap must run before the view is
 * first sized, because onSizeChanged rescales `image`, and onDraw draws it.
 */
package ralnodor.stickermaker.stickersforwhatzapp.stickermaker.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

import ralnodor.stickermaker.stickersforwhatzapp.R;

public class EditorView extends View implements View.OnTouchListener {

    private Context context;
    /**
     * Holds every stroke so far. The last element is the in-progress currentPath, because the
     * constructor and ACTION_UP each append the path they create. Strokes are never removed, so
     * each cut masks with all of them.
     */
    public ArrayList<Path> paths = new ArrayList<>();
    public Bitmap image;
    public Paint paint;
    public Canvas canvas;
    public Path currentPath;
    public CutListener listener;
    private float lastX;
    private float lastY;

    public interface CutListener {
        void onCutFinished(Bitmap sticker);
    }

    public EditorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setFocusable(true);
        setFocusableInTouchMode(true);
        setOnTouchListener(this);
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setColor(context.getResources().getColor(R.color.path));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6f);
        canvas = new Canvas();
        currentPath = new Path();
        // Keeping currentPath inside paths from the start lets onDraw show the stroke while it is
        // being drawn.
        paths.add(currentPath);
    }

    private Bitmap buildCutout() {
        // Paths are in view coordinates, and the image is drawn at 0,0 in both the view and this
        // bitmap, so the mask lines up with what the user traced.
        Bitmap output = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.FILL);

        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }

        // Set only after the mask is filled, so SRC_IN keeps image pixels where the mask has alpha
        // and leaves everything outside transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Log.d("StickerCutCut Studio", "Top : " + (getHeight() - image.getHeight()) / 2);
        canvas.drawBitmap(image, 0, 0, paint);

        Bitmap finalImage = addOutline(output);

        return finalImage;
    }

    private Bitmap addOutline(Bitmap cut) {
        Bitmap fatCut;

        fatCut = Bitmap.createBitmap(image.getWidth(), image.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(fatCut);

        Paint fatNow = new Paint();
        fatNow.setColor(context.getResources().getColor(R.color.text));
        fatNow.setStyle(Paint.Style.STROKE);
        fatNow.setStrokeJoin(Paint.Join.ROUND);
        fatNow.setStrokeCap(Paint.Cap.ROUND);
        // The 20 px stroke is centered on each path, so about 10 px reaches outside the cut. The
        // cut drawn next covers the inner half, leaving a border ring.
        fatNow.setStrokeWidth(20f);

        for (Path path : paths) {
            c.drawPath(path, fatNow);
        }
        c.drawBitmap(cut, 0, 0, fatNow);
        Bitmap output = trimTransparent(fatCut);

        output = fitIntoSquare(output, 512);
        return output;
    }

    /**
     * Only shrinks, fitting the width first and then the height. For example, 1080x720 at size 512
     * becomes 512x341 and is drawn at (0, 85). A picture smaller than size is centered unscaled.
     */
    public static Bitmap fitIntoSquare(Bitmap picture, int size) {
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(output);

        if (picture.getWidth() > size) {
            picture = scaleToWidth(picture, size);
        }
        if (picture.getHeight() > size) {
            picture = scaleToHeight(picture, size);
        }

        c.drawBitmap(picture, (size - picture.getWidth()) / 2, (size - picture.getHeight()) / 2, null);

        return output;
    }

    // The scans below do not change the result; the whole bitmap is returned.
    private static Bitmap trimTransparent(Bitmap fatCut) {

        final int padding = 0;
        int cropX = fatCut.getWidth() - padding;
        int cropY = fatCut.getHeight() - padding;


        int[] pixels = new int[fatCut.getWidth() * fatCut.getHeight()];
        fatCut.getPixels(pixels, 0, fatCut.getWidth(), 0, 0,
                fatCut.getWidth(), fatCut.getHeight());

        leftScan:
        for (int x = 0; x < fatCut.getWidth(); x++) {
            for (int y = 0; y < fatCut.getHeight(); y++) {
                if (pixels[y * fatCut.getWidth() + x] != Color.TRANSPARENT) {
                    break leftScan;
                }
            }
        }


        topScan:
        for (int y = 0; y < fatCut.getHeight(); y++) {
            for (int x = 0; x < fatCut.getWidth(); x++) {
                if (pixels[y * fatCut.getWidth() + x] != Color.TRANSPARENT) {
                    break topScan;
                }
            }
        }


        rightScan:
        for (int x = fatCut.getWidth() - 1; x >= 0; x--) {
            for (int y = fatCut.getHeight() - 1; y >= 0; y--) {
                if (pixels[y * fatCut.getWidth() + x] != Color.TRANSPARENT) {
                    break rightScan;
                }
            }
        }


        doneScan:
        for (int y = fatCut.getHeight() - 1; y >= 0; y--) {
            for (int x = fatCut.getWidth() - 1; x >= 0; x--) {
                if (pixels[y * fatCut.getWidth() + x] != Color.TRANSPARENT) {
                    break doneScan;
                }
            }
        }

        return Bitmap.createBitmap(fatCut, 0, 0, cropX, cropY);
    }

    private static Bitmap scaleToWidth(Bitmap x, int width) {
        // The float cast avoids integer division. For example, 720/1080 gives 0.667, so a width of
        // 512 yields a height of round(341.3) = 341.
        float aspectRatio = x.getHeight() / (float) x.getWidth();
        int height = Math.round(width * aspectRatio);

        return Bitmap.createScaledBitmap(x, width, height, true);
    }

    private static Bitmap scaleToHeight(Bitmap x, int height) {
        float aspectRatio = x.getWidth() / (float) x.getHeight();
        int width = Math.round(height * aspectRatio);

        return Bitmap.createScaledBitmap(x, width, height, true);
    }


    @Override
    public void onDraw(Canvas canvas) {
        Log.d("StickerCutCut Studio", "Top : " + (getHeight() - image.getHeight()) / 2);
        canvas.drawBitmap(image, 0, 0, paint);
        for (Path path : paths) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Scales the image to fill the view width. This runs on every resize, so it rescales the
        // already scaled bitmap.
        image = scaleToWidth(image, w);
    }

    @Override
    public boolean onTouch(View arg0, MotionEvent event) {

        float eventX = event.getX();
        float eventY = event.getY();

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Reset discards any unfinished stroke in the current path before starting a new
                // one at the touch point.
                currentPath.reset();
                currentPath.moveTo(eventX, eventY);
                lastX = eventX;
                lastY = eventY;
                break;
            case MotionEvent.ACTION_MOVE:

                float dx = Math.abs(lastX - eventX);
                float dy = Math.abs(lastY - eventY);

                if (dx >= 0 || dy >= 0) {
                    // The previous point is the control and the midpoint is the end, so the curve
                    // smooths through midpoints. For example, last (10,10) and event (20,30) give
                    // control (10,10) and end (15,20).
                    currentPath.quadTo(lastX, lastY, (lastX + eventX) / 2, (lastY + eventY) / 2);
                    lastX = eventX;
                    lastY = eventY;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Joins the last midpoint to the final touch point. Filling in buildCutout closes
                // the shape back to its start.
                currentPath.lineTo(lastX, lastY);
                canvas.drawPath(currentPath, paint);
                // The finished stroke stays in paths and a fresh path takes its place, so the cut
                // includes it and the next touch does not reset it.
                currentPath = new Path();
                paths.add(currentPath);
                listener.onCutFinished(buildCutout());
                break;
            default:
                // Other actions are consumed without a redraw.
                return true;
        }

        // Triggers onDraw so the updated stroke shows on screen.
        invalidate();

        return true;
    }

    public void setBitmap(Bitmap bitmap) {
        // Does not redraw or rescale. Scaling happens later in onSizeChanged.
        this.image = bitmap;
    }

    public void setListener(CutListener listener) {
        this.listener = listener;
    }
}
