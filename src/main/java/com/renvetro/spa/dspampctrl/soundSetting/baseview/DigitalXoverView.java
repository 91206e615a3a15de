package com.renvetro.spa.dspampctrl.soundSetting.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingValue;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;

/**
 * Digital crossover view: a read-only graph of one speaker's crossover response, in dB over a
 * logarithmic 20 Hz - 20 kHz axis, drawn from the DigitalXoverBean last set.
 */
public class DigitalXoverView extends FrequencyGraphView {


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

    private DigitalXoverBean mDigitalXoverBean;

    public DigitalXoverView(Context context, AttributeSet attrs) {
        super(context, attrs, 6, -36);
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
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        if (mDigitalXoverBean != null) {
            drawCurve(canvas, mDigitalXoverBean);
        }
    }

    /**
     * The flat part sits at the gain; the high-pass and low-pass skirts fall at the slope. A
     * reversed phase draws the curve in another colour with a "180°" note.
     */
    private void drawCurve(Canvas canvas, DigitalXoverBean bean) {
        boolean reverse = bean.getPhase() == SoundSettingValue.DX_PHASE_REVERSE;
        drawCurve(canvas, 0, reverse ? Color.MAGENTA : Color.CYAN, 4);
        if (reverse) {
            mPaint.setStyle(Paint.Style.FILL);
            canvas.drawText("180°", mPlot.right - mPaint.measureText("180°") - 5, mPlot.top + mPaint.getTextSize(), mPaint);
        }
    }

    @Override
    protected float curveDb(float freq, int band) {
        DigitalXoverBean bean = mDigitalXoverBean;
        int type = bean.getType();
        float db = -0.5f * bean.getGain();
        if (type == SoundSettingValue.DX_TYPE_HIGH_PASS || type == SoundSettingValue.DX_TYPE_BAND_PASS) {
            db += filterDb(mPassFreqData[bean.getHighPassFrequency()] / freq, bean.getSlope());
        }
        if (type == SoundSettingValue.DX_TYPE_LOW_PASS || type == SoundSettingValue.DX_TYPE_BAND_PASS) {
            db += filterDb(freq / mPassFreqData[bean.getLowPassFrequency()], bean.getSlope());
        }
        return db;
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
