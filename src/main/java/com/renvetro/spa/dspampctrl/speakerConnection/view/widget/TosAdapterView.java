package com.renvetro.spa.dspampctrl.speakerConnection.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view group whose children come from an adapter, like android.widget.AdapterView, reduced to
 * what the picker wheel needs: the adapter and the item click listener.
 */
public abstract class TosAdapterView<T extends Adapter> extends ViewGroup {

    /**
     * Called when an item is tapped. position is the adapter position, id is
     * adapter.getItemId(position) and view is the adapter's item view.
     */
    public interface OnItemClickListener {
        void onItemClick(TosAdapterView<?> parent, View view, int position, long id);
    }

    private OnItemClickListener mOnItemClickListener;

    public TosAdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Reports a tap on the item at position to the listener; returns false when there is none.
     */
    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener == null) {
            return false;
        }
        playSoundEffect(SoundEffectConstants.CLICK);
        mOnItemClickListener.onItemClick(this, view, position, id);
        return true;
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);
}
