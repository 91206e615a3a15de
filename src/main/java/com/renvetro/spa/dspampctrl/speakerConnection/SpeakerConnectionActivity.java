/*
 * Shows and edits the speaker connection settings either of a stored memory or of the amplifier's
 * current configuration, and sends them to the amplifier. The intent extras choose the mode.
 * Memory mode loads its rows from the database through an asynchronous handler message. Current
 * mode reads the list from RecievedDataHandler. Either list is normalized by newSpeakerData before
 * it reaches the adapter. Tapping an item opens a detail fragment. Saving goes through a confirm
 * dialog, then onSend, sendSpeakerData and setSpeakerCfg, and an acknowledgement broadcast then
 * commits the edited list to RecievedDataHandler and, in memory mode, to the database.
 */
package com.renvetro.spa.dspampctrl.speakerConnection;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.CMD;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.db.DBOperation;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnDataChangeButtonListener;
import com.renvetro.spa.dspampctrl.speakerConnection.adapter.SpeakerConnectionAdapter;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.dialog.SpeakerDataChangeDialog;
import com.renvetro.spa.dspampctrl.speakerConnection.dialog.SpeakerSendReturnDialog;
import com.renvetro.spa.dspampctrl.speakerConnection.dialog.SpeakerSendSettingDataDialog;
import com.renvetro.spa.dspampctrl.speakerConnection.fragment.SpeakerSettingInfoFragment;
import com.renvetro.spa.dspampctrl.speakerConnection.listener.OnDialogSendSettingDataListener;
import com.renvetro.spa.dspampctrl.speakerConnection.listener.OnSpeakerSettingItemOnClickListener;

import java.util.ArrayList;

/**
 * Acts as the listener for list item taps, view clicks, the send-confirm dialog and the
 * data-change dialog, so every dialog and adapter callback lands back here.
 */
public class SpeakerConnectionActivity extends AudioEffectActivity implements OnSpeakerSettingItemOnClickListener, View.OnClickListener, OnDialogSendSettingDataListener, OnDataChangeButtonListener{
    
    private RelativeLayout mContentLayout;
    
    private FragmentManager mFragmentManager;
    
    /**
     * Set to true once a speaker configuration has been handed to the sending handler.
     */
    private boolean mFlag = false;

    private SpeakerSettingInfoFragment mSpeakerSettingInfoFragment;
    
    private ListView mSpeakerInfoList;
    
    private SpeakerConnectionAdapter mSpeakerInfoAdapter;
    
    private RecievedDataHandler mRevievedDataHandler;
    
    private SendingDataHandler mSendingDataHandler;
    
    /**
     * The working list the adapter displays and the user edits; null until a source list is
     * loaded.
     */
    private ArrayList<SpeakerDataBean> mSpeakerDatas;
    
    /**
     * The baseline for memory mode, which isDataChange compares against; after a confirmed send it
     * is replaced by a copy of the edited list.
     */
    private ArrayList<SpeakerDataBean> mLocalSpeakerData;
    
    /**
     * Name of the amplifier's current configuration, used as title and send name when no memory is
     * given.
     */
    private String mCuttentAmpName;
    
    private TextView mSpeakerTitleTv;
    
    private String mMemoryName;
    
    /**
     * -1 means no memory was passed, which selects current-configuration mode throughout the
     * class.
     */
    private int mMemoryId;
    
    private Button mBackBtn;
    
    private TextView mBackTv;
    
    private TextView mSaveTv;
    
    /**
     * Defaults to MENU_MAIN; back handling and the save button's visibility depend on it.
     */
    private int mCurrentMenu;
    
    public static final int MENU_MAIN = 0;
    
    public static final int MENU_SPEAKER = 1;
    
    private static final String TAG = "SpeakerConnectionActivity";
    
    private RelativeLayout mBackLayout;
    
    /**
     * Receives the asynchronous database query result posted for memory mode.
     */
    private Handler mSpeakerConnectionHandler;
    
    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.speaker_connection_activity_main_layout);
		// The handler may be null, so every use below checks it first.
		mSendingDataHandler = SendingDataHandler.getSendingDataHandler(this);
		
		if (mSendingDataHandler != null) {
		    // Switches the mute status to MENU_SPEAKER while this screen is open; onDestroy sets
		    // it back to MENU_MAIN.
		    mSendingDataHandler.setMuteStatus(SpeakerConnectionActivity.MENU_SPEAKER);
		}
		
		// initHandler must run before initView, because initView can pass
		// mSpeakerConnectionHandler to the database query, which would otherwise receive null.
		initHandler();
		initView();
	}

    public void initHandler() {
        mSpeakerConnectionHandler = new Handler() {
                
            @SuppressWarnings("unchecked")
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // speaker data of the memory loaded from the database
                    case 2:
                        // Unchecked cast: the message object is expected to hold the memory's
                        // speaker list.
                        mLocalSpeakerData = (ArrayList<SpeakerDataBean>) msg.obj;
                        if (mLocalSpeakerData != null) {
                            // The raw list is kept as the baseline while the adapter gets a
                            // separate normalized copy, so edits never touch the baseline beans.
                            mSpeakerDatas = newSpeakerData(mLocalSpeakerData);
                            mSpeakerInfoAdapter.setSpeakerDatas(mSpeakerDatas);
                        }
                        break;

                    default:
                        break;
                }
            }
            
        };
    }

    public void initView() {
        mFragmentManager = getFragmentManager();
        
        mBackBtn = (Button) findViewById(R.id.id_speaker_connection_back_btn);
        mBackBtn.setOnClickListener(this);
        
        mBackTv = (TextView) findViewById(R.id.id_speaker_connection_back_tv);
        mBackTv.setOnClickListener(this);
        
        mBackLayout = (RelativeLayout) findViewById(R.id.id_speaker_connection_back_layout);
        mBackLayout.setOnClickListener(this);
        mSaveTv = (TextView) findViewById(R.id.id_speaker_connection_save_btn);
        mSaveTv.setOnClickListener(this);
        
        mContentLayout = (RelativeLayout) findViewById(R.id.id_speaker_connection_fragment_content_layout);
        
        mSpeakerTitleTv = (TextView) findViewById(R.id.id_speaker_connection_title_tv);
        
        mSpeakerInfoList = (ListView) findViewById(R.id.id_speaker_connection_speaker_info_list);
        
        mSpeakerInfoAdapter = new SpeakerConnectionAdapter(this, this);
        
        mSpeakerInfoList.setAdapter(mSpeakerInfoAdapter);
        
        // The intent decides the mode: a memory name plus an id other than -1 selects memory mode,
        // anything else selects current-configuration mode.
        Intent mIntent = getIntent();
        if (mIntent != null) {
            mMemoryName = mIntent.getStringExtra("hk.com.soundmx.audioeffect.MEMORY_NAME");
            mMemoryId = mIntent.getIntExtra("hk.com.soundmx.audioeffect.MEMORY_ID", -1);

            mRevievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
            
            if ((mMemoryId == -1) || (mMemoryName == null)) {
                if (mRevievedDataHandler != null) {
                    mCuttentAmpName = mRevievedDataHandler.getmCurrentAmpName();
                    if (mCuttentAmpName != null) {
                        mSpeakerTitleTv.setText(mCuttentAmpName);
                    }
                    // The current list is copied only when it has exactly 10 entries; otherwise
                    // mSpeakerDatas stays null and the adapter gets no data.
                    if (mRevievedDataHandler.getmSpeakerDataBean() != null && mRevievedDataHandler.getmSpeakerDataBean().size() == 10) {
                        mSpeakerDatas = newSpeakerData(mRevievedDataHandler.getmSpeakerDataBean());
                    }
                    if (mSpeakerDatas != null) {
                            mSpeakerInfoAdapter.setSpeakerDatas(mSpeakerDatas);
                    }
                    
                }
            } else {
                mSpeakerTitleTv.setText(mMemoryName);
                // Asynchronous: the rows arrive later as a message handled in initHandler, so the
                // list is empty until then.
                DBOperation.queryAllSpeakerDataBean(this, mMemoryId, mSpeakerConnectionHandler);
            }
        }
        
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("hk.com.soundmx.audioeffect.POP_FRAGMENT");
        mIntentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");
        mIntentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED");
        // Registered here and unregistered in onDestroy; it handles fragment pops and the send
        // acknowledgement or failure.
        registerReceiver(mSpeakerConnectionReceiver, mIntentFilter);
    }
    
    // copies the list; speakers that are not open get -1 for position, channel and type
    public ArrayList<SpeakerDataBean> newSpeakerData(ArrayList<SpeakerDataBean> speakerDataBeen) {
        ArrayList<SpeakerDataBean> mSpeakerData = new ArrayList<SpeakerDataBean>();
        for (int i = 0; i < speakerDataBeen.size(); i++) {
            if (speakerDataBeen.get(i).getIsOpen() == 1) {
                SpeakerDataBean mSpeakerDataBean = new SpeakerDataBean();
                mSpeakerDataBean.setMemoryId(speakerDataBeen.get(i).getMemoryId());
                mSpeakerDataBean.setPosition(speakerDataBeen.get(i).getPosition());
                mSpeakerDataBean.setChannel(speakerDataBeen.get(i).getChannel());
                mSpeakerDataBean.setType(speakerDataBeen.get(i).getType());
                mSpeakerDataBean.setIndex(speakerDataBeen.get(i).getIndex());
                mSpeakerDataBean.setBridgeMode(speakerDataBeen.get(i).getBridgeMode());
                mSpeakerDataBean.setIsOpen(speakerDataBeen.get(i).getIsOpen());
                
                mSpeakerData.add(mSpeakerDataBean);
            }else {
                SpeakerDataBean mSpeakerDataBean = new SpeakerDataBean();
                mSpeakerDataBean.setMemoryId(speakerDataBeen.get(i).getMemoryId());
                mSpeakerDataBean.setPosition(-1);
                mSpeakerDataBean.setChannel(-1);
                mSpeakerDataBean.setType(-1);
                mSpeakerDataBean.setIndex(speakerDataBeen.get(i).getIndex());
                mSpeakerDataBean.setBridgeMode(speakerDataBeen.get(i).getBridgeMode());
                mSpeakerDataBean.setIsOpen(speakerDataBeen.get(i).getIsOpen());
                
                mSpeakerData.add(mSpeakerDataBean);
            }
        }
        return mSpeakerData;
    }

    private BroadcastReceiver mSpeakerConnectionReceiver = new BroadcastReceiver() {
        
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("hk.com.soundmx.audioeffect.POP_FRAGMENT".equals(action)) {
                // Lets other components close the detail fragment by broadcast, the same way the
                // back button does.
                mFragmentManager.popBackStack();
            } else if ("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK".equals(action)) {
                // Only an acknowledgement equal to CMD.AmpRetSpeakerCfgOk commits the data; any
                // other acknowledgement code is ignored.
                if (intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK", 0) == CMD.AmpRetSpeakerCfgOk) {
                    // A fresh copy is stored, so later edits on this screen do not change what the
                    // received handler holds as the amplifier's state.
                    mRevievedDataHandler.setSpeakerDataBeen(newSpeakerData(mSpeakerDatas));
                    showSendReturnDialog(getResources().getString(R.string.s_speaker_info_finished));
                    // In memory mode the baseline is refreshed, so isDataChange reports no change
                    // afterwards; each speaker row is written back to the database and the memory
                    // name becomes the current amp name.
                    if (mMemoryId != -1) {
                        mLocalSpeakerData = newSpeakerData(mSpeakerDatas);
                        mRevievedDataHandler.setCurrentAmpName(mMemoryName);
                        for (int i = 0; i < mSpeakerDatas.size(); i++) {
                            DBOperation.updataSpeakerDataBean(SpeakerConnectionActivity.this, mSpeakerDatas.get(i), mMemoryId);
                        }
                    }
                    // Notifies other screens that the speaker configuration was accepted.
                    sendBroadcast(new Intent("hk.com.soundmax.audioeffect.MSG_GLOBAL_RET_SPEAKER_CFG"));
                }
            }else if("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED".equals(action)){
                // Failure is reported only when the failed command was CMD.AppSetSpeakerCfg.
                if (intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_SEND_FAILED", 0) == CMD.AppSetSpeakerCfg) {
                    showSendReturnDialog(getResources().getString(R.string.s_speaker_info_sending_failed));
                }
            }
            
        }
    };
	
	@Override
	protected void onDestroy() {
	    super.onDestroy();
	    unregisterReceiver(mSpeakerConnectionReceiver);
	    
	    SendingDataHandler mSendingHandler = SendingDataHandler.getSendingDataHandler(this);
        if (mSendingHandler != null) {
            mSendingHandler.setMuteStatus(SpeakerConnectionActivity.MENU_MAIN);
        }
	}
	
    public void showSpeakerSettingInfoFragment(String memoryName, int memoryId, ArrayList<SpeakerDataBean> speakerDataBeans, int position) {
        // While a detail fragment is held, further taps do nothing until
        // setSpeakerSettingInfoFragmentNULL clears the field, so only one fragment is stacked at a
        // time. commitAllowingStateLoss lets the commit run even after the activity state has been
        // saved.
        if (mSpeakerSettingInfoFragment == null) {
            mSpeakerSettingInfoFragment = SpeakerSettingInfoFragment.newInstance(memoryName, memoryId, speakerDataBeans, position);
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.id_speaker_connection_fragment_content_layout, mSpeakerSettingInfoFragment);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }
    
    /**
     * Same as the memory overload but without a memory id, used in current-configuration mode.
     */
    public void showSpeakerSettingInfoFragment(String memoryName, ArrayList<SpeakerDataBean> speakerDataBeans, int position) {
        if (mSpeakerSettingInfoFragment == null) {
            mSpeakerSettingInfoFragment = SpeakerSettingInfoFragment.newInstance(memoryName, speakerDataBeans, position);
            FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.id_speaker_connection_fragment_content_layout, mSpeakerSettingInfoFragment);
            mFragmentTransaction.addToBackStack(null);
            mFragmentTransaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void onClick(ArrayList<SpeakerDataBean> speakerDatas, int position) {
        // Picks the fragment overload by mode, passing the memory name and id or only the current
        // amp name.
        if (mMemoryId != -1) {
            showSpeakerSettingInfoFragment(mMemoryName, mMemoryId, speakerDatas, position);
        }else {
            showSpeakerSettingInfoFragment(mCuttentAmpName, speakerDatas, position);
        }
    }
    
    /**
     * Clearing the field allows the next item tap to open a fragment, and returning to MENU_MAIN
     * shows the save button again.
     */
    public void setSpeakerSettingInfoFragmentNULL() {
        mSpeakerSettingInfoFragment = null;
        setCurrentMenu(SpeakerConnectionActivity.MENU_MAIN);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_speaker_connection_back_btn:
            case R.id.id_speaker_connection_back_tv:
                // On the main list, back asks before leaving when edits exist; inside the detail
                // fragment it only pops the fragment.
                if (mCurrentMenu == MENU_MAIN) {
                	if(isDataChange()){
                		showDataChangeDialog();
                	}else {
                		finish();
					}
                }else {
                    mFragmentManager.popBackStack();
                }
                break;
            case R.id.id_speaker_connection_save_btn:
            	showSendSettingDataDialog();
                break;
            default:
                break;
        }
    }
    
    public void setCurrentMenu(int menu) {
        mCurrentMenu = menu;
        // The save button is visible only on the main list.
        if (mCurrentMenu == MENU_MAIN) {
            mSaveTv.setVisibility(View.VISIBLE);
        } else {
            mSaveTv.setVisibility(View.INVISIBLE);
        }
    }
    
    public void showSendSettingDataDialog() {
        SpeakerSendSettingDataDialog mSendSettingDataDialog = new SpeakerSendSettingDataDialog(this);
        mSendSettingDataDialog.setListener(this);
        mSendSettingDataDialog.show();
    }
    
    public boolean isDataChange() {
    	// Without a full 10-entry working list, no change is reported, so the screen closes
    	// without asking.
    	if (mSpeakerDatas == null || mSpeakerDatas.size() != 10) {
    		return false;
		}
    	
    	ArrayList<SpeakerDataBean> originalSpeakerDatas = null;
    	// Memory mode compares against the database baseline, while current mode compares against
    	// the list held by the received handler.
    	if (mMemoryId != -1) {//show memory speaker
    		originalSpeakerDatas = mLocalSpeakerData;
		}else {//current page
			if (mRevievedDataHandler != null) {
				originalSpeakerDatas = mRevievedDataHandler.getmSpeakerDataBean();
			}
		}
    	
		if (originalSpeakerDatas == null || originalSpeakerDatas.size() != 10) {
			return false;
		}
    	
		// Entries are compared by index. The first difference in open state, position, channel,
		// type or bridge mode returns true; for example, original isOpen 1 against current 0
		// returns true at once. Memory id and index are not compared.
		for (int i = 0; i < originalSpeakerDatas.size(); i++) {
			SpeakerDataBean originalSpeakerData = originalSpeakerDatas.get(i);
			SpeakerDataBean curSpeakerData = mSpeakerDatas.get(i);
			
			Log.v(TAG, "originalSpeakerData:" + originalSpeakerData.toString());
			Log.v(TAG, "curSpeakerData:" + curSpeakerData.toString());
			
			if (originalSpeakerData.getIsOpen() != curSpeakerData.getIsOpen()) {
				return true;
			}
			if (originalSpeakerData.getPosition() != curSpeakerData.getPosition()) {
				return true;
			}
			if (originalSpeakerData.getChannel() != curSpeakerData.getChannel()) {
				return true;
			}
			if (originalSpeakerData.getType() != curSpeakerData.getType()) {
				return true;
			}
			if (originalSpeakerData.getBridgeMode() != curSpeakerData.getBridgeMode()) {
				return true;
			}
		}
    	
    	return false;
    }

    public void setSpeakerData(ArrayList<SpeakerDataBean> speakerDatas) {
        // Stores the caller's list reference itself, so later changes by the caller show up here
        // and in the adapter.
        mSpeakerDatas = speakerDatas;
        mSpeakerInfoAdapter.setSpeakerDatas(mSpeakerDatas);
        
    }

    public ArrayList<SpeakerDataBean> getSpeakerData() {
        return mSpeakerDatas;
    }
    
    public void sendSpeakerData(ArrayList<SpeakerDataBean> speakerDatas) {
        // Edits the beans of the passed list in place; onSend passes a fresh copy so the displayed
        // list is not altered.
        for (int i = 0; i < speakerDatas.size(); i++) {
            SpeakerDataBean mSpeakerDataBean = speakerDatas.get(i);
            // Example: a closed speaker with bridge mode 1 first gets -1 for position, channel and
            // type, then the bridged check below turns all three into 0. An open, unbridged
            // speaker with position 3 is sent unchanged.
            if (speakerDatas.get(i).getIsOpen() != 1) {
                mSpeakerDataBean.setPosition(-1);
                mSpeakerDataBean.setChannel(-1);
                mSpeakerDataBean.setType(-1);
            }
            // a bridged speaker without a full setting is sent with zeroed values
            if ((mSpeakerDataBean.getBridgeMode() == 1) && ((mSpeakerDataBean.getPosition() == -1) ||
                    (mSpeakerDataBean.getChannel() == -1) || (mSpeakerDataBean.getType() == -1))) {
                mSpeakerDataBean.setPosition(0);
                mSpeakerDataBean.setChannel(0);
                mSpeakerDataBean.setType(0);
                mSpeakerDataBean.setBridgeMode(1);
            }
            
            speakerDatas.set(i, mSpeakerDataBean);
        }
        // The configuration is sent under the memory name in memory mode and under the current amp
        // name otherwise; with no sending handler nothing is sent. The result comes back later
        // through the receiver's ack or failure actions.
        if (mMemoryId != -1 && mSendingDataHandler != null) {
            mSendingDataHandler.setSpeakerCfg(mMemoryName, speakerDatas);
        }else if (mSendingDataHandler != null){
            mSendingDataHandler.setSpeakerCfg(mCuttentAmpName, speakerDatas);
        }
        mFlag = true;
    }

	@Override
    public void onSendSound(ArrayList<SoundDataBean> soundDatas) {
        
    }

	@Override
	public void onSend(ArrayList<SpeakerDataBean> speakers) {
		// Called from the send-confirm dialog; the copy also normalizes closed speakers to -1
		// before sendSpeakerData applies its bridge rule.
		sendSpeakerData(newSpeakerData(speakers));
	}

	@Override
	public void donSave() {
		// Leaving without saving discards the working list.
		finish();
	}

	@Override
	public void save() {
		// Saving from the data-change dialog goes through the same send-confirm dialog as the save
		// button.
		showSendSettingDataDialog();
	}
	
	public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
	    boolean result = true;
	    // Only back on the main list is intercepted, leaving or asking through the change dialog;
	    // other keys, and back inside the fragment, go to the default handling.
	    if (mCurrentMenu == MENU_MAIN && keyCode == KeyEvent.KEYCODE_BACK) {
	        if(isDataChange()){
                showDataChangeDialog();
            }else {
                finish();
            }
	        
	        result = false;
        }else {
            result = super.onKeyDown(keyCode, event);
        }
	    
	    return result;
	};
	
	private void showDataChangeDialog(){
		SpeakerDataChangeDialog mDataChangeDialog = new SpeakerDataChangeDialog(this);
		mDataChangeDialog.setListener(this);
		mDataChangeDialog.show();
	}
	
	private void showSendReturnDialog(String message){
		// Shows the send result message, either finished or failed, as passed in by the receiver.
		SpeakerSendReturnDialog mSpeakerSendReturnDialog = new SpeakerSendReturnDialog(this, message);
		mSpeakerSendReturnDialog.show();
	}

}
