/*
 * Shows the seven equalizer presets as a list with a matching icon, sends a preset when a row is
 * tapped, and confirms that choice on screen only once an acknowledgement broadcast arrives.
 * initView restores the last stored preset from the shared received-data map, and the ack receiver
 * writes the adapter's selected index back into that map. Row positions, icons in mIcons, labels
 * in the adapter and the USER_EQ constants share one order, 0 to 6, so a single index moves
 * between them. The receiver is registered in initView and unregistered in onDestroy.
 */
package com.renvetro.spa.dspampctrl.positionEqualizer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.CMD;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.positionEqualizer.adapter.PositionEqualizerAdapter;
import com.renvetro.spa.dspampctrl.positionSetting.UserModeDefinition;

public class PositionEqualizerActivity extends AudioEffectActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	/**TAG*/
	private static final String TAG = PositionEqualizerActivity.class.getSimpleName();
	/**
	 * Preset icons in list order; the index kept by the adapter selects one, so that index must
	 * stay in 0 to 6.
	 */
	private int[] mIcons = {
		R.mipmap.eq_nature, R.mipmap.eq_rock, R.mipmap.eq_pops, R.mipmap.eq_easy,
		R.mipmap.eq_top40, R.mipmap.eq_jazz, R.mipmap.eq_powerful };
	/**PositionEqualizer adapter*/
	private PositionEqualizerAdapter mPositionEqAdapter;
	/**PositionEqualizer listview*/
	private ListView mPositionEqListView;
	/**Back button*/
	private Button mBackBtn;
	/**Back Text*/
	private TextView mBackTv;
	/**Show selected ImageView*/
	private ImageView mPositionEqImg;
	/**HU data handler*/
	private RecievedDataHandler mRecievedDataHandler;
	/**Send data handler*/
	private SendingDataHandler mSendingDataHandler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.position_equalizer_activity_main_layout);
		initView();
	}

	/**
	 * Init UI
	 */
	public void initView(){
		mBackBtn = (Button)findViewById(R.id.id_position_equalizer_back_btn);
		mBackBtn.setOnClickListener(this);

		mBackTv = (TextView)findViewById(R.id.id_position_equalizer_back_tv);
		mBackTv.setOnClickListener(this);

		mPositionEqImg = (ImageView)findViewById(R.id.id_position_equalizer_img);

		mPositionEqListView = (ListView)findViewById(R.id.id_position_equalizer_list);
		mPositionEqAdapter = new PositionEqualizerAdapter(this);
		mPositionEqListView.setAdapter(mPositionEqAdapter);
		mPositionEqListView.setOnItemClickListener(this);
		// Shows the first preset's icon, matching the adapter's default selection of 0, until a
		// stored value below replaces it.
		mPositionEqImg.setImageResource(mIcons[0]);

		mRecievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
		mSendingDataHandler = SendingDataHandler.getSendingDataHandler(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");
		// The receiver field is initialized when the activity object is built, so it already
		// exists here; this registration pairs with the unregisterReceiver call in onDestroy.
		registerReceiver(mPositionEqualizerReceiver, intentFilter);

		if(mRecievedDataHandler != null){
			// 2183: stored user EQ value
			Integer UserEQValue = mRecievedDataHandler.
					getHU_DATA_I().get(CMD.AmpRetUserEQ);
			// No entry means nothing has been stored yet, so the first row stays selected; a
			// stored value indexes mIcons and must lie in 0 to 6.
			if(UserEQValue != null){
				mPositionEqAdapter.setSelectIndex(UserEQValue.intValue());
				mPositionEqAdapter.notifyDataSetChanged();
				mPositionEqImg.setImageResource(mIcons[mPositionEqAdapter.getmSelectIndex()]);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mPositionEqualizerReceiver);
	}

	/**
	 * Listen on EQ setting change
	 */
	private BroadcastReceiver mPositionEqualizerReceiver = new BroadcastReceiver(){

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK".equals(action)){
				int ack = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK", 0);
				// 2178: acknowledgement of the user EQ command
				if(ack == CMD.AppUserSetEQ){
					// Redraws the rows so the highlight moves to the index recorded in
					// onItemClick; that index comes from the adapter, not from the broadcast, so
					// the last tapped row is what gets confirmed and stored.
					mPositionEqAdapter.notifyDataSetChanged();
					mRecievedDataHandler.getHU_DATA_I().put(CMD.AmpRetUserEQ,
							mPositionEqAdapter.getmSelectIndex());
					mPositionEqImg.setImageResource(mIcons[mPositionEqAdapter.getmSelectIndex()]);
				}
			}
		}

	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		switch(position){
			case 0:
				mSendingDataHandler.setUserEQ(UserModeDefinition.USER_EQ_NATURE);
				break;

			case 1:
				mSendingDataHandler.setUserEQ(UserModeDefinition.USER_EQ_ROCK);
				break;

			case 2:
				mSendingDataHandler.setUserEQ(UserModeDefinition.USER_EQ_POPS);
				break;

			case 3:
				mSendingDataHandler.setUserEQ(UserModeDefinition.USER_EQ_EASY);
				break;

			case 4:
				mSendingDataHandler.setUserEQ(UserModeDefinition.USER_EQ_TOP_40);
				break;

			case 5:
				mSendingDataHandler.setUserEQ(UserModeDefinition.USER_EQ_JAZZ);
				break;

			case 6:
				mSendingDataHandler.setUserEQ(UserModeDefinition.USER_EQ_POWERFUL);
				break;

			default:
				break;
		}

		// Records the tapped row without redrawing, so the highlight and icon change only when the
		// acknowledgement reaches the receiver. Position p sends the USER_EQ constant whose value
		// is p, e.g. tapping row 4 sends USER_EQ_TOP_40, which is 4.
		mPositionEqAdapter.setSelectIndex(position);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.id_position_equalizer_back_btn:
			case R.id.id_position_equalizer_back_tv:
				// Both the back button and its label close the screen, after which onDestroy
				// unregisters the receiver.
				finish();
				break;

			default:
				break;
		}
	}
}
