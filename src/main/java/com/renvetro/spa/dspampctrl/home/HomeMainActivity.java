/*
 * Runs the home screen. It sizes the icon and menu buttons, starts a Bluetooth device scan (after
 * the coarse-location grant where runtime permissions apply) and reacts to app-wide broadcasts.
 * Broadcasts set the shared fields mCurrentMode and mHasSubWoofer. onCurrentModeChange relabels
 * the three menu buttons from those fields, and onClick reads the same fields to pick which screen
 * to open. Speaker-configuration broadcasts enable or grey the second button through
 * setSoundSettingBtnInvalid. Connection-state broadcasts swap the Bluetooth icon, show a custom
 * toast and, on disconnect, hide the menu and blank stored device strings.
 */
package com.renvetro.spa.dspampctrl.home;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.AmpDataMemoryActivity;
import com.renvetro.spa.dspampctrl.bluetooth.BluetoothServiceManager;
import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.AudioEffectApplication;
import com.renvetro.spa.dspampctrl.common.communication.CMD;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.msgdef.GlobalMsgDefinition;
import com.renvetro.spa.dspampctrl.connection.ConnectionMainActivity;
import com.renvetro.spa.dspampctrl.db.SharedPreference;
import com.renvetro.spa.dspampctrl.positionEqualizer.PositionEqualizerActivity;
import com.renvetro.spa.dspampctrl.positionSetting.PositionSettingActivity;
import com.renvetro.spa.dspampctrl.setting.SettingMainActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;
import com.renvetro.spa.dspampctrl.wooferLevelControl.WooferLevelControlActivity;

import java.util.ArrayList;

public class HomeMainActivity extends AudioEffectActivity implements View.OnClickListener {
    private static final String TAG = "HomeMainActivity";
    private static final int REQUEST_CODE_REQUEST_COARSE_LOCATION_PERMISSION = 201;
    private AudioEffectApplication mAudioEffectApplication;
    private ImageView mHomeIcon;
    private Button mBtConnectionBtn;
    private Button mFirstBtn;
    private Button mSecondBtn;
    private Button mThirdBtn;
    private Button mSettingBtn;
    private TextView mSettingText;
    private BluetoothServiceManager mBluetoothManager;
    private Handler mHandler;
    /**
     * Set only by the GLOBAL_DSP_MODE broadcast; onCurrentModeChange, onClick and
     * setSoundSettingBtnInvalid all branch on it, so until that broadcast arrives the menu buttons
     * follow neither mode branch unless a mode constant is -1.
     */
    private int mCurrentMode = -1;
    /**
     * False until a woofer-level broadcast arrives, so user mode starts with the third button
     * gone.
     */
    private boolean mHasSubWoofer = false;
    private RecievedDataHandler mRecievedDataHandler;
    /**
     * Created lazily by showNotConnectedDialog and reused afterwards rather than rebuilt.
     */
    private NoConnectedDialog mNoConnectedDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_activity_main_layout);
        mAudioEffectApplication = ((AudioEffectApplication)getApplication());
        mBluetoothManager = BluetoothServiceManager.getBluetoothLeManager(this);
        mRecievedDataHandler = RecievedDataHandler.getRecievedDataHandler(HomeMainActivity.this);

        mSettingBtn = (Button) findViewById(R.id.id_home_setting_btn);
        mSettingBtn.setOnClickListener(this);
        mSettingText = (TextView) findViewById(R.id.id_home_setting_text);
        mSettingText.setOnClickListener(this);

        mHomeIcon = (ImageView) findViewById(R.id.id_home_icon);
        // Sizes come from the screen's shorter and longer sides: on a 1080 by 1920 screen the icon
        // is 756 by 640, and each menu button below is 756 by 174, since 1920 / 11 truncates to
        // 174.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                getScreenMin() * 7 / 10,getScreenMax() / 3);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        mHomeIcon.setLayoutParams(params);

        mFirstBtn = (Button) findViewById(R.id.id_home_first_btn);
        RelativeLayout.LayoutParams firstParams = new RelativeLayout.LayoutParams(
                getScreenMin() * 7 / 10,getScreenMax() / 11);
        firstParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mFirstBtn.setLayoutParams(firstParams);
        mFirstBtn.setOnClickListener(this);

        mSecondBtn = (Button) findViewById(R.id.id_home_second_btn);
        RelativeLayout.LayoutParams secondParams = new RelativeLayout.LayoutParams(
                getScreenMin() * 7 / 10,getScreenMax() / 11);
        secondParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mSecondBtn.setLayoutParams(secondParams);
        mSecondBtn.setOnClickListener(this);

        mThirdBtn = (Button) findViewById(R.id.id_home_third_btn);
        RelativeLayout.LayoutParams thirdParams = new RelativeLayout.LayoutParams(
                getScreenMin() * 7 / 10,getScreenMax() / 11);
        thirdParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mThirdBtn.setLayoutParams(thirdParams);
        mThirdBtn.setOnClickListener(this);

        mBtConnectionBtn = (Button) findViewById(R.id.id_home_bt_connection_btn);

        // Both sides use the shorter screen side, so 1080 gives 108 by 98, pinned to the
        // bottom-left corner with a 5-pixel inset.
        RelativeLayout.LayoutParams connectionParams = new RelativeLayout.LayoutParams(
                getScreenMin()/ 10,getScreenMin() / 11);
        connectionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        connectionParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        connectionParams.setMargins(5,0,0,5);
        mBtConnectionBtn.setLayoutParams(connectionParams);
        mBtConnectionBtn.setOnClickListener(this);
        // With no saved address of a previously connected device, a "not connected" toast appears
        // at start-up.
        String mLastTimeConnectedDeviceAddress = SharedPreference.getBlurtoothAddress();
        if(mLastTimeConnectedDeviceAddress == null) {
            showConnectionStateToast(R.string.s_no_connected);
        }
        // Built in onCreate, so it runs on the main thread and hands every message to
        // dealWithMessage.
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {

                dealWithMessage(msg);}
        };

        // The action strings must match the ones the senders broadcast. The receiver is registered
        // here and removed in onDestroy, so it only updates views while this activity exists.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE");
        intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE");
        intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL");
        intentFilter.addAction("hk.com.soundmax.audioeffect.MSG_GLOBAL_INSTALLER_MODE_HAS_INITIALIZED");
        intentFilter.addAction("hk.com.soundmax.audioeffect.MSG_GLOBAL_RET_SPEAKER_CFG");
        intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK");
        registerReceiver(mBroadcastReciever, intentFilter);

        // From Android 6.0 the scan waits for coarse location. If it is not yet granted, scanning
        // starts later in onRequestPermissionsResult, and a refusal means this screen starts no
        // scan.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Toast.makeText(this,R.string.s_grant_permission, Toast.LENGTH_LONG).show();
                }
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION},
                        REQUEST_CODE_REQUEST_COARSE_LOCATION_PERMISSION);
            } else {
                mBluetoothManager.scanDevices(true);
            }
        }else{
            mBluetoothManager.scanDevices(true);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Relabels the menu from mCurrentMode and mHasSubWoofer, so it is re-run whenever either of
     * them changes.
     */
    private void onCurrentModeChange() {
        switch (mCurrentMode) {
            case GlobalMsgDefinition.G_USER_MODE:
                mFirstBtn.setVisibility(View.VISIBLE);
                mSecondBtn.setVisibility(View.VISIBLE);
                // Re-enabled here because setSoundSettingBtnInvalid may have disabled it while in
                // installer mode.
                mSecondBtn.setEnabled(true);
                mSecondBtn.setBackgroundResource(R.drawable.home_menu_btn_bg);
                if (mHasSubWoofer) {
                    mFirstBtn.setText(R.string.s_home_positon_setting);
                    mSecondBtn.setText(R.string.s_home_preset_equalizer);
                    mThirdBtn.setVisibility(View.VISIBLE);
                    mThirdBtn.setText(R.string.s_home_woofer_level_control);

                } else {
                    mFirstBtn.setText(R.string.s_home_positon_setting);
                    mSecondBtn.setText(R.string.s_home_preset_equalizer);
                    mThirdBtn.setVisibility(View.GONE);
                }
                break;
            // Installer mode leaves the visibility of the first two buttons alone. If a disconnect
            // hid them, they come back only through the installer-initialized broadcast.
            case GlobalMsgDefinition.G_INSTALLER_MODE:
                mFirstBtn.setText(R.string.s_home_speaker_connections);
                mSecondBtn.setText(R.string.s_home_sound_settings);
                mThirdBtn.setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // The settings button and its caption share one target.
        switch (v.getId()) {
            case R.id.id_home_setting_btn:
            case R.id.id_home_setting_text:
                Intent intent = new Intent(HomeMainActivity.this, SettingMainActivity.class);
                startActivity(intent);
                break;
            case R.id.id_home_first_btn:
                // In installer mode this button starts for result with request code 0 and SET_TYPE
                // 0. The second button uses SET_TYPE 1 without a result.
                if (mCurrentMode == GlobalMsgDefinition.G_USER_MODE) {
                    Intent intents = new Intent(HomeMainActivity.this, PositionSettingActivity.class);
                    startActivity(intents);

                } else if (mCurrentMode == GlobalMsgDefinition.G_INSTALLER_MODE) {
                    Intent intents = new Intent(HomeMainActivity.this, AmpDataMemoryActivity.class);
                    intents.putExtra("hk.com.soundmx.audioeffect.SET_TYPE", 0);
                    startActivityForResult(intents, 0);
                }
                break;
            case R.id.id_home_second_btn:
                if (mCurrentMode == GlobalMsgDefinition.G_USER_MODE) {
                    Intent intents = new Intent(HomeMainActivity.this, PositionEqualizerActivity.class);
                    startActivity(intents);

                } else if (mCurrentMode == GlobalMsgDefinition.G_INSTALLER_MODE) {
                    Intent intents = new Intent(HomeMainActivity.this, AmpDataMemoryActivity.class);
                    intents.putExtra("hk.com.soundmx.audioeffect.SET_TYPE", 1);
                    startActivity(intents);
                }
                break;
            // Acts only in user mode with a subwoofer; in installer mode a tap does nothing.
            case R.id.id_home_third_btn:
                if (mCurrentMode == GlobalMsgDefinition.G_USER_MODE) {
                    if (mHasSubWoofer) {
                        Intent intents = new Intent(HomeMainActivity.this, WooferLevelControlActivity.class);
                        startActivity(intents);
                    }
                } else if (mCurrentMode == GlobalMsgDefinition.G_INSTALLER_MODE) {

                }
                break;
            case R.id.id_home_bt_connection_btn:
                Intent intent1 = new Intent(HomeMainActivity.this, ConnectionMainActivity.class);
                startActivity(intent1);
                break;
            default:
                break;
        }
    }

    private void dealWithMessage(Message msg) {
        int what = msg.what;
        switch (what){
            default:
                break;
        }
    }

    /**
     * Each action updates one piece of shared state and then the views derived from it; all extras
     * default to 0 when absent.
     */
    private BroadcastReceiver mBroadcastReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The state value goes to showConnectionState, which maps it to an icon, a toast and,
            // on disconnect, cleared data.
            if(action.equals("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE")){
                int state = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE", 0);
                showConnectionState(state);
            }
            else if (action.equals("hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE")){
                // A missing extra defaults to 0, which selects user mode.
                mCurrentMode = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE",0);
                onCurrentModeChange();
            }else if (action.equals("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL")){
                int modeWoofer = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL",0);
                // 255 means no subwoofer is present
                if(modeWoofer == 255){
                    mHasSubWoofer = false;
                }else{
                    mHasSubWoofer = true;
                }
                // Any value other than 255 counts as a subwoofer. Relabelling then shows or hides
                // the third button, but only while in user mode.
                onCurrentModeChange();
            }else if (action.equals("hk.com.soundmax.audioeffect.MSG_GLOBAL_INSTALLER_MODE_HAS_INITIALIZED")){
                // Restores the first two buttons that setLayoutGone hid on a disconnect.
                mFirstBtn.setVisibility(View.VISIBLE);
                mSecondBtn.setVisibility(View.VISIBLE);
            }else if(action.equals("hk.com.soundmax.audioeffect.MSG_GLOBAL_RET_SPEAKER_CFG")){
                // A returned speaker configuration and an AmpRetSpeakerCfgOk acknowledgement both
                // re-check the second button against the handler's current speaker data.
                if(mRecievedDataHandler != null){
                    setSoundSettingBtnInvalid();
                }
            }else if(action.equals("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK")){
                if(mRecievedDataHandler != null){
                    int msg = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_COMMUNICATION_ACK", 0);
                    if(msg == CMD.AmpRetSpeakerCfgOk){
                        setSoundSettingBtnInvalid();
                    }

                }
            }
        }
    };

    private void showNotConnectedDialog() {
        // Reuses one dialog and shows it only if it is not already up, so repeated calls never
        // stack dialogs.
        if (mNoConnectedDialog == null) {
            mNoConnectedDialog = new NoConnectedDialog(this);
        }
        if (!mNoConnectedDialog.isShowing()) {
            mNoConnectedDialog.show();
        }
    }

    /**
     * Acts only when exactly 10 speaker entries exist; any other count, or null, leaves the button
     * untouched. In installer mode it is enabled if any entry is open with position not 0 or -1
     * and channel and type not -1. Otherwise it is greyed and disabled. Outside mode 1 nothing
     * changes.
     */
    public void setSoundSettingBtnInvalid(){
        ArrayList<SpeakerDataBean> speakerDataBeen = mRecievedDataHandler.getmSpeakerDataBean();
        if(speakerDataBeen != null && speakerDataBeen.size() == 10){
            // Entries are logged one by one until the first match. For example, if entry 2 has
            // position 3, isOpen 1, channel 0 and type 0, the loop returns there and entries 3 to
            // 9 are never logged.
            for (int i = 0; i < speakerDataBeen.size(); i++) {
                Log.v(TAG, "speakerData:" +speakerDataBeen.get(i).toString());
                if(speakerDataBeen.get(i).getPosition() != 0 &&
                        speakerDataBeen.get(i).getIsOpen() != 0 &&
                        speakerDataBeen.get(i).getPosition() != -1 &&
                        speakerDataBeen.get(i).getChannel() != -1 &&
                        speakerDataBeen.get(i).getType() != -1)
                {
                    // In user mode the button is left as onCurrentModeChange set it.
                    if(mCurrentMode == GlobalMsgDefinition.G_INSTALLER_MODE){
                        mSecondBtn.setBackgroundResource(R.drawable.home_menu_btn_bg);
                        mSecondBtn.setEnabled(true);
                    }
                    return ;
                }
            }
            // Reached only when none of the ten entries qualify.
            if(mCurrentMode == GlobalMsgDefinition.G_INSTALLER_MODE){
                mSecondBtn.setBackgroundResource(R.drawable.home_menu_black_bg);
                mSecondBtn.setEnabled(false);
            }

        }
    }


    /**
     * A state matching none of the four constants keeps the default text and leaves the icon as it
     * was. CANT_CONNECTED returns before any icon change or toast.
     */
    private void showConnectionState(int state) {
        int stringId = R.string.s_bt_disconnected;
        if (state == DeviceInfo.BT_CONNECTION_STATE_DISCONNECTED) {
            stringId = R.string.s_no_connected;
            mBtConnectionBtn.setBackgroundResource(R.mipmap.bt_disonnected);
            //if some view which shoudl be gone or be enabled,do this at here.
            setLayoutGone();
            // if has connections and lost,please init the data to empty
            mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpRetAmpSN,"");
            mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpRetAmpSWVersion,"");
            mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpRetBTVersion,"");

        } else if (state == DeviceInfo.BT_CONNECTION_STATE_CONNECTING) {
            stringId = R.string.s_bt_connecting;
            mBtConnectionBtn.setBackgroundResource(R.mipmap.bt_disonnected);
        } else if (state == DeviceInfo.BT_CONNECTION_STATE_CONNECTED) {
            stringId = R.string.s_bt_connected;
            mBtConnectionBtn.setBackgroundResource(R.mipmap.bt_connected);
        } else if (state == DeviceInfo.BT_CONNECTION_STATE_CANT_CONNECTED) {
            return;
        }
        showConnectionStateToast(stringId);
    }

    /**
     * The inflated view spans the full width and one twentieth of the long side. The text sits
     * centred at the full short-side width and one fifteenth of the long side, which is 96 and 128
     * pixels on a 1920-pixel screen. The toast is shown at the bottom centre.
     */
    public void showConnectionStateToast(int strId) {
        RelativeLayout relativeLayout = new RelativeLayout(this);
        RelativeLayout.LayoutParams rLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getScreenMax() / 20);
        relativeLayout.setLayoutParams(rLayout);
        relativeLayout.setBackgroundColor(getResources().getColor(R.color.colorGray));

        RelativeLayout.LayoutParams tLayout = new RelativeLayout.LayoutParams(getScreenMin(), getScreenMax() / 15);
        tLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        View view = LayoutInflater.from(this).inflate(R.layout.connection_toast_layout, null);
        view.setLayoutParams(rLayout);
        TextView toastTv = (TextView) view.findViewById(R.id.id_connection_toast_tv);
        toastTv.setLayoutParams(tLayout);
        toastTv.setText(strId);

        Toast toast = new Toast(this);
        toast.setView(view);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Called on disconnect, so no mode screen can be opened while nothing is connected.
     */
    public void setLayoutGone(){
        mFirstBtn.setVisibility(View.GONE);
        mSecondBtn.setVisibility(View.GONE);
        mThirdBtn.setVisibility(View.GONE);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back shows the exit dialog and is consumed, so only the dialog's OK quits.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showExitDialog();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_REQUEST_COARSE_LOCATION_PERMISSION) {
            // Only a grant in the first result starts the scan; an empty result or a denial starts
            // nothing.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                mBluetoothManager.scanDevices(true);
            }
        }
    }

    /**
     * Shows the exit question. OK dismisses it and then quits
     * through the application object.
     */
    public void showExitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.s_exit_app);

        builder.setPositiveButton(R.string.s_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
                mAudioEffectApplication.quitApplication();
            }
        });
        builder.setNegativeButton(R.string.s_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate, so broadcasts no longer reach this activity's
        // views once it is destroyed.
        unregisterReceiver(mBroadcastReciever);
    }
}
