/*
 * Draws a graphic equalizer grid of 38 row lines and 14 column lines, labels the rows with gains
 * from 9.0 to -9.0 and the 13 columns with band frequencies, and fills one block per band on the
 * row its gain maps to. The caller supplies the band list with setGraphicEqulizerBeans and a
 * listener with setListener, and both must be set before the first draw or touch, since onDraw and
 * onTouchEvent use them without null checks. A tap selects the column under the finger. A vertical
 * drag then steps that band's gain by one per row gap, writes it into the shared bean list and
 * reports it through onChange, with onActionUp on release.
 */
package com.renvetro.spa.dspampctrl.soundSetting.baseview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.renvetro.spa.dspampctrl.soundSetting.GraphicEqualizerActivity;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnGraphicEqualizerDataChangeListener;

import java.util.ArrayList;

/**
 * Graphic equalizer view: a grid of frequency bands with one gain block per band.
 */
public class GraphicEqualizerView extends View implements View.OnClickListener {
    private static String TAG = GraphicEqualizerView.class.getSimpleName();

    private OnGraphicEqualizerDataChangeListener mListener;
    private Paint mPaint;
    private Path mPath;
    private ArrayList<GraphicEqualizerBean> mGEQBeans;

    private RectF mRectF;
    /**
     * Y positions of the 38 row lines, (i + 1) * height / 41; row r of the gain grid lies between
     * entries r and r + 1.
     */
    private float[] mHorizontalLineData = null;
    /**
     * X positions of the 14 column lines; band i is drawn and hit-tested between entries i and i +
     * 1.
     */
    private float[] mVertialLineData = null;
    private boolean mFlag;
    private float mStartX;
    private float mStartY;
    /**
     * Set to height / 41 by drawBackground and then to height / 40 by drawTexts on every draw;
     * onTouchEvent uses the last value as the drag distance for one gain step.
     */
    private float mGapHeight;
    private int mGapWidht;

    /**
     * Scaled by width / 1174 before use, so a 1174 px wide view puts the first column line at x =
     * 70 and a 587 px view at 35.
     */
    private int mStartVertialX = 70;
    private final float Max_X = 1174;

    /**
     * One label per column, centred between column lines i and i + 1.
     */
    private String[] mFrequencyData = {"62.5", "100", "160", "250", "400", "630", "1.0k", "1.6k", "2.5k", "4.0k", "6.3k", "10k", "16k"};
    private int mCurFreqIndex = 0;
    /**
     * Holds -1 until the first draw or tap loads the selected band's gain; ACTION_MOVE steps it
     * and writes it back into the bean.
     */
    private int mCurGainIndex = -1;

    public GraphicEqualizerView(Context context) {
        super(context);
        init(context);
    }

    public GraphicEqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public GraphicEqualizerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void init(Context context) {
        mPath = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);
        this.setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // drawBackground must run first because it lazily builds the line arrays that drawTexts
        // and drawBlock index; each bean i fills column i, so i + 1 must stay within the 14 column
        // lines.
        drawBackground(canvas);
        drawTexts(canvas);
        for (int i = 0; i < mGEQBeans.size(); i++) {
            drawBlock(canvas, mGEQBeans.get(i), i);
        }
    }

    public void drawBlock(Canvas canvas, GraphicEqualizerBean geqBean, int i) {
        mPaint.setColor(Color.BLUE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(4);
        mPath.reset();
        // Gain 18 is the middle row; rows are counted from the top, so higher gains map to lower row indices
        int temp = 0;
        // All three branches give row 36 - gain: gain 20 lands on row 16, gain 0 on row 36 and
        // gain 36 on row 0, so gains 0 to 36 keep temp + 1 inside the 38 row lines.
        if (geqBean.getGain() == 18) {
            temp = geqBean.getGain();
        } else if (geqBean.getGain() > 18) {
            temp = 36 - geqBean.getGain();
        } else if (geqBean.getGain() < 18) {
            temp = 18 - geqBean.getGain() + 18;
        }
        // Each draw, like each tap on another band, stores the selected band's gain in
        // mCurGainIndex, so a drag in onTouchEvent starts from that band's gain.
        if (mCurFreqIndex == i) {
            mPaint.setColor(Color.WHITE);
            mCurGainIndex = geqBean.getGain();
        } else {
            mPaint.setColor(Color.BLUE);
        }
        // The block spans one row and is inset 2 px from both column lines, so the grid lines stay
        // visible.
        mPath.moveTo(mVertialLineData[i] + 2, mHorizontalLineData[temp]);
        mPath.lineTo(mVertialLineData[i] + 2, mHorizontalLineData[temp + 1]);
        mPath.lineTo(mVertialLineData[i + 1] - 2, mHorizontalLineData[temp + 1]);
        mPath.lineTo(mVertialLineData[i + 1] - 2, mHorizontalLineData[temp]);
        canvas.drawPath(mPath, mPaint);
    }

    public void drawBackground(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        mPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPaint.setColor(Color.GRAY);
        mPaint.setStrokeWidth(1);
        // With height 410 the gap is 10, row lines run from y = 10 to 380, and column lines from y
        // = 10 to 410 - 30 = 380, so the last row line closes the grid.
        mGapHeight = height / 41f;
        mGapWidht = width / 14;
        float maxXpx = mStartVertialX * width / Max_X;
        if (mRectF == null) {
            mRectF = new RectF(mGapWidht, mGapHeight, width, height - mGapHeight);
        }
        // The line arrays are built only on the first draw, from the size at that moment; later
        // size changes do not rebuild them.
        if (mHorizontalLineData == null) {
            mHorizontalLineData = new float[38];
            for (int i = 0; i < 38; i++) {
                mHorizontalLineData[i] = (i + 1) * mGapHeight;
            }
        }
        if (mVertialLineData == null) {
            mVertialLineData = new float[14];
            for (int i = 0; i < 14; i++) {
                if (i == 0) {
                    mVertialLineData[i] = maxXpx;
                } else {
                    // The step is the integer width / 14: width 1174 gives 83, so the lines fall
                    // at 70, 153, 236 and so on.
                    mVertialLineData[i] = mVertialLineData[i - 1] + mGapWidht;
                }
            }
        }
        for (int i = 0; i < mHorizontalLineData.length; i++) {
            mPaint.setColor(Color.GRAY);
            canvas.drawLine(maxXpx, mHorizontalLineData[i], mVertialLineData[13], mHorizontalLineData[i], mPaint);

        }
        for (int i = 0; i < mVertialLineData.length; i++) {
            canvas.drawLine(mVertialLineData[i], mGapHeight, mVertialLineData[i], height - (3 * mGapHeight), mPaint);
        }
    }

    public void drawTexts(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();
        mPaint.setColor(Color.WHITE);
        // Integer division, e.g. 410 + 1174 = 1584 gives text size 18.
        mPaint.setTextSize((height + width) / 85);
        float maxXpx = mStartVertialX * width / Max_X;
        mGapHeight = height / 40f;
        mGapWidht = width / 14;
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        boolean mFlag = true;
        int index = 0;
        // Gain labels from 9 down to -9 in 0.5 steps, only every other row is labelled
        for (double y = 9; y >= -9; y -= 0.5) {
            if (mFlag) {
                // The loop runs 37 times over indices 0 to 36 and labels the even ones; row r
                // reads 9 - r / 2, so a gain g drawn on row 36 - g reads g / 2 - 9, e.g. gain 20
                // reads 1.0.
                String textString = "" + y;
                // Right-aligned 5 px left of the grid and centred vertically in the row with half
                // a gap plus the font descent.
                canvas.drawText(textString, maxXpx - (mPaint.measureText(textString) + 5), mHorizontalLineData[index] + (mGapHeight / 2) + fm.descent, mPaint);
            }
            if (mFlag) {
                mFlag = false;
            } else {
                mFlag = true;
            }
            index++;
        }
        for (int i = 0; i < mFrequencyData.length; i++) {
            // Labels sit at y = 39 * height / 40, below the grid.
            canvas.drawText(mFrequencyData[i], mVertialLineData[i] + mGapWidht / 2 - mPaint.measureText(mFrequencyData[i]) / 2, (mGapHeight * 39), mPaint);
        }
    }

    public void setGraphicEqulizerBeans(ArrayList<GraphicEqualizerBean> graphicEqulizerBeans) {
        // A null list is ignored and the previous one kept; the list is stored rather than copied,
        // so drag changes show up in the caller's list.
        if (null != graphicEqulizerBeans) {
            mGEQBeans = graphicEqulizerBeans;
            invalidate();
        }
    }

    public ArrayList<GraphicEqualizerBean> getGraphicEqulizerBeans() {
        return mGEQBeans;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always returns true, so the view keeps receiving the move and up events of any gesture
        // it starts.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mStartX = event.getX();
                mStartY = event.getY();
                for (int i = 0; i < mGEQBeans.size(); i++) {
                    if (mStartX < mVertialLineData[i + 1] && i != 0) {
                        if (mStartX > mVertialLineData[i - 1]) {
                            // Tapping the already selected band only reports it again, without a
                            // redraw.
                            if (mCurFreqIndex == i) {
                                GraphicEqualizerBean geqBean = mGEQBeans.get(mCurFreqIndex);
                                mListener.onChange(geqBean, mCurFreqIndex);
                                break;
                            }
                            // A newly selected band loads its gain as the drag start, is redrawn
                            // white and is reported.
                            mCurFreqIndex = i;
                            mCurGainIndex = mGEQBeans.get(i).getGain();
                            invalidate();
                            GraphicEqualizerBean geqBean = mGEQBeans.get(mCurFreqIndex);
                            mListener.onChange(geqBean, mCurFreqIndex);
                            break;
                        }
                    } else if (i == 0 && mStartX < mVertialLineData[1]) {
                        if (mCurFreqIndex == i) {
                            GraphicEqualizerBean geqBean = mGEQBeans.get(mCurFreqIndex);
                            mListener.onChange(geqBean, mCurFreqIndex);
                            break;
                        }
                        mCurFreqIndex = i;
                        mCurGainIndex = mGEQBeans.get(i).getGain();
                        invalidate();
                        GraphicEqualizerBean geqBean = mGEQBeans.get(mCurFreqIndex);
                        mListener.onChange(geqBean, mCurFreqIndex);
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving up by more than one gap raises the gain by one and moves the reference to
                // the current y, so each further gap adds one more, one step per event at most;
                // with gap 10, a press at y = 200 moved to 185 gives +1, and the next step needs y
                // < 175.
                if (mStartY - (mGapHeight) > event.getY()) {
                    // Upper bound 36 (38 - 2), the highest row drawBlock can fill.
                    if (mCurGainIndex < mHorizontalLineData.length - 2) {
                        mStartY = event.getY();
                        mCurGainIndex++;
                        GraphicEqualizerBean geqBean = mGEQBeans.get(mCurFreqIndex);
                        geqBean.setGain(mCurGainIndex);
                        mGEQBeans.set(mCurFreqIndex, geqBean);
                        invalidate();
                        mListener.onChange(geqBean, mCurFreqIndex);
                    }
                } else if (mStartY + (mGapHeight) < event.getY()) {
                    // Lower bound 0, which drawBlock puts on the bottom row 36.
                    if (mCurGainIndex > 0) {
                        mStartY = event.getY();
                        mCurGainIndex--;
                        GraphicEqualizerBean geqBean = mGEQBeans.get(mCurFreqIndex);
                        geqBean.setGain(mCurGainIndex);
                        mGEQBeans.set(mCurFreqIndex, geqBean);
                        invalidate();
                        mListener.onChange(geqBean, mCurFreqIndex);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                mListener.onActionUp();
                break;
        }
        return true;
    }

    @Override
    public void onClick(View v) {
    }

    /**
     * Stored as the change listener, so the activity must implement
     * OnGraphicEqualizerDataChangeListener.
     */
    public void setListener(GraphicEqualizerActivity listener) {
        this.mListener = listener;
    }

    public int getCurFreqIndex() {
        return mCurFreqIndex;
    }

    /**
     * Redraws without notifying the listener; the redraw loads the band's gain into mCurGainIndex.
     */
    public void setFreqIndex(int freqIndex) {
        mCurFreqIndex = freqIndex;
        invalidate();
    }

    /**
     * Like setFreqIndex, but it also reports the band's bean, so freqIndex must be a valid list
     * index.
     */
    public void setCurFreqIndex(int freqIndex) {
        mCurFreqIndex = freqIndex;
        mListener.onChange(mGEQBeans.get(freqIndex), mCurFreqIndex);
        invalidate();
    }

    /**
     * Replaces the selected band's bean in the shared list, reports it and redraws.
     */
    public void setGraphicEqualizerBean(GraphicEqualizerBean geqBean) {
        mGEQBeans.set(mCurFreqIndex, geqBean);
        mListener.onChange(geqBean, mCurFreqIndex);
        invalidate();
    }
}
