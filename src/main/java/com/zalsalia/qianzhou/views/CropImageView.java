/*
 * Fits a drawable inside the view without enlarging it, keeps a crop rectangle in view pixels over
 * it, and on request cuts the matching region out of the source pixels. layoutImage recomputes
 * both rectangles whenever the drawable or the view size changes. onTouchEvent moves or resizes
 * the crop rectangle and clamps it to the image rectangle, and onDraw shades everything outside
 * it. getCropImage maps the crop rectangle back to source pixels using the ratio of source width
 * to displayed width.
 */
package com.zalsalia.qianzhou.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a drawable fitted and centred, with a crop frame over it. Dragging inside the frame moves
 * it, dragging near a corner resizes it; the frame stays on the image. getCropImage returns the
 * part of the image under the frame at the image's own resolution.
 */
public class CropImageView extends View {
    /**
     * Smallest crop side, in view pixels, that a corner drag can leave.
     */
    private static final int MIN_SIZE = 50;

    private Drawable mDrawable;
    private int mCropWidth;
    private int mCropHeight;
    /** Where the drawable is drawn, in view pixels. */
    private final RectF mImageRect = new RectF();
    private final RectF mCropRect = new RectF();
    private final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mShadePaint = new Paint();
    private final float mTouchRadius;
    /** -1 moving, 0..3 the corner being dragged (left-top, right-top, left-bottom, right-bottom). */
    private int mDragging = -2;
    /**
     * Previous touch position, used to work out how far the frame moves.
     */
    private float mLastX;
    private float mLastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        mTouchRadius = 24 * density;
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(2 * density);
        mFramePaint.setColor(Color.WHITE);
        mShadePaint.setColor(0x99000000);
    }

    /**
     * Shows drawable with a crop frame of cropWidth x cropHeight pixels in the middle (smaller if
     * the image is).
     */
    public void setDrawable(Drawable drawable, int cropWidth, int cropHeight) {
        mDrawable = drawable;
        mCropWidth = cropWidth;
        mCropHeight = cropHeight;
        layoutImage();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        layoutImage();
    }

    private void layoutImage() {
        if (mDrawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        int dw = mDrawable.getIntrinsicWidth();
        int dh = mDrawable.getIntrinsicHeight();
        // Scale is capped at 1, so small images stay at their intrinsic size. For example, a
        // 2160x1000 image in a 1080x1500 view gives min(1, 0.5, 1.5) = 0.5, so it shows as
        // 1080x500 with its top at 500.
        float scale = Math.min(1f, Math.min(getWidth() / (float) dw, getHeight() / (float) dh));
        float left = (getWidth() - dw * scale) / 2;
        float top = (getHeight() - dh * scale) / 2;
        mImageRect.set(left, top, left + dw * scale, top + dh * scale);
        mDrawable.setBounds(Math.round(mImageRect.left), Math.round(mImageRect.top),
                Math.round(mImageRect.right), Math.round(mImageRect.bottom));
        // Half sizes of the first frame, limited to the displayed image. With the example above
        // and a 600x600 request, the frame spans 240..840 by 500..1000.
        float cw = Math.min(mCropWidth, mImageRect.width()) / 2;
        float ch = Math.min(mCropHeight, mImageRect.height()) / 2;
        mCropRect.set(mImageRect.centerX() - cw, mImageRect.centerY() - ch, mImageRect.centerX() + cw, mImageRect.centerY() + ch);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mDrawable == null) {
            return;
        }
        mDrawable.draw(canvas);
        // Four bands surround the frame: full-width bands above and below, then left and right
        // strips only as tall as the frame, so no area is shaded twice.
        canvas.drawRect(0, 0, getWidth(), mCropRect.top, mShadePaint);
        canvas.drawRect(0, mCropRect.bottom, getWidth(), getHeight(), mShadePaint);
        canvas.drawRect(0, mCropRect.top, mCropRect.left, mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect.right, mCropRect.top, getWidth(), mCropRect.bottom, mShadePaint);
        canvas.drawRect(mCropRect, mFramePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mDrawable == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDragging = cornerAt(x, y);
                // Corners are tested first, so a press just outside the frame near a corner still
                // resizes it. A press anywhere else outside the frame drags nothing.
                if (mDragging < 0 && !mCropRect.contains(x, y)) {
                    mDragging = -2;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging == -1) {
                    // The step is clamped so the frame stops at the image edges without shrinking.
                    // For example, with the frame's right edge at 1000, the image's right edge at
                    // 1080 and a 200 px move, dx is 80.
                    float dx = Math.max(mImageRect.left - mCropRect.left, Math.min(x - mLastX, mImageRect.right - mCropRect.right));
                    float dy = Math.max(mImageRect.top - mCropRect.top, Math.min(y - mLastY, mImageRect.bottom - mCropRect.bottom));
                    mCropRect.offset(dx, dy);
                } else if (mDragging >= 0) {
                    // The finger position is clamped to the image first, so a corner cannot leave
                    // it.
                    dragCorner(Math.max(mImageRect.left, Math.min(x, mImageRect.right)),
                            Math.max(mImageRect.top, Math.min(y, mImageRect.bottom)));
                }
                invalidate();
                break;
            default:
                mDragging = -2;
                break;
        }
        // These are updated on every event, DOWN included, so the first MOVE step is measured from
        // the press point.
        mLastX = x;
        mLastY = y;
        return true;
    }

    private int cornerAt(float x, float y) {
        boolean left = Math.abs(x - mCropRect.left) <= mTouchRadius;
        boolean right = Math.abs(x - mCropRect.right) <= mTouchRadius;
        boolean top = Math.abs(y - mCropRect.top) <= mTouchRadius;
        boolean bottom = Math.abs(y - mCropRect.bottom) <= mTouchRadius;
        // When the frame is so small that both edges on one axis are within reach, top wins over
        // bottom and left wins over right.
        if (top && (left || right)) {
            return left ? 0 : 1;
        }
        if (bottom && (left || right)) {
            return left ? 2 : 3;
        }
        return -1;
    }

    private void dragCorner(float x, float y) {
        if (mDragging == 0 || mDragging == 2) {
            // Each edge keeps at least MIN_SIZE from the opposite edge. Corners 0 and 2 move the
            // left edge, 1 and 3 the right, 0 and 1 the top, and 2 and 3 the bottom.
            mCropRect.left = Math.min(x, mCropRect.right - MIN_SIZE);
        } else {
            mCropRect.right = Math.max(x, mCropRect.left + MIN_SIZE);
        }
        if (mDragging < 2) {
            mCropRect.top = Math.min(y, mCropRect.bottom - MIN_SIZE);
        } else {
            mCropRect.bottom = Math.max(y, mCropRect.top + MIN_SIZE);
        }
    }

    /**
     * The image under the frame, or null before setDrawable.
     */
    public Bitmap getCropImage() {
        if (mDrawable == null || mImageRect.isEmpty()) {
            return null;
        }
        Bitmap source;
        if (mDrawable instanceof BitmapDrawable && ((BitmapDrawable) mDrawable).getBitmap() != null) {
            source = ((BitmapDrawable) mDrawable).getBitmap();
        } else {
            // Any other kind of drawable is rendered once at its intrinsic size. Its bounds are
            // saved and restored so the on-screen drawing is not disturbed.
            source = Bitmap.createBitmap(mDrawable.getIntrinsicWidth(), mDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Rect bounds = mDrawable.copyBounds();
            mDrawable.setBounds(0, 0, source.getWidth(), source.getHeight());
            mDrawable.draw(new Canvas(source));
            mDrawable.setBounds(bounds);
        }
        // View-to-source factor. In the earlier example it is 2160 / 1080 = 2, so the frame at
        // 240..840 by 500..1000 becomes x 480, y 0, and 1200 by 1000 source pixels.
        float scale = source.getWidth() / mImageRect.width();
        int left = Math.max(0, Math.round((mCropRect.left - mImageRect.left) * scale));
        int top = Math.max(0, Math.round((mCropRect.top - mImageRect.top) * scale));
        int width = Math.min(source.getWidth() - left, Math.round(mCropRect.width() * scale));
        int height = Math.min(source.getHeight() - top, Math.round(mCropRect.height() * scale));
        // Width and height are cut to fit the source and kept at least 1 px, because createBitmap
        // rejects an empty size.
        return Bitmap.createBitmap(source, left, top, Math.max(1, width), Math.max(1, height));
    }
}
