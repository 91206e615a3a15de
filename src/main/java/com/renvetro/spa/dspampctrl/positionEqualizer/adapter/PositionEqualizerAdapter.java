/*
 * Supplies the seven preset rows for the equalizer list, each a fixed-height item whose background
 * shows whether it is the selected index. The selected index is plain state set by the activity;
 * setting it does not redraw, so callers follow it with notifyDataSetChanged. The constructor
 * casts its context to PositionEqualizerActivity to read the screen size, so the adapter can only
 * be built with that activity.
 */
package com.renvetro.spa.dspampctrl.positionEqualizer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.positionEqualizer.PositionEqualizerActivity;

public class PositionEqualizerAdapter extends BaseAdapter {

	/**String array for presets*/
	private int[] mEqStrs = {
		R.string.s_position_equalizer_nature, R.string.s_position_equalizer_rock,
		R.string.s_position_equalizer_pops, R.string.s_position_equalizer_easy,
		R.string.s_position_equalizer_top40, R.string.s_position_equalizer_jazz,
		R.string.s_position_equalizer_powerful
	};
	/**context*/
	private Context mContext;
	/**Selected position*/
	private int mSelectIndex;
	/**item height*/
	private int mHeight;

	/**
	 * Constructor
	 * @param context
	 */
	public PositionEqualizerAdapter(Context context){
		mContext = context;
		// Row height is the larger screen dimension divided by 13 with integer division, e.g. 1920
		// gives 147 pixels.
		mHeight = ((PositionEqualizerActivity)mContext).getScreenMax() / 13;
	}

	@Override
	public int getCount() {
		return mEqStrs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself as the item, since a row carries nothing beyond its label
		// resource.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.position_equalizer_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rootLayout = (RelativeLayout)convertView.
					findViewById(R.id.id_position_equalizer_root);
			viewHolder.eqText = (TextView)convertView.
					findViewById(R.id.id_position_equalizer_eq_tv);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		// The height is reapplied on every call, so recycled views also get the computed row
		// height.
		AbsListView.LayoutParams rParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, mHeight);
		viewHolder.rootLayout.setLayoutParams(rParams);
		viewHolder.eqText.setText(mContext.getString(mEqStrs[position]));
		// mSelectIndex starts at 0, so the first row is highlighted until the activity sets
		// another index; only the background differs, and the text is white either way.
		if(mSelectIndex == position){
			viewHolder.rootLayout.setBackgroundResource(R.drawable.home_menu_icon);
			viewHolder.eqText.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
		}else{
			viewHolder.rootLayout.setBackgroundResource(R.drawable.home_menu_green_bg);
			viewHolder.eqText.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
		}
		return convertView;
	}

	/**
	 * Set the mode to be selected
	 * @param position
	 */
	public void setSelectIndex(int position){
		mSelectIndex = position;
	}

	/**
	 * Get current mode
	 * @return
	 */
	public int getmSelectIndex(){
		return mSelectIndex;
	}

	/**
	 * View holder for items
	 */
	class ViewHolder{

		/**text view*/
		TextView eqText;

		/**root layout*/
		RelativeLayout rootLayout;
	}
}
