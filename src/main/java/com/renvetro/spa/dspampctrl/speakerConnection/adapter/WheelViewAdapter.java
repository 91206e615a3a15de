package com.renvetro.spa.dspampctrl.speakerConnection.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;

/**
 * Rows of the picker wheel: one wheel_view_item per string, its text in id_wheel_view_tv. The
 * position of a row is the index of its string in the array.
 */
public class WheelViewAdapter extends BaseAdapter {

    private String[] mItems;
    private Context mContext;

    public WheelViewAdapter(String[] items, Context context) {
        mItems = items;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mItems.length;
    }

    @Override
    public Object getItem(int position) {
        return mItems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.wheel_view_item, parent, false);
        }
        TextView textView = (TextView) convertView.findViewById(R.id.id_wheel_view_tv);
        textView.setText(mItems[position]);
        return convertView;
    }
}
