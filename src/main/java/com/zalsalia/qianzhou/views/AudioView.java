/*
 * Draws an FFT spectrum as 32 outlined bars across the view's width, growing up, down or both ways
 * from the middle line. setWaveData turns the bytes into 32 levels from 0 to 1 and asks for a
 * redraw. onDraw only reads those levels, so it can redraw without new data. setStyle picks which
 * halves are drawn.
 */
package com.zalsalia.qianzhou.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Audio level view. setWaveData takes FFT bytes as Visualizer.getFft gives them (DC and Nyquist
 * first, then a real and an imaginary byte per frequency) and draws one lump per band of
 * frequencies, as tall as the band's loudest magnitude. The upper half and the lower half, split
 * at the middle line, each get their own ShowStyle.
 */
public class AudioView extends View {
    private static final int LUMP_COUNT = 32;
    /**
     * A magnitude at or above this draws a full half height. The hypot of two bytes can reach
     * about 181, and anything above this value is capped at 1.
     */
    private static final float MAX_MAGNITUDE = 128f;

    public enum ShowStyle {
        /** Outlined lumps. */
        STYLE_HOLLOW_LUMP,
        /** Nothing is drawn. */
        STYLE_NOTHING
    }

    private ShowStyle upStyle = ShowStyle.STYLE_HOLLOW_LUMP;
    private ShowStyle downStyle = ShowStyle.STYLE_NOTHING;
    /**
     * Written by setWaveData and read by onDraw. Levels start at 0, which draws bars of stroke
     * height.
     */
    private final float[] levels = new float[LUMP_COUNT];
    private final Paint lumpPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AudioView(Context context) {
        this(context, null);
    }

    public AudioView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AudioView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        lumpPaint.setStyle(Paint.Style.STROKE);
        lumpPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        lumpPaint.setColor(Color.rgb(0x3F, 0x92, 0xF5));
    }

    public void setStyle(ShowStyle upShowStyle, ShowStyle downShowStyle) {
        upStyle = upShowStyle;
        downStyle = downShowStyle;
        invalidate();
    }

    public void setWaveData(byte[] data) {
        // With fewer than 4 bytes there is no bin past DC and Nyquist, so the old levels are kept.
        if (data == null || data.length < 4) {
            return;
        }
        // Bytes 0 and 1 hold DC and Nyquist. A 1024-byte FFT gives 511 bins and a perLump of 15,
        // so the 32 lumps cover bins 1 to 480 and the last 31 bins are not drawn.
        int bins = data.length / 2 - 1;
        // With fewer than 32 bins, each lump takes one bin, and lumps past the last bin stay at 0.
        int perLump = Math.max(1, bins / LUMP_COUNT);
        for (int i = 0; i < LUMP_COUNT; i++) {
            float max = 0;
            for (int k = 1 + i * perLump; k <= (i + 1) * perLump && k <= bins; k++) {
                // Bin k is at bytes 2k and 2k+1. Bytes are signed, so each part lies between -128
                // and 127.
                max = Math.max(max, (float) Math.hypot(data[2 * k], data[2 * k + 1]));
            }
            levels[i] = Math.min(1f, max / MAX_MAGNITUDE);
        }
        // postInvalidate lets this be called from a thread other than the main one.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float middle = getHeight() / 2f;
        float slot = getWidth() / (float) LUMP_COUNT;
        // A gap of a quarter slot on each side leaves the middle half of each slot for the bar.
        float gap = slot / 4;
        for (int i = 0; i < LUMP_COUNT; i++) {
            float left = i * slot + gap;
            float right = (i + 1) * slot - gap;
            // The height is at least the stroke width, so a silent band still shows as a flat bar.
            float height = Math.max(lumpPaint.getStrokeWidth(), levels[i] * middle);
            if (upStyle == ShowStyle.STYLE_HOLLOW_LUMP) {
                canvas.drawRect(left, middle - height, right, middle, lumpPaint);
            }
            if (downStyle == ShowStyle.STYLE_HOLLOW_LUMP) {
                canvas.drawRect(left, middle, right, middle + height, lumpPaint);
            }
        }
    }
}
