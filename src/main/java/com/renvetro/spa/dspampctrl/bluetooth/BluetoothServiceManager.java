/*
 * Finds Bluetooth LE devices whose advertised address starts with a set prefix and passes scan
 * events to the UI side. One instance, built on the first request, takes the shared
 * BluetoothCommunicateListener, turns the adapter on, registers a broadcast receiver and starts
 * BluetoothService. scanDevices starts an LE scan and queues a timed stop. Each matching
 * advertisement is kept in a list and reported through the current BtConnectionChangeListener, as
 * is every scan start and stop. onApplicationQuit undoes the receiver registration and stops the
 * service.
 */
package com.renvetro.spa.dspampctrl.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothCommunicateListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BtConnectionChangeListener;
import com.renvetro.spa.dspampctrl.bluetooth.service.BluetoothService;
import com.renvetro.spa.dspampctrl.util.Utils;

import java.util.ArrayList;

/**
 * This class will manage the bluetooth service.And control the bluetooth devices.
 *
 */
public class BluetoothServiceManager {

    private static final String TAG ="BluetoothServiceManager";
    
    /**
     * Matched against the start of the hex string built from scan-record bytes, not against
     * BluetoothDevice.getAddress().
     */
    public static final String BT_MAC_STARTS_WITH = "10:43:69:";
    
    // Stops scanning after 12 seconds.
    private static final long SCAN_PERIOD = 12 * 1000;
    
    /**
     * Never cleared, so after onApplicationQuit later requests get the same object without the
     * receiver or service being set up again.
     */
    private static BluetoothServiceManager sInstance = null;
    
    /**
     * Context of the first caller of getBluetoothLeManager; contexts passed on later calls are
     * ignored.
     */
    private Context mContext;
    
    /**
     * Set by onScanStateChange before the listener is told, so the listener always receives the
     * state just applied.
     */
    private boolean mScanning;
    
    /**
     * Devices matched since the last scan start; scanDevices(true) empties it.
     */
    private ArrayList<BluetoothDevice> mBtDevices;
    
    private BluetoothCommunicateListener mBluetoothCommunicateListener;
    
    private Handler mHandler;
    
    private BluetoothAdapter mBluetoothAdapter;
    
    
    private BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
        public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
            // Six bytes are read ending at index 26, so the record must hold at least 27 bytes.
            if (device != null && scanRecord != null 
                && scanRecord.length > 26) {
                byte []byteAddress = new byte[6];
                for (int i=0; i<byteAddress.length; i++) {
                    // Copies indices 26, 25, ... 21 in that order, reversing the stored byte
                    // order: i = 0 takes byte 26 as the first address byte and i = 5 takes byte
                    // 21.
                    byteAddress[i] = scanRecord[26-i];
                }
                String mac = Utils.bytesToHexString(byteAddress);
                if (mac != null && mac.startsWith(BT_MAC_STARTS_WITH)) {
                    // Each matching report is appended with no duplicate check, so a device
                    // advertised again is added and reported again.
                    mBtDevices.add(device);
                    BtConnectionChangeListener btConnectionChangeListener = 
                            mBluetoothCommunicateListener.getBtConnectionChangeListener();
                    if (btConnectionChangeListener != null) {
                        btConnectionChangeListener.onBtDeviceFoundChange(device,mac);
                    }
                }
            }
        }
    };
    
    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver(){
        
        public void onReceive(Context context, Intent intent) {
            intent.getAction();
        }
    };
    
    private BluetoothServiceManager(Context context) {
        mContext = context;
        
        initialization();
    }
    
    public static synchronized BluetoothServiceManager getBluetoothLeManager(Context context) {
        if (sInstance == null) {
            sInstance = new BluetoothServiceManager(context);
        }
        return sInstance;
    }
    
    private void initialization() {
        mBluetoothCommunicateListener =BluetoothCommunicateListener.getCommunicateListener();
        
        mBtDevices = new ArrayList<BluetoothDevice>();
        
        // Bound to the calling thread's Looper, so the first getBluetoothLeManager call must come
        // from a thread that has one; the delayed scan stop runs on that thread.
        mHandler = new Handler() {

            public void handleMessage(Message msg) {
                handleBleMessage(msg);
            }
            
        };
        
        // Initializes a Bluetooth adapter.
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // With no adapter only a toast is shown: nothing is registered, the service is not
        // started, and scanDevices returns at once.
        if (mBluetoothAdapter == null) {
            Toast.makeText(mContext, "Bluetooth is not available", Toast.LENGTH_SHORT).show();
        } else {
            if (!mBluetoothAdapter.isEnabled()) {
                mBluetoothAdapter.enable();
            }
            
            IntentFilter intentFilter = new IntentFilter();   
            intentFilter.addAction(BluetoothDevice.ACTION_FOUND);
            
            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
            
            Intent intent = new Intent(mContext,BluetoothService.class);
            mContext.startService(intent);
        }
    }
    
    private void handleBleMessage(Message msg) {
    }
    
    /**
     * Scan the all available bluetooth devices.
     */
    public void scanDevices(final boolean enable) {
        Log.v(TAG, "***scanLeDevice  " + enable);
        // Without an adapter there is nothing to scan with.
        if (mBluetoothAdapter == null) {
            return;
        }
        if (enable) {
            if (mBtDevices != null) {
                mBtDevices.clear();
            }
            // Stops scanning after a pre-defined scan period.
            mHandler.removeCallbacksAndMessages(null);
            mHandler.postDelayed(new Runnable() {
                // Each start posts its own stop and drops the stop of an earlier start, so a
                // new scan runs its full period.
                @Override
                public void run() {
                    
                    onScanStateChange(false);

                }
            }, SCAN_PERIOD);

            onScanStateChange(true);
        } else {
            // A stop queued by an earlier start stays posted, so the listener hears
            // onBtScanChange(false) again when that period ends.
            onScanStateChange(false);
        }
    }
    
    /**
     * Notify listener when scan change.
     * @param enable Whether scan bluetooth devices.
     */
    private void onScanStateChange(boolean enable) {
        if (enable) {
            mScanning = true;
            mBluetoothAdapter.startLeScan(mLeScanCallback);
        } else {
            mScanning = false;
            mBluetoothAdapter.stopLeScan(mLeScanCallback);
        }
        
        // Runs after the adapter call for both start and stop; a null listener just skips the
        // notice.
        BtConnectionChangeListener listener = mBluetoothCommunicateListener.getBtConnectionChangeListener();
        if (listener != null) {
            listener.onBtScanChange(mScanning);
        }
    }
    
    /**
     * Call when the application will quit.
     */
    public void onApplicationQuit() {
        // The receiver is registered only when there is an adapter.
        if (mBluetoothAdapter != null) {
            // Call once: a second unregisterReceiver for the same receiver throws
            // IllegalArgumentException.
            mContext.unregisterReceiver(mBroadcastReceiver);
        }
        
        Intent intent = new Intent(mContext,BluetoothService.class);
        // Runs even without an adapter, in which case the service was never started.
        mContext.stopService(intent);
    }
    
}
