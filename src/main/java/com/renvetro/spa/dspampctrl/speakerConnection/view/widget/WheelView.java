package com.renvetro.spa.dspampctrl.speakerConnection.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.Scroller;
import android.widget.SpinnerAdapter;

import com.renvetro.spa.dspampctrl.R;

/**
 * Vertical picker wheel. It shows the adapter's items as rows, VISIBLE_ITEMS at a time, with the
 * middle row marked by wheel_val. Dragging scrolls the rows, a fling keeps them going, and the
 * wheel always comes to rest with an item in the middle row. A tap (no drag) on a row reports
 * that row's adapter position to the OnItemClickListener.
 */
public class WheelView extends TosAdapterView<SpinnerAdapter> {

    // Rows shown at once; the middle one is the marked row.
    private static final int VISIBLE_ITEMS = 5;
    // Row height when the parent does not fix the wheel's height.
    private static final int DEFAULT_ITEM_HEIGHT_DP = 40;
    // Duration of the move that brings the nearest item to the middle row.
    private static final int SNAP_DURATION = 200;

    private SpinnerAdapter mAdapter;
    private Drawable mCenterDrawable;
    private Scroller mScroller;
    private VelocityTracker mVelocityTracker;
    private int mTouchSlop;
    private int mMinFlingVelocity;
    private int mMaxFlingVelocity;

    private int mItemHeight;
    // Scrolled distance in pixels; at rest mOffset / mItemHeight is the item in the middle row.
    private int mOffset;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundResource(R.drawable.wheel_bg);
        mCenterDrawable = context.getResources().getDrawable(R.drawable.wheel_val);
        mScroller = new Scroller(context);
        ViewConfiguration config = ViewConfiguration.get(context);
        mTouchSlop = config.getScaledTouchSlop();
        mMinFlingVelocity = config.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = config.getScaledMaximumFlingVelocity();
    }

    @Override
    public SpinnerAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Makes one row per item (the lists are short) and puts the first item in the middle row.
     */
    @Override
    public void setAdapter(SpinnerAdapter adapter) {
        mAdapter = adapter;
        mScroller.forceFinished(true);
        mOffset = 0;
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                addView(adapter.getView(i, null, this));
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int paddingV = getPaddingTop() + getPaddingBottom();
        float density = getResources().getDisplayMetrics().density;
        int defaultHeight = VISIBLE_ITEMS * Math.round(DEFAULT_ITEM_HEIGHT_DP * density) + paddingV;
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(defaultHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);

        int itemHeight = Math.max(1, (height - paddingV) / VISIBLE_ITEMS);
        if (mItemHeight > 0 && itemHeight != mItemHeight) {
            // Keep the same item in the middle row when the row height changes.
            mScroller.forceFinished(true);
            mOffset = Math.round(mOffset / (float) mItemHeight) * itemHeight;
        }
        mItemHeight = itemHeight;
        int childWidthSpec = MeasureSpec.makeMeasureSpec(
                Math.max(0, width - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(mItemHeight, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(childWidthSpec, childHeightSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        positionChildren();
    }

    // Top of the middle (marked) row.
    private int getCenterTop() {
        int innerHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        return getPaddingTop() + (innerHeight - mItemHeight) / 2;
    }

    private int getMaxOffset() {
        return Math.max(0, (getChildCount() - 1) * mItemHeight);
    }

    private void positionChildren() {
        int left = getPaddingLeft();
        int top = getCenterTop() - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int childTop = top + i * mItemHeight;
            child.layout(left, childTop, left + child.getMeasuredWidth(), childTop + mItemHeight);
        }
    }

    private void setOffset(int offset) {
        offset = Math.max(0, Math.min(offset, getMaxOffset()));
        if (offset != mOffset) {
            mOffset = offset;
            positionChildren();
            invalidate();
        }
    }

    // Scrolls the nearest item into the middle row.
    private void snap() {
        if (mItemHeight <= 0) {
            return;
        }
        int target = Math.round(mOffset / (float) mItemHeight) * mItemHeight;
        target = Math.max(0, Math.min(target, getMaxOffset()));
        if (target != mOffset) {
            mScroller.startScroll(0, mOffset, 0, target - mOffset, SNAP_DURATION);
            invalidate();
        }
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            setOffset(mScroller.getCurrY());
            postInvalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mAdapter == null || getChildCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A touch on a moving wheel only stops it; it does not pick a row.
                mDragging = !mScroller.isFinished();
                mScroller.forceFinished(true);
                mDownY = event.getY();
                mLastY = mDownY;
                break;
            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
                    mDragging = true;
                    ViewParent parent = getParent();
                    if (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                }
                if (mDragging) {
                    // Finger up moves the rows up, towards the later items.
                    int delta = (int) (mLastY - y);
                    mLastY -= delta;
                    setOffset(mOffset + delta);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(0, mOffset, 0, -velocity, 0, 0, 0, getMaxOffset());
                        // Let the fling end on a row.
                        int end = Math.round(mScroller.getFinalY() / (float) mItemHeight) * mItemHeight;
                        mScroller.setFinalY(Math.max(0, Math.min(end, getMaxOffset())));
                        invalidate();
                    } else {
                        snap();
                    }
                } else {
                    int position = getPositionAt(event.getY());
                    if (position >= 0) {
                        performItemClick(getChildAt(position), position, mAdapter.getItemId(position));
                    }
                }
                endTouch();
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    snap();
                }
                endTouch();
                break;
        }
        return true;
    }

    private void endTouch() {
        mDragging = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    // Adapter position of the row at y, or -1 when y is past the items.
    private int getPositionAt(float y) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (y >= child.getTop() && y < child.getBottom()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        int top = getCenterTop();
        mCenterDrawable.setBounds(getPaddingLeft(), top, getWidth() - getPaddingRight(), top + mItemHeight);
        mCenterDrawable.draw(canvas);
    }
}
