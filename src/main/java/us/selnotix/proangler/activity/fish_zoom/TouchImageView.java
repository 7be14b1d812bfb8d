/*
 * One Matrix maps the drawable into the view, and scale tracks the zoom beside it. fitImage
 * rebuilds both whenever the drawable or the view size changes. Both gesture detectors are fed
 * every touch event. Pinch and double tap change the matrix through zoomBy, and a drag changes it
 * by a direct translation. Every change ends in applyMatrix, which moves the mapped image back
 * into bounds before it hands the matrix to ImageView.
 */
package us.selnotix.proangler.activity.fish_zoom;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that zooms: the image starts fitted and centred; pinch zooms around the fingers,
 * double tap toggles between fitted and DOUBLE_TAP_SCALE, a drag pans the zoomed image. The image
 * never shrinks below the fit nor slides away from the view's edges. A single tap is a click.
 */
public class TouchImageView extends ImageView {

    /**
     * Upper bound for scale, so the image reaches at most four times its fitted size; zoomBy fixes
     * the lower bound of 1.
     */
    private static final float MAX_SCALE = 4f;
    private static final float DOUBLE_TAP_SCALE = 2.5f;

    private Matrix matrix = new Matrix();
    /**
     * Zoom relative to the fitted image; 1 is fitted.
     */
    private float scale = 1f;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public TouchImageView(Context context) {
        super(context);
        init(context);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // getScaleFactor is the change since the previous scale event, so the zoom builds
                // up step by step during one pinch.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The factor takes scale to its target. When zoomed to 3, the factor 1/3 returns
                // to fit. At fit, 2.5/1 zooms to DOUBLE_TAP_SCALE around the tapped point.
                zoomBy((scale > 1f ? 1f : DOUBLE_TAP_SCALE) / scale, e.getX(), e.getY());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX and distanceY are the previous position minus the current one, so they
                // are negated to move the image with the finger. At fit, applyMatrix recentres the
                // image at once, so panning only shows when zoomed.
                matrix.postTranslate(-distanceX, -distanceY);
                applyMatrix();
                return true;
            }
        });
    }

    public float getCurrentZoom() {
        return scale;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Also called from ImageView's constructor, before this class's fields exist.
        if (matrix != null) fitImage();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new size refits the image and resets the zoom. Before the first layout fitImage
        // returns early, so the first real fit can happen here.
        fitImage();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // While zoomed, a list or pager around the image must not take the drag.
        getParent().requestDisallowInterceptTouchEvent(scale > 1f);
        return true;
    }

    private void zoomBy(float factor, float focusX, float focusY) {
        // Clamps the wanted scale to the range 1 through MAX_SCALE, then recomputes the factor
        // actually applied. At scale 3, a factor of 2 becomes 4/3 and ends at 4.
        float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        factor = newScale / scale;
        scale = newScale;
        matrix.postScale(factor, factor, focusX, focusY);
        applyMatrix();
    }

    /**
     * Scales the whole image into the view and centres it.
     */
    private void fitImage() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) return;

        RectF imageRect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        RectF viewRect = new RectF(0, 0, getWidth(), getHeight());
        // CENTER scales uniformly until the whole image fits, then centres it, leaving bands on
        // one axis when the aspect ratios differ.
        matrix.setRectToRect(imageRect, viewRect, Matrix.ScaleToFit.CENTER);
        scale = 1f;
        setImageMatrix(matrix);
    }

    /**
     * Keeps the image covering the view on each axis where it is larger than the view, and
     * centred on each axis where it is smaller.
     */
    private void applyMatrix() {
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            matrix.mapRect(rect);
            matrix.postTranslate(correction(rect.left, rect.right, getWidth()), correction(rect.top, rect.bottom, getHeight()));
        }
        setImageMatrix(matrix);
    }

    /**
     * Returns the shift along one axis. When the image is no larger than size, it centres the
     * image: with size 1000 and the image at 100 to 700, it returns 200 - 100 = 100. When larger,
     * it closes a gap at the start or end edge, and it returns 0 when both edges lie outside the
     * view.
     */
    private static float correction(float start, float end, float size) {
        if (end - start <= size) return (size - (end - start)) / 2 - start;
        if (start > 0) return -start;
        if (end < size) return size - end;
        return 0;
    }
}
