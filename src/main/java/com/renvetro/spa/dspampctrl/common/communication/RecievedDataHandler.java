/*
 * Parses frames that arrive from the Bluetooth listener and turns them into cached amplifier state
 * and broadcast intents. Ack frames are handled at once on the calling thread: their acknowledged
 * command is broadcast and passed to SendingDataHandler. Every other frame is queued to a worker
 * thread. That thread replies with an ack when the frame's first byte is 0x01, then routes the
 * frame by its group byte to handlers that fill HU_DATA_S, HU_DATA_I, the ten-entry speaker list
 * and the sound-setting map. The rest of the code builds default sound data for ten speakers,
 * stores it under string keys, and pushes some of it back through SendingDataHandler.
 */
package com.renvetro.spa.dspampctrl.common.communication;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothCommunicateListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.RecievedDataListener;
import com.renvetro.spa.dspampctrl.common.msgdef.GlobalMsgDefinition;
import com.renvetro.spa.dspampctrl.positionSetting.UserModeDefinition;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingValue;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;
import com.renvetro.spa.dspampctrl.util.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * 蓝牙数据处理类
 *
 */
public class RecievedDataHandler implements RecievedDataListener {
	private static final String TAG = "RecievedDataHandler";
	// 音响配置数据
	private ArrayList<SpeakerDataBean> mSpeakerDataBean;
	// 音响名称
	private String mCurrentAmpName;
	// 音效数据保存起来，便于使用！
	private HashMap<String, ArrayList<SoundDataBean>> mSoundSettingData;
	// 音效数据文件名
	private String mCurrentSoundDataName;
	// 音效数据序号M1或M2或M3或M4
	private String mCurrentTypeNum;

	// 音效数据类型键
	private static final String SOUND_SETTING_DATA_TYPE_ORIGINAL = "TYPE_ORIGINAL";
	private static final String SOUND_SETTING_DATA_TYPE_M1 = "TYPE_M1";
	private static final String SOUND_SETTING_DATA_TYPE_M2 = "TYPE_M2";
	private static final String SOUND_SETTING_DATA_TYPE_M3 = "TYPE_M3";
	private static final String SOUND_SETTING_DATA_TYPE_M4 = "TYPE_M4";
	// 备份数据
	private static final String SOUND_SETTING_DATA_BACK_UP = "BACK_UP";
	
	/* (non-Javadoc)
	 * @see com.renvetro.spa.dspampctrl.bluetooth.listener.RecievedDataListener#onDataRecieved(byte[])
	 */
	@Override
	public void onDataRecieved(byte[] buffer) {
		// A frame needs at least byte 0 plus the two command bytes at indexes 1 and 2, so anything
		// shorter is dropped before any index is read.
		if (buffer == null || buffer.length < 3) {
			return;
		}
		int cmd = Utils.bytesToInt(buffer[1], buffer[2]);
		// An ack frame carries a second command code in bytes 3 and 4, which names the command
		// being acknowledged, so it needs five bytes.
		if (cmd == CMD.AmpAck) {
			if (buffer.length < 5) {
				return;
			}
			cmd = Utils.bytesToInt(buffer[3], buffer[4]);
			Log.v(TAG, "coming ack cmd=" + cmd);
			// Ack frames never reach the worker queue; they are broadcast and reported straight
			// from the receiving thread.
			Intent intent = new Intent("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");
			intent.putExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK", cmd);
			mContext.sendBroadcast(intent);
			if (mSendingDataHandler != null) {
				mSendingDataHandler.returnDataUpdata(cmd);
			}
		} else {
			Log.v(TAG, "coming cmd=" + cmd);
			// Frames other than acks are parsed off the receiving thread so that parsing and the
			// ack reply do not hold up Bluetooth reception. SendingDataHandler is told cmd - 1
			// here, while the ack branch passes the acknowledged code unchanged.
			TaskUnit task = new TaskUnit();
			task.setData(buffer);
			mDataThread.addLastData(task);
			if (mSendingDataHandler != null) {
				mSendingDataHandler.returnDataUpdata(cmd - 1);
			}
		}
	}

	/**
	 * Shared instance created lazily by getRecievedDataHandler; the constructor is public, so the
	 * singleton holds only when callers use that getter.
	 */
	private static RecievedDataHandler sInstance = null;

	private Context mContext;

	/**
	 * Taken from SendingDataHandler's own singleton in the constructor and used both for ack
	 * replies and for follow-up requests.
	 */
	private SendingDataHandler mSendingDataHandler;

	/**
	 * @param context
	 */
	public RecievedDataHandler(Context context) {
		mContext = context;
		// The maps and the list are created before the listener is registered and the worker is
		// started, so a frame that arrives at once finds them ready.
		HU_DATA_S = new HashMap<Integer, String>();
		HU_DATA_I = new HashMap<Integer, Integer>();
		mSpeakerDataBean = new ArrayList<SpeakerDataBean>();
		mSoundSettingData = new HashMap<String, ArrayList<SoundDataBean>>();
		// Registering this object makes the shared Bluetooth listener deliver every incoming frame
		// to onDataRecieved.
		BluetoothCommunicateListener bl = BluetoothCommunicateListener.getCommunicateListener();
		bl.setRecievedDataListener(this);
		mSendingDataHandler = SendingDataHandler.getSendingDataHandler(mContext);
		// The DataThread constructor creates taskQueue, so the thread must be built before any
		// frame is queued.
		mDataThread = new DataThread();
		mDataThread.start();
	}
	
	/**
	 * 获取单例
	 * 
	 * @param context
	 * @return
	 */
	public synchronized static RecievedDataHandler getRecievedDataHandler(Context context) {
		// The method is synchronized, so two callers racing on first use still get the same
		// instance; the context of any later call is ignored.
		if (sInstance == null) {
			sInstance = new RecievedDataHandler(context);
		}
		return sInstance;
	}
	
	/**
	 * Single consumer of taskQueue: frames are handled one at a time in arrival order, which the
	 * follow-up request logic depends on. For example, the setting mode must be stored before the
	 * BT version frame reads it.
	 */
	private class DataThread extends Thread {
		private TaskUnit currentTask;
		private boolean isRunning = true;

		/**
		 * taskQueue is a field of the outer class with no initializer; the null check keeps a
		 * second thread from replacing a queue that already holds frames.
		 */
		public DataThread() {
			if (taskQueue == null)
				taskQueue = new LinkedList<TaskUnit>();
		}

		private void addLastData(TaskUnit msg) {
			// The queue is changed and notify() is called on the DataThread monitor, the same
			// object run() holds while it checks the queue and waits.
			synchronized (this) {
				taskQueue.addLast(msg);
				notify();
			}
		}

		/**
		 * 将任务添加到队首
		 * 
		 * @param msg
		 */
		@SuppressWarnings("unused")
		private void addFirstData(TaskUnit msg) {
			// Puts a task at the head so it runs before everything already queued, waking the
			// worker the same way addLastData does.
			synchronized (this) {
				taskQueue.addFirst(msg);
				notify();
			}
		}

		@Override
		public void run() {
			// The queue check and the poll both run inside the monitor, so a frame added between
			// them cannot be lost. After wait() returns, continue rechecks the size, which also
			// covers wakeups that find the queue empty.
			while (isRunning) {
				try {
					synchronized (this) {
						if (taskQueue.size() == 0) {
							wait();
							continue;
						}
						currentTask = taskQueue.pollFirst();
					}
					// Processing happens outside the monitor, so the receiving thread can keep
					// adding frames while one is being parsed.
					byte[] buffer = currentTask.getData();
					if (buffer != null) {
						// A first byte of 0x01 means the sender wants an ack; the reply echoes the
						// two command bytes and goes out before the frame is parsed.
						if (buffer[0] == 0x01) {
							if (mSendingDataHandler != null) {
								mSendingDataHandler.sendAckBack(buffer[1], buffer[2]);
							}
						}
						// buffer[1] selects the command group: 0x00 system, 0x01 audio, 0x08
						// amplifier or user. Any other group is ignored after the ack reply.
						switch (buffer[1]) {
						case 0x00:
							dealWithSystemCommand(buffer);
							break;
						case 0x01:
							dealWithAudioCommand(buffer);
							break;
						case 0x08:
							// buffer[2] is a signed byte, so masking makes 0x85 read as 133, not
							// -123. Values 0x00 to 0x7F go to the amplifier handler and 0x80 to
							// 0xFF go to the user handler.
							int flag = buffer[2] & 0x000000ff;
							if (flag < 0x80) {
								dealWithAmplifierCommand(buffer);
							} else {
								dealUserCommand(buffer);
							}
							break;
						default:
							break;
						}
					}
				} catch (Exception e) {
					// Any exception from a malformed frame, such as an index past the end of a
					// short buffer, is logged here and the loop moves on to the next task.
					Log.v(TAG, "TASK make a mistakes " + e.toString());
				}
			}
		}
	}
	
	/**
	 * 任务队列
	 */
	private LinkedList<TaskUnit> taskQueue;
	
	private DataThread mDataThread;

	/**
	 * Returns the live map, so callers see later updates and any change they make is seen by the
	 * worker thread.
	 */
	public HashMap<Integer, String> getHU_DATA_S() {
		return HU_DATA_S;
	}

	public HashMap<Integer, Integer> getHU_DATA_I() {
		return HU_DATA_I;
	}
	
	/**
	 * HU_DATA_S holds text values and HU_DATA_I holds integer values received from the amplifier,
	 * each keyed by the CMD code that delivered it.
	 */
	private HashMap<Integer, String> HU_DATA_S;
	private HashMap<Integer, Integer> HU_DATA_I;
	
	/**
	 * 系统命令
	 * 
	 * @param buffer
	 */
	private void dealWithSystemCommand(byte[] buffer) {
		// The full 16-bit code from bytes 1 and 2 is used here, because the run loop only switched
		// on the group byte.
		int cmd = Utils.bytesToInt(buffer[1], buffer[2]);
		switch (cmd) {
		case CMD.AmpRetSettingMode:
			Log.v(TAG, "AmpRetSettingMode:" + buffer[3]);
			// The mode byte is stored signed, without masking. It is kept in HU_DATA_I so that the
			// BT version handler can read it later.
			int settingMode = buffer[3];
			HU_DATA_I.put(CMD.AmpRetSettingMode, settingMode);
			Intent intent = new Intent();
			intent.setAction("hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE");
			intent.putExtra("hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE", settingMode);
			mContext.sendBroadcast(intent);
			break;
		case CMD.AmpRetAmpSN:
			// Everything after the three header bytes is the serial string, decoded with the
			// platform default charset; a three-byte frame gives an empty string.
			byte[] ampSerialNumber = new byte[buffer.length - 3];
			System.arraycopy(buffer, 3, ampSerialNumber, 0, ampSerialNumber.length);
			HU_DATA_S.put(CMD.AmpRetAmpSN, new String(ampSerialNumber));
			break;
		case CMD.AmpRetAmpSWVersion:
			byte[] ampSWBytes = new byte[buffer.length - 3];
			System.arraycopy(buffer, 3, ampSWBytes, 0, ampSWBytes.length);
			HU_DATA_S.put(CMD.AmpRetAmpSWVersion, new String(ampSWBytes));
			break;
		case CMD.AmpRetBTVersion:
			Log.v(TAG, "AmpRetBTVersion.length:" + buffer.length);
			// This frame drives the start-up exchange: after storing the version, the next
			// requests depend on the setting mode stored earlier. HU_DATA_I must already hold
			// AmpRetSettingMode when this frame arrives.
			byte[] ampBtVersionBytes = new byte[buffer.length - 3];
			System.arraycopy(buffer, 3, ampBtVersionBytes, 0, ampBtVersionBytes.length);
			HU_DATA_S.put(CMD.AmpRetBTVersion, new String(ampBtVersionBytes));
			int currentMode = HU_DATA_I.get(CMD.AmpRetSettingMode);
			// In installer mode the user position, EQ and woofer level are first set to their
			// defaults, and then the speaker config and the first sound data are requested. Those
			// replies arrive later as AmpRetSpeakerCfg and AmpRetInitSoundData.
			if (currentMode == GlobalMsgDefinition.G_INSTALLER_MODE) {
				mSendingDataHandler.setUserPosition(UserModeDefinition.USER_DEFAULT_POSITION);
				mSendingDataHandler.setUserEQ(UserModeDefinition.USER_DEFAULT_EQ);
				mSendingDataHandler.setUserSubWooferLevel(UserModeDefinition.USER_DEFAULT_WOOFER_LEVEL);
				
				mSendingDataHandler.getSpeakerCfg();
				mSendingDataHandler.getInitSoundData();
			} else if (currentMode == GlobalMsgDefinition.G_USER_MODE){
				// In user mode only the three user values are requested; their replies come back
				// through dealUserCommand.
				mSendingDataHandler.getUserPosition();
				mSendingDataHandler.getUserEQ();
				mSendingDataHandler.getUserWooferLevel();
			}
			break;
		case CMD.AmpRetAdsInformation:
			// The fixed layout needs at least 39 bytes (offset 28 + 11): a 21-byte name, a 4-byte
			// firmware version and an 11-byte serial. The three strings are stored under keys 243,
			// 244 and 245, not 139.
			byte[] ampSoftwareNameBytes = new byte[21];
			// The name, firmware and serial fields sit at offsets 3 to 23, 24 to 27 and 28 to 38
			// respectively.
			byte[] ampFirmwareVersionBytes = new byte[4];
			byte[] ampSerialNumberBytes = new byte[11];
			System.arraycopy(buffer, 3, ampSoftwareNameBytes, 0, ampSoftwareNameBytes.length);
			System.arraycopy(buffer, 24, ampFirmwareVersionBytes, 0, ampFirmwareVersionBytes.length);
			System.arraycopy(buffer, 28, ampSerialNumberBytes, 0, ampSerialNumberBytes.length);
			HU_DATA_S.put(CMD.AmpSoftwareName, new String(ampSoftwareNameBytes));
			HU_DATA_S.put(CMD.AmpFirmwareVersion, new String(ampFirmwareVersionBytes));
			HU_DATA_S.put(CMD.AmpSerialNumber, new String(ampSerialNumberBytes));
			break;
		// Initial sound data comes in two frames, numbered 1 and 2, and both are parsed by
		// analyseSoundSettingData.
		case CMD.AmpRetInitSoundData:
			analyseSoundSettingData(buffer);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 音效控制接口
	 * 
	 * @param buffer
	 */
	private void dealWithAudioCommand(byte[] buffer) {
		int cmd = Utils.bytesToInt(buffer[1], buffer[2]);
		switch (cmd) {
		case CMD.AmpRetMuteStatus:
			// When the amplifier reports a mute status of 0x01, a mute status of 0x00 is sent back
			// at once; any other value is ignored.
			if (buffer[3] == 0x01) {
				mSendingDataHandler.setMuteStatus(0x00);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 功放命令
	 * 
	 * @param buffer
	 */
	private void dealWithAmplifierCommand(byte[] buffer) {
		// This handler only ever receives codes whose low byte is below 0x80, as chosen by the run
		// loop.
		int cmd = Utils.bytesToInt(buffer[1], buffer[2]);
		Intent intent;
		Intent intentSpeaker;
		Intent intentSound;
		switch (cmd) {
		case CMD.AmpRetSpeakerCfgOk:
			// The ack action and extra are reused with the fixed code 2050 (0x0802), so receivers
			// treat it like an ack frame for that code.
			intentSpeaker = new Intent("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");
			intentSpeaker.putExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK", 2050);
			mContext.sendBroadcast(intentSpeaker);
			break;
		case CMD.AmpRetSpeakerCfg:
			// Parsing happens before the broadcast, so receivers that read getmSpeakerDataBean see
			// the new list.
			analyseSpeakerCfgData(buffer);
			intent = new Intent("hk.com.soundmax.audioeffect.MSG_GLOBAL_RET_SPEAKER_CFG");
			mContext.sendBroadcast(intent);
			break;
		case CMD.AppSaveSoundSettingOk:
			intentSound = new Intent("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");
			// The same ack broadcast is used with the fixed code 2058 (0x080A).
			intentSound.putExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK", 2058);
			mContext.sendBroadcast(intentSound);
			break;
		default:
			break;
		}
	}
	
	private void dealUserCommand(byte[] buffer) {
		int cmd = Utils.bytesToInt(buffer[1], buffer[2]);
		Intent intent;
		switch (cmd) {
		case CMD.AmpRetUserPosition:
			// Position and EQ are stored as signed bytes, so 0xC8 is kept as -56. The woofer level
			// below is masked, so 0xC8 becomes 200 and is broadcast.
			int userPostion = buffer[3];
			HU_DATA_I.put(CMD.AmpRetUserPosition, userPostion);
			break;
		case CMD.AmpRetUserEQ:
			int userEQ = buffer[3];
			HU_DATA_I.put(CMD.AmpRetUserEQ, userEQ);
			
			break;
		case CMD.AmpRetUserWooferLevel:
			// The masked value lies between 0 and 255.
			int wooferLevel = buffer[3] & 0xFF;
			HU_DATA_I.put(CMD.AmpRetUserWooferLevel, wooferLevel);
			intent = new Intent();
			intent.setAction("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL");
			intent.putExtra("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL", wooferLevel);
			mContext.sendBroadcast(intent);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 分析接收的音响配置数据
	 * AmplifierCommand.java AMP_RET_SPEAKER_CFG=0x0802
	 * 
	 * @param buffer 蓝牙返回的数据
	 */
	private void analyseSpeakerCfgData(byte[] buffer) {
		byte[] temp;
		int index;
		int bridgeMode;
		int position;
		int channel;
		int type;
		// Byte 3 holds the name length and must be present before it is read.
		if (buffer.length < 4) {
			return;
		}
		// 名称长度
		int nameLen = buffer[3];
		// The name takes nameLen bytes from offset 4, followed by ten 4-byte speaker records, so
		// the last byte read is at nameLen + 43. For example, with nameLen = 5 the records start
		// at 9, speaker 10 uses bytes 45 to 48, and at least 49 bytes are needed. A length byte of
		// 0x80 or more reads negative and is rejected.
		if (nameLen < 1 || buffer.length < nameLen + 44) {
			Log.v(TAG, "invalid speaker cfg data length");
			return;
		}
		// Only nameLen - 1 bytes are decoded, so the last byte of the name field is left out of
		// mCurrentAmpName.
		temp = new byte[nameLen - 1];
		System.arraycopy(buffer, 4, temp, 0, temp.length);
		mCurrentAmpName = new String(temp);
		Log.v(TAG, "------mCurrentAmpName = " + mCurrentAmpName);
		// SpeakerCfg 最外围是数组，数组里的元素是单个SpeakerCfg的数据对象
		mSpeakerDataBean.clear();
		for (int i = 0; i < 10; i++) {
			// 实例化一个SpeakerCfg对象
			SpeakerDataBean speakerDataBean = new SpeakerDataBean();
			// Indexes stored in the speaker beans start at 1. The default builders below use
			// indexes starting at 0.
			index = i + 1;
			speakerDataBean.setIndex(index);
			// 桥接模式,1字节
			bridgeMode = buffer[nameLen + 4 + i * 4];
			speakerDataBean.setBridgeMode(bridgeMode);
			// 位置 1字节
			position = buffer[nameLen + 5 + i * 4];
			speakerDataBean.setPosition(position);
			// 通道 1字节
			channel = buffer[nameLen + 6 + i * 4];
			speakerDataBean.setChannel(channel);

			// 类型 1字节
			type = buffer[nameLen + 7 + i * 4];
			speakerDataBean.setType(type);
			// A position of 0 marks an unconnected output. Channel, position and type become -1,
			// which the default builders test to choose index 0 of the default tables. The bridge
			// mode byte is kept.
			if (speakerDataBean.getPosition() == 0x00) {
				// 未接喇叭
				// 0:object not selected
				speakerDataBean.setIsOpen(0);
				speakerDataBean.setChannel(-1);
				speakerDataBean.setPosition(-1);
				speakerDataBean.setType(-1);
			} else {
				speakerDataBean.setIsOpen(1);
			}
			// 将当前实例化对好数据的实例化对象加入到数组mSpeakerDataBean中
			mSpeakerDataBean.add(speakerDataBean);
		}
	}
	
	private void analyseSoundSettingData(byte[] buffer) {
		Log.v(TAG, "analyseSoundSettingData_packageIndex1");
		// Frame 1 has to be handled before frame 2, because frame 2 adds GEQ and crossover data to
		// the ten beans that frame 1 creates.
		int packageIndex = buffer[3];
		
		if (packageIndex == 1) {
			// Frame 1 holds three time-alignment bytes per speaker at 4 + 3i and nine PEQ bytes
			// per speaker at 34 + 9i. Speaker 10 (i = 9) ends at 34 + 81 + 8 = 123, hence the
			// 124-byte minimum.
			if (buffer.length < 124) {
				Log.v(TAG, "invalid sound setting data length");
				return;
			}
			// A new ORIGINAL list replaces the old one instead of being merged, so a repeated
			// frame 1 drops any frame 2 data applied earlier.
			if (mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL) != null) {
				mSoundSettingData.remove(SOUND_SETTING_DATA_TYPE_ORIGINAL);
			} 
			ArrayList<SoundDataBean> soundDataBeen = new ArrayList<SoundDataBean>();
			mSoundSettingData.put(SOUND_SETTING_DATA_TYPE_ORIGINAL, soundDataBeen);
			for (int i = 0; i < 10; i++) {
				SoundDataBean soundDataBean = new SoundDataBean();
				// DigitalTimeAlignmentBean
				DigitalTimeAlignmentBean digitalTimeAlignmentBean = new DigitalTimeAlignmentBean();
				// Raw bytes are passed on without masking, so values from 0x80 up arrive negative.
				digitalTimeAlignmentBean.setFeetValue(buffer[i * 3 + 4]);
				digitalTimeAlignmentBean.setInchValue(buffer[i * 3 + 5]);
				digitalTimeAlignmentBean.setGainValue(buffer[i * 3 + 6]);
				soundDataBean.setDtaBean(digitalTimeAlignmentBean);
				
				// ParamEqBean
				ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
				ParamEqBean paramEqBeanBand1 = new ParamEqBean();
				// Each speaker has three PEQ bands of frequency, Q and gain; band k of speaker i
				// starts at 34 + 9i + 3k.
				paramEqBeanBand1.setFreqValue(buffer[i * 9 + 34]);
				paramEqBeanBand1.setqValue(buffer[i * 9 + 35]);
				paramEqBeanBand1.setGainValue(buffer[i * 9 + 36]);
				parametricEqulizers.add(paramEqBeanBand1);
				
				ParamEqBean paramEqBeanBand2 = new ParamEqBean();
				paramEqBeanBand2.setFreqValue(buffer[i * 9 + 37]);
				paramEqBeanBand2.setqValue(buffer[i * 9 + 38]);
				paramEqBeanBand2.setGainValue(buffer[i * 9 + 39]);
				parametricEqulizers.add(paramEqBeanBand2);
				
				ParamEqBean paramEqBeanBand3 = new ParamEqBean();
				paramEqBeanBand3.setFreqValue(buffer[i * 9 + 40]);
				paramEqBeanBand3.setqValue(buffer[i * 9 + 41]);
				paramEqBeanBand3.setGainValue(buffer[i * 9 + 42]);
				parametricEqulizers.add(paramEqBeanBand3);
				
				soundDataBean.setPeqBean(parametricEqulizers);
				// The stored speaker index starts at 1, matching the speaker config list.
				soundDataBean.setSpeakerIndex(i + 1);
				
				soundDataBeen.add(soundDataBean);
			}
			
		} else if (packageIndex == 2) {
			Log.v(TAG, "analyseSoundSettingData_packageIndex2");
			ArrayList<SoundDataBean> soundDataBeen = mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL);
			SoundDataBean soundDataBean;
			ArrayList<GraphicEqualizerBean> graphicEqualizerBeen;
			GraphicEqualizerBean graphicEqualizerBean;
			DigitalXoverBean digitalXoverBean;
			byte[] temp;
			// Frame 2 is ignored unless frame 1 has already built all ten ORIGINAL beans and the
			// name length byte at index 4 is present.
			if (soundDataBeen == null || soundDataBeen.size() < 10 || buffer.length < 5) {
				return;
			}
			// 名称长度
			int nameLen = buffer[4];
			// The GEQ block (65 bytes) starts at nameLen + 5 and the crossover block (30 bytes) at
			// nameLen + 70, so the last byte read is at nameLen + 99.
			if (nameLen < 1 || buffer.length < nameLen + 100) {
				Log.v(TAG, "invalid sound setting data length");
				return;
			}
			// As with the amp name, nameLen - 1 bytes are decoded, starting at offset 5.
			temp = new byte[nameLen - 1];
			System.arraycopy(buffer, 5, temp, 0, temp.length);
			mCurrentSoundDataName = new String(temp);
			
			for (int i = 0; i < 10; i++) {
				soundDataBean = soundDataBeen.get(i);
				
				graphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
				// GEQ data is stored per speaker pair: i / 2 picks one of five 13-byte blocks, so
				// speakers 0 and 1 get equal values in separate lists. For example, with nameLen =
				// 3, speaker 2 (pair 1) reads bands from bytes 21 to 33.
				for (int j = 0; j < 13; j++) {
					graphicEqualizerBean = new GraphicEqualizerBean();
					graphicEqualizerBean.setGain(buffer[nameLen + 5 + j + (i / 2) * 13]);
					graphicEqualizerBeen.add(graphicEqualizerBean);
				}
				soundDataBean.setGeqBean(graphicEqualizerBeen);
				
				digitalXoverBean = new DigitalXoverBean();
				// Each pair has six crossover bytes: type, high-pass, low-pass, slope, gain and
				// phase. With nameLen = 3, pair 1 uses bytes 79 to 84.
				digitalXoverBean.setType(buffer[nameLen + 5 + 65 + (i / 2) * 6]);
				digitalXoverBean.setHighPassFrequency(buffer[nameLen + 6 + 65 + (i / 2) * 6]);
				digitalXoverBean.setLowPassFrequency(buffer[nameLen + 7 + 65 + (i / 2) * 6]);
				digitalXoverBean.setSlope(buffer[nameLen + 8 + 65 + (i / 2) * 6]);
				digitalXoverBean.setGain(buffer[nameLen + 9 + 65 + (i / 2) * 6]);
				digitalXoverBean.setPhase(buffer[nameLen + 10 + 65 + (i / 2) * 6]);
				// Cutoff bytes of 0x80 or more read as negative and are clamped to 0.
				if (digitalXoverBean.getLowPassFrequency() < 0) {
					digitalXoverBean.setLowPassFrequency(0);
				}
				if (digitalXoverBean.getHighPassFrequency() < 0) {
					digitalXoverBean.setHighPassFrequency(0);
				}
				soundDataBean.setDxoBean(digitalXoverBean);
				Log.v(TAG, "digitalXoverBean:" + digitalXoverBean.toString());
			}
			
			// Once both frames are parsed, the same path as a reset from the phone app runs, which
			// replaces ORIGINAL with defaults only when no speaker is connected. After that,
			// receivers are told that initialisation is done.
			setAllSoundsDefaultValue(true);
			
			Intent intent = new Intent();
			intent.setAction("hk.com.soundmax.audioeffect.MSG_GLOBAL_INSTALLER_MODE_HAS_INITIALIZED");
			mContext.sendBroadcast(intent);
		}
	}
	
	/**
	 * 初始化所有的音响配置的参数值
	 * 恢复出厂设置
	 * @param fromPhoneAPP
	 */
	public void setAllSoundsDefaultValue(boolean fromPhoneAPP) {
		// Both the ten speaker entries and the ten ORIGINAL beans must exist, or nothing is reset
		// or sent.
		if (mSpeakerDataBean == null || mSpeakerDataBean.size() != 10) {
			return;
		}
		
		if (mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL) == null || mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL).size() != 10) {
			return;
		}
		
		int i;
		boolean isNoneSpeaker = true;
		boolean isDataBean = true;
		ArrayList<SoundDataBean> soundDatas = new ArrayList<SoundDataBean>();

		// 蓝牙数据恢复出厂设置
		if (fromPhoneAPP) {
			for (i = 0; i < mSpeakerDataBean.size(); i++) {
				if (mSpeakerDataBean.get(i).getPosition() != 0x0 && mSpeakerDataBean.get(i).getPosition() != -1) {
					isNoneSpeaker = false;
				}
			}

			for (i = 0; i < mSpeakerDataBean.size(); i++) {
				if (isNoneSpeaker) {
					// 所有喇叭都没有接 相同的默认值
					soundDatas.add(setNoneSoundDefaultValue(i));
				}
			}
			// 有喇叭接入时不更新数据
			isDataBean = isNoneSpeaker;
		} else {
			// 后台数据恢复出厂设置
			for (i = 0; i < mSpeakerDataBean.size(); i = i + 2) {
				SoundDataBean outPutSoundDataLeft = new SoundDataBean();
				SoundDataBean outPutSoundDataRight = new SoundDataBean();
				outPutSoundDataLeft.setSpeakerIndex(i);
				outPutSoundDataRight.setSpeakerIndex(i + 1);
				
				outPutSoundDataLeft.setDtaBean(setDefaultDTA());
				outPutSoundDataRight.setDtaBean(setDefaultDTA());
				
				outPutSoundDataLeft.setPeqBean(setDefaultPEQ());
				outPutSoundDataRight.setPeqBean(setDefaultPEQ());
				
				outPutSoundDataLeft.setGeqBean(setDefaultGEQ());
				outPutSoundDataRight.setGeqBean(setDefaultGEQ());
				
				// If neither side of the pair is connected, both beans point to one shared
				// crossover object with the index 0 defaults, so a change made through one side
				// shows on the other.
				if (mSpeakerDataBean.get(i).getType() == -1 && mSpeakerDataBean.get(i + 1).getType() == -1) {
					DigitalXoverBean dxoBean = new DigitalXoverBean();
					dxoBean.setType(SoundSettingValue.DX_TYPE_DEFAULT_VALUE[0]);
					dxoBean.setHighPassFrequency(SoundSettingValue.DX_HPF_DEFAULT_VALUE[0]);
					dxoBean.setLowPassFrequency(SoundSettingValue.DX_LPF_DEFAULT_VALUE[0]);
					dxoBean.setSlope(SoundSettingValue.DX_SLOPE_DEFAULT_VALUE[0]);
					dxoBean.setGain(SoundSettingValue.DX_GAIN_DEFAULT_VALUE[0]);
					dxoBean.setPhase(SoundSettingValue.DX_PHASE_DEFAULT_VALUE[0]);
					outPutSoundDataLeft.setDxoBean(dxoBean);
					outPutSoundDataRight.setDxoBean(dxoBean);
					
				} else {
					// Otherwise both sides take the crossover defaults for the type of the left
					// speaker if it is connected, else for the type of the right speaker. A pair
					// of speakers with types 2 and -1 therefore gets type 2 defaults on both
					// sides.
					if (mSpeakerDataBean.get(i).getType() != -1) {
						outPutSoundDataLeft.setDxoBean(setDefaultDXO(i));
						outPutSoundDataRight.setDxoBean(setDefaultDXO(i));
					} else {
						outPutSoundDataLeft.setDxoBean(setDefaultDXO(i + 1));
						outPutSoundDataRight.setDxoBean(setDefaultDXO(i + 1));
					}
				}
				soundDatas.add(outPutSoundDataLeft);
				soundDatas.add(outPutSoundDataRight);
			}
			isDataBean = true;
		}
		
		if (isDataBean) {
			// The old list is cleared before it is replaced, so any caller still holding it sees
			// it empty.
			if (mSoundSettingData.containsKey(SOUND_SETTING_DATA_TYPE_ORIGINAL)) {
				mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL).clear();
				mSoundSettingData.remove(SOUND_SETTING_DATA_TYPE_ORIGINAL);
			}
			mSoundSettingData.put(SOUND_SETTING_DATA_TYPE_ORIGINAL, soundDatas);
			if (mSendingDataHandler != null) {
				// Package one carries the per-speaker list. Package two also needs the sound data
				// name, so it is sent only after frame 2 or setmCurrentSoundDataName has set that
				// name.
				mSendingDataHandler.setSoundMemoryPackageOne(mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL));
				if (mCurrentSoundDataName != null) {
					mSendingDataHandler.setSoundMemoryPackageTwo(mCurrentSoundDataName, mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL));
				}
			}
		}
	}
	
	/**
	 * Builds the same pairwise defaults as the non-app reset, tagged with memoryId, and stores
	 * them under BACK_UP without sending anything. It reads entry i + 1 in every pass, so it
	 * expects an even number of speaker entries.
	 */
	public void setAllSoundsDefaultValue(int memoryId) {
		int i;
		ArrayList<SoundDataBean> soundDatas = new ArrayList<SoundDataBean>();

		// 后台数据恢复出厂设置
		for (i = 0; i < mSpeakerDataBean.size(); i = i + 2) {
			SoundDataBean outPutSoundDataLeft = new SoundDataBean();
			SoundDataBean outPutSoundDataRight = new SoundDataBean();
			outPutSoundDataLeft.setSpeakerIndex(i);
			outPutSoundDataRight.setSpeakerIndex(i+ 1);
			
			outPutSoundDataLeft.setSoundMemoryId(memoryId);
			outPutSoundDataRight.setSoundMemoryId(memoryId);
			
			outPutSoundDataLeft.setDtaBean(setDefaultDTA());
			outPutSoundDataRight.setDtaBean(setDefaultDTA());
			
			outPutSoundDataLeft.setPeqBean(setDefaultPEQ());
			outPutSoundDataRight.setPeqBean(setDefaultPEQ());
			
			outPutSoundDataLeft.setGeqBean(setDefaultGEQ());
			outPutSoundDataRight.setGeqBean(setDefaultGEQ());
			
			if (mSpeakerDataBean.get(i).getType() == -1 && mSpeakerDataBean.get(i + 1).getType() == -1) {
				DigitalXoverBean dxoBean = new DigitalXoverBean();
				dxoBean.setType(SoundSettingValue.DX_TYPE_DEFAULT_VALUE[0]);
				dxoBean.setHighPassFrequency(SoundSettingValue.DX_HPF_DEFAULT_VALUE[0]);
				dxoBean.setLowPassFrequency(SoundSettingValue.DX_LPF_DEFAULT_VALUE[0]);
				dxoBean.setSlope(SoundSettingValue.DX_SLOPE_DEFAULT_VALUE[0]);
				dxoBean.setGain(SoundSettingValue.DX_GAIN_DEFAULT_VALUE[0]);
				dxoBean.setPhase(SoundSettingValue.DX_PHASE_DEFAULT_VALUE[0]);
				outPutSoundDataLeft.setDxoBean(dxoBean);
				outPutSoundDataRight.setDxoBean(dxoBean);
				
			} else {
				if (mSpeakerDataBean.get(i).getType() != -1) {
					outPutSoundDataLeft.setDxoBean(setDefaultDXO(i));
					outPutSoundDataRight.setDxoBean(setDefaultDXO(i));
				} else {
					outPutSoundDataLeft.setDxoBean(setDefaultDXO(i + 1));
					outPutSoundDataRight.setDxoBean(setDefaultDXO(i + 1));
				}
			}
			soundDatas.add(outPutSoundDataLeft);
			soundDatas.add(outPutSoundDataRight);
		}
		
		// Any earlier BACK_UP list is emptied in place before the new one is stored.
		if (mSoundSettingData.containsKey(SOUND_SETTING_DATA_BACK_UP)) {
			mSoundSettingData.get(SOUND_SETTING_DATA_BACK_UP).clear();
			mSoundSettingData.remove(SOUND_SETTING_DATA_BACK_UP);
		}
		mSoundSettingData.put(SOUND_SETTING_DATA_BACK_UP, soundDatas);
	}
	
	/**
	 * 设置所有已接音响的默认值，未接音响沿用原始数据，保存到备份数据
	 * 
	 * @param memoryId
	 */
	public void setSoundsDefaultValue(int memoryId) {
		// Requires a ten-entry BACK_UP list, so one of the methods that fill BACK_UP must have run
		// first.
		if (mSpeakerDataBean == null || mSpeakerDataBean.size() != 10) {
			return;
		}

		if (mSoundSettingData.get(SOUND_SETTING_DATA_BACK_UP) == null || mSoundSettingData.get(SOUND_SETTING_DATA_BACK_UP).size() != 10) {
			return;
		}
		
		ArrayList<SoundDataBean> soundDatas = new ArrayList<SoundDataBean>();
		
		for (int i = 0; i < mSpeakerDataBean.size(); i++) {
			// A speaker counts as unconnected if any of position 0 or -1, channel -1, type -1 or
			// isOpen 0 holds. Such speakers keep a deep copy of their ORIGINAL data; connected
			// speakers get fresh defaults.
			if (mSpeakerDataBean.get(i).getPosition() == 0x0 || mSpeakerDataBean.get(i).getPosition() == -1
					|| mSpeakerDataBean.get(i).getChannel() == -1
					|| mSpeakerDataBean.get(i).getType() == -1 || mSpeakerDataBean.get(i).getIsOpen() == 0) {
				
				// Without a ten-entry ORIGINAL list, unconnected speakers are skipped, so the new
				// BACK_UP list can hold fewer than ten beans.
				if (mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL) != null && mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL).size() == 10) {
					soundDatas.add(setSoundData(i, memoryId, SOUND_SETTING_DATA_TYPE_ORIGINAL));
				}
			} else {
				if (mSoundSettingData.get(SOUND_SETTING_DATA_BACK_UP) != null && mSoundSettingData.get(SOUND_SETTING_DATA_BACK_UP).size() == 10) {
					soundDatas.add(setSoundDefaultValue(i, memoryId));
				}
			}
		}
		if (mSoundSettingData.containsKey(SOUND_SETTING_DATA_BACK_UP)) {
			mSoundSettingData.get(SOUND_SETTING_DATA_BACK_UP).clear();
			mSoundSettingData.remove(SOUND_SETTING_DATA_BACK_UP);
		}
		mSoundSettingData.put(SOUND_SETTING_DATA_BACK_UP, soundDatas);
		if (mSendingDataHandler != null) {
			// The result is pushed to the amplifier in the same way as
			// setAllSoundsDefaultValue(boolean), with package two only when a sound data name is
			// known.
			mSendingDataHandler.setSoundMemoryPackageOne(mSoundSettingData.get(SOUND_SETTING_DATA_BACK_UP));
			if (mCurrentSoundDataName != null) {
				mSendingDataHandler.setSoundMemoryPackageTwo(mCurrentSoundDataName, mSoundSettingData.get(SOUND_SETTING_DATA_BACK_UP));
			}
		}
	}
	
	/**
	 * 设置所有已接音响的默认值，未接音响沿用原始数据，保存到key对应的数据
	 * 
	 * @param key
	 * @param memoryId
	 */
	public void setSoundDefaultValue(String key, int memoryId) {
		// Same selection as setSoundsDefaultValue, except that the base data is ORIGINAL and the
		// result is stored under the caller's key without being sent.
		if (mSpeakerDataBean == null || mSpeakerDataBean.size() != 10) {
			return;
		}
		if (mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL) == null || mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL).size() != 10) {
			return;
		}
		ArrayList<SoundDataBean> soundDatas = new ArrayList<SoundDataBean>();

		for (int i = 0; i < mSpeakerDataBean.size(); i++) {
			if (mSpeakerDataBean.get(i).getPosition() == 0x0 || mSpeakerDataBean.get(i).getPosition() == -1
					|| mSpeakerDataBean.get(i).getChannel() == -1
					|| mSpeakerDataBean.get(i).getType() == -1 || mSpeakerDataBean.get(i).getIsOpen() == 0) {
				
				if (mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL) != null && mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL).size() == 10) {
					soundDatas.add(setSoundData(i, memoryId, SOUND_SETTING_DATA_TYPE_ORIGINAL));
				}
			} else {
				soundDatas.add(setSoundDefaultValue(i, memoryId));
			}
			Log.v(TAG, soundDatas.get(i).toString());
		}
		// The previous list under key is emptied in place before being replaced, which also
		// empties it for any code still holding a reference.
		if (mSoundSettingData.containsKey(key) && mSoundSettingData.get(key) != null) {
			mSoundSettingData.get(key).clear();
		}
		mSoundSettingData.put(key, soundDatas);
	}
	
	/**
	 * Logs the ORIGINAL data for checking. GEQ and crossover values are logged only for even
	 * indexes, since each pair shares the same values.
	 */
	private void testSoundDataBean() {
		ArrayList<SoundDataBean> soundDataBeen = mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL);
		int i;
		DigitalTimeAlignmentBean digitalTimeAlignmentBean;
		ParamEqBean paramEqBean1;
		ParamEqBean paramEqBean2;
		ParamEqBean paramEqBean3;
		int j;
		GraphicEqualizerBean graphicEqualizerBean;
		DigitalXoverBean digitalXoverBean;
		for (i = 0; i < 10; i++) {
			digitalTimeAlignmentBean = soundDataBeen.get(i).getDtaBean();
			Log.v(TAG, "Speaker " + (i + 1) + " DTA feet" +  digitalTimeAlignmentBean.getFeetValue());
			Log.v(TAG, "Speaker " + (i + 1) + " DTA inch" +  digitalTimeAlignmentBean.getInchValue());
			Log.v(TAG, "Speaker " + (i + 1) + " DTA gain" +  digitalTimeAlignmentBean.getGainValue());
		}
		
		for (i = 0; i < 10; i++) {
			ArrayList<ParamEqBean> parametricEqulizers = soundDataBeen.get(i).getPeqBean();
			paramEqBean1 = parametricEqulizers.get(0);
			Log.v(TAG, "Speaker " + (i + 1) + "band1 freq " + paramEqBean1.getFreqValue());
			Log.v(TAG, "Speaker " + (i + 1) + "band1 q " + paramEqBean1.getqValue());
			Log.v(TAG, "Speaker " + (i + 1) + "band1 gain " + paramEqBean1.getGainValue());
			
			paramEqBean2 = parametricEqulizers.get(1);
			Log.v(TAG, "Speaker " + (i + 1) + "band2 freq " + paramEqBean2.getFreqValue());
			Log.v(TAG, "Speaker " + (i + 1) + "band2 q " + paramEqBean2.getqValue());
			Log.v(TAG, "Speaker " + (i + 1) + "band2 gain " + paramEqBean2.getGainValue());
			
			paramEqBean3 = parametricEqulizers.get(2);
			Log.v(TAG, "Speaker " + (i + 1) + "band3 freq " + paramEqBean3.getFreqValue());
			Log.v(TAG, "Speaker " + (i + 1) + "band3 q " + paramEqBean3.getqValue());
			Log.v(TAG, "Speaker " + (i + 1) + "band3 gain " + paramEqBean3.getGainValue());
		}
		
		for (i = 0; i < 5; i++) {
			ArrayList<GraphicEqualizerBean> graphicEqualizerBeen = soundDataBeen.get(i * 2).getGeqBean();
			for (j = 0; j < 13; j++) {
				graphicEqualizerBean = graphicEqualizerBeen.get(j);
				Log.v(TAG, "Speaker " + (i * 2) + " GEQ Gain band " + (j + 1) + graphicEqualizerBean.getGain());
			}
		}
		
		for (i = 0; i < 5; i++) {
			digitalXoverBean = soundDataBeen.get(i * 2).getDxoBean();
			Log.v(TAG, "Speaker " + (i * 2) + " Xover type " + digitalXoverBean.getType());
			Log.v(TAG, "Speaker " + (i * 2) + " Xover fc1 " + digitalXoverBean.getHighPassFrequency());
			Log.v(TAG, "Speaker " + (i * 2) + " Xover fc2 " + digitalXoverBean.getLowPassFrequency());
			Log.v(TAG, "Speaker " + (i * 2) + " Xover slope " + digitalXoverBean.getSlope());
			Log.v(TAG, "Speaker " + (i * 2) + " Xover gain " + digitalXoverBean.getGain());
			Log.v(TAG, "Speaker " + (i * 2) + " Xover phase " + digitalXoverBean.getPhase());
		}
	}
	
	/**
	 * These getters expose the private map keys, so callers can index getmSoundSettingData with
	 * ORIGINAL, M1 to M4 or BACK_UP.
	 */
	public String getSoundSettingDataTypeOriginal() {
		return SOUND_SETTING_DATA_TYPE_ORIGINAL;
	}
	
	public String getSoundSettingDataTypeM1() {
		return SOUND_SETTING_DATA_TYPE_M1;
	}
	
	public String getSoundSettingDataTypeM2() {
		return SOUND_SETTING_DATA_TYPE_M2;
	}
	
	public String getSoundSettingDataTypeM3() {
		return SOUND_SETTING_DATA_TYPE_M3;
	}
	
	public String getSoundSettingDataTypeM4() {
		return SOUND_SETTING_DATA_TYPE_M4;
	}
	
	public String getSoundSettingDataBackUp() {
		return SOUND_SETTING_DATA_BACK_UP;
	}
	
	public ArrayList<SpeakerDataBean> getmSpeakerDataBean() {
		return mSpeakerDataBean;
	}

	public String getmCurrentAmpName() {
		return mCurrentAmpName;
	}
	
	/**
	 * Returns the live map, not a copy.
	 */
	public HashMap<String, ArrayList<SoundDataBean>> getmSoundSettingData() {
		return mSoundSettingData;
	}
	
	/**
	 * Replacing the speaker list always runs the non-app reset, which rebuilds ORIGINAL from
	 * defaults for the new layout and sends it, provided ten speakers and ten ORIGINAL beans
	 * exist.
	 */
	public void setSpeakerDataBeen(ArrayList<SpeakerDataBean> speakerDataBeen) {
		mSpeakerDataBean = speakerDataBeen;
		if (mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL) != null && mSoundSettingData.get(SOUND_SETTING_DATA_TYPE_ORIGINAL).size() == 10) {
			setAllSoundsDefaultValue(false);
		} else {
			setAllSoundsDefaultValue(false);
		} 
	}
	
	public void setCurrentAmpName(String mCurrentAmpName) {
		this.mCurrentAmpName = mCurrentAmpName;
	}

	public String getmCurrentSoundDataName() {
		return mCurrentSoundDataName;
	}

	public void setmCurrentSoundDataName(String mCurrentSoundDataName) {
		this.mCurrentSoundDataName = mCurrentSoundDataName;
	}
	
	public String getmCurrentTypeNum() {
		return mCurrentTypeNum;
	}

	public void setmCurrentTypeNum(String mCurrentTypeNum) {
		this.mCurrentTypeNum = mCurrentTypeNum;
		Log.v(TAG, "setmCurrentTypeNum");
	}

	public void setmSoundSettingData(ArrayList<SoundDataBean> mSoundSettingData) {
		// Replaces only the ORIGINAL entry, and stores the caller's list itself.
		this.mSoundSettingData.put(SOUND_SETTING_DATA_TYPE_ORIGINAL, mSoundSettingData);
	}
	
	/**
	 * Makes a deep copy of entry i under the given key, with fresh beans for DTA, DXO, each GEQ
	 * band and each PEQ band, so edits to the copy do not reach the source. The speaker index is
	 * set to i and the memory id is replaced.
	 */
	public SoundDataBean setSoundData(int i, int memoryId, String type) {
		SoundDataBean soundDataBean;
		SoundDataBean outPutSoundData = mSoundSettingData.get(type).get(i);
		
		soundDataBean = new SoundDataBean();
		soundDataBean.setSpeakerIndex(i);
		soundDataBean.setSoundMemoryId(memoryId);
		
		// 复制DTA
		DigitalTimeAlignmentBean dtaBean = new DigitalTimeAlignmentBean();
		dtaBean.setFeetValue(outPutSoundData.getDtaBean().getFeetValue());
		dtaBean.setGainValue(outPutSoundData.getDtaBean().getGainValue());
		dtaBean.setInchValue(outPutSoundData.getDtaBean().getInchValue());
		soundDataBean.setDtaBean(dtaBean);
		
		// 复制DXO
		DigitalXoverBean dxoBean = new DigitalXoverBean();
		
		dxoBean.setType(outPutSoundData.getDxoBean().getType());
		dxoBean.setHighPassFrequency(outPutSoundData.getDxoBean().getHighPassFrequency());
		dxoBean.setLowPassFrequency(outPutSoundData.getDxoBean().getLowPassFrequency());
		dxoBean.setSlope(outPutSoundData.getDxoBean().getSlope());
		dxoBean.setPhase(outPutSoundData.getDxoBean().getPhase());
		dxoBean.setGain(outPutSoundData.getDxoBean().getGain());
		
		soundDataBean.setDxoBean(dxoBean);
		
		// 复制GEQ
		ArrayList<GraphicEqualizerBean> 
		srcGraphicEqualizerBeen = outPutSoundData.getGeqBean();
		ArrayList<GraphicEqualizerBean> 
		dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
		
		for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
			GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
			graphicEqualizerBean.setGain(srcGraphicEqualizerBeen.get(j).getGain());
			dstGraphicEqualizerBeen.add(graphicEqualizerBean);
		}
		soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
		
		// 复制PEQ
		ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
		for (int k = 0; k < outPutSoundData.getPeqBean().size(); k++) {
			ParamEqBean paramEqBean = new ParamEqBean();
			paramEqBean.setFreqValue(outPutSoundData.getPeqBean().get(k).getFreqValue());
			paramEqBean.setGainValue(outPutSoundData.getPeqBean().get(k).getGainValue());
			paramEqBean.setqValue(outPutSoundData.getPeqBean().get(k).getqValue());
			parametricEqulizers.add(paramEqBean);
		}
		soundDataBean.setPeqBean(parametricEqulizers);
		
		return soundDataBean;

	}

	
	/**
	 * mSpeakerDataBean.get(i)
	 * DigitalTimeAlignmentBean 默认值是0
	 * ParamEqBean 默认值freq 0x08 0x1c 0x2f
	 *             默认值gain 0x0F
	 *             默认值q 0x03
	 * 
	 * GraphicEqualizerBean 默认值gain 18
	 * 
	 * DigitalXoverBean 默认值按喇叭类型取SoundSettingValue中的值，未接喇叭取[0]
	 * 
	 */
	public SoundDataBean setSoundDefaultValue(int i, int memoryId) {
		// Returns null unless exactly ten speaker entries exist; callers add the result straight
		// to their list.
		SoundDataBean soundDataBean = null;
		if (mSpeakerDataBean == null || mSpeakerDataBean.size() != 10) {
			return soundDataBean;
		}

		soundDataBean = new SoundDataBean();
		soundDataBean.setSpeakerIndex(i);
		soundDataBean.setSoundMemoryId(memoryId);
		// setDefaultDTA()
		DigitalTimeAlignmentBean dtaBean = new DigitalTimeAlignmentBean();
		dtaBean.setFeetValue(0);
		dtaBean.setInchValue(0);
		dtaBean.setGainValue(0);
		soundDataBean.setDtaBean(dtaBean);

		// The speaker type is used directly as an index into the default crossover tables, so it
		// must lie within their bounds. Type -1 falls back to index 0, as unconnected speakers do.
		if (mSpeakerDataBean.get(i).getType() != -1) {
			// setDefaultDXO()
			DigitalXoverBean dxoBean = new DigitalXoverBean();
			dxoBean.setType(SoundSettingValue.DX_TYPE_DEFAULT_VALUE[mSpeakerDataBean.get(i).getType()]);
			dxoBean.setHighPassFrequency(SoundSettingValue.DX_HPF_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setLowPassFrequency(SoundSettingValue.DX_LPF_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setSlope(SoundSettingValue.DX_SLOPE_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setGain(SoundSettingValue.DX_GAIN_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setPhase(SoundSettingValue.DX_PHASE_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			soundDataBean.setDxoBean(dxoBean);
		} else {
			DigitalXoverBean dxoBean = new DigitalXoverBean();
			dxoBean.setType(SoundSettingValue.DX_TYPE_DEFAULT_VALUE[0]);
			dxoBean.setHighPassFrequency(SoundSettingValue.DX_HPF_DEFAULT_VALUE[0]);
			dxoBean.setLowPassFrequency(SoundSettingValue.DX_LPF_DEFAULT_VALUE[0]);
			dxoBean.setSlope(SoundSettingValue.DX_SLOPE_DEFAULT_VALUE[0]);
			dxoBean.setGain(SoundSettingValue.DX_GAIN_DEFAULT_VALUE[0]);
			dxoBean.setPhase(SoundSettingValue.DX_PHASE_DEFAULT_VALUE[0]);
			soundDataBean.setDxoBean(dxoBean);
		}
		ArrayList<GraphicEqualizerBean> geqBeans = new ArrayList<GraphicEqualizerBean>();
		// Always 13 GEQ bands and 3 PEQ bands, matching the counts parsed from the amplifier
		// frames.
		for (int j = 0; j < 13; j++) {
			GraphicEqualizerBean geqBean = new GraphicEqualizerBean();
			geqBean.setGain(SoundSettingValue.GE_GAIN_DEFAULT_VALUE);
			geqBeans.add(geqBean);
		}
		soundDataBean.setGeqBean(geqBeans);

		ArrayList<ParamEqBean> peqBeans = new ArrayList<ParamEqBean>();
		for (int j = 0; j < 3; j++) {
			ParamEqBean peqBean = new ParamEqBean();
			switch (j) {
			case 0:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_1);
				break;
			case 1:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_2);
				break;
			case 2:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_3);
				break;
			}
			peqBean.setGainValue(SoundSettingValue.PE_GAIN_DEFAULT_VALUE);
			peqBean.setqValue(SoundSettingValue.PE_Q_DEFAULT_VALUE);
			peqBeans.add(peqBean);
		}
		soundDataBean.setPeqBean(peqBeans);
		return soundDataBean;
	}
	
	/**
	 * Same as setSoundDefaultValue except that the crossover always uses the index 0 defaults and
	 * no memory id is set. It is used when no speaker is connected at all.
	 */
	public SoundDataBean setNoneSoundDefaultValue(int i) {
		SoundDataBean soundDataBean = null;
		if (mSpeakerDataBean == null || mSpeakerDataBean.size() != 10) {
			return soundDataBean;
		}

		soundDataBean = new SoundDataBean();
		soundDataBean.setSpeakerIndex(i);

		// setDefaultDTA()
		DigitalTimeAlignmentBean dtaBean = new DigitalTimeAlignmentBean();
		dtaBean.setFeetValue(0);
		dtaBean.setInchValue(0);
		dtaBean.setGainValue(0);
		soundDataBean.setDtaBean(dtaBean);

		DigitalXoverBean dxoBean = new DigitalXoverBean();
		dxoBean.setType(SoundSettingValue.DX_TYPE_DEFAULT_VALUE[0]);
		dxoBean.setHighPassFrequency(SoundSettingValue.DX_HPF_DEFAULT_VALUE[0]);
		dxoBean.setLowPassFrequency(SoundSettingValue.DX_LPF_DEFAULT_VALUE[0]);
		dxoBean.setSlope(SoundSettingValue.DX_SLOPE_DEFAULT_VALUE[0]);
		dxoBean.setGain(SoundSettingValue.DX_GAIN_DEFAULT_VALUE[0]);
		dxoBean.setPhase(SoundSettingValue.DX_PHASE_DEFAULT_VALUE[0]);
		soundDataBean.setDxoBean(dxoBean);

		ArrayList<GraphicEqualizerBean> geqBeans = new ArrayList<GraphicEqualizerBean>();
		for (int j = 0; j < 13; j++) {
			GraphicEqualizerBean geqBean = new GraphicEqualizerBean();
			geqBean.setGain(SoundSettingValue.GE_GAIN_DEFAULT_VALUE);
			geqBeans.add(geqBean);
		}
		soundDataBean.setGeqBean(geqBeans);

		ArrayList<ParamEqBean> peqBeans = new ArrayList<ParamEqBean>();
		for (int j = 0; j < 3; j++) {
			ParamEqBean peqBean = new ParamEqBean();
			switch (j) {
			case 0:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_1);
				break;
			case 1:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_2);
				break;
			case 2:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_3);
				break;
			}
			peqBean.setGainValue(SoundSettingValue.PE_GAIN_DEFAULT_VALUE);
			peqBean.setqValue(SoundSettingValue.PE_Q_DEFAULT_VALUE);
			peqBeans.add(peqBean);
		}
		soundDataBean.setPeqBean(peqBeans);
		return soundDataBean;
	}
	
	/**
	 * Each call returns a new bean, so pair members never share DTA state.
	 */
	public DigitalTimeAlignmentBean setDefaultDTA() {
		DigitalTimeAlignmentBean dtaBean = new DigitalTimeAlignmentBean();
		dtaBean.setFeetValue(0);
		dtaBean.setInchValue(0);
		dtaBean.setGainValue(0);
		return dtaBean;
	}
	
	/**
	 * Picks crossover defaults from the type of speaker i, which works like the crossover branch
	 * of setSoundDefaultValue. Each call returns a new object.
	 */
	public DigitalXoverBean setDefaultDXO(int i) {
		DigitalXoverBean dxoBean;
		if (mSpeakerDataBean.get(i).getType() != -1) {
			dxoBean = new DigitalXoverBean();
			dxoBean.setType(SoundSettingValue.DX_TYPE_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setHighPassFrequency(SoundSettingValue.DX_HPF_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setLowPassFrequency(SoundSettingValue.DX_LPF_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setSlope(SoundSettingValue.DX_SLOPE_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setGain(SoundSettingValue.DX_GAIN_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
			dxoBean.setPhase(SoundSettingValue.DX_PHASE_DEFAULT_VALUE[
					mSpeakerDataBean.get(i).getType()]);
		} else {
			dxoBean = new DigitalXoverBean();
			dxoBean.setType(SoundSettingValue.DX_TYPE_DEFAULT_VALUE[0]);
			dxoBean.setHighPassFrequency(SoundSettingValue.DX_HPF_DEFAULT_VALUE[0]);
			dxoBean.setLowPassFrequency(SoundSettingValue.DX_LPF_DEFAULT_VALUE[0]);
			dxoBean.setSlope(SoundSettingValue.DX_SLOPE_DEFAULT_VALUE[0]);
			dxoBean.setGain(SoundSettingValue.DX_GAIN_DEFAULT_VALUE[0]);
			dxoBean.setPhase(SoundSettingValue.DX_PHASE_DEFAULT_VALUE[0]);
		}
		return dxoBean;
	}
	
	/**
	 * Returns 13 new bands, each set to the default GEQ gain.
	 */
	public ArrayList<GraphicEqualizerBean> setDefaultGEQ() {
		ArrayList<GraphicEqualizerBean> geqBeans = new ArrayList<GraphicEqualizerBean>();
		for (int j = 0; j < 13; j++) {
			GraphicEqualizerBean geqBean = new GraphicEqualizerBean();
			geqBean.setGain(SoundSettingValue.GE_GAIN_DEFAULT_VALUE);
			geqBeans.add(geqBean);
		}
		return geqBeans;
	}
	
	/**
	 * Returns three bands with distinct default frequencies and the same default gain and Q.
	 */
	public ArrayList<ParamEqBean> setDefaultPEQ() {
		ArrayList<ParamEqBean> peqBeans = new ArrayList<ParamEqBean>();
		for (int j = 0; j < 3; j++) {
			ParamEqBean peqBean = new ParamEqBean();
			switch (j) {
			case 0:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_1);
				break;
			case 1:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_2);
				break;
			case 2:
				peqBean.setFreqValue(SoundSettingValue.PE_FREQ_DEFAULT_VALUE_3);
				break;
			}
			peqBean.setGainValue(SoundSettingValue.PE_GAIN_DEFAULT_VALUE);
			peqBean.setqValue(SoundSettingValue.PE_Q_DEFAULT_VALUE);
			peqBeans.add(peqBean);
		}
		return peqBeans;
	}
}
