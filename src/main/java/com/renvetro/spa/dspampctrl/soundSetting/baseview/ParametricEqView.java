package com.renvetro.spa.dspampctrl.soundSetting.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnParametricEqualizerDataChangeListener;

import java.util.ArrayList;

/**
 * Parametric equalizer view: the response of the three bands and their sum, in dB over a
 * logarithmic 20 Hz - 20 kHz axis. Dragging moves the focused band: across for its frequency, up
 * and down for its gain, one index step at a time.
 */
public class ParametricEqView extends FrequencyGraphView {

    /**
     * Frequency (0..53), Q (0..5) and gain (0..21, 15 is 0 dB) indices, as
     * ParametricEqualizerActivity shows them (private there).
     */
    private int[] mFreqData = {44, 49, 55, 62, 69, 78, 87, 98, 110, 123,
            139, 156, 175, 196, 220, 247, 277, 311, 349, 392, 440, 494,
            554, 622, 698, 784, 880, 988, 1100, 1200, 1400, 1600, 1800, 2000, 2200, 2500, 2800,
            3100, 3500, 4000, 4400, 5000, 5600, 6300, 7000, 7900, 8900, 10000, 11200, 12500, 14100, 15800, 17700, 19900};
    private double[] mQData = {0.4, 0.8, 1.4, 2.0, 4.0, 8.0};
    private int[] mGainData = {-20, -18, -16, -14, -12, -10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 0,
            1, 2, 3, 4, 5, 6};

    private OnParametricEqualizerDataChangeListener mListener;
    private ArrayList<ParamEqBean> mParamEqBeans;
    private int mFocus = 0;

    private float mStartX;
    private float mStartY;

    public ParametricEqView(Context context, AttributeSet attrs) {
        super(context, attrs, 12, -24);
    }

    public void setListener(OnParametricEqualizerDataChangeListener listener) {
        mListener = listener;
    }

    /**
     * Keeps the list itself (not a copy), so drags show in the caller's list, and redraws. Null is
     * ignored.
     */
    public void setmParamEqBeen(ArrayList<ParamEqBean> paramEqBeans) {
        if (paramEqBeans != null) {
            mParamEqBeans = paramEqBeans;
            invalidate();
        }
    }

    public ArrayList<ParamEqBean> getParamEqBeans() {
        return mParamEqBeans;
    }

    public int getmFocus() {
        return mFocus;
    }

    /**
     * Redraws without notifying the listener.
     */
    public void setmFocus(int focus) {
        mFocus = focus;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        if (mParamEqBeans == null) {
            return;
        }
        // The sum of the bands thick, then the focused band thin in white with a dot on its centre
        drawCurve(canvas, -1, Color.CYAN, 4);
        if (mFocus >= 0 && mFocus < mParamEqBeans.size()) {
            drawCurve(canvas, mFocus, Color.WHITE, 2);
            ParamEqBean bean = mParamEqBeans.get(mFocus);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(xOf(mFreqData[bean.getFreqValue()]), yOf(mGainData[bean.getGainValue()]), mPaint.getTextSize() / 2, mPaint);
        }
    }

    /**
     * Band "band", or the sum of all bands when band is -1.
     */
    @Override
    protected float curveDb(float freq, int band) {
        float db = 0;
        for (int i = 0; i < mParamEqBeans.size(); i++) {
            if (band == -1 || band == i) {
                db += peakDb(freq, mParamEqBeans.get(i));
            }
        }
        return db;
    }

    /**
     * Gain in dB at freq of one peaking filter: the band's gain at its centre frequency, falling
     * off at a width set by Q.
     */
    private float peakDb(float freq, ParamEqBean bean) {
        double x = freq / mFreqData[bean.getFreqValue()];
        double a = Math.pow(10, mGainData[bean.getGainValue()] / 40.0);
        double q = mQData[bean.getqValue()];
        double d = (1 - x * x) * (1 - x * x);
        return (float) (10 * Math.log10((d + Math.pow(x * a / q, 2)) / (d + Math.pow(x / (a * q), 2))));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mParamEqBeans == null || mListener == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // One index step per step width or height of finger travel; the start point moves
                // by the steps taken, so a long drag takes several steps.
                float stepX = mPlot.width() / mFreqData.length;
                float stepY = mPlot.height() / mGainData.length;
                int freqSteps = (int) ((event.getX() - mStartX) / stepX);
                int gainSteps = (int) ((mStartY - event.getY()) / stepY);
                mStartX += freqSteps * stepX;
                mStartY -= gainSteps * stepY;
                ParamEqBean bean = mParamEqBeans.get(mFocus);
                int freq = Math.max(0, Math.min(mFreqData.length - 1, bean.getFreqValue() + freqSteps));
                int gain = Math.max(0, Math.min(mGainData.length - 1, bean.getGainValue() + gainSteps));
                if (freq != bean.getFreqValue() || gain != bean.getGainValue()) {
                    bean.setFreqValue(freq);
                    bean.setGainValue(gain);
                    invalidate();
                    mListener.onChange(bean, mFocus);
                }
                break;
            case MotionEvent.ACTION_UP:
                mListener.onActionUp();
                break;
        }
        return true;
    }
}
