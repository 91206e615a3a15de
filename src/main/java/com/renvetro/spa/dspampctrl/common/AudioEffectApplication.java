/*
 * Holds the app-wide Bluetooth device list and connection state for the whole process. onCreate
 * sets up preferences and the Bluetooth manager, then registers an anonymous connection listener
 * with the communicate-listener singleton. Its callbacks change mBluetoothDevices and pass the
 * list to whichever BtDeviceInfoChangeListener was set last. A newly found device whose address
 * matches the saved one is connected automatically. A connected state saves the address, and every
 * state change is broadcast as an intent. quitApplication shuts the manager down and then kills
 * the process after a short delay.
 */
package com.renvetro.spa.dspampctrl.common;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renvetro.spa.dspampctrl.bluetooth.BluetoothServiceManager;
import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothCommunicateListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothServiceListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BtConnectionChangeListener;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.connection.Listener.BtDeviceInfoChangeListener;
import com.renvetro.spa.dspampctrl.db.SharedPreference;

import java.util.ArrayList;

public class AudioEffectApplication extends Application {
	private static final String TAG = "AudioEffectApplication";

	private BluetoothServiceManager mBluetoothManager;
	private BluetoothCommunicateListener mBluetoothCommunicateListener;
	private Handler mHandler;

	private BtDeviceInfoChangeListener mBtDeviceInfoChangeListener;
	/**
	 * getBluetoothDevices and the listener callbacks get this same list object, so holders see
	 * later changes. The callbacks here add an address only when no entry already has it.
	 */
	private ArrayList<DeviceInfo> mBluetoothDevices = new ArrayList<DeviceInfo>();
	/**
	 * Stays 0 until the first connection-state callback calls setmConnectionState.
	 */
	private int mConnectionState = 0;
	private boolean mScanState;

	private BtConnectionChangeListener mBtConnectionChangeListener = new BtConnectionChangeListener() {

		@Override
		public void onBtStateChange(int state) {
			Log.v(TAG, "---onBtStateChange " + state);
			// Turning the adapter off drops connected entries too, and no listener is told here.
			if (BluetoothAdapter.STATE_OFF == state) {
				mBluetoothDevices.clear();
			}
		}

		@Override
		public void onBtScanChange(boolean state) {
			mScanState = state;
			Log.v(TAG, "---onBtScanChange " + state);
			// Example: [A disconnected, B disconnected, C connected] becomes [C] once the loop
			// finishes.
			if (state) {
				// keep only connected devices when a new scan starts
				for (int i = 0; i < mBluetoothDevices.size(); i++) {
					// Connected entries are kept. Stepping i back after a removal re-checks the
					// element that shifted into slot i; without it, two adjacent unconnected entries
					// would leave the second in place.
					if (mBluetoothDevices.get(i).getConncectionState() != DeviceInfo.BT_CONNECTION_STATE_CONNECTED) {
						mBluetoothDevices.remove(i);
						i--;
					}
				}
			}
			// The scan-state callback always runs before the list callback, whether the scan
			// starts or stops.
			if (mBtDeviceInfoChangeListener != null) {
				mBtDeviceInfoChangeListener.onBtScanStateChanged(state);
			}
			if (mBtDeviceInfoChangeListener != null) {
				mBtDeviceInfoChangeListener
						.onBtDeviceInfoChanged(mBluetoothDevices);
			}
		}

		@Override
		public void onBtDeviceFoundChange(BluetoothDevice device,
				String btAddress) {
			if (device == null) {
				return;
			}
			Log.v(TAG, "---onBleDeviceFoundChange " + device.getName());
			// A device seen again returns here, so repeated sightings neither notify listeners nor
			// trigger a reconnect.
			for (int i = 0; i < mBluetoothDevices.size(); i++) {
				if (device.getAddress().equals(
						mBluetoothDevices.get(i).getDevice().getAddress())) {
					return;
				}
			}
			// Found devices always start as disconnected; only a later connection callback changes
			// that.
			DeviceInfo devicesInfo = new DeviceInfo();
			devicesInfo.setConncectionState(DeviceInfo.BT_CONNECTION_STATE_DISCONNECTED);
			devicesInfo.setDevice(device);
			devicesInfo.setBtAddress(btAddress);
			mBluetoothDevices.add(devicesInfo);
			if (mBtDeviceInfoChangeListener != null) {
				mBtDeviceInfoChangeListener
						.onBtDeviceInfoChanged(mBluetoothDevices);
			}

			// A null stored address means nothing has been saved yet, so there is nothing to
			// reconnect to.
			String mLastTimeConnectedDeviceAddress = SharedPreference
					.getBlurtoothAddress();

			if (mLastTimeConnectedDeviceAddress == null) {
				return;
			}

			Log.v(TAG, "last time bt address "
					+ mLastTimeConnectedDeviceAddress);

			// reconnect automatically to the last connected device
			if (device.getAddress().equals(mLastTimeConnectedDeviceAddress)) {

				// The connect request goes only through the service listener; if none is
				// registered, the match is ignored.
				BluetoothServiceListener bluetoothServiceListener = mBluetoothCommunicateListener
						.getBluetoothServiceListener();
				if (bluetoothServiceListener != null) {
					bluetoothServiceListener.connectBtDevice(devicesInfo);

				}
			}
		}

		@Override
		public void onBtDeviceConnectionStateChange(DeviceInfo data) {
			if (data == null) {
				return;
			}
			Log.v(TAG, "---onBleDeviceConnectionStateChange "
					+ data.getDevice().getName() + " connectionState "
					+ data.getConncectionState());

			// i is declared outside the loop so its final value shows the result. break leaves i
			// below the size, and i equal to the size means no entry matched.
			int i = 0;
			for (i = 0; i < mBluetoothDevices.size(); i++) {
				if (data.getDevice().getAddress()
						.equals(mBluetoothDevices.get(i).getDevice()
								.getAddress())) {
					mBluetoothDevices.get(i).setConncectionState(
							data.getConncectionState());
					break;
				}
			}
			if (i == mBluetoothDevices.size()) {
				// This covers a device that reports a state without being found in a scan; its
				// state and address are copied in.
				DeviceInfo tDevicesInfo = new DeviceInfo();
				tDevicesInfo.setConncectionState(data.getConncectionState());
				tDevicesInfo.setDevice(data.getDevice());
				tDevicesInfo.setBtAddress(data.getBtAddress());

				mBluetoothDevices.add(tDevicesInfo);
			}

			// Saving the address once connected is what lets onBtDeviceFoundChange reconnect to this
			// device on a later scan.
			if (data.getConncectionState() == DeviceInfo.BT_CONNECTION_STATE_CONNECTED) {
				SharedPreference.saveBluetoothAddress(data.getDevice()
						.getAddress());
			}

			if (mBtDeviceInfoChangeListener != null) {
				mBtDeviceInfoChangeListener
						.onBtDeviceInfoChanged(mBluetoothDevices);
			}

			// Runs for every state, disconnected included, so a broadcast follows each callback.
			setmConnectionState(data.getConncectionState());
		}

		@Override
		public void onCharacteristicNotificationSet() {
			final SendingDataHandler sendingDataHandler = SendingDataHandler
					.getSendingDataHandler(AudioEffectApplication.this);
			if (sendingDataHandler == null) {
				return;
			}
			// Posting runs getInitData on the thread whose looper mHandler was built with, the
			// thread that ran onCreate, rather than on the callback's thread.
			mHandler.post(new Runnable() {
				public void run() {
					sendingDataHandler.getInitData();
				}
			});
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		// Must come before the Bluetooth setup, because the callbacks read and save the last
		// address through SharedPreference.
		SharedPreference.initSharePre(getApplicationContext());
		mBluetoothManager = BluetoothServiceManager
				.getBluetoothLeManager(this);
		mBluetoothCommunicateListener = BluetoothCommunicateListener
				.getCommunicateListener();
		mBluetoothCommunicateListener
				.setBtConnectionChangeListener(mBtConnectionChangeListener);

		// initialise the received data handler
		RecievedDataHandler.getRecievedDataHandler(this);
		// The no-argument Handler binds to the current thread's looper. It handles no messages and
		// only runs the posted runnables.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {

			}
		};
	}

	public void setBtDeviceInfoChangeListener(
			BtDeviceInfoChangeListener btDeviceInfoChangeListener) {
		mBtDeviceInfoChangeListener = btDeviceInfoChangeListener;
	}

	/**
	 * Returns the live list, not a copy.
	 */
	public ArrayList<DeviceInfo> getBluetoothDevices() {
		return mBluetoothDevices;
	}

	public void scanDevices(boolean state) {
		mBluetoothManager.scanDevices(state);
	}

	public int getmConnectionState() {
		return mConnectionState;
	}

	/**
	 * The same string is used as both the action and the int extra key; receivers read the state
	 * from that key.
	 */
	public void setmConnectionState(int mConnectionState) {
		this.mConnectionState = mConnectionState;

		Intent intent = new Intent();
		intent.setAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE");
		intent.putExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE",
				mConnectionState);
		this.sendBroadcast(intent);
	}

	public boolean ismScanState() {
		return mScanState;
	}

	public void setmScanState(boolean mScanState) {
		this.mScanState = mScanState;
	}

	/**
	 * The manager's quit call returns before the kill. The kill then runs 500 ms later on
	 * mHandler's thread.
	 */
	public void quitApplication() {
		mBluetoothManager.onApplicationQuit();
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}, 500);
	}

	public static String getVersionName(Context context) {
		return getPackageInfo(context).versionName;
	}

	/**
	 * If the lookup throws, the stack trace is printed and null is returned.
	 */
	private static PackageInfo getPackageInfo(Context context) {
		PackageInfo pi = null;
		try {
			PackageManager pm = context.getPackageManager();
			pi = pm.getPackageInfo(context.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			return pi;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pi;
	}
}
