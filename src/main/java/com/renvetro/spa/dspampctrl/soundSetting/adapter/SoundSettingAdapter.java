package com.renvetro.spa.dspampctrl.soundSetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingActivity;

/**
 * The sound menu's four rows. SoundSettingActivity turns row position + 1 into its ACCESS_*
 * value, so the order here decides which editor opens.
 */
public class SoundSettingAdapter extends BaseAdapter {

	/** Row texts: time alignment, X-over, graphic EQ, parametric EQ */
	private int[] mItemStrs = {
		R.string.s_sound_setting_dta, R.string.s_sound_setting_x_over,
		R.string.s_sound_setting_graphic_eq, R.string.s_sound_setting_parametric_eq
	};
	/** Row icons, in the same order */
	private int[] mItemImgs = {
		R.mipmap.dta, R.mipmap.xover, R.mipmap.band_eq, R.mipmap.peq
	};
	/**context*/
	private Context mContext;
	/**item height*/
	private int mHeight;

	public SoundSettingAdapter(Context context) {
		mContext = context;
		// The four rows and their dividers share a third of the longer side.
		mHeight = ((SoundSettingActivity) mContext).getScreenMax() / 3 / 5;
	}

	@Override
	public int getCount() {
		return mItemStrs.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).
					inflate(R.layout.sound_setting_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.rootLayout = convertView.findViewById(R.id.id_sound_setting_item_layout);
			viewHolder.itemImg = (ImageView) convertView.findViewById(R.id.id_sound_setting_item_img);
			viewHolder.itemText = (TextView) convertView.findViewById(R.id.id_sound_setting_item_tv);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.rootLayout.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, mHeight));
		viewHolder.itemImg.setImageResource(mItemImgs[position]);
		viewHolder.itemText.setText(mContext.getString(mItemStrs[position]));
		return convertView;
	}

	/**
	 * View holder for items
	 */
	class ViewHolder {

		/**root layout*/
		View rootLayout;

		/**icon*/
		ImageView itemImg;

		/**text view*/
		TextView itemText;
	}
}
