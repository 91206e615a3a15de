/*
 * Lets the user pick one of five listening positions from buttons laid out around a central view,
 * sends the choice, and highlights it only after an acknowledgement broadcast. Each button's tag,
 * its slot in mRadioButtons, its label in mStrs and the USER_POSITION constant share one index
 * from 0 to 4. onClick stores the tapped index in mCurNum and sends it; when the ack comes, the
 * receiver reads mCurNum back, updates the label and the shared received-data map, and resets the
 * other buttons. initView registers the receiver and onDestroy unregisters it.
 */
package com.renvetro.spa.dspampctrl.positionSetting;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.CMD;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;

public class PositionSettingActivity extends AudioEffectActivity
	implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{

	/**TAG*/
	private static final String TAG = PositionSettingActivity.class.getSimpleName();
	/**Back button*/
	private Button mBackBtn;
	/**Back Text*/
	private TextView mBackTv;
	/**Current Text*/
	private TextView mCurTv;
	/**All button*/
	private Button mAllBtn;
	/**Front all button*/
	private Button mFountAllBtn;
	/**Front left button*/
	private Button mFountLeftBtn;
	/**Front right button*/
	private Button mFountRightBtn;
	/**Installer button*/
	private Button mInstrallerBtn;
	/**SendData handler*/
	private SendingDataHandler mSendingDataHandler;
	/**HU data handler*/
	private RecievedDataHandler mRecievedDataHandler;
	/**Button array*/
	private Button[] mRadioButtons;
	/**String array*/
	private int[] mStrs = {
		R.string.s_position_setting_all, R.string.s_position_setting_front_all,
		R.string.s_position_setting_front_left, R.string.s_position_setting_front_right,
		R.string.s_position_setting_installer
	};

	/**Index of the position last clicked*/
	private int mCurNum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_setting_activity_main_layout);
		initView();
	}

	/**
	 * Init UI
	 */
	public void initView(){
		mBackBtn = (Button)findViewById(R.id.id_position_setting_back_btn);
		mBackBtn.setOnClickListener(this);

		mBackTv = (TextView)findViewById(R.id.id_position_setting_back_tv);
		mBackTv.setOnClickListener(this);

		mCurTv = (TextView)findViewById(R.id.id_position_setting_tv);
		// The array lets the receiver and the stored-value restore address buttons by index; each
		// button's tag is set to that same index so onClick can recover it.
		mRadioButtons = new Button[5];
		mAllBtn = (Button)findViewById(R.id.id_position_setting_all_btn);
		mRadioButtons[0] = mAllBtn;
		mAllBtn.setTag(0);
		mFountAllBtn = (Button)findViewById(R.id.id_position_setting_front_all_btn);
		mRadioButtons[1] = mFountAllBtn;
		mFountAllBtn.setTag(1);
		mFountLeftBtn = (Button)findViewById(R.id.id_position_setting_front_l_btn);
		mFountLeftBtn.setTag(2);
		mRadioButtons[2] = mFountLeftBtn;
		mFountRightBtn = (Button)findViewById(R.id.id_position_setting_front_r_btn);
		mRadioButtons[3] = mFountRightBtn;
		mFountRightBtn.setTag(3);
		mInstrallerBtn = (Button)findViewById(R.id.id_position_setting_instraller_btn);
		mRadioButtons[4] = mInstrallerBtn;
		mInstrallerBtn.setTag(4);

		// Every position button gets the same size: width is the smaller screen dimension over
		// 3.5, truncated, and height is the larger over 15, e.g. 1080 by 1920 gives 308 by 128
		// pixels.
		RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(
				(int)((double)getScreenMin() / 3.5), getScreenMax() / 15);
		// Front left and front right sit on either side of the central view; front all goes above
		// front left, all below it, and installer above front all, giving one column crossed by
		// the left-center-right row.
		lParams.addRule(RelativeLayout.LEFT_OF, R.id.id_position_setting_view);
		lParams.addRule(RelativeLayout.CENTER_VERTICAL);
		// Margins here are raw pixels, not scaled for screen density.
		lParams.setMargins(0, 0, 10, 0);
		mFountLeftBtn.setLayoutParams(lParams);

		RelativeLayout.LayoutParams rParams = new RelativeLayout.LayoutParams(
				(int)((double)getScreenMin() / 3.5), getScreenMax() / 15);
		rParams.addRule(RelativeLayout.RIGHT_OF, R.id.id_position_setting_view);
		rParams.addRule(RelativeLayout.CENTER_VERTICAL);
		rParams.setMargins(10, 0, 0, 0);
		mFountRightBtn.setLayoutParams(rParams);

		RelativeLayout.LayoutParams aParams = new RelativeLayout.LayoutParams(
				(int)((double)getScreenMin() / 3.5), getScreenMax() / 15);
		aParams.addRule(RelativeLayout.ABOVE, R.id.id_position_setting_front_l_btn);
		aParams.setMargins(0, 0, 0, 30);
		aParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mFountAllBtn.setLayoutParams(aParams);

		RelativeLayout.LayoutParams allParams = new RelativeLayout.LayoutParams(
				(int)((double)getScreenMin() / 3.5), getScreenMax() / 15);
		allParams.addRule(RelativeLayout.BELOW, R.id.id_position_setting_front_l_btn);
		allParams.setMargins(0, 30, 0, 0);
		allParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mAllBtn.setLayoutParams(allParams);

		RelativeLayout.LayoutParams iParams = new RelativeLayout.LayoutParams(
				(int)((double)getScreenMin() / 3.5), getScreenMax() / 15);
		iParams.addRule(RelativeLayout.ABOVE, R.id.id_position_setting_front_all_btn);
		iParams.setMargins(0, 0, 0, 30);
		iParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mInstrallerBtn.setLayoutParams(iParams);

		mFountLeftBtn.setOnClickListener(this);
		mFountRightBtn.setOnClickListener(this);
		mFountAllBtn.setOnClickListener(this);
		mAllBtn.setOnClickListener(this);
		mInstrallerBtn.setOnClickListener(this);

		mRecievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
		mSendingDataHandler = SendingDataHandler.getSendingDataHandler(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");
		registerReceiver(mPositionSettingReceiver, intentFilter);

		if(mRecievedDataHandler != null){
			// 2181: stored user position value
			Integer userPositionValue = mRecievedDataHandler.getHU_DATA_I().
					get(CMD.AmpRetUserPosition);
			// A stored value must lie in 0 to 4 because it indexes both arrays; only that button
			// is highlighted here, and the others keep their layout background. mCurNum is not set
			// from it and holds 0 until a click.
			if(userPositionValue != null){
				mRadioButtons[userPositionValue.intValue()].
					setBackgroundResource(R.drawable.home_menu_icon);
				mCurTv.setText(mStrs[userPositionValue.intValue()]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mPositionSettingReceiver);
	}

	/**
	 * Position setting broadcast
	 */
	private BroadcastReceiver mPositionSettingReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK".equals(action)){
				int ack = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK", 0);
				// 2177: acknowledgement of the user position command
				if(ack == CMD.AppUserSetPosition){
					// mCurNum is the last button clicked, or 0 if none was clicked, so the ack
					// confirms that choice rather than a value carried by the broadcast.
					mRadioButtons[mCurNum].
						setBackgroundResource(R.drawable.home_menu_icon);
					mCurTv.setText(mStrs[mCurNum]);
					mRecievedDataHandler.getHU_DATA_I().put(
							CMD.AmpRetUserPosition,
							mCurNum);
					// Every other button gets the unselected background, so exactly one button
					// looks selected after each acknowledgement.
					for(int i=0;i<mRadioButtons.length;i++){
						if(mCurNum != i){
							mRadioButtons[i].
								setBackgroundResource(R.drawable.home_menu_bule_tran_bg);
						}
					}
				}
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.id_position_setting_back_btn:
			case R.id.id_position_setting_back_tv:
				finish();
				break;

			case R.id.id_position_setting_front_l_btn:
			case R.id.id_position_setting_front_r_btn:
			case R.id.id_position_setting_front_all_btn:
			case R.id.id_position_setting_instraller_btn:
			case R.id.id_position_setting_all_btn:
				// The tag holds the boxed index set in initView, so it unboxes to 0 to 4; it is
				// saved for the receiver before the value is sent, because the highlight waits for
				// the acknowledgement.
				mCurNum = (Integer)v.getTag();
				mSendingDataHandler.setUserPosition((Integer)v.getTag());
				break;

			default:
				break;
		}
	}

}
