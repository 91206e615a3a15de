/*
 * Runs the sound-setting screen, which edits per-speaker audio settings (time alignment,
 * crossover, graphic EQ and parametric EQ) for a set of exactly ten speakers. A shared map keyed
 * by strings from the received-data handler holds an original list, a working list stored under
 * the backup key, and up to four slot lists M1 to M4. Tapping a list row opens the speaker
 * location fragment, and Next copies one module's values across the chosen speakers before
 * starting that module's editor activity. Save sends the working list through the sending-data
 * handler, and a broadcast then reports whether the device acknowledged or failed. Back compares
 * working against original and either asks the user or discards the slot and working lists before
 * finishing.
 */
package com.renvetro.spa.dspampctrl.soundSetting;

import android.annotation.SuppressLint;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.CMD;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.db.DBOperation;
import com.renvetro.spa.dspampctrl.soundSetting.adapter.SoundSettingAdapter;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.soundSetting.dialog.SoundSaveSettingDialog;
import com.renvetro.spa.dspampctrl.soundSetting.dialog.SoundSendReturnDialog;
import com.renvetro.spa.dspampctrl.soundSetting.dialog.SoundSendSettingDataDialog;
import com.renvetro.spa.dspampctrl.soundSetting.dialog.SoundSettingDataChangeDialog;
import com.renvetro.spa.dspampctrl.soundSetting.fragment.SpeakerLocationFragment;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnDataChangeButtonListener;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.listener.OnDialogSendSettingDataListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * 类描述: Sound Setting类<br>
 * Sound Setting Menu 2 <br>
 */
@SuppressLint("HandlerLeak")
public class SoundSettingActivity extends AudioEffectActivity
		implements AdapterView.OnItemClickListener, View.OnClickListener, View.OnLongClickListener,
			OnDialogSendSettingDataListener,
			OnDataChangeButtonListener {

	/** logcat */
	private String TAG = "SoundSettingActivity";
	/** Main menu */
	public static final int MENU_MAIN = 0;
	/** Location menu */
	public static final int MENU_LOCATION = 1;
	/** access Digital Time Alignment */
	public static final int ACCESS_DIGITAL_TIME_ALIGNMENT = 1;
	/** access Digital X-over */
	public static final int ACCESS_DIGITAL_X_OVER = 2;
	/** access Graphic Equalizer */
	public static final int ACCESS_GRAPHIC_EQUALIZER = 3;
	/** access Parametric Equalizer */
	public static final int ACCESS_PARAMETRIC_EQUALIZER = 4;

	/** Button: back */
	private Button mBackBtn;
	/** Text View: back */
	private TextView mBackTv;
	/** Text View: save */
	private TextView mSaveTv;
	/** Text View: next */
	private TextView mNextTv;
	/** Text View: title */
	private TextView mTitleTv;
	/** List View: Sound Setting list */
	private ListView mSoundSettingList;
	/** Adapter: Sound Setting Adapter */
	private SoundSettingAdapter mSoundSettingAdapter;

	/** M1 Layout */
	private RelativeLayout mM1Layout;
	/** M1 Text View */
	private TextView mM1tv;
	/** M2 Layout */
	private RelativeLayout mM2Layout;
	/** M2 Text View */
	private TextView mM2tv;
	/** M3 Layout */
	private RelativeLayout mM3Layout;
	/** M3 Text View */
	private TextView mM3tv;
	/** M4 Layout */
	private RelativeLayout mM4Layout;
	/** M4 Text View */
	private TextView mM4tv;
	/** Reset Layout */
	private RelativeLayout mResetLayout;
	/** Reset Text View */
	private TextView mResetTv;
	/** Map < type, List < Sound Data Bean > > */
	private HashMap< String, ArrayList<SoundDataBean> > mSoundDatas;
	/** List < Sound Data Bean > */
	private ArrayList<SoundDataBean> mOriginalSoundDatas;
	/** List < Speaker Data Bean > */
	private ArrayList<SpeakerDataBean> mSpeakerData;

	/** Current Access 表示进入的那个参数调整菜单 */
	public int mCurrentAccess;
	/** Digital Time Alignment Fragment */
	private DigitalTimeAlignmentActivity mDigitalTimeAlignmentFragment;
	/** Fragment Manager */
	public FragmentManager mFragmentManager;
	/** Speaker Location Fragment */
	private SpeakerLocationFragment mSpeakerLocationFragment;
	/** Recieved Data Handler */
	private RecievedDataHandler mRevievedDataHandler;
	/** Sending Data Handler */
	private SendingDataHandler mSendingDataHandler;
	/** Sound Setting Handler */
	private Handler mSoundSettingHandler;
	/** 选中的扬声器Index */
	private int mFirstSpeakerIndex = -1;
	/** 其他相同的扬声器Index */
	private ArrayList<Integer> mOtherSpeakerIndexs;
	/** 当前菜单 */
	private int mCurrentMenu;
	/** 是否处于位置菜单 */
	private boolean mIsLocationMenu;
	/** 记忆名称 */
	private String mMemoryName;
	/** 记忆Id */
	private int mMemoryId;

	/** single instance */
	private static SoundSettingActivity mInstance = null;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sound_setting_activity_main_layout);

		// initHandler must run before initView, because initView passes mSoundSettingHandler to
		// the database query, and the query result arrives later as message 9 on that handler.
		initHandler();
		initView();

	}


	@Override
	protected void onStart() {
		super.onStart();
		// mSoundDatas is only set in initView when the launching intent is non-null, so the guard
		// avoids touching a missing map. Repainting here refreshes the slot colours each time the
		// screen returns from an editor activity.
		if (mSoundDatas != null) {
			setMultiTextColor();
			setMultiTextBg();
		}

		Log.v(TAG, "onStart");
	}


	@Override
	protected void onPause() {
		super.onPause();
		Log.v(TAG, "onPause");

	}

	/**
	 * 初始化页面.<br/>
	 */
	public void initView() {
		mBackBtn = (Button) findViewById(R.id.id_sound_setting_back_btn);
		mBackBtn.setOnClickListener(this);

		mBackTv = (TextView) findViewById(R.id.id_sound_setting_back_tv);
		mBackTv.setOnClickListener(this);

		mNextTv = (TextView) findViewById(R.id.id_sound_setting_next_tv);
		mNextTv.setOnClickListener(this);

		// title
		mTitleTv = (TextView) findViewById(R.id.id_sound_setting_title_tv);
		mTitleTv.setOnClickListener(this);
		// Two modes come from the intent. With a memory id the settings are loaded from the
		// database, and without one the handler's original list is edited.
		Intent intent = getIntent();
		if (intent != null) {
			mMemoryName = intent
					.getStringExtra("hk.com.soundmx.audioeffect.MEMORY_NAME");
			// -1 is the "no stored memory" marker, and every later branch on mMemoryId tests
			// against it.
			mMemoryId = intent
					.getIntExtra("hk.com.soundmx.audioeffect.MEMORY_ID", -1);

			// Both handlers are fetched with this activity as context, and mSoundDatas is the map
			// the whole screen reads and writes under handler-supplied keys.
			mRevievedDataHandler = RecievedDataHandler
					.getRecievedDataHandler(SoundSettingActivity.this);
			mSendingDataHandler = SendingDataHandler
					.getSendingDataHandler(SoundSettingActivity.this);

			mSpeakerData = mRevievedDataHandler.getmSpeakerDataBean();
			mSoundDatas = mRevievedDataHandler.getmSoundSettingData();
			
			
			// A stored memory shows its own name. Otherwise the title falls back to the handler's
			// current sound-data name, and it stays as laid out if that name is null.
			if (mMemoryId != -1) {
				mTitleTv.setText(mMemoryName);	
			} else {
				if (null != mRevievedDataHandler) {
					mMemoryName = mRevievedDataHandler.getmCurrentSoundDataName();
					if (null != mMemoryName) {
						mTitleTv.setText(mMemoryName);
					}
				}
			}

			// In database mode the working list is filled asynchronously, so until message 9
			// arrives the working entry may be absent and onClick ignores every tap.
			if (mMemoryId != -1) {
				DBOperation.queryAllSoundDataBean(this, mMemoryId,
						mSoundSettingHandler);
			} else {
				if (mRevievedDataHandler != null) {
					ArrayList<SoundDataBean> mBackUpSoundData = null;
					// The working entry is built as a deep copy of the original list through
					// newSoundData, so edits never reach the original beans that isDataChange
					// compares against.
					if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeOriginal()) != null) {
						Log.v(TAG, "size:"
								+ mSoundDatas
										.get(mRevievedDataHandler.getSoundSettingDataTypeOriginal())
										.size());

						mBackUpSoundData = newSoundData(
								mSoundDatas
										.get(mRevievedDataHandler.getSoundSettingDataTypeOriginal()));
					}
					// If the original list is missing, no working entry is put, and the guards in
					// onClick and setSpeakerSoundData then skip all work.
					if (mBackUpSoundData != null) {
						mSoundDatas.put(mRevievedDataHandler
								.getSoundSettingDataBackUp(),
								mBackUpSoundData);
					}

					// Both sending packages are primed with the working list and memory name, so
					// they match what the screen shows before any edit.
					if (mSendingDataHandler != null) {
						mSendingDataHandler.setSoundMemoryPackageOne(
								mSoundDatas
										.get(mRevievedDataHandler
												.getSoundSettingDataBackUp()));
						mSendingDataHandler.setSoundMemoryPackageTwo(
								mMemoryName,
								mSoundDatas
										.get(mRevievedDataHandler
												.getSoundSettingDataBackUp()));
					}

				}
			}
		}

		// save
		mSaveTv = (TextView) findViewById(R.id.id_sound_setting_save_tv);
		mSaveTv.setOnClickListener(this);

		// list
		mSoundSettingList = (ListView) findViewById(R.id.id_sound_setting_list_view);
		// The divider is first set to the smaller screen dimension divided by 60, for example 1080
		// / 60 = 18 pixels. The second call below replaces it.
		mSoundSettingList.setDividerHeight(getScreenMin() / 60); // 设置间隔
		mSoundSettingList.setOnItemClickListener(this);
		mSoundSettingAdapter = new SoundSettingAdapter(this);
		mSoundSettingList.setAdapter(mSoundSettingAdapter);
		// M1 ~ M4
		mM1Layout = (RelativeLayout) findViewById(R.id.id_sound_setting_m1_layout);
		mM1tv = (TextView) findViewById(R.id.id_sound_setting_m1_tv);
		mM1tv.setOnLongClickListener(this);
		mM1tv.setOnClickListener(this);
		mM2Layout = (RelativeLayout) findViewById(R.id.id_sound_setting_m2_layout);
		mM2tv = (TextView) findViewById(R.id.id_sound_setting_m2_tv);
		mM2tv.setOnLongClickListener(this);
		mM2tv.setOnClickListener(this);
		mM3Layout = (RelativeLayout) findViewById(R.id.id_sound_setting_m3_layout);
		mM3tv = (TextView) findViewById(R.id.id_sound_setting_m3_tv);
		mM3tv.setOnLongClickListener(this);
		mM3tv.setOnClickListener(this);
		mM4Layout = (RelativeLayout) findViewById(R.id.id_sound_setting_m4_layout);
		mM4tv = (TextView) findViewById(R.id.id_sound_setting_m4_tv);
		mM4tv.setOnLongClickListener(this);
		mM4tv.setOnClickListener(this);

		// setting reset ~ Layout
		mResetLayout = (RelativeLayout) findViewById(R.id.id_sound_setting_reset_layout);
		mResetTv = (TextView) findViewById(R.id.id_sound_setting_reset_tv);
		mResetTv.setOnClickListener(this);

		// List divider height
		mSoundSettingList.setDividerHeight(getScreenMax() / 3 / 25); // 设置间隔
		mSoundSettingList.setOnItemClickListener(this);

		// Fragment
		mFragmentManager = getFragmentManager();

		// set Current menu for main menu
		setCurrentMenu(MENU_MAIN);

		// The receiver listens for the fragment-removal request and the two Bluetooth result
		// actions; onDestroy unregisters it, so registration and removal stay paired.
		IntentFilter filter = new IntentFilter();
		filter.addAction("hk.com.soundmx.audioeffect.REMOVE_FRAGMETN");
		filter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");
		filter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED");
		registerReceiver(mSoundSettingReceiver, filter);
	}

	/**
	 * Handler init.<br/>
	 */
	public void initHandler() {
		// The anonymous Handler is bound to the thread that creates it, here the UI thread in
		// onCreate, so message 9 updates the map and packages on that thread.
		mSoundSettingHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				// Message 9 carries the list of sound beans loaded for mMemoryId in msg.obj.
				case 9:
					// sound data loaded from the database
					ArrayList<SoundDataBean> mBackUpSoundData = (ArrayList<SoundDataBean>) msg.obj;
					// The loaded list is copied again through newSoundData before it becomes the
					// working entry, so the working beans are separate objects from the beans in
					// the message.
					if (mBackUpSoundData != null) {
						mSoundDatas
								.put(mRevievedDataHandler.getSoundSettingDataBackUp(),
										newSoundData(mBackUpSoundData));
					}
					// The packages are refreshed after the put so they carry the freshly loaded
					// working list; if msg.obj was null they get whatever the working entry
					// already held.
					if (mSendingDataHandler != null) {
						mSendingDataHandler
								.setSoundMemoryPackageOne(mSoundDatas
										.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
						mSendingDataHandler
								.setSoundMemoryPackageTwo(
										mMemoryName,
										mSoundDatas
												.get(mRevievedDataHandler
														.getSoundSettingDataBackUp()));
					}
					break;

				default:
					break;
				}
			};
		};
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering first stops late broadcasts from touching the map after removeAllSoundData
		// has dropped the slot and working lists.
		unregisterReceiver(mSoundSettingReceiver);
		removeAllSoundData();
	}

	/**
	 * 根据功能来启用不同的Fragment.<br/>
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// mIsLocationMenu is true in the location menu, so list taps are ignored while the
		// speaker location fragment shows.
		if (!mIsLocationMenu) {
			// The location fragment receives the row position as its flag. The access code is one
			// higher, so row 0 maps to 1 (time alignment) and row 2 maps to 3 (graphic equalizer).
			// Save is hidden and Next shown while a module is being targeted.
			showSpeakerLocationFragment(null, position);
			setCurrentAccess(position + 1);
			mSaveTv.setVisibility(View.GONE);
			mNextTv.setVisibility(View.VISIBLE);

		}
	}

	/** 处理Fragment移除与蓝牙通信结果的广播 */
	public BroadcastReceiver mSoundSettingReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Both Bluetooth actions carry an int extra under the action name itself; 0 is used
			// when the extra is absent.
			String action = intent.getAction();

			if ("hk.com.soundmx.audioeffect.REMOVE_FRAGMETN".equals(action)) {
				// A removal request pops the top back-stack entry, which is the location fragment
				// added by showSpeakerLocationFragment.
				mFragmentManager.popBackStack();
			} else if ("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK"
					.equals(action)) {
				Log.v(TAG, "MSG_GLOBAL_BLUETOOTH_COMMUNICATION_ACK:"
						+ intent
								.getIntExtra(
										"hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK",
										0));
				// Only an acknowledgement equal to CMD.AppSaveSoundSettingOk counts as a finished
				// save; other acknowledgement codes are logged and ignored.
				if (intent.getIntExtra(
						"hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK",
						0) == CMD.AppSaveSoundSettingOk) {
					if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null) {
						// A fresh copy of the working list is handed to the received-data handler,
						// so later edits on this screen do not change what was reported as saved.
						mRevievedDataHandler.setmSoundSettingData(newSoundData(mSoundDatas
										.get(mRevievedDataHandler
												.getSoundSettingDataBackUp())));
						showSendReturnDialog(getResources().getString(R.string.s_speaker_info_finished));
						// Recording the memory name as the handler's current name makes the name
						// check in isDataChange stop reporting a change after a successful save.
						mRevievedDataHandler.setmCurrentSoundDataName(mMemoryName);
					}
				}

			} else if ("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED"
					.equals(action)) {
				Log.v(TAG, "FAILED:"
						+ intent
								.getIntExtra(
										"hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED",
										0));
				// A failure is reported only when the failed command is CMD.AppSaveSoundSetting;
				// failures of other commands are logged only.
				if (intent
						.getIntExtra(
								"hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED",
								0) == CMD.AppSaveSoundSetting) {
					showSendReturnDialog(getResources().getString(R.string.s_speaker_info_sending_failed));
				}

			}
		}
	};



	/**
	 * 判断数据是否改变.<br/>
	 */
	public boolean isDataChange() {
		// mOriginalSoundDatas here is a local that shadows the field of the same name; this method
		// never changes the field list.
		boolean flag = false;
		// The original and working lists are looked up fresh from the map on each call, so this
		// sees whatever the slot buttons or editors last wrote.
		ArrayList<SoundDataBean> mOriginalSoundDatas = mSoundDatas
				.get(mRevievedDataHandler.getSoundSettingDataTypeOriginal());
		ArrayList<SoundDataBean> mCurSoundDatas = mSoundDatas
				.get(mRevievedDataHandler.getSoundSettingDataBackUp());
		// Both lists must exist and hold exactly 10 entries. Otherwise the method answers false,
		// which lets Back finish without a prompt.
		if (mOriginalSoundDatas != null && mOriginalSoundDatas.size() == 10
				&& mCurSoundDatas != null && mCurSoundDatas.size() == 10) {
			// A renamed memory counts as a change even when every value matches. A null name skips
			// this check.
			if (mMemoryName != null) {
				if (!mMemoryName.equals(mRevievedDataHandler.getmCurrentSoundDataName())){
					return true;
				}
			}
			// Entries are matched by list position, not by speaker index, so position 4 of one
			// list is compared only with position 4 of the other.
			for (int i = 0; i < mOriginalSoundDatas.size(); i++) {
				SoundDataBean originalSoundData = mOriginalSoundDatas.get(i);
				SoundDataBean curSoundData = mCurSoundDatas.get(i);

				// DTA
				DigitalTimeAlignmentBean originalDTAData = originalSoundData
						.getDtaBean();
				DigitalTimeAlignmentBean curDTAData = curSoundData.getDtaBean();

				// For time alignment, gain, inch and feet are compared, and the first difference
				// returns true at once.
				if (originalDTAData.getGainValue() != curDTAData.getGainValue()
						|| originalDTAData.getInchValue() != curDTAData
								.getInchValue()
						|| originalDTAData.getFeetValue() != curDTAData
								.getFeetValue()) {
					return true;
				}

				// DXO
				DigitalXoverBean originalDXOData = originalSoundData
						.getDxoBean();
				DigitalXoverBean curDXOData = curSoundData.getDxoBean();
				// For the crossover, all six fields are compared: type, low-pass, high-pass, gain,
				// slope and phase.
				if (originalDXOData.getType() != curDXOData.getType()
						|| originalDXOData.getLowPassFrequency() != curDXOData
								.getLowPassFrequency()
						|| originalDXOData.getHighPassFrequency() != curDXOData
								.getHighPassFrequency()
						|| originalDXOData.getGain() != curDXOData.getGain()
						|| originalDXOData.getSlope() != curDXOData.getSlope()
						|| originalDXOData.getPhase() != curDXOData.getPhase()) {
					return true;
				}

				// GEQ
				ArrayList<GraphicEqualizerBean> originalGEQDatas = originalSoundData
						.getGeqBean();
				ArrayList<GraphicEqualizerBean> curGEQDatas = curSoundData
						.getGeqBean();

				// The loop runs over the original band count, so the working list needs at least
				// as many graphic EQ bands for index j to exist.
				for (int j = 0; j < originalGEQDatas.size(); j++) {
					if (originalGEQDatas.get(j).getGain() != curGEQDatas.get(j)
							.getGain()) {
						return true;
					}
				}

				// PEQ
				ArrayList<ParamEqBean> originalPEQDatas = originalSoundData
						.getPeqBean();
				ArrayList<ParamEqBean> curPEQDatas = curSoundData.getPeqBean();

				// Each parametric band is compared on frequency, gain and Q, and again the loop is
				// bounded by the original list.
				for (int j = 0; j < originalPEQDatas.size(); j++) {
					if (originalPEQDatas.get(j).getFreqValue() != curPEQDatas
							.get(j).getFreqValue()
							|| originalPEQDatas.get(j).getGainValue() != curPEQDatas
									.get(j).getGainValue()
							|| originalPEQDatas.get(j).getqValue() != curPEQDatas
									.get(j).getqValue()) {
						return true;
					}
				}
			}
		} else {
			flag = false;
		}
		// flag is never set to true, so the method returns true only through one of the early
		// returns above.
		return flag;
	}

	/**
	 * 复制另一组SoundDataBean
	 * 
	 * @param soundDatas
	 * @return ArrayList<SoundDataBean>
	 */
	public ArrayList<SoundDataBean> newSoundData(ArrayList<SoundDataBean> soundDatas) {

		// A null input gives null, and a non-null input gives a new list with new beans whose
		// values are copied field by field.
		ArrayList<SoundDataBean> mSoundDatas = null;
		if (soundDatas != null) {
			mSoundDatas = new ArrayList<SoundDataBean>();

			for (int i = 0; i < soundDatas.size(); i++) {
				SoundDataBean sound = soundDatas.get(i);
				SoundDataBean mSound = new SoundDataBean();
				
				// Speaker index is set from the list position, not copied, so a source whose entry
				// at position 3 holds index 7 yields a copy with index 3.
				mSound.setSpeakerIndex(i);
				mSound.setSoundMemoryId(sound.getSoundMemoryId());
			
				// Each sub-bean is rebuilt rather than shared, so changing a copied bean's DTA,
				// DXO, GEQ or PEQ leaves the source list untouched.
				DigitalTimeAlignmentBean dta = new DigitalTimeAlignmentBean();
				dta.setInchValue(sound.getDtaBean().getInchValue());
				dta.setFeetValue(sound.getDtaBean().getFeetValue());
				dta.setGainValue(sound.getDtaBean().getGainValue());
				mSound.setDtaBean(dta);

				
				DigitalXoverBean dxo = new DigitalXoverBean();
				dxo.setType(sound.getDxoBean().getType());
				dxo.setPhase(sound.getDxoBean().getPhase());
				dxo.setGain(sound.getDxoBean().getGain());
				dxo.setSlope(sound.getDxoBean().getSlope());
				dxo.setLowPassFrequency(sound.getDxoBean().getLowPassFrequency());
				dxo.setHighPassFrequency(sound.getDxoBean()
						.getHighPassFrequency());
				mSound.setDxoBean(dxo);
				
				ArrayList<GraphicEqualizerBean> oldGraphicEqualizerBeen = sound
						.getGeqBean();
				ArrayList<GraphicEqualizerBean> newGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
				// The copy keeps the source's band count and order for both equalizers, and only
				// gain is carried for graphic EQ bands.
				for (int j = 0; j < oldGraphicEqualizerBeen.size(); j++) {
					GraphicEqualizerBean geq = new GraphicEqualizerBean();
					geq.setGain(oldGraphicEqualizerBeen.get(j).getGain());
					newGraphicEqualizerBeen.add(geq);
				}
				mSound.setGeqBean(newGraphicEqualizerBeen);
				
				ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
				for (int j = 0; j < sound.getPeqBean().size(); j++) {
					ParamEqBean peq = new ParamEqBean();
					peq.setFreqValue(sound.getPeqBean().get(j).getFreqValue());
					peq.setGainValue(sound.getPeqBean().get(j).getGainValue());
					peq.setqValue(sound.getPeqBean().get(j).getqValue());
					parametricEqulizers.add(peq);
				}
				mSound.setPeqBean(parametricEqulizers);
				mSoundDatas.add(mSound);
			}
		}
		return mSoundDatas;
	}

	/**
	 * 设置Next按键的是否可用.<br/>
	 */
	public void setNextBtnEnabled(boolean isEnabled) {
		// When enabled, Next takes its colours from a colour state list resource, and the null
		// check keeps the current colour if none is returned. When disabled it is drawn in plain
		// gray and stops receiving clicks.
		if (isEnabled) {
			ColorStateList csl = getResources()
					.getColorStateList(R.color.mytextview_bg);
			if (null != csl) {
				mNextTv.setTextColor(csl);
			}
			mNextTv.setEnabled(true);
		} else {
			mNextTv.setTextColor(getResources().getColor(R.color.colorGray));
			mNextTv.setEnabled(false);
		}

	}

	/**
	 * 设置Reset TextView show or gone.<br/>
	 * 
	 * @param isShow
	 */
	public void setResetTvShow(boolean isShow) {
		if (isShow) {

			// Each LayoutParams is rebuilt from the view's current params with a new weight. With
			// reset shown, the four slots take 0.75 each and reset takes 1, total 4; among these
			// five views that gives each slot 0.75 / 4 = 18.75% and reset 25% of the weighted
			// width.
			LinearLayout.LayoutParams paramLeft_m1 = new LinearLayout.LayoutParams(
					mM1Layout.getLayoutParams());
			paramLeft_m1.weight = 0.75f;
			mM1Layout.setLayoutParams(paramLeft_m1);

			LinearLayout.LayoutParams paramLeft_m2 = new LinearLayout.LayoutParams(
					mM2Layout.getLayoutParams());
			paramLeft_m2.weight = 0.75f;
			mM2Layout.setLayoutParams(paramLeft_m2);

			LinearLayout.LayoutParams paramLeft_m3 = new LinearLayout.LayoutParams(
					mM3Layout.getLayoutParams());
			paramLeft_m3.weight = 0.75f;
			mM3Layout.setLayoutParams(paramLeft_m3);

			LinearLayout.LayoutParams paramLeft_m4 = new LinearLayout.LayoutParams(
					mM4Layout.getLayoutParams());
			paramLeft_m4.weight = 0.75f;
			mM4Layout.setLayoutParams(paramLeft_m4);

			LinearLayout.LayoutParams paramLeft = new LinearLayout.LayoutParams(
					mResetLayout.getLayoutParams());
			paramLeft.weight = 1f;
			mResetLayout.setLayoutParams(paramLeft);
			mResetLayout.setVisibility(View.VISIBLE);
		} else {
			// With reset hidden (GONE), the four slots return to weight 1 each and share the space
			// equally.
			LinearLayout.LayoutParams paramLeft_m1 = new LinearLayout.LayoutParams(
					mM1Layout.getLayoutParams());
			paramLeft_m1.weight = 1f;
			mM1Layout.setLayoutParams(paramLeft_m1);

			LinearLayout.LayoutParams paramLeft_m2 = new LinearLayout.LayoutParams(
					mM2Layout.getLayoutParams());
			paramLeft_m2.weight = 1f;
			mM2Layout.setLayoutParams(paramLeft_m2);

			LinearLayout.LayoutParams paramLeft_m3 = new LinearLayout.LayoutParams(
					mM3Layout.getLayoutParams());
			paramLeft_m3.weight = 1f;
			mM3Layout.setLayoutParams(paramLeft_m3);

			LinearLayout.LayoutParams paramLeft_m4 = new LinearLayout.LayoutParams(
					mM4Layout.getLayoutParams());
			paramLeft_m4.weight = 1f;
			mM4Layout.setLayoutParams(paramLeft_m4);

			mResetLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置地一个选中的扬声器Index.<br>
	 * 
	 * @param speakerIndex
	 *            地一个选中的扬声器Index
	 */
	public void setFirstSpeakerIndex(int speakerIndex) {
		mFirstSpeakerIndex = speakerIndex;
	}

	/**
	 * 设置同其他相同的扬声器Index.<br>
	 * 
	 * @param speakerIndexs
	 */
	public void setmOtherSpeakerIndexs(ArrayList<Integer> speakerIndexs) {
		mOtherSpeakerIndexs = speakerIndexs;
	}

	/**
	 * 地一个选中的扬声器Index.<br>
	 */
	public int getFirstSpeakerIndex() {
		return mFirstSpeakerIndex;
	}

	/**
	 * 获取扬声器参数.<br/>
	 */
	public ArrayList<SpeakerDataBean> getSpeakerData() {
		// The speaker list comes from the received-data handler in initView and is null if the
		// activity was started without an intent.
		return mSpeakerData;
	}

	/**
	 * 进入Speaker Location Fragment.<br>
	 */
	public void showSpeakerLocationFragment(SpeakerMemoryBean speakerMemoryBean,
			int flag) {

		// A second tap while the fragment exists does nothing, and setSpeakerLocationFragmentNULL
		// clears the reference so the next tap can create it again.
		if (mSpeakerLocationFragment == null) {
			mSpeakerLocationFragment = SpeakerLocationFragment.newInstance(
					speakerMemoryBean, flag);
			FragmentTransaction localFragmentTransaction = mFragmentManager
					.beginTransaction();
			localFragmentTransaction.replace(
					R.id.id_sound_setting_main_layout, mSpeakerLocationFragment);
			// Adding to the back stack lets popBackStack, from Back, the receiver or the back key,
			// remove the fragment and bring back the main layout.
			localFragmentTransaction.addToBackStack(null);
			// The state-loss variant commits even if the activity state has already been saved,
			// instead of throwing.
			localFragmentTransaction.commitAllowingStateLoss(); // 显示fragment
		}

	}

	/**
	 * 进入Digital Time Alignment Activity.<br>
	 */
	public void openDigitalTimeAlignmentActivity() {
		// The memory id is added only for a stored memory, so the editor sees the extra absent
		// (not -1) when editing the handler's data. The name is passed in both cases.
		Intent intent = new Intent(this, DigitalTimeAlignmentActivity.class);
		if (mMemoryId != -1) {
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", mMemoryName);
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_ID", mMemoryId);
		} else {
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", mMemoryName);
		}
		// The speaker index list goes to the editor as an ArrayList extra; setSpeakerSoundData has
		// already spread the first speaker's module values over these speakers.
		intent.putExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX",
				mOtherSpeakerIndexs);
		startActivity(intent);
	}

	/**
	 * 进入Digital X-over Activity.<br>
	 */
	public void openDigitalXoverActivity() {
		// Same extras as the time-alignment launch; only the target activity differs.
		Intent intent = new Intent(this, DigitalXoverActivity.class);
		if (mMemoryId != -1) {
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", mMemoryName);
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_ID", mMemoryId);
		} else {
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", mMemoryName);
		}
		intent.putExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX",
				mOtherSpeakerIndexs);
		startActivity(intent);
	}

	/**
	 * 进入Graphic Equalizer Activity.<br>
	 */
	public void openGraphicEqualizerActivity() {
		// Same extras as the other editors; the graphic equalizer activity receives the memory
		// name, optional id and speaker list.
		Intent intent = new Intent(this, GraphicEqualizerActivity.class);
		if (mMemoryId != -1) {
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", mMemoryName);
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_ID", mMemoryId);
		} else {
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", mMemoryName);
		}

		intent.putExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX",
				mOtherSpeakerIndexs);
		startActivity(intent);
	}

	/**
	 * 进入Parametric Equalizer Activity.<br>
	 */
	public void openParametricEqualizerActivity() {
		// Same extras again, for the parametric equalizer editor.
		Intent intent = new Intent(this, ParametricEqualizerActivity.class);
		if (mMemoryId != -1) {
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", mMemoryName);
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_ID", mMemoryId);
		} else {
			intent.putExtra("hk.com.soundmx.audioeffect.MEMORY_NAME", mMemoryName);
		}
		intent.putExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX",
				mOtherSpeakerIndexs);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置SpeakerLocationFragment 为空.<br>
	 */
	public void setSpeakerLocationFragmentNULL() {
		// Clearing the reference and returning to the main menu restores the reset-hidden layout
		// and swaps Next back to Save, the reverse of onItemClick.
		mSpeakerLocationFragment = null;
		setCurrentMenu(MENU_MAIN);

		mNextTv.setVisibility(View.GONE);
		mSaveTv.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置当前菜单.<br>
	 * 
	 * @param menu
	 */
	public void setCurrentMenu(int menu) {
		// mIsLocationMenu is derived only here, and onItemClick reads it; any value other than
		// MENU_MAIN counts as the location menu and shows reset.
		mCurrentMenu = menu;
		if (mCurrentMenu == MENU_MAIN) {
			// main menu
			setResetTvShow(false);
			mIsLocationMenu = false;
		} else {
			// post location menu show TextView
			setResetTvShow(true);
			mIsLocationMenu = true;
		}
	}

	/**
	 * 设置当前进入的参数调整菜单.<br>
	 * 
	 * @param access
	 */
	public void setCurrentAccess(int access) {
		mCurrentAccess = access;
	}

	/**
	 * 获取当前进入的参数调整菜单.<br>
	 * 
	 * @return access
	 */
	public int getCurrentAccess() {
		return mCurrentAccess;
	}

	/**
	 * 单击事件监听.<br/>
	 */
	@Override
	public void onClick(View v) {
		// Every button is ignored unless the working list exists with exactly 10 entries, which
		// covers a database load that has not returned yet.
		if (mSoundDatas
				.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null
				&& mSoundDatas.get(
						mRevievedDataHandler.getSoundSettingDataBackUp()).size() == 10) {
			switch (v.getId()) {
			case R.id.id_sound_setting_back_btn:
			case R.id.id_sound_setting_back_tv:
				// In the main menu Back checks for changes; in the location menu it only pops the
				// fragment and keeps all data.
				if (mCurrentMenu == MENU_MAIN) {
					// With a change pending, the dialog decides: its listener calls donSave to
					// discard or save to open the send dialog.
					if (isDataChange()) {
						showDataChangeDialog();
					} else {
						// remove data
						if (mSoundDatas
								.get(mRevievedDataHandler.getSoundSettingDataTypeM1()) != null) {
							mSoundDatas.get(
									mRevievedDataHandler.getSoundSettingDataTypeM1())
									.clear();
							mSoundDatas.remove(mRevievedDataHandler
									.getSoundSettingDataTypeM1());
						}
						if (mSoundDatas
								.get(mRevievedDataHandler.getSoundSettingDataTypeM2()) != null) {
							mSoundDatas.get(
									mRevievedDataHandler.getSoundSettingDataTypeM2())
									.clear();
							mSoundDatas.remove(mRevievedDataHandler
									.getSoundSettingDataTypeM2());
						}
						if (mSoundDatas
								.get(mRevievedDataHandler.getSoundSettingDataTypeM3()) != null) {
							mSoundDatas.get(
									mRevievedDataHandler.getSoundSettingDataTypeM3())
									.clear();
							mSoundDatas.remove(mRevievedDataHandler
									.getSoundSettingDataTypeM3());
						}
						if (mSoundDatas
								.get(mRevievedDataHandler.getSoundSettingDataTypeM4()) != null) {
							mSoundDatas.get(
									mRevievedDataHandler.getSoundSettingDataTypeM4())
									.clear();
							mSoundDatas.remove(mRevievedDataHandler
									.getSoundSettingDataTypeM4());
						}
						if (mSoundDatas
								.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null) {
							mSoundDatas.get(
									mRevievedDataHandler
											.getSoundSettingDataBackUp())
									.clear();
							mSoundDatas.remove(mRevievedDataHandler
									.getSoundSettingDataBackUp());
						}

						finish();
					}

				} else {
					// Location Fragment
					mFragmentManager.popBackStack();
				}
				break;
			case R.id.id_sound_setting_next_tv:
				// The chosen module's values are spread from the first index in
				// mOtherSpeakerIndexs to the rest before the editor opens, so the editor starts
				// from values that already match.
				setSpeakerSoundData(mOtherSpeakerIndexs);
				// An access code outside 1 to 4 opens nothing, though the spreading above has
				// already run.
				if (mCurrentAccess == ACCESS_DIGITAL_TIME_ALIGNMENT) {
					openDigitalTimeAlignmentActivity();
				} else if (mCurrentAccess == ACCESS_DIGITAL_X_OVER) {
					openDigitalXoverActivity();
				} else if (mCurrentAccess == ACCESS_GRAPHIC_EQUALIZER) {
					openGraphicEqualizerActivity();
				} else if (mCurrentAccess == ACCESS_PARAMETRIC_EQUALIZER) {
					openParametricEqualizerActivity();
				}
				break;
			case R.id.id_sound_setting_save_tv:
				// Save opens the send dialog, whose listener comes back through onSendSound.
				showSendSettingDataDialog();
				break;
			case R.id.id_sound_setting_m1_tv:

				// A tap on a slot recalls it only if that slot holds data: the slot list is
				// deep-copied over the working list, and the slot becomes the current one.
				if (mSoundDatas
						.get(mRevievedDataHandler.getSoundSettingDataTypeM1()) != null) {

					copyBackUpSoundData(
							mRevievedDataHandler.getSoundSettingDataTypeM1(),
							mRevievedDataHandler.getSoundSettingDataBackUp());
					mRevievedDataHandler
							.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM1());
					// Background and colour are repainted after the current key changes, since
					// both read it to mark the selected slot.
					setMultiTextBg();
					setMultiTextColor();

					// The packages are refreshed with the recalled working list so a later send
					// uses the slot's values.
					if (mSendingDataHandler != null) {
						mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas
								.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
						mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName,
								mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
					}
				}

				break;
			case R.id.id_sound_setting_m2_tv:
				// Same recall as M1, for slot M2.
				if (mSoundDatas
						.get(mRevievedDataHandler.getSoundSettingDataTypeM2()) != null) {
					copyBackUpSoundData(
							mRevievedDataHandler.getSoundSettingDataTypeM2(),
							mRevievedDataHandler.getSoundSettingDataBackUp());
					mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
							.getSoundSettingDataTypeM2());
					setMultiTextBg();
					setMultiTextColor();

					 if (mSendingDataHandler != null) {
					 mSendingDataHandler
					 .setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler
					 .getSoundSettingDataBackUp()));
					 mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName,
					 mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
					 }
				}

				break;
			case R.id.id_sound_setting_m3_tv:
				// Same recall as M1, for slot M3.
				if (mSoundDatas
						.get(mRevievedDataHandler.getSoundSettingDataTypeM3()) != null) {
					copyBackUpSoundData(
							mRevievedDataHandler.getSoundSettingDataTypeM3(),
							mRevievedDataHandler.getSoundSettingDataBackUp());
					mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
							.getSoundSettingDataTypeM3());
					setMultiTextBg();
					setMultiTextColor();

					if (mSendingDataHandler != null) {
						mSendingDataHandler
								.setSoundMemoryPackageOne(mSoundDatas
										.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
						mSendingDataHandler.setSoundMemoryPackageTwo(
								mMemoryName,
								mSoundDatas.get(mRevievedDataHandler
										.getSoundSettingDataBackUp()));
					}
				}

				break;
			case R.id.id_sound_setting_m4_tv:
				// Same recall as M1, for slot M4.
				if (mSoundDatas
						.get(mRevievedDataHandler.getSoundSettingDataTypeM4()) != null) {
					copyBackUpSoundData(
							mRevievedDataHandler.getSoundSettingDataTypeM4(),
							mRevievedDataHandler.getSoundSettingDataBackUp());
					mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
							.getSoundSettingDataTypeM4());
					setMultiTextBg();
					setMultiTextColor();

					if (mSendingDataHandler != null) {
						mSendingDataHandler
								.setSoundMemoryPackageOne(mSoundDatas
										.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
						mSendingDataHandler.setSoundMemoryPackageTwo(
								mMemoryName,
								mSoundDatas.get(mRevievedDataHandler
										.getSoundSettingDataBackUp()));
					}
				}
				break;
			case R.id.id_sound_setting_reset_tv:
				// Reset acts only while a slot is current; null or an empty key means no slot has
				// been recalled or stored since the last clear.
				if (mRevievedDataHandler.getmCurrentTypeNum() != null
						&& !mRevievedDataHandler.getmCurrentTypeNum().equals("")) {
					// The current slot's list is dropped and the current key is blanked, so
					// afterwards no slot is drawn as selected.
					removeBackUpSoundata(mRevievedDataHandler.getmCurrentTypeNum());
					// In the location menu the speaker selection is also cleared, Next is disabled
					// until a new selection, and the handler is asked to apply defaults for
					// mMemoryId (-1 outside database mode).
					if (mSpeakerLocationFragment != null
							&& mCurrentMenu == MENU_LOCATION) {
						mSpeakerLocationFragment.setAllSpeakerNotSelect();
						setNextBtnEnabled(false);
						mRevievedDataHandler.setSoundsDefaultValue(mMemoryId);
					}
					setMultiTextBg();
					setMultiTextColor();
				}
				break;
			default:
				break;
			}
		}
	}
	/**
	 * 显示数据改变的对话框.<br/>
	 */
	private void showDataChangeDialog() {
		// The dialog reports back through OnDataChangeButtonListener, that is save or donSave on
		// this activity.
		SoundSettingDataChangeDialog dataChangeDialog = new SoundSettingDataChangeDialog(this);
		dataChangeDialog.setListener(this);
		dataChangeDialog.show();
	}


	/**
	 * 长按事件监听.<br/>
	 */
	public boolean onLongClick(View v) {
		// A long press stores the working list into the slot (the reverse of a tap's recall),
		// makes that slot current and opens the save dialog with the slot number 1 to 4.
		switch (v.getId()) {
		case R.id.id_sound_setting_m1_tv:
			// Unlike the tap branch there is no size guard here, but copyBackUpSoundData itself
			// copies nothing unless the working list has 10 entries.
			copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
					mRevievedDataHandler.getSoundSettingDataTypeM1());
			mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
					.getSoundSettingDataTypeM1());

			showSoundSaveDialog(1);
			break;
		case R.id.id_sound_setting_m2_tv:
			copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
					mRevievedDataHandler.getSoundSettingDataTypeM2());
			mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
					.getSoundSettingDataTypeM2());
			showSoundSaveDialog(2);
			break;
		case R.id.id_sound_setting_m3_tv:
			copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
					mRevievedDataHandler.getSoundSettingDataTypeM3());
			mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
					.getSoundSettingDataTypeM3());
			showSoundSaveDialog(3);
			break;
		case R.id.id_sound_setting_m4_tv:
			copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
					mRevievedDataHandler.getSoundSettingDataTypeM4());
			mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
					.getSoundSettingDataTypeM4());
			showSoundSaveDialog(4);
			break;

		default:
			break;
		}
		// Colours and backgrounds are refreshed for every view, including ones that match no case,
		// which is harmless.
		setMultiTextColor();
		setMultiTextBg();
		// Returning false leaves the long press unconsumed, so the framework still delivers a
		// click on release and onClick then runs the slot's tap branch.
		return false;
	}

	/**
	 * 设置M,默认颜色.<br/>
	 */
	public void setMultiTextColor() {
		// All five labels start gray, so a slot that has been removed loses its highlight.
		mM1tv.setTextColor(getResources().getColor(R.color.colorGray));
		mM2tv.setTextColor(getResources().getColor(R.color.colorGray));
		mM3tv.setTextColor(getResources().getColor(R.color.colorGray));
		mM4tv.setTextColor(getResources().getColor(R.color.colorGray));
		mResetTv.setTextColor(getResources().getColor(R.color.colorGray));
		// A slot holding data turns blue, and reset turns blue if any slot holds data, which
		// signals that there is something to clear.
		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM1()) != null) {
			mM1tv.setTextColor(getResources().getColor(R.color.colorBule));
			mResetTv.setTextColor(getResources().getColor(R.color.colorBule));
		}
		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM2()) != null) {
			mM2tv.setTextColor(getResources().getColor(R.color.colorBule));
			mResetTv.setTextColor(getResources().getColor(R.color.colorBule));
		}
		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM3()) != null) {
			mM3tv.setTextColor(getResources().getColor(R.color.colorBule));
			mResetTv.setTextColor(getResources().getColor(R.color.colorBule));
		}
		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM4()) != null) {
			mM4tv.setTextColor(getResources().getColor(R.color.colorBule));
			mResetTv.setTextColor(getResources().getColor(R.color.colorBule));
		}

		// The current slot is drawn black over its blue; at most one branch matches, and an empty
		// current key matches none.
		if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
				.getSoundSettingDataTypeM1()) {
			mM1tv.setTextColor(getResources().getColor(R.color.colorBlack));
		} else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
				.getSoundSettingDataTypeM2()) {
			mM2tv.setTextColor(getResources().getColor(R.color.colorBlack));
		} else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
				.getSoundSettingDataTypeM3()) {
			mM3tv.setTextColor(getResources().getColor(R.color.colorBlack));
		} else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
				.getSoundSettingDataTypeM4()) {
			mM4tv.setTextColor(getResources().getColor(R.color.colorBlack));
		}
	}

	/**
	 * 设置M,默认背景.<br/>
	 */
	public void setMultiTextBg() {
		// Every slot background is first reset to black, so the drawable marks only the current
		// slot after each call.
		mM1tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
		mM2tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
		mM3tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
		mM4tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));

		if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
				.getSoundSettingDataTypeM1()) {
			mM1tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.multi_select_bg));
		} else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
				.getSoundSettingDataTypeM2()) {
			mM2tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.multi_select_bg));
		} else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
				.getSoundSettingDataTypeM3()) {
			mM3tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.multi_select_bg));
		} else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
				.getSoundSettingDataTypeM4()) {
			mM4tv.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.multi_select_bg));
		}
	}

	/**
	 * 复制Memory数据.<br/>
	 * 
	 * @param srcSoundDataIndex
	 *            index
	 * @param dstSoundDataIndex
	 *            index
	 * @return void
	 */
	public void copyBackUpSoundData(String srcSoundDataIndex,
			String dstSoundDataIndex) {
		Log.v(TAG, srcSoundDataIndex + ",copyBackUpSoundData,"
				+ dstSoundDataIndex);
		// Nothing happens unless the source list exists with exactly 10 entries, so a partial list
		// never overwrites the destination.
		if (mSoundDatas.get(srcSoundDataIndex) != null
				&& mSoundDatas.get(srcSoundDataIndex).size() == 10) {
			ArrayList<SoundDataBean> srcSoundDataBean = mSoundDatas
					.get(srcSoundDataIndex);
			ArrayList<SoundDataBean> dstSoundData;
			// A missing destination gets a new list. An existing one is cleared and removed, and
			// that same list object is refilled and put back below.
			if (!mSoundDatas.containsKey(dstSoundDataIndex)
					&& mSoundDatas.get(dstSoundDataIndex) == null) {
				dstSoundData = new ArrayList<SoundDataBean>();
			} else {
				dstSoundData = mSoundDatas.get(dstSoundDataIndex);
				mSoundDatas.get(dstSoundDataIndex).clear();
				mSoundDatas.remove(dstSoundDataIndex);
			}

			// Unlike newSoundData, this copy keeps each source bean's speaker index instead of
			// renumbering by position.
			for (int i = 0; i < srcSoundDataBean.size(); i++) {
				SoundDataBean soundDataBean = new SoundDataBean();
				soundDataBean.setSoundMemoryId(srcSoundDataBean.get(i)
						.getSoundMemoryId());
				soundDataBean
						.setSpeakerIndex(srcSoundDataBean.get(i).getSpeakerIndex());

				DigitalTimeAlignmentBean dta = new DigitalTimeAlignmentBean();
				dta.setInchValue(srcSoundDataBean.get(i).getDtaBean()
						.getInchValue());
				dta.setFeetValue(srcSoundDataBean.get(i).getDtaBean()
						.getFeetValue());
				dta.setGainValue(srcSoundDataBean.get(i).getDtaBean()
						.getGainValue());
				soundDataBean.setDtaBean(dta);

				// All six crossover fields are copied, the same set that isDataChange compares.
				DigitalXoverBean dxo = new DigitalXoverBean();
				dxo.setType(srcSoundDataBean.get(i).getDxoBean().getType());
				dxo.setPhase(srcSoundDataBean.get(i).getDxoBean().getPhase());
				dxo.setSlope(srcSoundDataBean.get(i).getDxoBean().getSlope());
				dxo.setGain(srcSoundDataBean.get(i).getDxoBean().getGain());
				dxo.setLowPassFrequency(srcSoundDataBean.get(i).getDxoBean()
						.getLowPassFrequency());
				dxo.setHighPassFrequency(srcSoundDataBean.get(i).getDxoBean()
						.getHighPassFrequency());
				soundDataBean.setDxoBean(dxo);

				ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = srcSoundDataBean
						.get(i).getGeqBean();
				ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
				// Graphic EQ bands are copied by gain only, in source order and count.
				for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
					GraphicEqualizerBean geq = new GraphicEqualizerBean();
					geq.setGain(srcGraphicEqualizerBeen.get(j).getGain());
					dstGraphicEqualizerBeen.add(geq);
				}
				soundDataBean.setGeqBean(dstGraphicEqualizerBeen);

				ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
				// Parametric bands are copied with frequency, gain and Q, in source order and
				// count.
				for (int j = 0; j < srcSoundDataBean.get(i).getPeqBean().size(); j++) {
					ParamEqBean peq = new ParamEqBean();
					peq.setFreqValue(srcSoundDataBean.get(i).getPeqBean()
							.get(j).getFreqValue());
					peq.setGainValue(srcSoundDataBean.get(i).getPeqBean()
							.get(j).getGainValue());
					peq.setqValue(srcSoundDataBean.get(i).getPeqBean().get(j)
							.getqValue());
					parametricEqulizers.add(peq);
				}
				soundDataBean.setPeqBean(parametricEqulizers);
				dstSoundData.add(soundDataBean);

			}

			// The destination is always put back under its key, including when its list object was
			// reused.
			mSoundDatas.put(dstSoundDataIndex, dstSoundData);

		}

	}

	/**
	 * 删除音乐数据.<br/>
	 */
	public void removeBackUpSoundata(String soundDataIndex) {
		// Removing a missing key does nothing and leaves the current slot key as it was.
		if (mSoundDatas.get(soundDataIndex) != null) {
			mSoundDatas.get(soundDataIndex).clear();
			mSoundDatas.remove(soundDataIndex);
			// The current key is blanked only when a list was actually removed, which turns off
			// the slot highlight on the next repaint.
			mRevievedDataHandler.setmCurrentTypeNum("");
		}
	}

	/**
	 * 更具ListView选择项设置扬声器音乐数据.<br/>
	 */
	public void setSpeakerSoundData(ArrayList<Integer> speakerIndexs) {

		// The working list must exist with 10 entries; list positions are used as speaker indexes,
		// so each value in speakerIndexs must lie from 0 to 9.
		if (mSoundDatas != null
				&& mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null
				&& mSoundDatas.get(
						mRevievedDataHandler.getSoundSettingDataBackUp()).size() == 10) {

			// The first index in the list is the source speaker. Its bean is read once here,
			// before the loop replaces any entry, so the source values stay fixed even though the
			// source's own position is rebuilt too.
			SoundDataBean srcSoundData = mSoundDatas
					.get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(
							speakerIndexs.get(0));

			Log.v(TAG, "mSpeakerIndex:" + Arrays.toString(speakerIndexs.toArray()));
			if (speakerIndexs != null && srcSoundData != null) {
				// Each listed speaker gets a new bean: the module picked by mCurrentAccess comes
				// from the source, and the other three come from that speaker's current bean. For
				// example, with access 3 and indexes [2, 5], speaker 5 takes speaker 2's graphic
				// EQ gains and keeps its own DTA, DXO and PEQ.
				for (int i = 0; i < speakerIndexs.size(); i++) {
					SoundDataBean curSoundDataBean = mSoundDatas.get(
							mRevievedDataHandler.getSoundSettingDataBackUp()).get(
							speakerIndexs.get(i));

					// The new bean takes the source's memory id but keeps the target's own speaker
					// index.
					SoundDataBean soundDataBean = new SoundDataBean();
					soundDataBean.setSoundMemoryId(srcSoundData
							.getSoundMemoryId());
					soundDataBean.setSpeakerIndex(speakerIndexs.get(i));
					Log.v(TAG, "speakerIndexs.get(i):" + speakerIndexs.get(i));

					if (mCurrentAccess == ACCESS_DIGITAL_TIME_ALIGNMENT) {
						// 设置DTA
						DigitalTimeAlignmentBean dta = new DigitalTimeAlignmentBean();
						dta.setInchValue(srcSoundData.getDtaBean()
								.getInchValue());
						dta.setFeetValue(srcSoundData.getDtaBean()
								.getFeetValue());
						dta.setGainValue(srcSoundData.getDtaBean()
								.getGainValue());
						soundDataBean.setDtaBean(dta);

						DigitalXoverBean dxo = new DigitalXoverBean();
						dxo.setType(curSoundDataBean.getDxoBean().getType());
						dxo.setPhase(curSoundDataBean.getDxoBean().getPhase());
						dxo.setGain(curSoundDataBean.getDxoBean().getGain());
						dxo.setSlope(curSoundDataBean.getDxoBean().getSlope());
						dxo.setLowPassFrequency(curSoundDataBean.getDxoBean()
								.getLowPassFrequency());
						dxo.setHighPassFrequency(curSoundDataBean.getDxoBean()
								.getHighPassFrequency());
						soundDataBean.setDxoBean(dxo);

						ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = curSoundDataBean
								.getGeqBean();

						ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
						for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
							GraphicEqualizerBean geq = new GraphicEqualizerBean();
							geq.setGain(srcGraphicEqualizerBeen.get(j).getGain());
							dstGraphicEqualizerBeen.add(geq);
						}
						soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
						ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
						// The band loop is bounded by the source's PEQ count but reads the
						// target's bands, so each target must have at least that many bands.
						for (int j = 0; j < srcSoundData.getPeqBean().size(); j++) {
							ParamEqBean peq = new ParamEqBean();
							peq.setFreqValue(curSoundDataBean.getPeqBean()
									.get(j).getFreqValue());
							peq.setGainValue(curSoundDataBean.getPeqBean()
									.get(j).getGainValue());
							peq.setqValue(curSoundDataBean.getPeqBean().get(j)
									.getqValue());
							parametricEqulizers.add(peq);
						}
						soundDataBean.setPeqBean(parametricEqulizers);

					} else if (mCurrentAccess == ACCESS_DIGITAL_X_OVER) {
						// 设置DTA
						DigitalTimeAlignmentBean dta = new DigitalTimeAlignmentBean();
						dta.setInchValue(curSoundDataBean.getDtaBean()
								.getInchValue());
						dta.setFeetValue(curSoundDataBean.getDtaBean()
								.getFeetValue());
						dta.setGainValue(curSoundDataBean.getDtaBean()
								.getGainValue());
						soundDataBean.setDtaBean(dta);

						// Access 2: only the crossover values come from the source speaker.
						DigitalXoverBean dxo = new DigitalXoverBean();
						dxo.setType(srcSoundData.getDxoBean().getType());
						dxo.setPhase(srcSoundData.getDxoBean().getPhase());
						dxo.setGain(srcSoundData.getDxoBean().getGain());
						dxo.setSlope(srcSoundData.getDxoBean().getSlope());
						dxo.setLowPassFrequency(srcSoundData.getDxoBean()
								.getLowPassFrequency());
						dxo.setHighPassFrequency(srcSoundData.getDxoBean()
								.getHighPassFrequency());
						soundDataBean.setDxoBean(dxo);

						ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = curSoundDataBean
								.getGeqBean();

						ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
						for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
							GraphicEqualizerBean geq = new GraphicEqualizerBean();
							geq.setGain(srcGraphicEqualizerBeen.get(j).getGain());
							dstGraphicEqualizerBeen.add(geq);
						}
						soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
						ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
						for (int j = 0; j < srcSoundData.getPeqBean().size(); j++) {
							ParamEqBean peq = new ParamEqBean();
							peq.setFreqValue(curSoundDataBean.getPeqBean()
									.get(j).getFreqValue());
							peq.setGainValue(curSoundDataBean.getPeqBean()
									.get(j).getGainValue());
							peq.setqValue(curSoundDataBean.getPeqBean().get(j)
									.getqValue());
							parametricEqulizers.add(peq);
						}
						soundDataBean.setPeqBean(parametricEqulizers);

					} else if (mCurrentAccess == ACCESS_GRAPHIC_EQUALIZER) {
						// 设置DTA
						DigitalTimeAlignmentBean dta = new DigitalTimeAlignmentBean();
						dta.setInchValue(curSoundDataBean.getDtaBean()
								.getInchValue());
						dta.setFeetValue(curSoundDataBean.getDtaBean()
								.getFeetValue());
						dta.setGainValue(curSoundDataBean.getDtaBean()
								.getGainValue());
						soundDataBean.setDtaBean(dta);
						Log.v(TAG, "DTA:" + dta.toString());
						
						DigitalXoverBean dxo = new DigitalXoverBean();
						dxo.setType(curSoundDataBean.getDxoBean().getType());
						dxo.setPhase(curSoundDataBean.getDxoBean().getPhase());
						dxo.setGain(curSoundDataBean.getDxoBean().getGain());
						dxo.setSlope(curSoundDataBean.getDxoBean().getSlope());
						dxo.setLowPassFrequency(curSoundDataBean.getDxoBean()
								.getLowPassFrequency());
						dxo.setHighPassFrequency(curSoundDataBean.getDxoBean()
								.getHighPassFrequency());
						soundDataBean.setDxoBean(dxo);

						// Access 3: only the graphic EQ gains come from the source, with its band
						// count.
						ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = srcSoundData
								.getGeqBean();
						ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
						for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
							GraphicEqualizerBean geq = new GraphicEqualizerBean();
							geq.setGain(srcGraphicEqualizerBeen.get(j).getGain());
							dstGraphicEqualizerBeen.add(geq);
						}
						soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
						ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
						for (int j = 0; j < srcSoundData.getPeqBean().size(); j++) {
							ParamEqBean peq = new ParamEqBean();
							peq.setFreqValue(curSoundDataBean.getPeqBean()
									.get(j).getFreqValue());
							peq.setGainValue(curSoundDataBean.getPeqBean()
									.get(j).getGainValue());
							peq.setqValue(curSoundDataBean.getPeqBean().get(j)
									.getqValue());
							parametricEqulizers.add(peq);
						}
						soundDataBean.setPeqBean(parametricEqulizers);

					} else if (mCurrentAccess == ACCESS_PARAMETRIC_EQUALIZER) {
						// 设置DTA
						DigitalTimeAlignmentBean dta = new DigitalTimeAlignmentBean();
						dta.setInchValue(curSoundDataBean.getDtaBean()
								.getInchValue());
						dta.setFeetValue(curSoundDataBean.getDtaBean()
								.getFeetValue());
						dta.setGainValue(curSoundDataBean.getDtaBean()
								.getGainValue());
						soundDataBean.setDtaBean(dta);

						DigitalXoverBean dxo = new DigitalXoverBean();
						dxo.setType(curSoundDataBean.getDxoBean().getType());
						dxo.setPhase(curSoundDataBean.getDxoBean().getPhase());
						dxo.setGain(curSoundDataBean.getDxoBean().getGain());
						dxo.setSlope(curSoundDataBean.getDxoBean().getSlope());
						dxo.setLowPassFrequency(curSoundDataBean.getDxoBean()
								.getLowPassFrequency());
						dxo.setHighPassFrequency(curSoundDataBean.getDxoBean()
								.getHighPassFrequency());
						soundDataBean.setDxoBean(dxo);

						ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = srcSoundData
								.getGeqBean();
						ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
						for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
							GraphicEqualizerBean geq = new GraphicEqualizerBean();
							geq.setGain(srcGraphicEqualizerBeen.get(j).getGain());
							dstGraphicEqualizerBeen.add(geq);
						}
						soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
						ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
						for (int j = 0; j < srcSoundData.getPeqBean().size(); j++) {
							ParamEqBean peq = new ParamEqBean();
							// Access 4: the parametric bands come from the source, while time
							// alignment, crossover and graphic EQ stay with the target.
							peq.setFreqValue(srcSoundData.getPeqBean().get(j)
									.getFreqValue());
							peq.setGainValue(srcSoundData.getPeqBean().get(j)
									.getGainValue());
							peq.setqValue(srcSoundData.getPeqBean().get(j)
									.getqValue());
							parametricEqulizers.add(peq);
						}
						soundDataBean.setPeqBean(parametricEqulizers);
					}
					// The rebuilt bean replaces the entry at the speaker's position in the working
					// list, so the editors and the next send see the spread values.
					mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp())
							.set(speakerIndexs.get(i), soundDataBean);
				}
			}
		}
	}

	/**
	 * 显示发送对话框.<br/>
	 */
	public void showSendSettingDataDialog() {
		// The dialog's listener is this activity, and confirming leads to onSendSound with the
		// settings to send.
		SoundSendSettingDataDialog sendSettingDataDialog = new SoundSendSettingDataDialog(this);
		sendSettingDataDialog.setListener(this);
		sendSettingDataDialog.show();
	}
	
	/**
	 * 音乐数据.<br/>
	 */
	public ArrayList<SoundDataBean> getCurSoundDatas() {
		// The working list is looked up fresh under the backup key, so callers get null if it was
		// removed or is not loaded yet.
		return mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp());
	}

	/** 实现back key back event */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		// The back key is handled here only in the main menu, with the same change check as the
		// Back button. Other keys, and any key in the location menu, go to the default handling,
		// which for Back pops the location fragment.
		if (mCurrentMenu == MENU_MAIN) {

			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isDataChange()) {
					showDataChangeDialog();
				} else {
					// Unlike the Back button path, this clears the data through
					// removeAllSoundData, which also blanks the current slot key.
					removeAllSoundData();
					finish();
				}
				// super is not called for Back in the main menu, so the default back action does
				// not run in addition to the dialog or finish.
				result = false;
			} else {
				result = super.onKeyDown(keyCode, event);
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public void onSend(ArrayList<SpeakerDataBean> speakerDatas) {
	}

	@Override
	public void onSendSound(ArrayList<SoundDataBean> soundDatas) {
		// Sending the speaker settings (onSend) does nothing on this screen; only sound settings
		// are handled.
		sendSoundSetting(soundDatas);
	}

	/**
	 * send Sound Setting.<br>
	 * 
	 * @param soundDatas
	 */
	public void sendSoundSetting(ArrayList<SoundDataBean> soundDatas) {

		if (mSendingDataHandler != null) {

			// The save command goes out under the memory name; the packages set earlier carry the
			// values, and the broadcast receiver reports the outcome.
			mSendingDataHandler.saveSoundSetting(mMemoryName);

			// For a 10-entry list, -1 crossover frequencies are changed to 0 in place. This runs
			// after saveSoundSetting, so it affects the caller's beans and the database write
			// below.
			if (soundDatas != null && soundDatas.size() == 10) {
				for (int i = 0; i < soundDatas.size(); i++) {
					SoundDataBean soundDataBen = soundDatas.get(i);
					if (soundDataBen.getDxoBean().getLowPassFrequency() == -1) {
						soundDataBen.getDxoBean().setLowPassFrequency(0);
					}
					if (soundDataBen.getDxoBean().getHighPassFrequency() == -1) {
						soundDataBen.getDxoBean().setHighPassFrequency(0);
					}
				}
			}

		}

		// Only a stored memory is written back to the database, one update per bean, all under
		// mMemoryId.
		if (mMemoryId != -1 && soundDatas != null) {
			for (int i = 0; i < soundDatas.size(); i++) {
				SoundDataBean soundDataBean = soundDatas.get(i);
				Log.v(TAG, "sendSoundSetting_index:"
						+ soundDataBean.getSpeakerIndex() + ","
						+ soundDataBean.getDxoBean().toString());
				DBOperation.updataSoundDataBean(SoundSettingActivity.this,
						soundDataBean, mMemoryId);

			}
		}
	}

	@Override
	public void donSave() {
		// Discarding restores both packages to the original list and the handler's current name,
		// so nothing edited here stays queued to send.
		if (mSendingDataHandler != null) {
			mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas
					.get(mRevievedDataHandler.getSoundSettingDataTypeOriginal()));
			mSendingDataHandler.setSoundMemoryPackageTwo(
					mRevievedDataHandler.getmCurrentSoundDataName(),
					mSoundDatas.get(mRevievedDataHandler
							.getSoundSettingDataTypeOriginal()));
		}
		// The slot and working lists are dropped before finishing; the original list is kept.
		removeAllSoundData();
		finish();
	}

	@Override
	public void save() {
		// Choosing save from the change dialog goes through the same send dialog as the Save
		// button.
		showSendSettingDataDialog();
	}

	/**
	 * remove Memory Data.<br/>
	 */
	public void removeAllSoundData() {
		// remove data
		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM1()) != null) {
			// Each of M1 to M4 and the working list is cleared and removed if present, so a
			// missing key is skipped without error.
			mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM1())
					.clear();
			mSoundDatas.remove(mRevievedDataHandler.getSoundSettingDataTypeM1());
		}
		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM2()) != null) {
			mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM2())
					.clear();
			mSoundDatas.remove(mRevievedDataHandler.getSoundSettingDataTypeM2());
		}
		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM3()) != null) {
			mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM3())
					.clear();
			mSoundDatas.remove(mRevievedDataHandler
					.getSoundSettingDataTypeM3());
		}
		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM4()) != null) {
			mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM4())
					.clear();
			mSoundDatas.remove(mRevievedDataHandler
					.getSoundSettingDataTypeM4());
		}

		if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null) {
			mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp())
					.clear();
			mSoundDatas.remove(mRevievedDataHandler.getSoundSettingDataBackUp());
		}

		// The current slot key is blanked at the end even if nothing was removed, so no slot is
		// drawn as selected next time.
		mRevievedDataHandler.setmCurrentTypeNum("");
	}

	/**
	 * save Memory.<br/>
	 */
	public void showSoundSaveDialog(int num) {
		// The dialog gets the slot number 1 to 4; the working list has already been copied into
		// that slot in onLongClick.
		SoundSaveSettingDialog soundSaveSettingDialog = new SoundSaveSettingDialog(SoundSettingActivity.this,num);
		soundSaveSettingDialog.show();
	}

	private void showSendReturnDialog(String text){
		// Shows the given text, either the finished or the failed message from the broadcast
		// receiver.
		SoundSendReturnDialog returnDialog = new SoundSendReturnDialog(SoundSettingActivity.this,text);
		returnDialog.show();
	}

}
