/*
 * Shows speaker channel settings as a list of five rows, where each row pairs two beans from one
 * flat list: row p reads the beans at indices 2p and 2p+1. getView reuses row views through a
 * ViewHolder kept in the view tag and writes the row number into each clickable cell. It then
 * calls setBridgeLayout when the pair's first bean has bridge mode 1, or setStereoLayout
 * otherwise. Both fill labels from string arrays loaded once in the constructor, using each bean's
 * position, channel and type as array indexes, with -1 meaning blank. A tap on any cell reaches
 * onClick, which passes the whole list and the row number to the listener given at construction.
 */
package com.renvetro.spa.dspampctrl.speakerConnection.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.speakerConnection.SpeakerConnectionActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.listener.OnSpeakerSettingItemOnClickListener;

import java.util.ArrayList;

public class SpeakerConnectionAdapter extends BaseAdapter implements View.OnClickListener {

    private String TAG = SpeakerConnectionAdapter.class.getSimpleName();

    private Context mContext;
    /**
     * Flat list of speaker beans that rows read two at a time. setSpeakerDatas stores the caller's
     * list itself. Once the list is non-empty, getCount reports five rows no matter how long it
     * is, so rows read indices up to 9.
     */
    private ArrayList<SpeakerDataBean> mSpeakerDatas;

    /**
     * Fixed row height in pixels, a sixth of the activity's screen maximum reduced a little
     * further by the 6.2 divisor.
     */
    private int mHeight;
    private int count;
    /**
     * Receives every cell tap routed through onClick.
     */
    private OnSpeakerSettingItemOnClickListener mOnClickListener;

    // Position
    private String[] mPositionArr = null;
    // Channel
    private String[] mChannelArr = null;
    // Speaker type
    private String[] mSpeakerTypeArr = null;
    // Speaker type icon
    private int[] mSpeakerTypeIconArr = {
            R.mipmap.mid_spk,
            R.mipmap.tweeter_spk,
            R.mipmap.mid_spk,
            R.mipmap.mid_spk,
            R.mipmap.mid_spk,
            R.mipmap.subwoofer_spk,
    };

    /**
     * Holds the views found in one inflated row so a recycled row skips the lookups. The left and
     * right cells show the two channels of a stereo pair, and the bridge cell shows both channels
     * of a bridged pair as one block.
     */
    class ViewHolder {
        // ItemLayout
        LinearLayout itemRootLayout;
        FrameLayout itemLeftLayout;
        FrameLayout itemRightLayout;
        FrameLayout itembridgeLayout;
        // IconImg
        ImageView leftIconImg;
        ImageView rightIconImg;
        ImageView bridgeIconImg;
        // Name
        TextView leftIndexTv;
        TextView rightIndexTv;
        TextView bridgeLeftIndexTv;
        TextView bridgeRightIndexTv;
        // Position
        TextView leftPositionTv;
        TextView rightPositionTv;
        TextView bridgePositionTv;
        // Channel
        TextView leftChannelTv;
        TextView rightChannelTv;
        TextView bridgeChannelTv;
        // SpeakerType
        TextView leftTypeTv;
        TextView rightTypeTv;
        TextView bridgeTypeTv;

        int leftNum;
        int rightNum;
        int lrNum;
    }

    /**
     * The context must be a SpeakerConnectionActivity, because the height calculation casts it;
     * any other context throws ClassCastException here.
     */
    public SpeakerConnectionAdapter(Context context,OnSpeakerSettingItemOnClickListener onClickListener) {
        mContext = context;
        // For example, a screen maximum of 1920 gives 1920 / 6.2 = 309.67, which the int cast
        // truncates to 309 px.
        mHeight = (int) (((SpeakerConnectionActivity) mContext).getScreenMax() / 6.2);
        mOnClickListener = onClickListener;
        // position names
        mPositionArr = mContext.getResources().getStringArray(R.array.position_arr);
        // channel names
        mChannelArr = mContext.getResources().getStringArray(R.array.channel_arr);
        // speaker type names
        mSpeakerTypeArr = mContext.getResources().getStringArray(R.array.speaker_type_arr);
    }

    /**
     * Stores the list reference and asks the attached list view to redraw, which calls getCount
     * and getView again.
     */
    public void setSpeakerDatas(ArrayList<SpeakerDataBean> data) {
        mSpeakerDatas = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no data the list shows no rows, so getView never reads an empty list.
        if (mSpeakerDatas == null || mSpeakerDatas.isEmpty()) {
            return 0;
        }
        // The count is fixed and does not depend on the list size: five rows consume beans 0
        // through 9.
        return 5;
    }

    @Override
    public Object getItem(int position) {
        // Looks up the list by the raw row number, not by the 2p index that getView uses for the
        // same row.
        return mSpeakerDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new row is inflated only when the list has no view to recycle; otherwise the holder
        // comes back from the view's tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            // Inflating with a null parent drops the root's XML layout parameters, which is why
            // the row's size is set explicitly further down.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.speaker_connection_list_item, null);
            /** ItemLayout **/
            viewHolder.itemRootLayout = convertView.findViewById(R.id.id_speaker_connection_item_root_layout);
            viewHolder.itemLeftLayout = convertView.findViewById(R.id.id_speaker_connection_left_item_root_layout);
            viewHolder.itemRightLayout = convertView.findViewById(R.id.id_speaker_connection_right_item_root_layout);
            viewHolder.itembridgeLayout = convertView.findViewById(R.id.id_speaker_connection_lr_item_root_layout);
            /** IconImg **/
            viewHolder.leftIconImg = convertView.findViewById(R.id.id_speaker_connection_item_left_icon_img);
            viewHolder.rightIconImg = convertView.findViewById(R.id.id_speaker_connection_item_right_icon_img);
            viewHolder.bridgeIconImg = convertView.findViewById(R.id.id_speaker_connection_item_lr_icon_img);
            /** Name **/
            viewHolder.leftIndexTv = convertView.findViewById(R.id.id_speaker_connection_item_left_index_tv);
            viewHolder.rightIndexTv = convertView.findViewById(R.id.id_speaker_connection_item_right_index_tv);
            viewHolder.bridgeLeftIndexTv = convertView.findViewById(R.id.id_speaker_connection_item_lr_left_index_tv);
            viewHolder.bridgeRightIndexTv = convertView.findViewById(R.id.id_speaker_connection_item_lr_right_index_tv);
            /** Position */
            viewHolder.leftPositionTv = convertView.findViewById(R.id.id_speaker_connection_left_fr_orientation_tv);
            viewHolder.rightPositionTv = convertView.findViewById(R.id.id_speaker_connection_right_fr_orientation_tv);
            viewHolder.bridgePositionTv = convertView.findViewById(R.id.id_speaker_connection_lr_fr_orientation_tv);
            /** Channel */
            viewHolder.leftChannelTv = convertView.findViewById(R.id.id_speaker_connection_left_lr_orientation_tv);
            viewHolder.rightChannelTv = convertView.findViewById(R.id.id_speaker_connection_right_lr_orientation_tv);
            viewHolder.bridgeChannelTv = convertView.findViewById(R.id.id_speaker_connection_lr_orientation_tv);
            /** SpeakerType **/
            viewHolder.leftTypeTv = convertView.findViewById(R.id.id_speaker_connection_left_type_tv);
            viewHolder.rightTypeTv = convertView.findViewById(R.id.id_speaker_connection_right_type_tv);
            viewHolder.bridgeTypeTv = convertView.findViewById(R.id.id_speaker_connection_lr_type_tv);

            // The holder rides on the row view so that a later call handed this view as
            // convertView can reach its children directly.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // the tag carries the row position for onClick, so refresh it on recycled views too
        viewHolder.itemLeftLayout.setTag(position);
        viewHolder.itemRightLayout.setTag(position);
        viewHolder.itembridgeLayout.setTag(position);
        // Row p starts at index 2p; for example, row 2 reads bean 4 here, and the layout methods
        // also read bean 5.
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(position + position);
        // Reapplied on every call, so recycled rows also keep the computed height.
        AbsListView.LayoutParams aParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, mHeight);
        convertView.setLayoutParams(aParams);
        // The left and right cells get their listener here; the bridge cell gets it inside
        // setBridgeLayout.
        viewHolder.itemLeftLayout.setOnClickListener(this);
        viewHolder.itemRightLayout.setOnClickListener(this);

        // Only the first bean of the pair decides the mode; the second bean's bridge flag is never
        // read.
        if (leftSpeakerData.getBridgeMode() == 1) {
            setBridgeLayout(position, viewHolder);
        } else {
            setStereoLayout(position, viewHolder);
        }
        return convertView;
    }

    /**
     * setBridgeLayout
     *
     * @param position position
     */
    public void setBridgeLayout(int position, ViewHolder viewHolder) {
        // Hides the two stereo cells and fills the single bridge cell from the first bean, using
        // the second bean only for its open state.
        Log.v(TAG, "setBridgeLayout:" + position);
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(position + position);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(position + position + 1);
        viewHolder.itembridgeLayout.setVisibility(View.VISIBLE);
        viewHolder.itemLeftLayout.setVisibility(View.GONE);
        viewHolder.itemRightLayout.setVisibility(View.GONE);
        viewHolder.itembridgeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
        // Details appear only when both channels are open. If only one is open, the details stay
        // hidden, but the pair does not count as closed below, so the cell keeps the normal
        // background and blue labels.
        if (leftSpeakerData.getIsOpen() == 1 && rightSpeakerData.getIsOpen() == 1) {
            viewHolder.itembridgeLayout.setVisibility(View.VISIBLE);
            viewHolder.bridgePositionTv.setVisibility(View.VISIBLE);
            viewHolder.bridgeChannelTv.setVisibility(View.VISIBLE);
            viewHolder.bridgeTypeTv.setVisibility(View.VISIBLE);
            viewHolder.bridgeIconImg.setVisibility(View.VISIBLE);
            // -1 leaves the label empty; any other value indexes mPositionArr and must be within
            // that array's bounds.
            if (leftSpeakerData.getPosition() != -1) {
                viewHolder.bridgePositionTv.setText(mPositionArr[leftSpeakerData.getPosition()]);
            } else {
                viewHolder.bridgePositionTv.setText("");
            }
            if (leftSpeakerData.getChannel() != -1) {
                viewHolder.bridgeChannelTv.setText(mChannelArr[leftSpeakerData.getChannel()]);
            } else {
                viewHolder.bridgeChannelTv.setText("");
            }
            // The type picks both the label and the icon. The icon array has six entries, so the
            // type must be 0 to 5; for example, type 1 picks tweeter_spk and type 5 picks
            // subwoofer_spk.
            if (leftSpeakerData.getType() != -1) {
                viewHolder.bridgeTypeTv.setText(mSpeakerTypeArr[leftSpeakerData.getType()]);
                viewHolder.bridgeIconImg.setImageResource(mSpeakerTypeIconArr[leftSpeakerData.getType()]);
            } else {
                viewHolder.bridgeTypeTv.setText("");
                // Clearing the drawable stops a recycled row from showing the icon of the pair it
                // displayed before.
                viewHolder.bridgeIconImg.setImageDrawable(null);
            }
        } else {
            // Hiding these views on this path matters, because a recycled row may still have them
            // visible from an open pair.
            viewHolder.bridgePositionTv.setVisibility(View.GONE);
            viewHolder.bridgeChannelTv.setVisibility(View.GONE);
            viewHolder.bridgeTypeTv.setVisibility(View.GONE);
            viewHolder.bridgeIconImg.setVisibility(View.GONE);
        }

        // Both numbers come from the first bean; an index of 3 gives labels "3" and "4".
        viewHolder.bridgeLeftIndexTv.setText("" + leftSpeakerData.getIndex());
        viewHolder.bridgeRightIndexTv.setText("" + (leftSpeakerData.getIndex() +1));
        viewHolder.itembridgeLayout.setOnClickListener(this);
        // The greyed look applies only when both channels are off (isOpen 0).
        boolean closed = leftSpeakerData.getIsOpen() == 0 && rightSpeakerData.getIsOpen() == 0 ;
        if (closed) {
            viewHolder.itembridgeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            viewHolder.bridgeLeftIndexTv.setTextColor(mContext.getResources().getColor(R.color.colorGray));
            viewHolder.bridgeRightIndexTv.setTextColor(mContext.getResources().getColor(R.color.colorGray));
        } else {
            viewHolder.itembridgeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            viewHolder.bridgeLeftIndexTv.setTextColor(mContext.getResources().getColor(R.color.colorBule));
            viewHolder.bridgeRightIndexTv.setTextColor(mContext.getResources().getColor(R.color.colorBule));
        }
    }

    /**
     * setStereoLayout
     *
     * @param position position
     */
    public void setStereoLayout(int position, ViewHolder viewHolder) {
        // Hides the bridge cell and fills the left and right cells independently, each from its
        // own bean.
        Log.v(TAG, "setStereoLayout:" + position);
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(position + position);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(position + position + 1);
        viewHolder.itembridgeLayout.setVisibility(View.GONE);
        viewHolder.itemLeftLayout.setVisibility(View.VISIBLE);
        viewHolder.itemRightLayout.setVisibility(View.VISIBLE);
        // isOpen 1 shows the details and 0 greys the cell out. Any other value matches neither
        // branch and leaves the recycled cell's previous visibility, colours and texts, apart from
        // the index label set below.
        if (leftSpeakerData.getIsOpen() == 1) {
            viewHolder.itemLeftLayout.setVisibility(View.VISIBLE);
            viewHolder.leftPositionTv.setVisibility(View.VISIBLE);
            viewHolder.leftChannelTv.setVisibility(View.VISIBLE);
            viewHolder.leftTypeTv.setVisibility(View.VISIBLE);
            viewHolder.leftIconImg.setVisibility(View.VISIBLE);
            if (leftSpeakerData.getPosition() != -1) {
                viewHolder.leftPositionTv.setText(mPositionArr[leftSpeakerData.getPosition()]);
            } else {
                viewHolder.leftPositionTv.setText("");
            }
            if (leftSpeakerData.getChannel() != -1) {
                viewHolder.leftChannelTv.setText(mChannelArr[leftSpeakerData.getChannel()]);
            } else {
                viewHolder.leftChannelTv.setText("");
            }
            if (leftSpeakerData.getType() != -1) {
                viewHolder.leftTypeTv.setText(mSpeakerTypeArr[leftSpeakerData.getType()]);
                viewHolder.leftIconImg.setImageResource(mSpeakerTypeIconArr[leftSpeakerData.getType()]);
            } else {
                viewHolder.leftTypeTv.setText("");
                viewHolder.leftIconImg.setImageDrawable(null);
            }
            viewHolder.leftIndexTv.setTextColor(mContext.getResources().getColor(R.color.colorBule));
            viewHolder.itemLeftLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
        } else if (leftSpeakerData.getIsOpen() == 0) {
            viewHolder.itemLeftLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            viewHolder.leftIndexTv.setTextColor(mContext.getResources().getColor(R.color.colorGray));
            viewHolder.leftPositionTv.setVisibility(View.GONE);
            viewHolder.leftChannelTv.setVisibility(View.GONE);
            viewHolder.leftTypeTv.setVisibility(View.GONE);
            viewHolder.leftIconImg.setVisibility(View.GONE);
        }
        // The index label is written whatever the open state, so it is always current for this
        // row.
        viewHolder.leftIndexTv.setText("" + leftSpeakerData.getIndex());

        // Mirrors the left cell for the second bean of the pair, at index 2p+1.
        if (rightSpeakerData.getIsOpen() == 1) {
            viewHolder.itemRightLayout.setVisibility(View.VISIBLE);
            viewHolder.rightPositionTv.setVisibility(View.VISIBLE);
            viewHolder.rightChannelTv.setVisibility(View.VISIBLE);
            viewHolder.rightTypeTv.setVisibility(View.VISIBLE);
            viewHolder.rightIconImg.setVisibility(View.VISIBLE);
            if (rightSpeakerData.getPosition() != -1) {
                viewHolder.rightPositionTv.setText(mPositionArr[rightSpeakerData.getPosition()]);
            } else {
                viewHolder.rightPositionTv.setText("");
            }
            if (rightSpeakerData.getChannel() != -1) {
                viewHolder.rightChannelTv.setText(mChannelArr[rightSpeakerData.getChannel()]);
            } else {
                viewHolder.rightChannelTv.setText("");
            }
            if (rightSpeakerData.getType() != -1) {
                viewHolder.rightTypeTv.setText(mSpeakerTypeArr[rightSpeakerData.getType()]);
                viewHolder.rightIconImg.setImageResource(mSpeakerTypeIconArr[rightSpeakerData.getType()]);
            } else {
                viewHolder.rightTypeTv.setText("");
                viewHolder.rightIconImg.setImageDrawable(null);
            }
            viewHolder.itemRightLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            viewHolder.rightIndexTv.setTextColor(mContext.getResources().getColor(R.color.colorBule));
        } else if (rightSpeakerData.getIsOpen() == 0) {
            viewHolder.itemRightLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            viewHolder.rightIndexTv.setTextColor(mContext.getResources().getColor(R.color.colorGray));
            viewHolder.rightPositionTv.setVisibility(View.GONE);
            viewHolder.rightChannelTv.setVisibility(View.GONE);
            viewHolder.rightTypeTv.setVisibility(View.GONE);
            viewHolder.rightIconImg.setVisibility(View.GONE);
        }

        // The right label uses the right bean's own index, unlike bridge mode, which adds one to
        // the left index.
        viewHolder.rightIndexTv.setText("" + rightSpeakerData.getIndex());
    }

    @Override
    public void onClick(View v) {
        // The tag is the row number that getView autoboxed into an Integer. The listener gets that
        // number, not a bean index, so the tapped pair sits at twice the number and the next
        // index; in bridge mode this is the same for all three cells.
        mOnClickListener.onClick(mSpeakerDatas, (Integer) v.getTag());
    }

}
