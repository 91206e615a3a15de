/*
 * Shows app and amplifier version details, and backs up the local speaker and sound memories to a
 * dspconfig.json file in the Google Drive app folder or restores them from it. A backup is a
 * chain: getAllDataFromDatabase starts four DBOperation queries one after another through
 * mHandler, each reply filling one list field, and the last reply calls backupDataToGoogleDrive.
 * That method connects the GoogleApiClient, then overwrites the existing file or creates a new one
 * with the JSON from generateJsonObject. A restore connects the same client, reads the file,
 * parses it in degenerateJsonObjects and replaces the local tables in saveDataToLocalDatabase. The
 * isUploadOrDownload flag, set before connecting, tells onConnected which job to resume, and
 * setState reports each outcome in a warning dialog.
 */
package com.renvetro.spa.dspampctrl.setting;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentSender;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.DriveId;
import com.google.android.gms.drive.Metadata;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.MetadataChangeSet;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SoundMemoryBean;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.AudioEffectApplication;
import com.renvetro.spa.dspampctrl.common.communication.CMD;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.msgdef.GlobalMsgDefinition;
import com.renvetro.spa.dspampctrl.db.DBOperation;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The main activity of the settings
 */
public class SettingMainActivity extends AudioEffectActivity implements View.OnClickListener, GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {

    /**
     * Receives the DBOperation query replies on the thread that built it, the main thread in
     * onCreate, and passes each reply to dealWithMessage. It must exist before a backup starts,
     * because getAllDataFromDatabase hands it to the first query.
     */
    private android.os.Handler mHandler;
    /**
     * This list and the three below are filled one at a time by the query chain in dealWithMessage
     * and read by generateJsonObject. They keep the values of the last chain until the next backup
     * overwrites them.
     */
    private ArrayList<SpeakerMemoryBean> mSpeakerConnectionMemories;
    private ArrayList<SoundMemoryBean> mSoundMemoryBeen;
    private ArrayList<SpeakerDataBean> mSpeakerDataBeen;
    private ArrayList<SoundDataBean> mSoundDataBeen;
    private static final String TAG = "SettingMainActivity";
    /**
     * Info fields filled by setInfo and emptied by clearInfo; mBackText only closes the screen
     * through onClick.
     */
    private TextView mAppVersionText, mBackText,
            mDspAmpVerText,
            mSerialNumberText,
            mBtVersionText,
            mMaestroSortwareNameText, mMaestroFirmwareVersionText,
            mMaestroSerialNumberText;
    /**
     * The Drive backup row. onCreate and mBroadcastReceiver switch it between VISIBLE and GONE
     * from the stored setting mode and the connection state.
     */
    private RelativeLayout mGoogleDriveLayout;
    private Button mGoogleDriveBtn, mBackBtn;
    /**
     * Shared store of data received from the amplifier; setInfo and clearInfo use its string map
     * and onCreate uses its integer map.
     */
    private RecievedDataHandler mRecievedDataHandler;
    /**
     * Copies of the device strings last read by setInfo; each may be null if that value was never
     * stored in the map.
     */
    private String mSerialNumber,
            mDspSwVer,
            mBtVersion,
            mMaestroSortwareName,
            mMaestroFirmwareVersion,
            mMaestroSerialNumber;
    /**
     * Built lazily by the first backup or restore and reused by later ones, so both jobs share one
     * connection; onDestroy disconnects it.
     */
    private GoogleApiClient mGoogleApiClient;
    /**
     * Passed to startResolutionForResult in onConnectionFailed and matched in onActivityResult,
     * which retries the connection when the user fixes the problem.
     */
    private static final int RESOLVE_CONNECTION_REQUEST_CODE = 0;
    /**
     * True while the current job is a backup and false for a restore. onConnected reads it to pick
     * the job, and the two failure callbacks read it to pick the upload or download failure text.
     */
    private boolean isUploadOrDownload = false;
    /**
     * Shown in place of mGoogleDriveBtn while a job runs; showWarningDialog and onConnectionFailed
     * swap the two back.
     */
    private ProgressBar mProgressBar;
    /**
     * Current step of a backup or restore, written only through setState.
     */
    private State mState = State.IDLE;
    /**
     * Key names for the backup JSON, shared by generateJsonObject and degenerateJsonObjects.
     * Changing a value means files written with the old key fail to parse, and that whole group is
     * skipped on restore.
     */
    private static final String

            SCM_TABLE = "scm_table",
            SM_ID = "sm_id",
            MEMORY_NAME = "memory_name",
            MEMORY_MEMO1 = "memory_memo1",
            MEMORY_MEMO2 = "memory_memo2",
            MEMORY_MEMO3 = "memory_memo3",

            SD_TABLE = "sd_table",
            SD_INDEX = "sd_index",
            SD_POSITION = "sd_position",
            SD_CHANNEL = "sd_channel",
            SD_TYPE = "sd_type",
            SD_IS_OPEN = "sd_open",
            SD_BRIDGE_MODE = "sd_bridge_mode",
            SD_MEMORY_ID = "sd_memory_id",


    SSM_TABLE = "ssm_table",
            SSM_ID = "ssm_id",

    SSD_TABLE = "ssd_table",
            SSD_INDEX = "ssd_index",
            SSD_MEMORY_ID = "ssd_memory_id",

    SDD_DTA_FEET = "dta_feet",
            SDD_DTA_INCH = "dta_inch",
            SDD_DTA_GAIN = "dta_gain",

    SDD_DXO_TYPE = "dxo_type",
            SDD_DXO_HPF = "dxo_hpf",
            SDD_DXO_LPF = "dxo_lpf",
            SDD_DXO_SLOP = "dxo_slop",
            SDD_DXO_GAIN = "dxo_gain",
            SDD_DXO_PHASE = "dxo_phase",

    SDD_GEQ_GAIN_BAND_1 = "geq_gain1",
            SDD_GEQ_GAIN_BAND_2 = "geq_gain2",
            SDD_GEQ_GAIN_BAND_3 = "geq_gain3",
            SDD_GEQ_GAIN_BAND_4 = "geq_gain4",
            SDD_GEQ_GAIN_BAND_5 = "geq_gain5",
            SDD_GEQ_GAIN_BAND_6 = "geq_gain6",
            SDD_GEQ_GAIN_BAND_7 = "geq_gain7",
            SDD_GEQ_GAIN_BAND_8 = "geq_gain8",
            SDD_GEQ_GAIN_BAND_9 = "geq_gain9",
            SDD_GEQ_GAIN_BAND_10 = "geq_gain10",
            SDD_GEQ_GAIN_BAND_11 = "geq_gain11",
            SDD_GEQ_GAIN_BAND_12 = "geq_gain12",
            SDD_GEQ_GAIN_BAND_13 = "geq_gain13",

    SDD_PEQ_FREQ_BAND_1 = "peq_freq1",
            SDD_PEQ_GAIN_BAND_1 = "peq_gain1",
            SDD_PEQ_Q_VALUE_BAND_1 = "peq_q_value1",
            SDD_PEQ_FREQ_BAND_2 = "peq_freq2",
            SDD_PEQ_GAIN_BAND_2 = "peq_gain2",
            SDD_PEQ_Q_VALUE_BAND_2 = "peq_q_value2",
            SDD_PEQ_FREQ_BAND_3 = "peq_freq3",
            SDD_PEQ_GAIN_BAND_3 = "peq_gain3",
            SDD_PEQ_Q_VALUE_BAND_3 = "peq_q_value3";
/**
 * Registered in onCreate and unregistered in onDestroy. It refreshes the info fields and the Drive
 * row when a connection-state or DSP-mode broadcast arrives.
 */
private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Defaults to 0 when the extra is missing; a value matching neither branch leaves the
        // screen unchanged.
        int state = 0;
        if ("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE".equals(action)) {
            state = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE", 0);
            // A connect refreshes the info fields from the shared map and shows the Drive row. A
            // disconnect blanks both the fields and the stored strings, then hides the row.
            if (state == DeviceInfo.BT_CONNECTION_STATE_CONNECTED) {
                setInfo();
                mGoogleDriveLayout.setVisibility(View.VISIBLE);
            } else if (state == DeviceInfo.BT_CONNECTION_STATE_DISCONNECTED) {
                clearInfo();
                mGoogleDriveLayout.setVisibility(View.GONE);
            }
        } else if ("hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE".equals(action)) {
            // The mode extra also defaults to 0; only the user and installer values change the
            // row, and any other value leaves it as it is.
            int currentMode = intent.getIntExtra("hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE", 0);
            if (currentMode == GlobalMsgDefinition.G_USER_MODE) {
                mGoogleDriveLayout.setVisibility(View.GONE);
            } else if (currentMode == GlobalMsgDefinition.G_INSTALLER_MODE) {
                mGoogleDriveLayout.setVisibility(View.VISIBLE);
            }
        }
    }
};
    /**
     * Builds the screen, decides whether the Drive row and device info are shown, then creates
     * mHandler and registers the receiver before the backup and update buttons can start a job.
     */
    @Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.setting_activity_main_layout);
    // Fetched before the views because the Drive row check and setInfo both read its maps.
    mRecievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
    mBackBtn = (Button) findViewById(R.id.id_settings_back_btn);
    mBackBtn.setOnClickListener(this);
    mBackText = (TextView) findViewById(R.id.id_settings_back_text);
    mBackText.setOnClickListener(this);
    mProgressBar = (ProgressBar) findViewById(R.id.id_backup_loading_pro);
    // Sizes the progress bar as a square of a tenth of getScreenMin(); for example 1080 gives 108
    // by 108 pixels, pinned to the right and centred vertically.
    RelativeLayout.LayoutParams relLayout = new RelativeLayout.LayoutParams(getScreenMin() / 10, getScreenMin() / 10);
    relLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    relLayout.addRule(RelativeLayout.CENTER_VERTICAL);
mProgressBar.setLayoutParams(relLayout);
    // The connection state the application last stored, compared below with
    // DeviceInfo.BT_CONNECTION_STATE_CONNECTED.
    int connectionState = ((AudioEffectApplication) getApplication()).getmConnectionState();
    mGoogleDriveLayout = (RelativeLayout) findViewById(R.id.id_settings_google_drive_layout);
    // The containsKey check keeps the unboxing cast from running on a missing key. The row is
    // shown only when the stored mode is the installer mode and the connection state is 2.
    if(mRecievedDataHandler.getHU_DATA_I().containsKey(CMD.AmpRetSettingMode) && (int)mRecievedDataHandler.getHU_DATA_I().get(CMD.AmpRetSettingMode) == GlobalMsgDefinition.G_INSTALLER_MODE && connectionState == DeviceInfo.BT_CONNECTION_STATE_CONNECTED){
mGoogleDriveLayout.setVisibility(View.VISIBLE);
} else {
    mGoogleDriveLayout.setVisibility(View.GONE);
}
    // Tapping either the row or the button inside it opens the backup dialog through onClick.
    mGoogleDriveLayout.setOnClickListener(this);
    mGoogleDriveBtn = (Button) findViewById(R.id.id_settings_google_drive_btn);
    mGoogleDriveBtn.setOnClickListener(this);
    mAppVersionText = (TextView) findViewById(R.id.id_settings_info_app_version_text);
    mDspAmpVerText = (TextView) findViewById(R.id.id_settings_info_dsp_amp_version_text);
    mSerialNumberText = (TextView) findViewById(R.id.id_settings_info_serial_number_text);
    mBtVersionText = (TextView) findViewById(R.id.id_settings_info_bt_version_text);
    mMaestroSortwareNameText = (TextView) findViewById(R.id.id_settings_info_maestro_software_name_text);
    mMaestroFirmwareVersionText = (TextView) findViewById(R.id.id_settings_info_maestro_firmware_version_text);
    mMaestroSerialNumberText = (TextView) findViewById(R.id.id_settings_info_maestro_serial_number_text);
    // Fills the fields from the shared map when a device is connected; otherwise blanks them and
    // the stored strings.
    if(connectionState == DeviceInfo.BT_CONNECTION_STATE_CONNECTED){
setInfo();
} else {
    clearInfo();
}


    // Run in either state: after clearInfo it shows the app version beside the emptied fields.
    setInfo();
    // Routes every DBOperation reply to dealWithMessage. It is created before any button can start
    // the query chain that depends on it.
    mHandler = new android.os.Handler() {
    @Override
    public void handleMessage(Message msg) {
        dealWithMessage(msg);
    }
};
    // The Bluetooth connection and DSP mode actions are registered here. This registration is
    // paired with unregisterReceiver in onDestroy.
    IntentFilter intentFilter = new IntentFilter();
    intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_BLUETOOTH_CONNECTION_STATE");
    intentFilter.addAction("hk.com.soundmax.audioeffect.GLOBAL_DSP_MODE");
    registerReceiver(mBroadcastReceiver, intentFilter);

    // Starts a backup directly, without the network check, progress bar or dialog that the upload
    // button in showBackupDialog adds.
    Button backupBtn = (Button) findViewById(R.id.id_setting_backup);
    backupBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            getAllDataFromDatabase();
        }
    });
    // Starts a restore directly, likewise skipping the network check and progress bar.
    Button updateBtn = (Button) findViewById(R.id.id_setting_update);
    updateBtn.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            updateDataFromGoogleDrive();
        }
    });
    // IDLE only records and logs the state; no dialog is shown.
    setState(State.IDLE, "");

}

    /**
     * Only delegates to the superclass; no state is refreshed on return to the screen.
     */
    @Override
protected void onResume() {
    super.onResume();
}

    /**
 * deal with the messages of the database queries
     */
    private void dealWithMessage(Message msg) {
        // Steps the backup query chain. Reply 1 stores the speaker memories and asks for speaker
        // data, 10 stores those and asks for sound memories, 8 stores those and asks for sound
        // data, and 11 stores the sound data and starts the upload. Each case casts msg.obj to the
        // list type its field holds, and any other what value is ignored.
        switch (msg.what) {
            case 1:
                mSpeakerConnectionMemories = (ArrayList<SpeakerMemoryBean>) msg.obj;
                DBOperation.queryAllSpeakerData(SettingMainActivity.this, mHandler);
                break;
            case 10:
                mSpeakerDataBeen = (ArrayList<SpeakerDataBean>) msg.obj;
                DBOperation.queryAllSoundMemoryBean(SettingMainActivity.this, mHandler);
                break;



            case 8:
                mSoundMemoryBeen = (ArrayList<SoundMemoryBean>) msg.obj;
                DBOperation.queryAllSoundData(SettingMainActivity.this, mHandler);

                break;
            case 11:
                mSoundDataBeen = (ArrayList<SoundDataBean>) msg.obj;
                backupDataToGoogleDrive();
                break;

        }
    }
    /**
     * Both back controls close the screen; the Drive button and its row open the backup dialog.
     */
    @Override
public void onClick(View v) {
    switch (v.getId()) {
        case R.id.id_settings_back_btn:
            finish();
            break;
        case R.id.id_settings_back_text:
            finish();
            break;
        case R.id.id_settings_google_drive_btn:
        case R.id.id_settings_google_drive_layout:
            showBackupDialog();
            break;
    }
}

    /**
 * set the current state
     */
    private void setState(State state, String info) {
        // UPLOADING and DOWNLOADING only record the state. SUCCESSFUL and FAILED fall back to IDLE
        // at once and show info in a dialog posted with runOnUiThread, since Drive callbacks and
        // the editContentsSync worker thread also call this method.
        mState = state;
        Log.v(TAG, "---current state = " + state + "---info: " + info);
        switch (mState) {
            case UPLOADING:
                break;
            case DOWNLOADING:
                break;
            case SUCCESSFUL:
                // Reset before the dialog is posted, so mState already reads IDLE while the
                // message is still on screen.
                mState = State.IDLE;
                SettingMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWarningDialog(info);
                    }
                });

                break;
            case FAILED:
                mState = State.IDLE;
                SettingMainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showWarningDialog(info);
                    }
                });

                break;
        }
    }

    /**
 * when the backup is started, it will get all the data in this app's database
     */
    private void getAllDataFromDatabase() {
        // Only starts the first query; the upload itself begins when reply 11 reaches
        // dealWithMessage after the other three queries.
        setState(State.UPLOADING, "");
        DBOperation.queryAllSpeakerMemoryBean(SettingMainActivity.this, mHandler);

    }

    /**
     * After the user finishes a resolution flow launched by onConnectionFailed, a RESULT_OK
     * reconnects and onConnected resumes the pending job. Any other result leaves the client
     * disconnected.
     */
    @Override
protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
        case RESOLVE_CONNECTION_REQUEST_CODE:
            if (resultCode == RESULT_OK) {
                mGoogleApiClient.connect();
            }
            break;

    }

}

    /**
     * Resumes whichever job set isUploadOrDownload before calling connect; the Drive work always
     * runs only after a connection exists.
     */
    @Override
public void onConnected(@Nullable Bundle bundle) {
    Log.v(TAG, "-------onConnected");
    if (isUploadOrDownload) {
        doBackupDataToGoogleDrive();
    } else {
        doUpdateDataFromGoogleDrive();
    }

}

    /**
     * A suspended connection ends the pending job with the upload or download failure text.
     */
    @Override
public void onConnectionSuspended(int i) {
    Log.v(TAG, "-------onConnectionSuspended");
    if (isUploadOrDownload) {
        setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
    } else {
        setState(State.FAILED, getResources().getString(R.string.s_backup_download_failed));
    }
}

    /**
     * Restores the Drive button first, then tries a resolution the user can act on; its result
     * returns through onActivityResult. Without a resolution, the Play services error dialog for
     * the error code is shown and mState is not changed.
     */
    @Override
public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
    Log.v(TAG, "-------onConnectionFailed");
    mProgressBar.setVisibility(View.GONE);
    mGoogleDriveBtn.setVisibility(View.VISIBLE);
    if (connectionResult.hasResolution()) {
        try {
            connectionResult.startResolutionForResult(SettingMainActivity.this, RESOLVE_CONNECTION_REQUEST_CODE);
        } catch (IntentSender.SendIntentException e) {
            if (isUploadOrDownload) {
                setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
            } else {
                setState(State.FAILED, getResources().getString(R.string.s_backup_download_failed));
            }

        }

    } else {
        GooglePlayServicesUtil.getErrorDialog(connectionResult.getErrorCode(), SettingMainActivity.this, 0).show();
    }
}

    /**
 * backup all the data in local sqlite to google drive
     */
    private void backupDataToGoogleDrive() {
        // Stops only when both memory lists are null or empty. For example, no speaker memories
        // but two sound memories still proceeds, and generateJsonObject then writes only the sound
        // groups.
        if ((mSpeakerConnectionMemories == null || mSpeakerConnectionMemories.size() == 0) && (mSoundMemoryBeen == null || mSoundMemoryBeen.size() == 0)) {
            Log.v(TAG, "---There are no data in stored in local database");
            setState(State.FAILED, getResources().getString(R.string.s_backup_no_data_in_local));

            return;
        }
        // Set before connect so onConnected, which fires later, chooses the backup path.
        isUploadOrDownload = true;
// The client asks for the file and app-folder scopes so that it can work in the app folder; the
// same client is reused by restores.
if (mGoogleApiClient == null) {
    mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addApi(Drive.API)
            .addScope(Drive.SCOPE_FILE)
            .addScope(Drive.SCOPE_APPFOLDER)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .build();
}
// An already connected client gets no new onConnected call, so the Drive work starts here
// directly.
if (mGoogleApiClient.isConnected()) {
    doBackupDataToGoogleDrive();
} else {
    mGoogleApiClient.connect();
}


    }

    /**
 * look for dspconfig.json in the app folder: overwrite it if it exists, otherwise create it.
     */
    private void doBackupDataToGoogleDrive(){
        // Looks in the app folder for a file whose title and MIME type match those set in
        // driveContentsCallback; the result goes to backupResultCallback.
        Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.TITLE, "dspconfig.json"),
                Filters.eq(SearchableField.MIME_TYPE, "text/plain")))
                .build();
        Drive.DriveApi.getAppFolder(mGoogleApiClient)
                .queryChildren(mGoogleApiClient, query)
                .setResultCallback(backupResultCallback);
    }

    /**
 * when the update button is clicked, download the data from google drive and store into local database
     */
    private void updateDataFromGoogleDrive() {
        // The flag is set to false before connecting so onConnected resumes the restore.
        setState(State.DOWNLOADING, "");
        isUploadOrDownload = false;
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(this)
                    .addApi(Drive.API)
                    .addScope(Drive.SCOPE_FILE)
                    .addScope(Drive.SCOPE_APPFOLDER)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }
        if (mGoogleApiClient.isConnected()) {
            doUpdateDataFromGoogleDrive();
        } else {
            mGoogleApiClient.connect();
        }

    }

    /**
 * query dspconfig.json in the google drive app folder
     */
    private void doUpdateDataFromGoogleDrive() {
        // Uses the same title and MIME filter as the backup query, so a restore reads the file
        // that a backup wrote; the result goes to updateResultCallback.
        Query query = new Query.Builder().addFilter(Filters.and(Filters.eq(SearchableField.TITLE, "dspconfig.json"),
                Filters.eq(SearchableField.MIME_TYPE, "text/plain")))
                .build();
        Drive.DriveApi.getAppFolder(mGoogleApiClient)
                .queryChildren(mGoogleApiClient, query)
                .setResultCallback(updateResultCallback);
    }

    /**
 * getting data from google drive AppFolder callback
     */
    ResultCallback<DriveApi.MetadataBufferResult> backupResultCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {

        // A failed query ends the backup. No match creates a new file, and otherwise the first
        // match is overwritten on a worker thread; with several matches only index 0 is used.
        @Override
        public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
            if (!metadataBufferResult.getStatus().isSuccess()) {
                Log.i(TAG, "---  Problem while retrieving files");
                setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
                return;
            }
            MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
            if (metadataBuffer == null || metadataBuffer.getCount() <= 0) {
                createDspConifgJsonFileInGoogleDriveAppFolder();
                return;
            }
            Log.v(TAG, "--------" + metadataBuffer.getCount());
            Metadata metadata = metadataBuffer.get(0);
            Log.v(TAG, "-------" + metadata.getTitle());
            DriveFile.DownloadProgressListener listener = new DriveFile.DownloadProgressListener() {
                @Override
                public void onProgress(long bytesDownloaded, long bytesExpected) {
                    // Percent of bytes received; for example 512 of 2048 bytes gives 512*100/2048
                    // = 25.
                    int progress = (int) (bytesDownloaded*100/bytesExpected);
                    Log.v(TAG,String.format("--- Loading progress: %d percent", progress));

                }

            };
            DriveId driveId = metadata.getDriveId();
            DriveFile file = driveId.asDriveFile();
            editContentsSync(file);

        }
    };

    /**
     * Runs on a new thread because await blocks until Drive answers. Every outcome ends in
     * setState, which posts its dialog back to the UI thread.
     */
    private void editContentsSync(DriveFile file) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                DriveContents driveContents = null;
                try {
                    // Opening in write-only mode gives empty contents, so the JSON written below
                    // replaces the file's whole body.
                    DriveApi.DriveContentsResult driveContentsResult = file.open(mGoogleApiClient, DriveFile.MODE_WRITE_ONLY, null).await();
                    if (!driveContentsResult.getStatus().isSuccess()) {
                        Log.v(TAG, "--edit content failed---");
                        setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
                        return;
                    }
                    driveContents = driveContentsResult.getDriveContents();
                    OutputStream outputStream = driveContents.getOutputStream();
                    // Built from the lists that the query chain just filled.
                    String contents = generateJsonObject();
                    Log.v(TAG, "--------------------------");
                    if (contents != null) {
                        // getBytes encodes with the platform's default charset.
                        outputStream.write(contents.getBytes());
                    }
                    Log.v(TAG, "++++++++++++++++++++++++++++");

                    // The stream is closed before commit so the written bytes are complete when
                    // they are published.
                    outputStream.close();

                    // A null change set keeps the file's title and MIME type, so later queries
                    // still find it.
                    Status status = driveContents.commit(mGoogleApiClient, null).await();
                    Log.v(TAG, "+++++status" + status.getStatus().isSuccess());
                    // Each branch reports through setState with its own message string; the dialog
                    // is posted from this worker thread.
                    if (!status.getStatus().isSuccess()) {
                        setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
                    }else{
                        setState(State.FAILED, getResources().getString(R.string.s_backup_upload_successful));
                    }
                } catch (IOException e) {
                    Log.e(TAG, "IOException while appending to the output stream", e);
                    // Discarding closes the contents and their stream.
                    if (driveContents != null) {
                        driveContents.discard(mGoogleApiClient);
                    }
                    setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
                }
            }
        }).start();
    }
    /**
     * A failed query and a missing file each end the restore with their own message. Otherwise the
     * first match is opened read-only and its contents go to readDriveContentsCallback.
     */
    ResultCallback<DriveApi.MetadataBufferResult> updateResultCallback = new ResultCallback<DriveApi.MetadataBufferResult>() {

        @Override
        public void onResult(DriveApi.MetadataBufferResult metadataBufferResult) {
            if (!metadataBufferResult.getStatus().isSuccess()) {
                Log.i(TAG, "+++ Problem while retrieving files");
                setState(State.FAILED, getResources().getString(R.string.s_backup_download_failed));
                return;
            }
            MetadataBuffer metadataBuffer = metadataBufferResult.getMetadataBuffer();
            if (metadataBuffer == null || metadataBuffer.getCount() <= 0) {
                Log.v(TAG, "--- no backup data");
                setState(State.FAILED, getResources().getString(R.string.s_backup_no_backup_data));
                return;
            }
            Log.v(TAG, "++++++++++" + metadataBuffer.getCount());
            Metadata metadata = metadataBuffer.get(0);
            Log.v(TAG, "++++++++++" + metadata.getTitle());
            DriveFile.DownloadProgressListener listener = new DriveFile.DownloadProgressListener() {
                @Override
                public void onProgress(long bytesDownloaded, long bytesExpected) {
                    int progress = (int) (bytesDownloaded*100/bytesExpected);
                    Log.v(TAG,String.format("+++ Loading progress: %d percent", progress));

                }

            };
            DriveId driveId = metadata.getDriveId();
            DriveFile file = driveId.asDriveFile();
            // get file from google drive
            file.open(mGoogleApiClient, DriveFile.MODE_READ_ONLY, listener).setResultCallback(readDriveContentsCallback);
        }
    };
    /**
     * Reads the whole file as text and hands it to degenerateJsonObjects. readLine drops line
     * breaks, which JSON treats as optional whitespace between tokens.
     */
    private ResultCallback<DriveApi.DriveContentsResult> readDriveContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
            if (!driveContentsResult.getStatus().isSuccess()) {
                Log.i(TAG, "--- Error while opening the file contents");
                setState(State.FAILED, getResources().getString(R.string.s_backup_download_failed));
                return;
            }
            Log.v(TAG, "--- File contents opened");
            DriveContents content = driveContentsResult.getDriveContents();
            BufferedReader contentReader = new BufferedReader(new InputStreamReader(content.getInputStream()));
            StringBuilder stringBuilder = new StringBuilder();
            String line = "";
            try {
                while ((line = contentReader.readLine()) != null) {
                    stringBuilder.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
                setState(State.FAILED, getResources().getString(R.string.s_backup_download_failed));
                // Discarding frees the opened contents before the restore ends.
                content.discard(mGoogleApiClient);
                return;
            }
            String contents = stringBuilder.toString();
            Log.v(TAG, "-----" + contents.length());
            // The contents were only read, so they are discarded once the text is in memory,
            // before parsing starts.
            content.discard(mGoogleApiClient);
            degenerateJsonObjects(contents);
        }
    };


    /**
 * generate a json file called dspconfig.json and upload to google drive
     */
    private void createDspConifgJsonFileInGoogleDriveAppFolder(){
        // Asks Drive for empty contents; driveContentsCallback fills them and creates the file.
        Drive.DriveApi.newDriveContents(mGoogleApiClient)
                .setResultCallback(driveContentsCallback);

    }

    /**
     * Writes the backup JSON into the new contents and creates dspconfig.json in the app folder.
     * The file's title and MIME type match the backup query, so the next backup finds it and
     * overwrites it instead of adding another file.
     */
    private final ResultCallback<DriveApi.DriveContentsResult> driveContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>() {
        @Override
        public void onResult(DriveApi.DriveContentsResult driveContentsResult) {
            DriveContents driveContents = driveContentsResult.getDriveContents();
            if (!driveContentsResult.getStatus().isSuccess()) {
                Log.i(TAG, "--- Error while trying to create new file contents");
                setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
                return;
            }
            OutputStream outputStream = driveContents.getOutputStream();
            Writer writer = new OutputStreamWriter(outputStream);

            try {
                String result = generateJsonObject();
                if (result != null) {
                    writer.write(result);
                }

                // Closing flushes the writer's buffer into the contents before they are handed to
                // createFile.
                writer.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage());
                setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));

                return;
            }

            // Title and MIME type must match the filters in doBackupDataToGoogleDrive and
            // doUpdateDataFromGoogleDrive, or neither query finds this file.
            MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
                    .setTitle("dspconfig.json")
                    .setMimeType("text/plain")
                    .build();

            // Create a file
            Drive.DriveApi.getAppFolder(mGoogleApiClient)
                    .createFile(mGoogleApiClient, changeSet, driveContents)
                    .setResultCallback(fileCallback);
        }
    };
    /**
     * Final step of a first backup: reports whether createFile succeeded and passes its message to
     * setState.
     */
    private final ResultCallback<DriveFolder.DriveFileResult> fileCallback = new ResultCallback<DriveFolder.DriveFileResult>() {
        @Override
        public void onResult(DriveFolder.DriveFileResult driveFileResult) {
            if (!driveFileResult.getStatus().isSuccess()) {
                Log.i(TAG, "--- Error while trying to create the file");
                setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
                return;
            }
            Log.v(TAG, "--- Created a file in App Folder: "
                    + driveFileResult.getDriveFile().getDriveId());
            setState(State.FAILED, getResources().getString(R.string.s_backup_upload_successful));



        }
    };

    /**
     * Serialises the four lists into one JSON object, adding each group's arrays only when that
     * group's memory list is non-empty. Each sound data row is flattened into one object with DTA
     * and DXO values, 13 graphic EQ gains and three parametric bands of frequency, Q and gain. It
     * returns the object's text.
     */
    private String generateJsonObject() {
        String jsonResult = null;
        JSONObject object = new JSONObject();
        try {
            //********************speaker memory table start *********************************
            if(mSpeakerConnectionMemories!= null && mSpeakerConnectionMemories.size()>0) {
                JSONArray scmJsonarray = new JSONArray();
                for (int i = 0; i < mSpeakerConnectionMemories.size(); i++) {
                    SpeakerMemoryBean speakerMemoryBean = mSpeakerConnectionMemories.get(i);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put(SM_ID, speakerMemoryBean.getMemoryId());
                    jsonObj.put(MEMORY_NAME, speakerMemoryBean.getMemoryName());
                    jsonObj.put(MEMORY_MEMO1, speakerMemoryBean.getMemoryMemo1());
                    jsonObj.put(MEMORY_MEMO2, speakerMemoryBean.getMemoryMemo2());
                    jsonObj.put(MEMORY_MEMO3, speakerMemoryBean.getMemoryMemo3());
                    scmJsonarray.put(jsonObj);
                }
                object.put(SCM_TABLE, scmJsonarray);
                //********************speaker memory table end *********************************

                //********************speaker data table start *********************************
                JSONArray sdJsonArray = new JSONArray();
                // Filled by reply 10 of the query chain.
                for (int i = 0; i < mSpeakerDataBeen.size(); i++) {
                    SpeakerDataBean speakerDataBean = mSpeakerDataBeen.get(i);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put(SD_INDEX, speakerDataBean.getIndex());
                    jsonObj.put(SD_POSITION, speakerDataBean.getPosition());
                    jsonObj.put(SD_CHANNEL, speakerDataBean.getChannel());
                    jsonObj.put(SD_TYPE, speakerDataBean.getType());
                    jsonObj.put(SD_IS_OPEN, speakerDataBean.getIsOpen());
                    jsonObj.put(SD_BRIDGE_MODE, speakerDataBean.getBridgeMode());
                    jsonObj.put(SD_MEMORY_ID, speakerDataBean.getMemoryId());
                    sdJsonArray.put(jsonObj);



                }
                object.put(SD_TABLE, sdJsonArray);
            }
            //********************speaker data table end *********************************


            //********************sound memory table start *********************************
            if(mSoundMemoryBeen!= null && mSoundMemoryBeen.size()>0) {
                // Same pattern as the speaker group: ssd_table is written only together with
                // ssm_table.
                JSONArray ssmJsonarray = new JSONArray();
                for (int i = 0; i < mSoundMemoryBeen.size(); i++) {
                    SoundMemoryBean soundMemoryBean = mSoundMemoryBeen.get(i);
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put(SSM_ID, soundMemoryBean.getMemoryId());
                    jsonObj.put(MEMORY_NAME, soundMemoryBean.getMemoryName());
                    jsonObj.put(MEMORY_MEMO1, soundMemoryBean.getMemoryMemo1());
                    jsonObj.put(MEMORY_MEMO2, soundMemoryBean.getMemoryMemo2());
                    jsonObj.put(MEMORY_MEMO3, soundMemoryBean.getMemoryMemo3());
                    ssmJsonarray.put(jsonObj);
                }
                object.put(SSM_TABLE, ssmJsonarray);
                //********************sound memory table end *********************************

                //********************sound data table start *********************************
                JSONArray ssdJsonArray = new JSONArray();
                // Each SoundDataBean must hold at least 13 graphic EQ entries and 3 parametric EQ
                // entries, because indexes 0 to 12 and 0 to 2 are read below.
                for (int i = 0; i < mSoundDataBeen.size(); i++) {
                    SoundDataBean soundDataBean = mSoundDataBeen.get(i);
                    Log.v(TAG, " ++++++++++----------------------------------------------fdfdfsdf" + mSoundDataBeen.size());
                    JSONObject jsonObj = new JSONObject();
                    jsonObj.put(SSD_INDEX, soundDataBean.getSpeakerIndex());
                    jsonObj.put(SSD_MEMORY_ID, soundDataBean.getSoundMemoryId());
                    jsonObj.put(SDD_DTA_FEET, soundDataBean.getDtaBean().getFeetValue());
                    jsonObj.put(SDD_DTA_INCH, soundDataBean.getDtaBean().getInchValue());
                    jsonObj.put(SDD_DTA_GAIN, soundDataBean.getDtaBean().getGainValue());
                    jsonObj.put(SDD_DXO_TYPE, soundDataBean.getDxoBean().getType());
                    jsonObj.put(SDD_DXO_HPF, soundDataBean.getDxoBean().getHighPassFrequency());
                    jsonObj.put(SDD_DXO_LPF, soundDataBean.getDxoBean().getLowPassFrequency());
                    jsonObj.put(SDD_DXO_SLOP, soundDataBean.getDxoBean().getSlope());
                    jsonObj.put(SDD_DXO_GAIN, soundDataBean.getDxoBean().getGain());
                    jsonObj.put(SDD_DXO_PHASE, soundDataBean.getDxoBean().getPhase());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_1, soundDataBean.getGeqBean().get(0).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_2, soundDataBean.getGeqBean().get(1).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_3, soundDataBean.getGeqBean().get(2).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_4, soundDataBean.getGeqBean().get(3).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_5, soundDataBean.getGeqBean().get(4).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_6, soundDataBean.getGeqBean().get(5).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_7, soundDataBean.getGeqBean().get(6).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_8, soundDataBean.getGeqBean().get(7).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_9, soundDataBean.getGeqBean().get(8).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_10, soundDataBean.getGeqBean().get(9).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_11, soundDataBean.getGeqBean().get(10).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_12, soundDataBean.getGeqBean().get(11).getGain());
                    jsonObj.put(SDD_GEQ_GAIN_BAND_13, soundDataBean.getGeqBean().get(12).getGain());
                    jsonObj.put(SDD_PEQ_FREQ_BAND_1, soundDataBean.getPeqBean().get(0).getFreqValue());
                    jsonObj.put(SDD_PEQ_Q_VALUE_BAND_1, soundDataBean.getPeqBean().get(0).getqValue());
                    jsonObj.put(SDD_PEQ_GAIN_BAND_1, soundDataBean.getPeqBean().get(0).getGainValue());
                    jsonObj.put(SDD_PEQ_FREQ_BAND_2, soundDataBean.getPeqBean().get(1).getFreqValue());
                    jsonObj.put(SDD_PEQ_Q_VALUE_BAND_2, soundDataBean.getPeqBean().get(1).getqValue());
                    jsonObj.put(SDD_PEQ_GAIN_BAND_2, soundDataBean.getPeqBean().get(1).getGainValue());
                    jsonObj.put(SDD_PEQ_FREQ_BAND_3, soundDataBean.getPeqBean().get(2).getFreqValue());
                    jsonObj.put(SDD_PEQ_Q_VALUE_BAND_3, soundDataBean.getPeqBean().get(2).getqValue());
                    jsonObj.put(SDD_PEQ_GAIN_BAND_3, soundDataBean.getPeqBean().get(2).getGainValue());
                    ssdJsonArray.put(jsonObj);
                }
                object.put(SSD_TABLE, ssdJsonArray);
            }
            //********************sound data table end *********************************

            jsonResult = object.toString();


        } catch (JSONException e) {
            e.printStackTrace();
            setState(State.FAILED, getResources().getString(R.string.s_backup_upload_failed));
        }
        Log.v(TAG, "------json result " + jsonResult.length());
        return jsonResult;
    }

    /**
     * Parses the speaker group and the sound group in separate try blocks, so a malformed or
     * missing group does not stop the other. getJSONArray throws when a key is absent. For
     * example, a file holding only ssm_table and ssd_table fails the first block on scm_table,
     * parses the sound group and saves it, while the speaker tables stay untouched.
     */
    private void degenerateJsonObjects(String contents) {
        // 1. speaker connection and speaker data
        boolean isSoundConnectionFailed = false;
        boolean isSoundSettingFalied = false;
        ArrayList<SpeakerMemoryBean> speakerMemoryBeen = null;
        ArrayList<SpeakerDataBean> speakerDataBeen = null;
        ArrayList<SoundMemoryBean> soundMemoryBeen = null;
        ArrayList<SoundDataBean> soundDataBeen = null;
        try {
            JSONObject jsonObject = new JSONObject(contents);
            JSONArray scmJsonArray = jsonObject.getJSONArray(SCM_TABLE);
            if (scmJsonArray != null && scmJsonArray.length() > 0) {
                speakerMemoryBeen = new ArrayList<SpeakerMemoryBean>();
                for (int i = 0; i < scmJsonArray.length(); i++) {
                    SpeakerMemoryBean speakerMemoryBean = new SpeakerMemoryBean();
                    JSONObject smJSONObject = scmJsonArray.getJSONObject(i);
                    speakerMemoryBean.setMemoryId(smJSONObject.getInt(SM_ID));
                    speakerMemoryBean.setMemoryName(smJSONObject.getString(MEMORY_NAME));
                    speakerMemoryBean.setMemoryMemo1(smJSONObject.getString(MEMORY_MEMO1));
                    speakerMemoryBean.setMemoryMemo2(smJSONObject.getString(MEMORY_MEMO2));
                    speakerMemoryBean.setMemoryMemo3(smJSONObject.getString(MEMORY_MEMO3));
                    speakerMemoryBeen.add(speakerMemoryBean);
                }
            }
            // If scm_table parses but sd_table is absent, speakerMemoryBeen is set and
            // speakerDataBeen stays null, and saveDataToLocalDatabase then skips the whole speaker
            // group.
            JSONArray sdJsonArray = jsonObject.getJSONArray(SD_TABLE);
            if (sdJsonArray != null && sdJsonArray.length() > 0) {
                speakerDataBeen = new ArrayList<SpeakerDataBean>();
                for (int i = 0; i < sdJsonArray.length(); i++) {
                    SpeakerDataBean speakerDataBean = new SpeakerDataBean();
                    JSONObject sdJSONObject = sdJsonArray.getJSONObject(i);
                    speakerDataBean.setIndex(sdJSONObject.getInt(SD_INDEX));
                    speakerDataBean.setPosition(sdJSONObject.getInt(SD_POSITION));
                    speakerDataBean.setChannel(sdJSONObject.getInt(SD_CHANNEL));
                    speakerDataBean.setType(sdJSONObject.getInt(SD_TYPE));
                    speakerDataBean.setIsOpen(sdJSONObject.getInt(SD_IS_OPEN));
                    speakerDataBean.setBridgeMode(sdJSONObject.getInt(SD_BRIDGE_MODE));
                    speakerDataBean.setMemoryId(sdJSONObject.getInt(SD_MEMORY_ID));

                    speakerDataBeen.add(speakerDataBean);
                }
            }
        } catch (JSONException e) {
            // create spaker memory data failed
            e.printStackTrace();
            Log.v(TAG, "the format of the sound connection data has problems");

            isSoundConnectionFailed = true;
        }

        try {
            // Parsed again because the object from the first block is out of scope here.
            JSONObject jsonObject = new JSONObject(contents);
            JSONArray ssmJsonArray = jsonObject.getJSONArray(SSM_TABLE);
            if (ssmJsonArray != null && ssmJsonArray.length() > 0) {
                soundMemoryBeen = new ArrayList<SoundMemoryBean>();
                for (int i = 0; i < ssmJsonArray.length(); i++) {
                    SoundMemoryBean soundMemoryBean = new SoundMemoryBean();
                    JSONObject ssmJSONObject = ssmJsonArray.getJSONObject(i);
                    soundMemoryBean.setMemoryId(ssmJSONObject.getInt(SSM_ID));
                    soundMemoryBean.setMemoryName(ssmJSONObject.getString(MEMORY_NAME));
                    soundMemoryBean.setMemoryMemo1(ssmJSONObject.getString(MEMORY_MEMO1));
                    soundMemoryBean.setMemoryMemo2(ssmJSONObject.getString(MEMORY_MEMO2));
                    soundMemoryBean.setMemoryMemo3(ssmJSONObject.getString(MEMORY_MEMO3));
                    soundMemoryBeen.add(soundMemoryBean);
                }
            }
            JSONArray ssdJsonArray = jsonObject.getJSONArray(SSD_TABLE);
            if (ssdJsonArray != null && ssdJsonArray.length() > 0) {
                soundDataBeen = new ArrayList<SoundDataBean>();
                for (int i = 0; i < ssdJsonArray.length(); i++) {
                    SoundDataBean soundDataBean = new SoundDataBean();
                    JSONObject ssdJSONObject = ssdJsonArray.getJSONObject(i);
                    soundDataBean.setSpeakerIndex(ssdJSONObject.getInt(SSD_INDEX));
                    soundDataBean.setSoundMemoryId(ssdJSONObject.getInt(SSD_MEMORY_ID));
                    DigitalTimeAlignmentBean digitalTimeAlignmentBean = new DigitalTimeAlignmentBean();
                    digitalTimeAlignmentBean.setFeetValue(ssdJSONObject.getInt(SDD_DTA_FEET));
                    digitalTimeAlignmentBean.setInchValue(ssdJSONObject.getInt(SDD_DTA_INCH));
                    digitalTimeAlignmentBean.setGainValue(ssdJSONObject.getInt(SDD_DTA_GAIN));
                    soundDataBean.setDtaBean(digitalTimeAlignmentBean);
                    DigitalXoverBean digitalXoverBean = new DigitalXoverBean();
                    digitalXoverBean.setType(ssdJSONObject.getInt(SDD_DXO_TYPE));
                    digitalXoverBean.setHighPassFrequency(ssdJSONObject.getInt(SDD_DXO_HPF));
                    digitalXoverBean.setLowPassFrequency(ssdJSONObject.getInt(SDD_DXO_LPF));
                    digitalXoverBean.setSlope(ssdJSONObject.getInt(SDD_DXO_SLOP));
                    digitalXoverBean.setGain(ssdJSONObject.getInt(SDD_DXO_GAIN));
                    digitalXoverBean.setPhase(ssdJSONObject.getInt(SDD_DXO_PHASE));
                    soundDataBean.setDxoBean(digitalXoverBean);
                    // The 13 gains are added in band order, matching the indexes 0 to 12 that
                    // generateJsonObject reads.
                    ArrayList<GraphicEqualizerBean> graphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
                    GraphicEqualizerBean graphicEqualizerBean1 = new GraphicEqualizerBean();
                    graphicEqualizerBean1.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_1));
                    GraphicEqualizerBean graphicEqualizerBean2 = new GraphicEqualizerBean();
                    graphicEqualizerBean2.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_2));
                    GraphicEqualizerBean graphicEqualizerBean3 = new GraphicEqualizerBean();
                    graphicEqualizerBean3.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_3));
                    GraphicEqualizerBean graphicEqualizerBean4 = new GraphicEqualizerBean();
                    graphicEqualizerBean4.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_4));
                    GraphicEqualizerBean graphicEqualizerBean5 = new GraphicEqualizerBean();
                    graphicEqualizerBean5.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_5));
                    GraphicEqualizerBean graphicEqualizerBean6 = new GraphicEqualizerBean();
                    graphicEqualizerBean6.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_6));
                    GraphicEqualizerBean graphicEqualizerBean7 = new GraphicEqualizerBean();
                    graphicEqualizerBean7.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_7));
                    GraphicEqualizerBean graphicEqualizerBean8 = new GraphicEqualizerBean();
                    graphicEqualizerBean8.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_8));
                    GraphicEqualizerBean graphicEqualizerBean9 = new GraphicEqualizerBean();
                    graphicEqualizerBean9.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_9));
                    GraphicEqualizerBean graphicEqualizerBean10 = new GraphicEqualizerBean();
                    graphicEqualizerBean10.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_10));
                    GraphicEqualizerBean graphicEqualizerBean11 = new GraphicEqualizerBean();
                    graphicEqualizerBean11.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_11));
                    GraphicEqualizerBean graphicEqualizerBean12 = new GraphicEqualizerBean();
                    graphicEqualizerBean12.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_12));
                    GraphicEqualizerBean graphicEqualizerBean13 = new GraphicEqualizerBean();
                    graphicEqualizerBean13.setGain(ssdJSONObject.getInt(SDD_GEQ_GAIN_BAND_13));
                    graphicEqualizerBeen.add(graphicEqualizerBean1);
                    graphicEqualizerBeen.add(graphicEqualizerBean2);
                    graphicEqualizerBeen.add(graphicEqualizerBean3);
                    graphicEqualizerBeen.add(graphicEqualizerBean4);
                    graphicEqualizerBeen.add(graphicEqualizerBean5);
                    graphicEqualizerBeen.add(graphicEqualizerBean6);
                    graphicEqualizerBeen.add(graphicEqualizerBean7);
                    graphicEqualizerBeen.add(graphicEqualizerBean8);
                    graphicEqualizerBeen.add(graphicEqualizerBean9);
                    graphicEqualizerBeen.add(graphicEqualizerBean10);
                    graphicEqualizerBeen.add(graphicEqualizerBean11);
                    graphicEqualizerBeen.add(graphicEqualizerBean12);
                    graphicEqualizerBeen.add(graphicEqualizerBean13);

                    soundDataBean.setGeqBean(graphicEqualizerBeen);
                    // Three parametric bands are rebuilt in band order, matching indexes 0 to 2 in
                    // generateJsonObject.
                    ArrayList<ParamEqBean> paramEqBeen = new ArrayList<ParamEqBean>();
                    ParamEqBean paramEqBean1 = new ParamEqBean();
                    paramEqBean1.setFreqValue(ssdJSONObject.getInt(SDD_PEQ_FREQ_BAND_1));
                    paramEqBean1.setqValue(ssdJSONObject.getInt(SDD_PEQ_Q_VALUE_BAND_1));
                    paramEqBean1.setGainValue(ssdJSONObject.getInt(SDD_PEQ_GAIN_BAND_1));
                    ParamEqBean paramEqBean2 = new ParamEqBean();
                    paramEqBean2.setFreqValue(ssdJSONObject.getInt(SDD_PEQ_FREQ_BAND_2));
                    paramEqBean2.setqValue(ssdJSONObject.getInt(SDD_PEQ_Q_VALUE_BAND_2));
                    paramEqBean2.setGainValue(ssdJSONObject.getInt(SDD_PEQ_GAIN_BAND_2));
                    ParamEqBean paramEqBean3 = new ParamEqBean();
                    paramEqBean3.setFreqValue(ssdJSONObject.getInt(SDD_PEQ_FREQ_BAND_3));
                    paramEqBean3.setqValue(ssdJSONObject.getInt(SDD_PEQ_Q_VALUE_BAND_3));
                    paramEqBean3.setGainValue(ssdJSONObject.getInt(SDD_PEQ_GAIN_BAND_3));

                    paramEqBeen.add(paramEqBean1);
                    paramEqBeen.add(paramEqBean2);
                    paramEqBeen.add(paramEqBean3);

                    soundDataBean.setPeqBean(paramEqBeen);
                    soundDataBeen.add(soundDataBean);


                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.v(TAG, "the format of the sound setting data has problems");
            isSoundSettingFalied = true;
        }
        // The restore is reported as failed only when both groups failed. If one group parsed, it
        // is saved and SUCCESSFUL is reported.
        if (isSoundConnectionFailed && isSoundSettingFalied) {
            setState(State.FAILED, getResources().getString(R.string.s_backup_analyse_incorrectly));
        } else {
            saveDataToLocalDatabase(speakerMemoryBeen, speakerDataBeen, soundMemoryBeen, soundDataBeen);
            setState(State.SUCCESSFUL, getResources().getString(R.string.s_backup_download_successful));
        }


    }

    /**
     * Replaces each group only when both of its lists are non-null: all rows are deleted, then
     * memories are reinserted one at a time. The database gives each memory a new id, and the data
     * rows are relinked from the backup id to that new id. For example, memory 5 inserted as id 1
     * moves both of its rows from 5 to 1. Data rows whose id matches no memory are not inserted.
     */
    private void saveDataToLocalDatabase(ArrayList<SpeakerMemoryBean> speakerMemoryBeen, ArrayList<SpeakerDataBean> speakerDataBeen,
                                         ArrayList<SoundMemoryBean> soundMemoryBeen, ArrayList<SoundDataBean> soundDataBeen) {
        // save speaker connection memory data into database
        if (speakerMemoryBeen != null && speakerDataBeen != null) {
            DBOperation.deleteAllSpeakerMemoryBean(SettingMainActivity.this);
            DBOperation.deleteAllSpeakerDataBean(SettingMainActivity.this);
            for (int i = 0; i < speakerMemoryBeen.size(); i++) {
                DBOperation.insertSpeakerMemoryBean(speakerMemoryBeen.get(i), SettingMainActivity.this);
                // Read right after the insert, so it returns the id the database just gave this
                // memory; another insert in between would give the wrong id.
                int memoryId = DBOperation.queryLastSpeakerMemoryId(SettingMainActivity.this);
                Log.v(TAG, "---momory old id " + speakerMemoryBeen.get(i).getMemoryId());
                Log.v(TAG, "---momory id " + memoryId);
                for (int j = 0; j < speakerDataBeen.size(); j++) {
                    Log.v(TAG, "+++id " + speakerDataBeen.get(j).getMemoryId());
                    if(speakerMemoryBeen.get(i).getMemoryId() == speakerDataBeen.get(j).getMemoryId()){
                        Log.v(TAG, "---id " + speakerDataBeen.get(j).getMemoryId());

                        speakerDataBeen.get(j).setMemoryId(memoryId);
                        DBOperation.insertSpeakerDataBean(speakerDataBeen.get(j), SettingMainActivity.this);
                        // Removing the row keeps it from matching a later memory and shortens
                        // later scans. j-- makes the next pass look at the row shifted into slot
                        // j; with [a(5), b(5), c(7)], removing a leaves b at index 0, which is
                        // checked next.
                        speakerDataBeen.remove(j);
                        j--;
                    }

                }
            }

        }

        // save sound memory data into database
        if (soundMemoryBeen != null && soundDataBeen != null) {
            // Same delete, reinsert and relink steps as the speaker group, using the sound memory
            // ids.
            DBOperation.deleteAllSoundMemoryBean(SettingMainActivity.this);
            DBOperation.deleteAllSoundDataBean(SettingMainActivity.this);
            for (int i = 0; i < soundMemoryBeen.size(); i++) {
                DBOperation.insertSoundMemoryBean(soundMemoryBeen.get(i), SettingMainActivity.this);
                int memoryId = DBOperation.queryLastSoundMemoryId(SettingMainActivity.this);
                Log.v(TAG, "---sound momory old id " + soundMemoryBeen.get(i).getMemoryId());
                Log.v(TAG, "---sound momory id " + memoryId);
                for (int j = 0; j < soundDataBeen.size(); j++) {
                    Log.v(TAG, "+++sound id " + soundDataBeen.get(j).getSoundMemoryId());
                    if(soundMemoryBeen.get(i).getMemoryId() == soundDataBeen.get(j).getSoundMemoryId()){
                        Log.v(TAG, "---sound id " + soundDataBeen.get(j).getSoundMemoryId());
                        soundDataBeen.get(j).setSoundMemoryId(memoryId);
                        // The row's memory id was just set to the new id, so that new id is also
                        // the value passed as the third argument.
                        DBOperation.insertSoundDataBean(soundDataBeen.get(j), SettingMainActivity.this, soundDataBeen.get(j).getSoundMemoryId());
                        soundDataBeen.remove(j);
                        j--;
                    }

                }
            }
        }

    }



    @Override
protected void onPause() {
    super.onPause();
}

    @Override
protected void onStop() {
    super.onStop();
}

    /**
     * Unregistering pairs with onCreate, so no broadcast reaches the views of a finished screen.
     */
    @Override
protected void onDestroy() {
    super.onDestroy();
    unregisterReceiver(mBroadcastReceiver);
    // A client connected for a backup or restore ends with the screen.
    if (mGoogleApiClient != null) {
        mGoogleApiClient.disconnect();
    }
}

    /**
     * IDLE is the resting state. UPLOADING and DOWNLOADING are set when a job starts, and setState
     * turns SUCCESSFUL and FAILED into IDLE as soon as they are set.
     */
    public enum State {
    IDLE, // idle
    UPLOADING, // is uploading
    DOWNLOADING, // is downloading
    SUCCESSFUL, // successful
    FAILED // failed
}
/**
 * Copies the six device strings from the shared string map into the fields and shows them with the
 * app version. A key that was never stored gives null for that field.
 */
private void setInfo() {
    // init data
    mSerialNumber = mRecievedDataHandler.getHU_DATA_S().get(CMD.AmpRetAmpSN);
    mDspSwVer= mRecievedDataHandler.getHU_DATA_S().get(CMD.AmpRetAmpSWVersion);
    mBtVersion = mRecievedDataHandler.getHU_DATA_S().get(CMD.AmpRetBTVersion);
    mMaestroSortwareName = mRecievedDataHandler.getHU_DATA_S().get(CMD.AmpSoftwareName);
    mMaestroFirmwareVersion = mRecievedDataHandler.getHU_DATA_S().get(CMD.AmpFirmwareVersion);
    mMaestroSerialNumber = mRecievedDataHandler.getHU_DATA_S().get(CMD.AmpSerialNumber);
    mAppVersionText.setText(AudioEffectApplication.getVersionName(this));
    mSerialNumberText.setText(mSerialNumber);
    mDspAmpVerText.setText(mDspSwVer);
    mBtVersionText.setText(mBtVersion);
    mMaestroSortwareNameText.setText(mMaestroSortwareName);
    mMaestroSerialNumberText.setText(mMaestroSerialNumber);
    mMaestroFirmwareVersionText.setText(mMaestroFirmwareVersion);
}

/**
 * Blanks the stored strings in the shared map as well as the fields, so a later setInfo shows
 * empty values until new data is stored. The app version text is kept.
 */
private void clearInfo() {
    mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpRetAmpSN, "");
    mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpRetAmpSWVersion,"");
    mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpRetBTVersion, "");
    mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpSoftwareName, "");
    mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpFirmwareVersion, "");
    mRecievedDataHandler.getHU_DATA_S().put(CMD.AmpSerialNumber, "");
    mDspAmpVerText.setText("");
    mSerialNumberText.setText("");
    mBtVersionText.setText("");
    mMaestroSortwareNameText.setText("");
    mMaestroFirmwareVersionText.setText("");
    mMaestroSerialNumberText.setText("");
}

    /**
     * Offers upload, download and cancel in a centred dialog sized from getScreenMin(); for 1080
     * the dialog is 1080*5/6 = 900 wide and 1080*3/5 = 648 high. A touch outside does not close
     * it.
     */
    public void showBackupDialog() {
        final Dialog backUpDialog = new Dialog(this, R.style.new_dialog);
        backUpDialog.setContentView(R.layout.data_backup_dialog_layout);
        backUpDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = backUpDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = getScreenMin() * 5 / 6;
        lp.height = getScreenMin() * 3 / 5;
        dialogWindow.setAttributes(lp);
        Button uploadBtn = (Button) backUpDialog.findViewById(R.id.id_backup_dialog_upload_btn);
        uploadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The network check runs before any job starts; without a network only a warning
                // is shown and mState is unchanged.
                if (isNetworkAvailable(SettingMainActivity.this)) {
                    getAllDataFromDatabase();
                    backUpDialog.dismiss();
                    // The bar is shown right after the job starts, because the call only begins
                    // asynchronous work; showWarningDialog hides it again when the job ends.
                    mProgressBar.setVisibility(View.VISIBLE);
                    mGoogleDriveBtn.setVisibility(View.GONE);
                } else {
                    backUpDialog.dismiss();
                    showWarningDialog(getResources().getString(R.string.s_backup_no_internet_connection));
                }

            }
        });
        Button downloadBtn = (Button) backUpDialog.findViewById(R.id.id_backup_dialog_download_btn);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNetworkAvailable(SettingMainActivity.this)) {
                    // Same pattern as upload: the restore starts, the dialog closes and the Drive
                    // button gives way to the progress bar.
                    updateDataFromGoogleDrive();
                    backUpDialog.dismiss();
                    mProgressBar.setVisibility(View.VISIBLE);
                    mGoogleDriveBtn.setVisibility(View.GONE);
                } else {
                    backUpDialog.dismiss();
                    showWarningDialog(getResources().getString(R.string.s_backup_no_internet_connection));
                }

            }
        });
        Button cancelBtn = (Button) backUpDialog.findViewById(R.id.id_backup_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backUpDialog.dismiss();
            }
        });

        backUpDialog.show();
    }
    /**
     * Shows info in a centred dialog sized from getScreenMin(); for 1080 it is 900 wide and
     * 1080*3/7 = 462 high. It also hides the progress bar and restores the Drive button, so it
     * must run on the UI thread, which is why setState posts it.
     */
    public void showWarningDialog(String info) {
        final Dialog backUpDialog = new Dialog(this, R.style.new_dialog);
        backUpDialog.setContentView(R.layout.backup_warning_dialog_layout);
        backUpDialog.setCanceledOnTouchOutside(false);
        Window dialogWindow = backUpDialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = getScreenMin() * 5 / 6;
        lp.height = getScreenMin() * 3 / 7;
        dialogWindow.setAttributes(lp);
        TextView warningText = (TextView) backUpDialog.findViewById(R.id.id_backup_warning_dialog_msg_tv);
        warningText.setText(info);
        mProgressBar.setVisibility(View.GONE);
        mGoogleDriveBtn.setVisibility(View.VISIBLE);
        Button okBtn = (Button) backUpDialog.findViewById(R.id.id_backup_warning_dialog_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                backUpDialog.dismiss();
            }
        });
        backUpDialog.show();
    }


    /**
     * Returns true only when the connectivity service exists and its active network is connected
     * with state CONNECTED; any missing piece gives false. It checks the local network state only,
     * not whether Drive can be reached.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected())
            {
                if (info.getState() == NetworkInfo.State.CONNECTED)
                {

                    return true;
                }
            }
        }
        return false;
    }

    }
