/*
 * Each draw works out the square from the current size: two thirds of the shorter side, centred.
 * It places the band by the uptime clock and asks for a redraw of the square 20 ms later, so the
 * band keeps moving. With fewer than two line colours, a plain corner-coloured line is drawn.
 * Percents are ignored unless their count matches the colours.
 */
package com.yt.android.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the zxing wrapper com.yt.android.zxing: the scan frame drawn over the camera
 * preview. It dims all but a centred square, marks its corners and moves a band, painted with
 * the line colours at the line percents, from the top to the bottom of the square once per
 * animator duration.
 */
public class ViewfinderView extends View {
    private static final int MASK_COLOR = 0x80000000;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int animatorDuration = 1500;
    private int cornerColor = Color.GREEN;
    private int cornerLength = 40;
    private int[] lineColors;
    private float[] linePercents;

    public ViewfinderView(Context context) {
        super(context);
    }

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatorDuretion(int duration) {
        animatorDuration = Math.max(1, duration);
    }

    public void setConorColor(int color) {
        cornerColor = color;
    }

    public void setCornorLength(int length) {
        cornerLength = length;
    }

    public void setLineColors(int[] colors) {
        lineColors = colors;
    }

    public void setLinePercents(float[] percents) {
        linePercents = percents;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int side = Math.min(width, height) * 2 / 3;
        int left = (width - side) / 2;
        int top = (height - side) / 2;
        int right = left + side;
        int bottom = top + side;

        paint.setShader(null);
        paint.setColor(MASK_COLOR);
        canvas.drawRect(0, 0, width, top, paint);
        canvas.drawRect(0, top, left, bottom, paint);
        canvas.drawRect(right, top, width, bottom, paint);
        canvas.drawRect(0, bottom, width, height, paint);

        int thick = Math.max(2, cornerLength / 6);
        paint.setColor(cornerColor);
        canvas.drawRect(left, top, left + cornerLength, top + thick, paint);
        canvas.drawRect(left, top, left + thick, top + cornerLength, paint);
        canvas.drawRect(right - cornerLength, top, right, top + thick, paint);
        canvas.drawRect(right - thick, top, right, top + cornerLength, paint);
        canvas.drawRect(left, bottom - thick, left + cornerLength, bottom, paint);
        canvas.drawRect(left, bottom - cornerLength, left + thick, bottom, paint);
        canvas.drawRect(right - cornerLength, bottom - thick, right, bottom, paint);
        canvas.drawRect(right - thick, bottom - cornerLength, right, bottom, paint);

        float progress = (SystemClock.uptimeMillis() % animatorDuration) / (float) animatorDuration;
        float lineBottom = top + side * progress;
        if (lineColors != null && lineColors.length > 1) {
            float bandTop = Math.max(top, lineBottom - side / 4f);
            float[] positions = linePercents != null && linePercents.length == lineColors.length ? linePercents : null;
            paint.setShader(new LinearGradient(0, lineBottom - side / 4f, 0, lineBottom, lineColors, positions, Shader.TileMode.CLAMP));
            canvas.drawRect(left, bandTop, right, lineBottom, paint);
        } else {
            canvas.drawRect(left, lineBottom - thick / 2f, right, lineBottom + thick / 2f, paint);
        }
        postInvalidateDelayed(20, left, top, right, bottom);
    }
}
