package com.renvetro.spa.dspampctrl.ampDataMemory.view.slidelistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.renvetro.spa.dspampctrl.R;

/**
 * Adapter for a SlideListView. Each row is built from a front layout and up to two back layouts
 * lying under it; the list slides the front view aside to show a back view.
 */
public abstract class SlideBaseAdapter extends BaseAdapter {

    private Context mContext;

    public SlideBaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Layout of the row's front view.
     */
    public abstract int getFrontViewId(int position);

    /**
     * Layout of the back view on the row's left side, 0 for none.
     */
    public abstract int getLeftBackViewId(int position);

    /**
     * Layout of the back view on the row's right side, 0 for none.
     */
    public abstract int getRightBackViewId(int position);

    /**
     * Builds a closed row: the back views (ids slide_id_left_back_view and
     * slide_id_right_back_view, hidden until the row slides) under the front view
     * (slide_id_front_view). Each layout is inflated into its own LinearLayout holder, so the
     * layouts keep their own root ids and LinearLayout params can be set on their views. The row's
     * tag is left free for the subclass.
     */
    protected View createConvertView(int position) {
        FrameLayout row = new FrameLayout(mContext);
        int leftBackId = getLeftBackViewId(position);
        if (leftBackId != 0) {
            View leftBack = inflateHolder(leftBackId, R.id.slide_id_left_back_view);
            leftBack.setVisibility(View.INVISIBLE);
            row.addView(leftBack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.LEFT));
        }
        int rightBackId = getRightBackViewId(position);
        if (rightBackId != 0) {
            View rightBack = inflateHolder(rightBackId, R.id.slide_id_right_back_view);
            rightBack.setVisibility(View.INVISIBLE);
            row.addView(rightBack, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.RIGHT));
        }
        // Added last, so it is drawn over the back views and gets touches first.
        row.addView(inflateHolder(getFrontViewId(position), R.id.slide_id_front_view),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return row;
    }

    private View inflateHolder(int layoutId, int holderId) {
        LinearLayout holder = new LinearLayout(mContext);
        holder.setId(holderId);
        holder.setOrientation(LinearLayout.VERTICAL);
        holder.setGravity(Gravity.CENTER_VERTICAL);
        LayoutInflater.from(mContext).inflate(layoutId, holder, true);
        return holder;
    }
}
