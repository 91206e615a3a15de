package com.renvetro.spa.dspampctrl.ampDataMemory.view.slidelistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.renvetro.spa.dspampctrl.R;

/**
 * ListView whose rows (built by a SlideBaseAdapter) can be slid sideways. In RIGHT mode a
 * horizontal drag moves a row's front view to the left and shows its right back view. At most one
 * row is open; a touch on any other row, a vertical drag or a data change closes it. Only rows
 * below the memory size can slide.
 */
public class SlideListView extends ListView {

    public enum SlideMode {
        NONE, RIGHT
    }

    private static final int ANIMATION_TIME = 200;

    private SlideMode mSlideMode = SlideMode.NONE;
    private int mMemorySize;
    private int mTouchSlop;

    private ListAdapter mAdapter;
    private DataSetObserver mDataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            closeOpenRow(false);
        }

        @Override
        public void onInvalidated() {
            closeOpenRow(false);
        }
    };

    // The open row and its position, or null.
    private View mOpenRow;
    private int mOpenPosition;

    // State of the current gesture.
    private float mDownX;
    private float mDownY;
    private View mTouchRow;
    private float mStartTranslation;
    private boolean mSliding;
    private boolean mScrolling;
    private boolean mSwallowing;

    public SlideListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSlideMode(SlideMode mode) {
        mSlideMode = mode;
        if (mode == SlideMode.NONE) {
            closeOpenRow(false);
        }
    }

    /**
     * Only rows at positions below size can slide open.
     */
    public void setMemorySize(int size) {
        mMemorySize = size;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        closeOpenRow(false);
        if (mAdapter != null) {
            mAdapter.unregisterDataSetObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(mDataObserver);
        }
        super.setAdapter(adapter);
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        // A layout that moved the open row to another position (it was reused) closes it.
        if (mOpenRow != null && (mOpenRow.getParent() != this || getPositionForView(mOpenRow) != mOpenPosition)) {
            closeOpenRow(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mTouchRow = null;
                mSliding = false;
                mScrolling = false;
                mSwallowing = false;
                int position = pointToPosition((int) mDownX, (int) mDownY);
                View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
                if (mOpenRow != null && row != mOpenRow) {
                    // A touch outside the open row only closes it; the rest of the gesture is dropped.
                    closeOpenRow(true);
                    mSwallowing = true;
                    return true;
                }
                if (row != null && mSlideMode == SlideMode.RIGHT && position < mMemorySize
                        && row.findViewById(R.id.slide_id_front_view) != null
                        && row.findViewById(R.id.slide_id_right_back_view) != null) {
                    mTouchRow = row;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwallowing) {
                    return true;
                }
                if (mSliding) {
                    dragTo(ev.getX());
                    return true;
                }
                if (!mScrolling) {
                    float dx = Math.abs(ev.getX() - mDownX);
                    float dy = Math.abs(ev.getY() - mDownY);
                    if (mTouchRow != null && dx > mTouchSlop && dx > dy) {
                        startSlide(ev);
                        return true;
                    }
                    if (dy > mTouchSlop) {
                        // The list scrolls: the open row closes and stays closed for this gesture.
                        mScrolling = true;
                        closeOpenRow(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwallowing) {
                    mSwallowing = false;
                    return true;
                }
                if (mSliding) {
                    mSliding = false;
                    settle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void startSlide(MotionEvent ev) {
        mSliding = true;
        // The row's children and the list drop the gesture: no click, long click or scroll.
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.dispatchTouchEvent(cancel);
        cancel.recycle();
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        View front = mTouchRow.findViewById(R.id.slide_id_front_view);
        front.animate().cancel();
        mStartTranslation = front.getTranslationX();
        mTouchRow.findViewById(R.id.slide_id_right_back_view).setVisibility(View.VISIBLE);
        mDownX = ev.getX();
    }

    private void dragTo(float x) {
        View front = mTouchRow.findViewById(R.id.slide_id_front_view);
        int backWidth = mTouchRow.findViewById(R.id.slide_id_right_back_view).getWidth();
        float translation = mStartTranslation + x - mDownX;
        front.setTranslationX(Math.max(-backWidth, Math.min(0, translation)));
    }

    /**
     * After a drag the row opens fully if more than half of its back view shows, otherwise it
     * closes.
     */
    private void settle() {
        View front = mTouchRow.findViewById(R.id.slide_id_front_view);
        int backWidth = mTouchRow.findViewById(R.id.slide_id_right_back_view).getWidth();
        if (backWidth > 0 && -front.getTranslationX() > backWidth / 2f) {
            mOpenRow = mTouchRow;
            mOpenPosition = getPositionForView(mTouchRow);
            front.animate().translationX(-backWidth).setDuration(ANIMATION_TIME);
        } else {
            if (mOpenRow == mTouchRow) {
                mOpenRow = null;
            }
            closeRow(mTouchRow, true);
        }
    }

    private void closeOpenRow(boolean animate) {
        if (mOpenRow != null) {
            View row = mOpenRow;
            mOpenRow = null;
            closeRow(row, animate);
        }
    }

    private void closeRow(View row, boolean animate) {
        View front = row.findViewById(R.id.slide_id_front_view);
        final View back = row.findViewById(R.id.slide_id_right_back_view);
        front.animate().cancel();
        if (animate) {
            front.animate().translationX(0).setDuration(ANIMATION_TIME).withEndAction(new Runnable() {
                @Override
                public void run() {
                    back.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            front.setTranslationX(0);
            back.setVisibility(View.INVISIBLE);
        }
    }
}
