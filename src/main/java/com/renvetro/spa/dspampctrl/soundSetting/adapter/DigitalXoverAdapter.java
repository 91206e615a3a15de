/*
 * Backs a six-row list that shows and edits one crossover channel held in a DigitalXoverBean:
 * type, high-pass and low-pass frequency, gain, slope and phase. setDigitalXoverBean stores the
 * bean, copies four of its indices into the adapter's own index fields and redraws. getView maps
 * each bean index through a lookup table to the shown text and greys out the arrow button at
 * either end of the range. The arrows change nothing themselves: each passes its row position and
 * a left/right flag to the OnTextViewChickListener, so a new value appears only after the bean
 * changes and the list is redrawn.
 */
package com.renvetro.spa.dspampctrl.soundSetting.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.soundSetting.DigitalXoverActivity;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingValue;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnTextViewChickListener;

/**
 * 数字过滤适配器
 */

public class DigitalXoverAdapter extends BaseAdapter implements View.OnClickListener{

    private String TAG = "DigitalXoverAdapter";
    private Context mContext;

    private AudioEffectActivity mActivity;

    private DigitalXoverBean mDigitalXoverBean;

    /**
     * The titles are in row order, so each index matches the position constants below.
     */
    private int[] mTitleNames = new int[]{
            R.string.s_digital_x_over_type,
            R.string.s_digital_x_over_high_pass_frequency,
            R.string.s_digital_x_over_low_pass_frequency,
            R.string.s_digital_x_over_gain,
            R.string.s_digital_x_over_slope,
            R.string.s_digital_x_over_phase,
    };

    /**
     * These are row positions: getView switches on them, and the arrow buttons pass them to the
     * listener as the row pressed.
     */
    public static final int TYPE                    = 0;
    public static final int HIGH_PASS_FREQUENCY     = 1;
    public static final int LOW_PASS_FREQUENCY      = 2;
    public static final int GAIN                    = 3;
    public static final int SLOPE                   = 4;
    public static final int PHASE                   = 5;

    /**
     * There are 57 frequencies in Hz for the two frequency rows. The bean stores an index into
     * this table (0 is 31 Hz, 56 is 19900 Hz), and the arrows lock at those ends.
     */
    private int[] mPassFreqData = new int[]{

            31, 35, 39, 44, 49,
            55, 62, 69, 78, 87,
            98, 110, 123, 139, 156,
            175, 196, 220, 247, 277,
            311, 349, 392, 440, 494,
            554, 622, 698, 784, 880,
            988, 1100, 1200, 1400, 1600,
            1800, 2000, 2200, 2500, 2800,
            3100, 3500, 4000, 4400, 5000,
            5600, 6300, 7000, 7900, 8900,
            10000, 11200, 12500, 14100, 15800,
            17700, 19900
    };

    // GAIN NUMBER
    private double[] mGainData = new double[]{
    // 0～-8dB←0.5dbStep
            0, -0.5, -1, -1.5, -2, -2.5,
            -3, -3.5, -4, -4.5, -5, -5.5,
            -6, -6.5, -7, -7.5, -8
    };

    // SLOPE
    private int[] mBandSlopeStrArr = new int[] {

            R.string.s_digital_x_over_butterworth_6db,
            R.string.s_digital_x_over_butterworth_12db

    };

    /**
     * This order follows the DX_SLOPE constants, so bean slope 0 to 5 indexes it directly. For
     * band pass, the two-entry list above is used instead, so only the first two slopes are
     * offered.
     */
    private int[] mSlopeStrArr = new int[] {

            R.string.s_digital_x_over_butterworth_6db,
            R.string.s_digital_x_over_butterworth_12db,
            R.string.s_digital_x_over_butterworth_18db,
            R.string.s_digital_x_over_butterworth_24db,
            R.string.s_digital_x_over_linkwitz_12db,
            R.string.s_digital_x_over_linkwitz_24db

    };

    /**
     * This is indexed by bean type, which follows the DX_TYPE constants: 0 is off and 3 is band
     * pass.
     */
    private int[] mTypeStrArr = new int[] {

            R.string.s_digital_x_over_off,
            R.string.s_digital_x_over_low_pass,
            R.string.s_digital_x_over_high_pass,
            R.string.s_digital_x_over_band_pass

    };

    /**
     * This is indexed by bean phase: 0 is normal and 1 is reverse.
     */
    private int[] mPhaseStrArr = new int[] {

            R.string.s_digital_x_over_normal,
            R.string.s_digital_x_over_reverse

    };

    /**
     * This is an eighth of the activity's getScreenMax, applied as every row's height in getView.
     */
    private int mHeight = 0;

    /**
     * setDigitalXoverBean copies these from the bean. getView reads shown values from the bean but
     * takes arrow limits from these fields, so both must agree when the list redraws.
     */
    private int mLPFIndex;
    private int mHPFIndex;
    private int mGainIndex;
    private int mSlopeIndex;

    /**
     * This receives every arrow press as the row position plus true for left and false for right.
     */
    private OnTextViewChickListener mListener;

    /**
     * The context is cast to both DigitalXoverActivity and AudioEffectActivity, so it must be an
     * instance of each or a ClassCastException is thrown.
     */
    public DigitalXoverAdapter(Context context, OnTextViewChickListener listener){
        mContext = context;
        mHeight = ((DigitalXoverActivity)mContext).getScreenMax()/8;
        mListener = listener;

        mActivity = (AudioEffectActivity)mContext;
    }

    public int getmLPFIndex() {
        return mLPFIndex;
    }

    public void setmLPFIndex(int mLPFIndex) {
        this.mLPFIndex = mLPFIndex;
    }

    public int getmHPFIndex() {
        return mHPFIndex;
    }

    public void setmHPFIndex(int mHPFIndex) {
        this.mHPFIndex = mHPFIndex;
    }

    public int getmGainIndex() {
        return mGainIndex;
    }

    public void setmGainIndex(int mGainIndex) {
        this.mGainIndex = mGainIndex;
    }

    public int getmSlopeIndex() {
        return mSlopeIndex;
    }

    public void setmSlopeIndex(int mSlopeIndex) {
        this.mSlopeIndex = mSlopeIndex;
    }

    public void setDigitalXoverBean(DigitalXoverBean digitalXoverBean){

        // A null bean is ignored, and the previous bean and indices stay.
        if (digitalXoverBean != null){

            this.mDigitalXoverBean = digitalXoverBean;

            setmLPFIndex(mDigitalXoverBean.getLowPassFrequency());
            setmHPFIndex(mDigitalXoverBean.getHighPassFrequency());
            setmGainIndex(mDigitalXoverBean.getGain());
            setmSlopeIndex(mDigitalXoverBean.getSlope());
            // This redraws every row; the first bean also takes getCount from 0 to 6.
            notifyDataSetChanged();
        }

    }

    public DigitalXoverBean getmDigitalXoverBean() {
        return mDigitalXoverBean;
    }

    @Override
    public int getCount() {

        if (mDigitalXoverBean != null){
            return 6;
        }

        // Without a bean there are no rows to draw.
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no item objects, so the position itself is returned.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;

        // New rows inflate the layout once and keep their four views in a ViewHolder stored as the
        // tag, and recycled rows reuse it.
        if (convertView == null){

            holder = new ViewHolder();

            convertView = LayoutInflater.from(mContext).inflate
                    (R.layout.digital_x_over_list_item,null);

            holder.titleTv = (TextView) convertView.findViewById(R.id.id_digital_x_over_title_tv);
            holder.msgTv = (TextView) convertView.findViewById(R.id.id_digital_x_over_msg_tv);
            holder.leftBtn = (Button) convertView.findViewById(R.id.id_digital_x_over_change_left_tv);
            holder.rightBtn = (Button) convertView.findViewById(R.id.id_digital_x_over_change_right_tv);

            convertView.setTag(holder);


        }else {

            holder = (ViewHolder) convertView.getTag();
        }

        // A recycled row may still carry grey text, disabled buttons or null listeners from
        // another row or state. So colour, listeners and enabled state are reset before the row's
        // own case applies its limits.
        holder.msgTv.setTextColor(mContext.getResources().getColor(R.color.colorWhite));
        holder.titleTv.setText( mContext.getString(mTitleNames[position]) );
        // The position is boxed into an Integer tag so the click code below knows which row was
        // pressed.
        holder.leftBtn.setTag(position);
        holder.rightBtn.setTag(position);


        holder.leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Left reports true here; nothing in this adapter changes the bean.
                mListener.onTextViewChick((Integer) v.getTag(), true);
            }
        });
        holder.rightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mListener.onTextViewChick((Integer) v.getTag(), false);
            }
        });

        // param(左按钮,右按钮)
        RelativeLayout.LayoutParams pl = new RelativeLayout.LayoutParams(
                mActivity.getScreenMin()/12, mActivity.getScreenMin()/12);
        // Both arrows are squares a twelfth of getScreenMin wide, vertically centred and inset 20
        // pixels from their edge.
        pl.addRule(RelativeLayout.CENTER_VERTICAL);
        pl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        pl.setMargins(20,0,0,0);
        holder.leftBtn.setLayoutParams(pl);
        holder.leftBtn.setEnabled(true);

        pl = new RelativeLayout.LayoutParams(
                mActivity.getScreenMin()/12, mActivity.getScreenMin()/12);
        pl.addRule(RelativeLayout.CENTER_VERTICAL);
        pl.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        pl.setMargins(0,0,20,0);
        holder.rightBtn.setLayoutParams(pl);
        holder.rightBtn.setEnabled(true);

        switch (position){

            case TYPE:

                holder.leftBtn.setBackgroundResource(R.drawable.btn_left_bg);
                holder.rightBtn.setBackgroundResource(R.drawable.btn_right_bg);

                // getType must be 0 to 3, or this array read throws
                // ArrayIndexOutOfBoundsException.
                holder.msgTv.setText( mContext.getString(mTypeStrArr[mDigitalXoverBean.getType()]) );

                holder.rightBtn.setEnabled(true);

                // Off is the lowest type and band pass the highest, so the arrow pointing past
                // each is greyed, disabled and stripped of its listener.
                if (mDigitalXoverBean.getType() == SoundSettingValue.DX_TYPE_OFF){

                    holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
                    holder.leftBtn.setEnabled(false);
                    holder.leftBtn.setOnClickListener(null);

                }else if(mDigitalXoverBean.getType() == SoundSettingValue.DX_TYPE_BAND_PASS){

                    holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
                    holder.rightBtn.setEnabled(false);
                    holder.rightBtn.setOnClickListener(null);

                }

                break;
            case HIGH_PASS_FREQUENCY:

                holder.leftBtn.setBackgroundResource(R.drawable.btn_left_bg);
                holder.rightBtn.setBackgroundResource(R.drawable.btn_right_bg);

                // intToString formats the table entry, e.g. index 20 gives "311 Hz" and index 32
                // gives "1.2 kHz".
                holder.msgTv.setText( intToString(mPassFreqData[mDigitalXoverBean.getHighPassFrequency()]) );

                // The limits come from mHPFIndex, not the bean, so they follow whatever
                // setDigitalXoverBean or setmHPFIndex last stored.
                if (getmHPFIndex() <= 0){

                    holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
                    holder.leftBtn.setEnabled(false);
                    holder.leftBtn.setOnClickListener(null);

                }else if(getmHPFIndex() == mPassFreqData.length-1){

                    holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
                    holder.rightBtn.setEnabled(false);
                    holder.rightBtn.setOnClickListener(null);


                }

                // A low-pass channel has no high-pass cutoff, so this row locks and shows a grey
                // dash. Running after the limit check, this overrides it.
                if (mDigitalXoverBean.getType() == SoundSettingValue.DX_TYPE_LOW_PASS){

                    holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
                    holder.leftBtn.setEnabled(false);
                    holder.leftBtn.setOnClickListener(null);
                    holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
                    holder.rightBtn.setEnabled(false);
                    holder.rightBtn.setOnClickListener(null);
                    holder.msgTv.setTextColor(mContext.getResources().getColor(R.color.colorGray));
                    holder.msgTv.setText("-");
                }

                break;
            case LOW_PASS_FREQUENCY:

                holder.leftBtn.setBackgroundResource(R.drawable.btn_left_bg);
                holder.rightBtn.setBackgroundResource(R.drawable.btn_right_bg);

                holder.msgTv.setText( intToString(mPassFreqData[mDigitalXoverBean.getLowPassFrequency()]) );

                if (getmLPFIndex() <= 0){

                    holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
                    holder.leftBtn.setEnabled(false);
                    holder.leftBtn.setOnClickListener(null);

                }else if(getmLPFIndex() == mPassFreqData.length-1){

                    holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
                    holder.rightBtn.setEnabled(false);
                    holder.rightBtn.setOnClickListener(null);

                }

                // This mirrors the high-pass row: a high-pass channel has no low-pass cutoff.
                if (mDigitalXoverBean.getType() == SoundSettingValue.DX_TYPE_HIGH_PASS){

                    holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
                    holder.leftBtn.setEnabled(false);
                    holder.leftBtn.setOnClickListener(null);
                    holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
                    holder.rightBtn.setEnabled(false);
                    holder.rightBtn.setOnClickListener(null);
                    holder.msgTv.setTextColor(mContext.getResources().getColor(R.color.colorGray));
                    holder.msgTv.setText("-");
                }

                break;
            case GAIN:

                holder.leftBtn.setBackgroundResource(R.drawable.btn_down_bg);
                holder.rightBtn.setBackgroundResource(R.drawable.btn_up_bg);

                // Concatenating a double prints a decimal, so index 0 shows "0.0dB" and index 3
                // shows "-1.5dB".
                holder.msgTv.setText( mGainData[mDigitalXoverBean.getGain()]+"dB" );

                // Left is the down arrow: index 16 (-8 dB) locks it, and index 0 (0 dB) locks the
                // up arrow.
                if (mGainIndex == mGainData.length-1){

                    holder.leftBtn.setBackgroundResource(R.mipmap.btn_down_p);
                    holder.leftBtn.setEnabled(false);
                    holder.leftBtn.setOnClickListener(null);

                }else if(mGainIndex == 0){

                    holder.rightBtn.setBackgroundResource(R.mipmap.btn_up_p);
                    holder.rightBtn.setEnabled(false);
                    holder.rightBtn.setOnClickListener(null);

                }

                break;
            case SLOPE:

                holder.leftBtn.setBackgroundResource(R.drawable.btn_left_bg);
                holder.rightBtn.setBackgroundResource(R.drawable.btn_right_bg);

                // Band pass offers two slopes. An index of 1 or more is clamped to 1 in
                // mSlopeIndex and locks the right arrow, and the text comes from the two-entry
                // list, so the bean slope must be 0 or 1.
                if (mDigitalXoverBean.getType() == SoundSettingValue.DX_TYPE_BAND_PASS){

                    if (mSlopeIndex == 0){

                        holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
                        holder.leftBtn.setEnabled(false);
                        holder.leftBtn.setOnClickListener(null);


                    }else if(mSlopeIndex >= mBandSlopeStrArr.length-1){

                        mSlopeIndex = 1;
                        holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
                        holder.rightBtn.setEnabled(false);
                        holder.rightBtn.setOnClickListener(null);

                    }

                    holder.msgTv.setText( mContext.getString(mBandSlopeStrArr[mDigitalXoverBean.getSlope()]) );

                    // This leaves the switch, so the six-slope handling below is skipped.
                    break;

                }

                // Other types use all six slopes, locked at 0 and 5.
                if (mSlopeIndex == 0){

                    holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
                    holder.leftBtn.setEnabled(false);
                    holder.leftBtn.setOnClickListener(null);


                }else if(mSlopeIndex == mSlopeStrArr.length-1){

                    holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
                    holder.rightBtn.setEnabled(false);
                    holder.rightBtn.setOnClickListener(null);

                }

                holder.msgTv.setText( mContext.getString(mSlopeStrArr[mDigitalXoverBean.getSlope()]) );

                break;
            case PHASE:

                holder.leftBtn.setBackgroundResource(R.drawable.btn_left_bg);
                holder.rightBtn.setBackgroundResource(R.drawable.btn_right_bg);

                holder.msgTv.setText( mContext.getString(mPhaseStrArr[mDigitalXoverBean.getPhase()]) );

                // There are only two phases, so each value locks the arrow pointing past it.
                if (mDigitalXoverBean.getPhase() == SoundSettingValue.DX_PHASE_NORMAL){

                    holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
                    holder.leftBtn.setEnabled(false);
                    holder.leftBtn.setOnClickListener(null);

                }else if( mDigitalXoverBean.getPhase() == SoundSettingValue.DX_PHASE_REVERSE){

                    holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
                    holder.rightBtn.setEnabled(false);
                    holder.rightBtn.setOnClickListener(null);

                }


                break;
        }

        // This runs after the switch, so with the channel off it overrides what the row's case
        // enabled.
        if (mDigitalXoverBean.getType() == SoundSettingValue.DX_TYPE_OFF) {
            setTypeOFF(holder, position);
        }

        // The layout was inflated with no parent, so list layout params are set here on every call
        // to fix the row height.
        AbsListView.LayoutParams aParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mHeight);
        convertView.setLayoutParams(aParams);

        return convertView;
    }


    /**
     * For the high-pass, low-pass and slope rows, this greys both arrows, drops their listeners
     * and shows a grey dash. Type, gain and phase rows return at once and keep what their own case
     * set.
     */
    private void setTypeOFF (ViewHolder holder, int position) {

        if (position == TYPE || position == GAIN || position == PHASE) {
            return;
        }

        holder.leftBtn.setBackgroundResource(R.mipmap.btn_left_p);
        holder.leftBtn.setEnabled(false);
        holder.leftBtn.setOnClickListener(null);

        holder.rightBtn.setBackgroundResource(R.mipmap.btn_right_p);
        holder.rightBtn.setEnabled(false);
        holder.rightBtn.setOnClickListener(null);

        holder.msgTv.setTextColor(mContext.getResources().getColor(R.color.colorGray));

        if (position == GAIN) {
            holder.msgTv.setText("0dB");
        } else if (position == PHASE) {

        } else {
            holder.msgTv.setText("-");
        }

    }

    /**
     * Arrow presses go through the listeners attached in getView, not through this method.
     */
    @Override
    public void onClick(View v) {

    }

    class ViewHolder{

        TextView titleTv;
        TextView msgTv;
        Button leftBtn;
        Button rightBtn;

    }


    /**
     * Converts Hz to display text. Five digits keep two before the point and one after, e.g. 12500
     * gives "12.5 kHz". Four digits keep one of each, e.g. 1100 gives "1.1 kHz" and 2000 gives
     * "2.0 kHz". Shorter values get " Hz". Later digits are dropped, not rounded.
     */
    private String intToString(int highPassFrequency){

        String rInt = String.valueOf(highPassFrequency);

        if (rInt.length() > 4){

            if (!rInt.substring(2,3).equals("0")){

                rInt = rInt.substring(0,2) + "." + rInt.charAt(2) + " kHz";

            }else{
                rInt = rInt.substring(0,2) + ".0 kHz";
            }



        }else if(rInt.length() > 3){

            if (!rInt.substring(1,2).equals("0")){

                rInt =  rInt.charAt(0) +"."+rInt.charAt(1) + " kHz";

            }else{

                rInt =  rInt.charAt(0) +".0 kHz";

            }


        }else{

            rInt =  rInt+" Hz";

        }

        return rInt;
    }



}
