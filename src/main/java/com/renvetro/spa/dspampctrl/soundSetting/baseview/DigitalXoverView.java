package com.renvetro.spa.dspampctrl.soundSetting.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingValue;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;

/**
 * Digital crossover view: a read-only graph of one speaker's crossover response, in dB over a
 * logarithmic 20 Hz - 20 kHz axis, drawn from the DigitalXoverBean last set.
 */
public class DigitalXoverView extends View {

    private static final float MIN_FREQ = 20f;
    private static final float MAX_FREQ = 20000f;
    private static final int MAX_DB = 6;
    private static final int MIN_DB = -36;

    /**
     * HPF and LPF indices 0..56 in Hz, as DigitalXoverActivity and DigitalXoverAdapter show them
     * (private there).
     */
    private int[] mPassFreqData = {31, 35, 39, 44, 49, 55, 62, 69, 78, 87, 98, 110, 123, 139, 156,
            175, 196, 220, 247, 277, 311, 349, 392, 440, 494, 554, 622, 698, 784, 880, 988, 1100,
            1200, 1400, 1600, 1800, 2000, 2200, 2500, 2800, 3100, 3500, 4000, 4400,
            5000, 5600, 6300, 7000, 7900, 8900, 10000, 11200, 12500, 14100, 15800,
            17700, 19900};
    // Slope index 0..5 in dB per octave: Butterworth -6/-12/-18/-24, Linkwitz -12/-24
    private int[] mSlopeData = {-6, -12, -18, -24, -12, -24};
    private int[] mGridFreqData = {20, 50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000};
    private String[] mGridLabels = {"20", "50", "100", "200", "500", "1k", "2k", "5k", "10k", "20k"};

    private Paint mPaint;
    private Path mPath;
    private RectF mPlot = new RectF();
    private DigitalXoverBean mDigitalXoverBean;

    public DigitalXoverView(Context context) {
        super(context);
        init();
    }

    public DigitalXoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigitalXoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
    }

    /**
     * Keeps the bean (the activity passes the same object after each edit) and redraws. Null is
     * ignored.
     */
    public void setDigitalXoverBean(DigitalXoverBean bean) {
        if (bean != null) {
            mDigitalXoverBean = bean;
            invalidate();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mPaint.setTextSize((w + h) / 85);
        float text = mPaint.getTextSize();
        mPlot.set(mPaint.measureText("-36") + 10, text, w - mPaint.measureText("20k") / 2 - 2, h - 2 * text);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        if (mDigitalXoverBean != null) {
            drawCurve(canvas, mDigitalXoverBean);
        }
    }

    private float xOf(float freq) {
        return mPlot.left + mPlot.width() * (float) (Math.log10(freq / MIN_FREQ) / Math.log10(MAX_FREQ / MIN_FREQ));
    }

    private float yOf(float db) {
        db = Math.max(MIN_DB, Math.min(MAX_DB, db));
        return mPlot.top + mPlot.height() * (MAX_DB - db) / (MAX_DB - MIN_DB);
    }

    /**
     * Grey lines every 6 dB and at the labelled frequencies, white labels left and below.
     */
    private void drawGrid(Canvas canvas) {
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        for (int db = MAX_DB; db >= MIN_DB; db -= 6) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(mPlot.left, yOf(db), mPlot.right, yOf(db), mPaint);
            mPaint.setColor(Color.WHITE);
            String label = "" + db;
            canvas.drawText(label, mPlot.left - mPaint.measureText(label) - 5, yOf(db) + mPaint.getTextSize() / 3, mPaint);
        }
        for (int i = 0; i < mGridFreqData.length; i++) {
            float x = xOf(mGridFreqData[i]);
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(x, mPlot.top, x, mPlot.bottom, mPaint);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(mGridLabels[i], x - mPaint.measureText(mGridLabels[i]) / 2, mPlot.bottom + mPaint.getTextSize() * 1.5f, mPaint);
        }
    }

    /**
     * The flat part sits at the gain; the high-pass and low-pass skirts fall at the slope. A
     * reversed phase draws the curve in another colour with a "180°" note.
     */
    private void drawCurve(Canvas canvas, DigitalXoverBean bean) {
        int type = bean.getType();
        boolean highPass = type == SoundSettingValue.DX_TYPE_HIGH_PASS || type == SoundSettingValue.DX_TYPE_BAND_PASS;
        boolean lowPass = type == SoundSettingValue.DX_TYPE_LOW_PASS || type == SoundSettingValue.DX_TYPE_BAND_PASS;
        float highFreq = mPassFreqData[bean.getHighPassFrequency()];
        float lowFreq = mPassFreqData[bean.getLowPassFrequency()];
        int slope = bean.getSlope();
        float gainDb = -0.5f * bean.getGain();
        boolean reverse = bean.getPhase() == SoundSettingValue.DX_PHASE_REVERSE;

        mPath.reset();
        for (float x = mPlot.left; x <= mPlot.right; x += 2) {
            float freq = (float) (MIN_FREQ * Math.pow(MAX_FREQ / MIN_FREQ, (x - mPlot.left) / mPlot.width()));
            float db = gainDb;
            if (highPass) {
                db += filterDb(highFreq / freq, slope);
            }
            if (lowPass) {
                db += filterDb(freq / lowFreq, slope);
            }
            if (x == mPlot.left) {
                mPath.moveTo(x, yOf(db));
            } else {
                mPath.lineTo(x, yOf(db));
            }
        }
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(4);
        mPaint.setColor(reverse ? Color.MAGENTA : Color.CYAN);
        canvas.drawPath(mPath, mPaint);
        if (reverse) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText("180°", mPlot.right - mPaint.measureText("180°") - 5, mPlot.top + mPaint.getTextSize(), mPaint);
        }
    }

    /**
     * Attenuation in dB of one skirt; ratio is f/fc for a low pass and fc/f for a high pass. A
     * Linkwitz-Riley filter is two Butterworth filters of half its order in series.
     */
    private float filterDb(float ratio, int slope) {
        int order = -mSlopeData[slope] / 6;
        if (slope >= SoundSettingValue.DX_SLOPE_LINKWITZ_12DB) {
            return (float) (-20 * Math.log10(1 + Math.pow(ratio, order)));
        }
        return (float) (-10 * Math.log10(1 + Math.pow(ratio, 2 * order)));
    }
}
