/*
 * Feeds a Spinner with saved memory entries, showing each entry's memoryName in both the collapsed
 * view and the drop-down rows. The list held in data is the source for getCount, getItem and
 * getItemId, so setData changes what the spinner shows without touching the list given to the
 * ArrayAdapter constructor. Both view methods reuse convertView when one is given and inflate a
 * layout otherwise.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;

import java.util.ArrayList;
import java.util.List;

public class AmpDataMemorySpinnerAdapter extends ArrayAdapter<SpeakerMemoryBean> {

    private Context mContext;
    private int mResource;
    private int mTvResource;
    private ArrayList<SpeakerMemoryBean> data = null;


    /**
     * The list is cast to ArrayList, so passing a List that is not an ArrayList throws
     * ClassCastException here.
     */
    public AmpDataMemorySpinnerAdapter(Context context, int resource, List objects) {
        super(context, resource, objects);
        mContext = context;
        mResource = resource;
        data = (ArrayList<SpeakerMemoryBean>) objects;
    }

    public void setData(ArrayList<SpeakerMemoryBean> data) {
        this.data = data;
        // Asks the attached spinner to rebuild its views from the new list.
        notifyDataSetChanged();
    }



    @Override
    public SpeakerMemoryBean getItem(int position) {
        // An empty or null list yields null instead of throwing; otherwise position must be in
        // range.
        return (data == null||data.size()==0)?null:data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return (data == null||data.size()==0)?0:data.get(position).getMemoryId();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    class ViewHolder{
        TextView mMemoryTv;
    }
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            LayoutInflater inflater=LayoutInflater.from(mContext);
            convertView = inflater.inflate(R.layout.amp_data_memory_spinner_item,parent,false);
        }

        TextView memoryTv = (TextView)convertView.findViewById(R.id.id_amp_data_memory_memory_name_tv);
        memoryTv.setText(data.get(position).getMemoryName());
        memoryTv.setTextSize(20);
        memoryTv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        // Row height is the getScreenMax() value divided by 15 in integer arithmetic, so 1920
        // gives 128 pixels; the cast needs the context to be an AudioEffectActivity.
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,((AudioEffectActivity)mContext).getScreenMax()/15);
        lParams.gravity= Gravity.CENTER_VERTICAL;
        memoryTv.setLayoutParams(lParams);

        return convertView;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if(convertView==null){
            LayoutInflater inflater=LayoutInflater.from(mContext);
            // The selected-item layout is the resource passed to the constructor, inflated without
            // a parent.
            convertView = inflater.inflate(mResource,null);

        }
        TextView memoryTv = (TextView)convertView.findViewById(R.id.id_amp_data_memory_cur_memory_name_tv);
        memoryTv.setText(data.get(position).getMemoryName());
        memoryTv.setTextSize(20);
        memoryTv.setTextColor(mContext.getResources().getColor(R.color.colorBlack));
        return convertView;
    }

}
