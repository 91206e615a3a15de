/*
 * Shows and adjusts a subwoofer level, held as an index into a table of -6 to +6 dB steps.
 * onCreate lays out the screen through initView, which also registers a broadcast receiver and
 * loads a cached level from the shared received-data store. Pressing Up or Down moves mCurLevel
 * one step and sends the new index through the sending handler. The shown value and the button
 * states change only when setLevelValue runs, which happens when a direct level broadcast arrives
 * or an acknowledgement for that command comes back.
 */
package com.renvetro.spa.dspampctrl.wooferLevelControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.CMD;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;

public class WooferLevelControlActivity extends AudioEffectActivity implements View.OnClickListener{

    private static final String TAG = "WooferLevelControlActivity";
    private Button mBackBtn;
    private TextView mBackTv;

    private RelativeLayout mUpBtnLayout;
    private RelativeLayout mDownBtnLayout;
    private View mMidView;

    private ImageView mUpIcon;
    private ImageView mDownIcon;

    private TextView mLevelValueTv;

    /**
     * Index i maps to i - 6 dB, so the 13 entries run from index 0 (-6 dB) through 6 (0 dB) to 12
     * (+6 dB); the index, not the dB value, is what gets sent and cached.
     */
    private int[] mLevelArr = new int[]{-6,-5,-4,-3,-2,-1,0,1,2,3,4,5,6};
    /**
     * Current index into mLevelArr; it is 0 until setLevelValue runs, and onClick moves it before
     * any acknowledgement arrives.
     */
    private int mCurLevel;

    private RecievedDataHandler mRecievedDataHandler;
    private SendingDataHandler mSendingDataHandler;

    /**
     * Handles two broadcasts: a reported woofer level, applied directly, and a communication
     * acknowledgement, applied only for the set-woofer-level command.
     */
    private BroadcastReceiver mWooferLevelReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL".equals(action)){
                // A missing extra yields index 0, which setLevelValue accepts and shows as -6 dB.
                int level = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL", 0);
                setLevelValue(level);
            }else if ("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK".equals(action)){
                int tag = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK", 0);
                if (tag == CMD.AppUserSetWooferLevel){
                    // onClick has already stepped mCurLevel, so the ack confirms it on screen and
                    // stores it under the amp's return key, where initView reads it the next time
                    // the screen opens.
                    setLevelValue(mCurLevel);
                    mRecievedDataHandler.getHU_DATA_I().put(CMD.AmpRetUserWooferLevel,mCurLevel);
                }
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.woofer_level_control_main_layout);
        initView();
    }

    public void initView(){
        mBackBtn = (Button) findViewById(R.id.id_woofer_level_control_back_btn);
        mBackBtn.setOnClickListener(this);

        mBackTv = (TextView) findViewById(R.id.id_woofer_level_control_back_tv);
        mBackTv.setOnClickListener(this);

        mUpBtnLayout = (RelativeLayout) findViewById(R.id.id_wlc_up_btn_layout);
        // Both buttons are getScreenMin()*6/10 wide and getScreenMax()/13 tall, with a
        // getScreenMax()/20 margin away from the middle view; values of 1080 and 1920 give 648x147
        // with a 96 px margin.
        RelativeLayout.LayoutParams UpbtnLayoutParams = new RelativeLayout.LayoutParams(getScreenMin() * 6 / 10, getScreenMax() / 13);
        UpbtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        UpbtnLayoutParams.addRule(RelativeLayout.ABOVE,R.id.id_wlc_mid_view);
        UpbtnLayoutParams.setMargins(0,0,0,getScreenMax()/10 /2);
        mUpBtnLayout.setLayoutParams(UpbtnLayoutParams);
        mUpBtnLayout.setOnClickListener(this);

        mDownBtnLayout = (RelativeLayout) findViewById(R.id.id_wlc_down_btn_layout);
        RelativeLayout.LayoutParams DownbtnLayoutParams = new RelativeLayout.LayoutParams(getScreenMin() * 6 / 10, getScreenMax() / 13);
        DownbtnLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        DownbtnLayoutParams.addRule(RelativeLayout.BELOW,R.id.id_wlc_mid_view);
        DownbtnLayoutParams.setMargins(0,getScreenMax()/10 /2,0,0);
        mDownBtnLayout.setLayoutParams(DownbtnLayoutParams);
        mDownBtnLayout.setOnClickListener(this);

        mUpIcon = (ImageView) findViewById(R.id.id_wlc_up_icon);
        // The arrow icons are square, getScreenMin()/12 on a side, and centred in their buttons.
        RelativeLayout.LayoutParams UpIconParams = new RelativeLayout.LayoutParams(getScreenMin()/12, getScreenMin() /12);
        UpIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mUpIcon.setLayoutParams(UpIconParams);

        mDownIcon = (ImageView) findViewById(R.id.id_wlc_down_icon);
        RelativeLayout.LayoutParams DownIconParams = new RelativeLayout.LayoutParams(getScreenMin()/12, getScreenMin() /12);
        DownIconParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mDownIcon.setLayoutParams(DownIconParams);

        mLevelValueTv = (TextView) findViewById(R.id.id_wlc_level_value);
        
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL");
        intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");

        // Registered here and unregistered in onDestroy, so initView must run exactly once per
        // activity instance.
        registerReceiver(mWooferLevelReceiver,intentFilter);

        mRecievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
        mSendingDataHandler = SendingDataHandler.getSendingDataHandler(this);

        // Seeds the display from the cached value if one exists; otherwise the text keeps its
        // layout value and mCurLevel stays 0.
        if (mRecievedDataHandler != null) {
            Integer value = mRecievedDataHandler.getHU_DATA_I().get(CMD.AmpRetUserWooferLevel);
            if (value != null)
                setLevelValue(value);
        }
    }

    /**
     * Ignores indexes outside 0..12 and leaves the text, buttons and mCurLevel unchanged;
     * otherwise it records the index, shows its dB value (index 9 shows "3 dB") and refreshes the
     * buttons.
     */
    public void setLevelValue(int level){
        if (level < 0 || level >= mLevelArr.length) {
            return;
        }
        mCurLevel = level;
        mLevelValueTv.setText(mLevelArr[level] + " dB");
        onLevelChange(level);
    }


    public void onLevelChange(int level){

        // The top index disables Up, and index 0 disables Down; the other button is enabled, as
        // the level may come straight from the other end. Other levels enable both.
        if (level + 1 == mLevelArr.length){
            mUpBtnLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            mUpBtnLayout.setEnabled(false);
            mUpIcon.setImageResource(R.mipmap.btn_up_p);
            mDownBtnLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            mDownBtnLayout.setEnabled(true);
            mDownIcon.setImageResource(R.drawable.btn_down_bg);
        }else if (level == 0){
            mDownBtnLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            mDownBtnLayout.setEnabled(false);
            mDownIcon.setImageResource(R.mipmap.btn_down_p);
            mUpBtnLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            mUpBtnLayout.setEnabled(true);
            mUpIcon.setImageResource(R.drawable.btn_up_bg);
        }else {
            mUpBtnLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            mUpBtnLayout.setEnabled(true);
            mUpIcon.setImageResource(R.drawable.btn_up_bg);
            mDownBtnLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            mDownBtnLayout.setEnabled(true);
            mDownIcon.setImageResource(R.drawable.btn_down_bg);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in initView.
        unregisterReceiver(mWooferLevelReceiver);
    }


    @Override
    public void onClick(View v) {
        // The back button and the back text both close the screen.
        switch (v.getId()) {
            case R.id.id_woofer_level_control_back_btn:
            case R.id.id_woofer_level_control_back_tv:
                finish();
                break;
            case R.id.id_wlc_up_btn_layout:
                // At index 12 nothing is sent; otherwise the index is stepped and sent, and the
                // screen waits for the ack before it redraws.
                if (mCurLevel +1 < mLevelArr.length) {
                    mCurLevel++;
                    mSendingDataHandler.setUserSubWooferLevel(mCurLevel);
                }
                break;
            case R.id.id_wlc_down_btn_layout:
                // Mirror of Up: at index 0 nothing is sent.
                if (mCurLevel - 1 >= 0){
                    mCurLevel--;
                    mSendingDataHandler.setUserSubWooferLevel(mCurLevel);
                }
                break;
        }
    }

}
