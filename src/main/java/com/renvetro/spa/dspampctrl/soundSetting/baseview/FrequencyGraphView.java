/*
 * Maps frequency and dB to pixels inside the plot rectangle mPlot, then draws a labelled grid and
 * a curve whose levels subclasses supply through curveDb. mPlot and the text size are set in
 * onSizeChanged, so xOf, yOf and both draw methods rely on it having run. drawGrid and drawCurve
 * share mPaint, so each sets its own style, width and colour before drawing.
 */
package com.renvetro.spa.dspampctrl.soundSetting.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Base of the crossover and parametric equalizer graphs: a curve in dB over a logarithmic
 * 20 Hz - 20 kHz axis, on a grey grid with white labels.
 */
abstract class FrequencyGraphView extends View {

    private static final float MIN_FREQ = 20f;
    private static final float MAX_FREQ = 20000f;
    /**
     * GRID_LABELS pairs with this array by index, so both must keep the same length and order.
     */
    private static final int[] GRID_FREQ_DATA = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000};
    private static final String[] GRID_LABELS = {"20", "50", "100", "200", "500", "1k", "2k", "5k", "10k", "20k"};

    /**
     * Top and bottom of the plot in dB; the crossover graph passes 6 and -36, the parametric graph
     * 12 and -24.
     */
    private final int mMaxDb;
    private final int mMinDb;
    private final Path mPath = new Path();
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected final RectF mPlot = new RectF();

    FrequencyGraphView(Context context, AttributeSet attrs, int maxDb, int minDb) {
        super(context, attrs);
        mMaxDb = maxDb;
        mMinDb = minDb;
    }

    /**
     * The curve's level in dB at freq; band is the one passed to drawCurve.
     */
    protected abstract float curveDb(float freq, int band);

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Integer division, e.g. a 1080 by 600 view gives 1680 / 85 = 19 px text.
        mPaint.setTextSize((w + h) / 85);
        float text = mPaint.getTextSize();
        // The left edge leaves room for the widest dB label; the right edge leaves half of "20k"
        // so that centred label fits; the bottom leaves two text heights for the frequency labels.
        mPlot.set(mPaint.measureText("" + mMinDb) + 10, text, w - mPaint.measureText("20k") / 2 - 2, h - 2 * text);
    }

    protected float xOf(float freq) {
        // The fraction of the width is log(freq / 20) / log(1000), so 200 Hz lands a third of the
        // way across.
        return mPlot.left + mPlot.width() * (float) (Math.log10(freq / MIN_FREQ) / Math.log10(MAX_FREQ / MIN_FREQ));
    }

    protected float yOf(float db) {
        // Clamped so levels outside the range draw along the plot's edge; with 12 to -24, 0 dB
        // lies a third of the way down.
        db = Math.max(mMinDb, Math.min(mMaxDb, db));
        return mPlot.top + mPlot.height() * (mMaxDb - db) / (mMaxDb - mMinDb);
    }

    /**
     * Grey lines every 6 dB and at the labelled frequencies, white labels left and below.
     */
    protected void drawGrid(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        // Lines run down from mMaxDb in 6 dB steps, so 6 to -36 gives eight lines.
        for (int db = mMaxDb; db >= mMinDb; db -= 6) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mPlot.left, yOf(db), mPlot.right, yOf(db), mPaint);
            mPaint.setColor(Color.WHITE);
            String label = "" + db;
            canvas.drawText(label, mPlot.left - mPaint.measureText(label) - 5, yOf(db) + mPaint.getTextSize() / 3, mPaint);
        }
        for (int i = 0; i < GRID_FREQ_DATA.length; i++) {
            float x = xOf(GRID_FREQ_DATA[i]);
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(GRID_LABELS[i], x - mPaint.measureText(GRID_LABELS[i]) / 2, mPlot.bottom + mPaint.getTextSize() * 1.5f, mPaint);
        }
    }

    /**
     * The curve of curveDb(freq, band) across the plot, one point every 2 px.
     */
    protected void drawCurve(Canvas canvas, int band, int color, int strokeWidth) {
        mPath.reset();
        for (float x = mPlot.left; x <= mPlot.right; x += 2) {
            // Inverse of xOf: the left edge gives 20 Hz and the right edge gives 20 kHz.
            float freq = (float) (MIN_FREQ * Math.pow(MAX_FREQ / MIN_FREQ, (x - mPlot.left) / mPlot.width()));
            // Only the first pass starts exactly at mPlot.left, so the path begins there.
            if (x == mPlot.left) {
                mPath.moveTo(x, yOf(curveDb(freq, band)));
            } else {
                mPath.lineTo(x, yOf(curveDb(freq, band)));
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(strokeWidth);
        mPaint.setColor(color);
        canvas.drawPath(mPath, mPaint);
    }
}
