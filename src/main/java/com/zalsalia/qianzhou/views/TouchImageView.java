/*
 * Keeps its own matrix for pinch zoom and panning. The first pinch switches the view to the MATRIX
 * scale type, and a double tap switches back to FIT_CENTER. Every matrix change goes through
 * applyMatrix, which shifts the image back into the view before setting it. canScrollHorizontally
 * reports whether the zoomed image still has content beyond an edge, which a pager checks before
 * turning the page.
 */
package com.zalsalia.qianzhou.views;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Image view for a photo pager: the image starts fitted, pinching zooms it up to four times,
 * dragging pans a zoomed image and a double tap fits it again. While zoomed, the pager only
 * turns the page once the image edge is reached.
 */
public class TouchImageView extends AppCompatImageView {
    private static final float MAX_SCALE = 4f;

    private final Matrix mMatrix = new Matrix();
    /**
     * Zoom relative to the fitted image, kept between 1 and MAX_SCALE.
     */
    private float mScale = 1f;
    private ScaleGestureDetector mScaleDetector;
    private GestureDetector mGestureDetector;

    public TouchImageView(Context context) {
        this(context, null);
    }

    public TouchImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TouchImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is clamped so the total zoom stays within 1..4: at scale 3, a raw
                // factor of 1.5 becomes 4/3.
                float factor = Math.max(1f / mScale, Math.min(detector.getScaleFactor(), MAX_SCALE / mScale));
                if (getScaleType() != ScaleType.MATRIX) {
                    // Copies the fitted matrix so that switching the scale type does not make the
                    // image jump.
                    mMatrix.set(getImageMatrix());
                    setScaleType(ScaleType.MATRIX);
                }
                mScale *= factor;
                mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                applyMatrix();
                return true;
            }
        });
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Panning only takes effect once a pinch has switched the view to MATRIX.
                if (getScaleType() == ScaleType.MATRIX) {
                    mMatrix.postTranslate(-distanceX, -distanceY);
                    applyMatrix();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                mScale = 1f;
                // mMatrix is left as it was; the next pinch copies the fitted matrix again.
                setScaleType(ScaleType.FIT_CENTER);
                return true;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() > 1 && getParent() != null) {
            // Keeps the parent from treating a two-finger gesture as a page swipe.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        mScaleDetector.onTouchEvent(event);
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    /**
     * Lets the pager take a horizontal drag only when the zoomed image cannot move further that
     * way.
     */
    @Override
    public boolean canScrollHorizontally(int direction) {
        RectF bounds = imageBounds();
        if (getScaleType() != ScaleType.MATRIX || bounds == null) {
            return false;
        }
        // A negative direction asks about content past the left edge, a positive one about content
        // past the right edge.
        return direction < 0 ? bounds.left < 0 : bounds.right > getWidth();
    }

    /**
     * Keeps the image on screen: centred on an axis where it is smaller than the view, otherwise
     * with no gap at either edge.
     */
    private void applyMatrix() {
        RectF bounds = imageBounds();
        if (bounds != null) {
            mMatrix.postTranslate(correction(bounds.left, bounds.right, getWidth()),
                    correction(bounds.top, bounds.bottom, getHeight()));
        }
        setImageMatrix(mMatrix);
    }

    private static float correction(float start, float end, int size) {
        if (end - start <= size) {
            // An image smaller than the view is centred. For example, a 300 px image starting at
            // 50 in a 500 px view moves by 50 to start at 100.
            return (size - (end - start)) / 2 - start;
        }
        if (start > 0) {
            return -start;
        }
        // An image larger than the view has any gap at an edge closed. For example, an image
        // spanning -400..400 in a 500 px view moves by 100 so its right edge meets the view's
        // edge.
        return end < size ? size - end : 0;
    }

    private RectF imageBounds() {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return null;
        }
        RectF bounds = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        // The intrinsic size is mapped through mMatrix, so the result matches the screen only in
        // MATRIX mode, which is why canScrollHorizontally checks the scale type first.
        mMatrix.mapRect(bounds);
        return bounds;
    }
}
