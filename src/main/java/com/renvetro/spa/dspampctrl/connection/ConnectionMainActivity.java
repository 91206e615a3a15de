/*
 * Shows the Bluetooth devices known to the application and lets the user scan again, connect to a
 * disconnected or failed device, or disconnect a connected one after a confirmation dialog. The
 * activity registers a BtDeviceInfoChangeListener with AudioEffectApplication in onCreate and
 * clears it in onDestroy. Scan-state and device-list callbacks arrive through that listener and
 * are moved onto the UI thread. On Android M and above a scan needs coarse location permission, so
 * it starts either directly or from onRequestPermissionsResult, and mIsScanning mirrors the
 * application's scan flag so a second scan isn't started. A DSP-mode broadcast closes the screen.
 */
package com.renvetro.spa.dspampctrl.connection;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothCommunicateListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothServiceListener;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.AudioEffectApplication;
import com.renvetro.spa.dspampctrl.common.msgdef.GlobalMsgDefinition;
import com.renvetro.spa.dspampctrl.connection.Listener.BtDeviceInfoChangeListener;
import com.renvetro.spa.dspampctrl.connection.adapter.DeviceInfoAdapter;

import java.util.ArrayList;

public class ConnectionMainActivity extends AudioEffectActivity {
    private static final String TAG = "ConnectionMainActivity";
    private TextView mRefreshBtn;
    private Button mBackBtn;
    private TextView mBackText;
    private ProgressBar mProgressBar;
    private RelativeLayout mTitleLayout;
    private int mTitleHeight;

    private DeviceInfoAdapter mDeviceInfoAdapter;
    private Handler handler = new Handler();
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    private ListView mListView;
    private AudioEffectApplication mAudioEffectApplication;
    /**
     * Copy of the application's scan flag. It is set from ismScanState in onCreate, updated by
     * onBtScanStateChanged, and checked before each scanDevices call.
     */
    private boolean mIsScanning;

    /**
     * Matched in onRequestPermissionsResult; results carrying any other request code start no
     * scan.
     */
    private static final int REQUEST_CODE_REQUEST_COARSE_LOCATION_PERMISSION = 201;
    private BluetoothCommunicateListener mBluetoothCommunicateListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.connection_activity_main_layout);
        mAudioEffectApplication = (AudioEffectApplication) this.getApplication();
        // The listener stays registered for the activity's whole life and is set back to null in
        // onDestroy, so the application stops calling into a destroyed screen.
        mAudioEffectApplication.setBtDeviceInfoChangeListener(mBtDeviceInfoChangeListener);
        mBluetoothCommunicateListener = BluetoothCommunicateListener.getCommunicateListener();
        mProgressBar = (ProgressBar) findViewById(R.id.id_bt_device_connection_loading);
        mTitleLayout = (RelativeLayout) findViewById(R.id.id_connection_activity_title_layout);
        mBackBtn = (Button) findViewById(R.id.id_connection_back_btn);
        // The back button and the back text both just close the screen.
        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mBackText = (TextView) findViewById(R.id.id_connection_back_text);
        mBackText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mRefreshBtn = (TextView) findViewById(R.id.id_connection_title_refresh_state_text);
        mRefreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // New request, with requestCode
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ConnectionMainActivity.this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                            != PackageManager.PERMISSION_GRANTED ) {
                        // Do not have permissions, request them now
                        if(ConnectionMainActivity.this.shouldShowRequestPermissionRationale(Manifest.permission
                                .ACCESS_COARSE_LOCATION)) {
                            Toast.makeText(ConnectionMainActivity.this, R.string.s_grant_permission,
                                    Toast.LENGTH_LONG).show();
                        }
                        ConnectionMainActivity.this.requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_REQUEST_COARSE_LOCATION_PERMISSION);
                    } else {
                        // A scan already in progress is left alone rather than restarted.
                        if (!mIsScanning){
                            mAudioEffectApplication.scanDevices(true);
                        }
                    }
                } else {
                    if (!mIsScanning){
                        mAudioEffectApplication.scanDevices(true);
                    }
                }
            }
        });

        mListView = (ListView) this.findViewById(R.id.id_connection_device_list);
        mDeviceInfoAdapter = new DeviceInfoAdapter(this, getScreenMax());
        mListView.setAdapter(mDeviceInfoAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.v(TAG, "---onItemClick " + position);
                // Items come from the adapter. A null entry, or one with no BluetoothDevice, is
                // ignored.
                Adapter adapter = parent.getAdapter();
                DeviceInfo deviceInfo = (DeviceInfo) adapter.getItem(position);
                if(deviceInfo == null || deviceInfo.getDevice() == null ) {
                    return;
                }
                // Disconnected and cannot-connect devices both get a connect attempt, and a
                // connected device opens the disconnect confirmation instead. Any other state does
                // nothing.
                if(deviceInfo.getConncectionState() == DeviceInfo.BT_CONNECTION_STATE_DISCONNECTED) {
                    // The service listener can be null, in which case the tap is dropped without
                    // feedback.
                    BluetoothServiceListener bluetoothServiceListener = mBluetoothCommunicateListener.getBluetoothServiceListener();
                    if(bluetoothServiceListener != null) {
                        bluetoothServiceListener.connectBtDevice(deviceInfo);
                    }
                } else if (deviceInfo.getConncectionState() == DeviceInfo.BT_CONNECTION_STATE_CONNECTED) {
                    //Warning
                    showConnectionWarning(deviceInfo.getDevice());
                } else if (deviceInfo.getConncectionState() == DeviceInfo.BT_CONNECTION_STATE_CANT_CONNECTED) {
                    BluetoothServiceListener bluetoothServiceListener = mBluetoothCommunicateListener.getBluetoothServiceListener();
                    if(bluetoothServiceListener != null) {
                        bluetoothServiceListener.connectBtDevice(deviceInfo);
                    }
                }
            }
        });
        // A scan may already be running when the screen opens, so the header is synced to it:
        // progress bar shown and refresh hidden while scanning, the reverse otherwise.
        mIsScanning = mAudioEffectApplication.ismScanState();
        if(mIsScanning) {
            mProgressBar.setVisibility(View.VISIBLE);
            mRefreshBtn.setVisibility(View.GONE);
        } else {
            mProgressBar.setVisibility(View.GONE);
            mRefreshBtn.setVisibility(View.VISIBLE);
        }
        // Same permission gate as the refresh button, so opening the screen starts a scan by
        // itself when permission is held and no scan is running.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (this.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    != PackageManager.PERMISSION_GRANTED ) {
                // Do not have permissions, request them now
                if(this.shouldShowRequestPermissionRationale(Manifest.permission
                        .ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(this, R.string.s_grant_permission,
                            Toast.LENGTH_LONG).show();
                }
                this.requestPermissions(new String[] {Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_CODE_REQUEST_COARSE_LOCATION_PERMISSION);
            } else if(!mIsScanning){
                mAudioEffectApplication.scanDevices(true);
            }
        } else if(!mIsScanning){
            mAudioEffectApplication.scanDevices(true);
        }

        // Unregistered in onDestroy. The receiver closes this screen when the DSP-mode broadcast
        // arrives.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GlobalMsgDefinition.MSG_GLOBAL_DSP_MODE);
        registerReceiver(mConnectionReceiver, intentFilter);
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.v(TAG, "------onClick");
        }
    };

    /**
     * Builds a centred dialog sized from getScreenMin(): width 5/6 and height 3/6 of it,
     * multiplied before dividing in int arithmetic, so 1080 gives 900 by 540. Yes asks the service
     * listener to disconnect the current device and then dismisses, while Cancel only dismisses.
     */
    public void showConnectionWarning(BluetoothDevice device) {
        final Dialog connectionWarningDialog = new Dialog(ConnectionMainActivity.this, R.style.new_dialog);
        connectionWarningDialog.setContentView(R.layout.connected_warning_dialog_layout);
        // Touching outside does not close the dialog, so the user has to choose Yes or Cancel.
        connectionWarningDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = connectionWarningDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = getScreenMin() * 5 / 6;
        lp.height = getScreenMin() * 3 / 6;
        dialogWindow.setAttributes(lp);
        Button yesBtn = (Button) connectionWarningDialog.findViewById(R.id.id_connected_warning_dialog_yes_btn);
        yesBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BluetoothServiceListener bluetoothServiceListener = mBluetoothCommunicateListener.getBluetoothServiceListener();
                if(bluetoothServiceListener != null) {
                    // Dismissal happens only when a service listener exists; if it is null the
                    // dialog stays open.
                    bluetoothServiceListener.disConnectBtDevice();
                    connectionWarningDialog.dismiss();
                }
            }
        });

        Button cancelBtn = (Button) connectionWarningDialog.findViewById(R.id.id_connected_warning_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                connectionWarningDialog.dismiss();
            }
        });
        connectionWarningDialog.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the list from the application on every resume, so returning to the screen shows
        // current devices even when no change callback has fired.
        mDeviceInfoAdapter.setDevicesInfo(mAudioEffectApplication.getBluetoothDevices());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The scan starts only for this request code with the first result granted. An empty
        // result array, which Android returns when the request is interrupted, is ignored.
        if(requestCode == REQUEST_CODE_REQUEST_COARSE_LOCATION_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
            if(!mIsScanning) {
                mAudioEffectApplication.scanDevices(true);
            }
        }
    }

    private BtDeviceInfoChangeListener mBtDeviceInfoChangeListener = new BtDeviceInfoChangeListener() {
        @Override
        public void onBtScanStateChanged(boolean state) {
            Log.v(TAG, "------onBtScanStateChanged " + state);
            // The flag is written on the calling thread, while the visibility swap is posted to
            // the UI thread because views may only be touched there.
            mIsScanning = state;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if(mIsScanning) {
                        mRefreshBtn.setVisibility(View.GONE);
                        mProgressBar.setVisibility(View.VISIBLE);
                    } else {
                        mProgressBar.setVisibility(View.GONE);
                        mRefreshBtn.setVisibility(View.VISIBLE);
                    }
                }
            });
        }

        @Override
        public void onBtDeviceInfoChanged(final ArrayList<DeviceInfo> devicesInfo) {
            Log.v(TAG, "onBtDeviceInfoChanged");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Guards against a callback that arrives while no adapter exists.
                    if (mDeviceInfoAdapter != null) {
                        mDeviceInfoAdapter.setDevicesInfo(devicesInfo);
                    }
                }
            });
        }
    };

    private BroadcastReceiver mConnectionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the DSP-mode action is registered, so this check only filters out unexpected
            // actions.
            if(intent.getAction().equals(GlobalMsgDefinition.MSG_GLOBAL_DSP_MODE)) {
                ConnectionMainActivity.this.finish();
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Undoes both registrations made in onCreate. Without unregisterReceiver the receiver
        // would leak past the activity.
        mAudioEffectApplication.setBtDeviceInfoChangeListener(null);
        unregisterReceiver(mConnectionReceiver);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on every focus change and re-finds the views. It sizes the progress bar as a square
        // matching the back button's laid-out height, which is only known after layout, and pins
        // it right and vertically centred. For example, a 96 px button gives a 96 by 96 bar.
        Button backBtn = (Button) findViewById(R.id.id_connection_back_btn);
        mProgressBar = (ProgressBar) findViewById(R.id.id_bt_device_connection_loading);
        RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(backBtn.getHeight(), backBtn.getHeight());
        rLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        mProgressBar.setLayoutParams(rLayout);
        super.onWindowFocusChanged(hasFocus);
    }
}
