/*
 * Lets the user edit three parametric EQ bands for one or more selected speakers, and sends each
 * change to the device through SendingDataHandler. Each band is stored as three indices into the
 * frequency, Q and gain tables. Edits come from the step buttons or from ParametricEqView's
 * listener and go into mParametricEqulizers. setParametricEqualizer then copies them into the
 * working speaker list stored under the back-up key of mSoundDatas, and sendPEQBean sends them
 * out. The memory slots M1 to M4 are copied to and from that working list by copyBackUpSoundData,
 * and RecievedDataHandler holds the current slot key. setMultiTextBg reassigns
 * mParametricEqulizers from the working list, so display refreshes must come after it.
 */
package com.renvetro.spa.dspampctrl.soundSetting;

import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.database.ContentObserver;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.soundSetting.baseview.ParametricEqView;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.soundSetting.dialog.SoundSaveSettingDialog;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnParametricEqualizerDataChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as its own listener for clicks, long clicks, band radio changes and ParametricEqView edits.
 * These callbacks all run on the main thread and share the fields below without locking.
 */
public class ParametricEqualizerActivity extends AudioEffectActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener
        , View.OnLongClickListener, OnParametricEqualizerDataChangeListener {

    /**
     * TAG
     */
    private static final String TAG = "ParametricEqualizerActivity";

    /**
     * parameter
     */
    private static final int VERTICAL = 1;
    private static final int HORIZONTAL = 2;

    /**
     * View
     */
    private Button mBackBtn;
    private TextView mTitleText;
    private Button mRotateBtn;
    private LinearLayout mTopLayout;
    private LinearLayout mOperationLayout;
    private TextView mResetTv;
    private TextView mBackText;

    // ForMultiMemory
    private TextView mM1tv;
    private TextView mM2tv;
    private TextView mM3tv;
    private TextView mM4tv;

    /**
     * The three radio buttons map to band focus 0, 1 and 2 in onCheckedChanged. They are checked
     * again in onChange when the view reports an edit on another band.
     */
    private RadioButton mBand1Btn;
    private RadioButton mBand2Btn;
    private RadioButton mBand3Btn;
    private RadioGroup mRadioGroup;

    /**
     * These step buttons are enabled or disabled at the table edges by onFreqValueChange,
     * onQValueChange and onGainValueChange.
     */
    private TextView mFreqDownBtn;
    private TextView mFreqUpBtn;

    private TextView mQUpBtn;
    private TextView mQDownBtn;

    private TextView mGainUpBtn;
    private TextView mGainDownBtn;

    private TextView mFreqTv;
    private TextView mQTv;
    private TextView mGainTv;

    /**
     * The M1–M4 strip. Its layout weight is 0.25 in landscape and 0.15 in portrait, set at the end
     * of onCreate.
     */
    private LinearLayout mMXlayout;


    private ParametricEqView mParametricEqView;

    /**
     * data
     */
    private ArrayList<ParamEqBean> mParametricEqulizers = null;

    // FreqData
    private int[] mFreqData = new int[]{44, 49, 55, 62, 69, 78, 87, 98, 110, 123,
            139, 156, 175, 196, 220, 247, 277, 311, 349, 392, 440, 494,
            554, 622, 698, 784, 880, 988, 1100, 1200, 1400, 1600, 1800, 2000, 2200, 2500, 2800,
            3100, 3500, 4000, 4400, 5000, 5600, 6300, 7000, 7900, 8900, 10000, 11200, 12500, 14100, 15800, 17700, 19900};
    // QData
    private double[] mQData = new double[]{0.4, 0.8, 1.4, 2.0, 4.0, 8.0};
    // GainData
    private int[] mGainData = new int[]{-20, -18, -16, -14, -12, -10, -9, -8, -7, -6, -5, -4, -3, -2, -1, 0,
            1, 2, 3, 4, 5, 6};

    /**
     * Sound memory id
     */
    private int mMemoryId;

    /**
     * Sound memory name
     */
    private String mMemoryName;

    /**
     * Recieved data handler
     */
    private RecievedDataHandler mRevievedDataHandler;

    /**
     * Sending data handler
     */
    private SendingDataHandler mSendingDataHandler;

    /**
     * Speaker index
     */
    private ArrayList<Integer> mSpeakerIndexs;

    /**
     * Sound data
     */
    private HashMap<String, ArrayList<SoundDataBean>> mSoundDatas;

    /**
     * Created in onCreate and set to null in onDestroy. Its last rotation is written to the saved
     * state and comes back through mRotation.
     */
    private OrientationEventListenerImpl mOrientationEventListenerImpl;
    /**
     * Stays -1 unless it is restored from the "LastRotation" entry of the saved state. It is
     * passed to the orientation listener whenever the auto-rotate setting is read.
     */
    private int mRotation = -1;

    /**
     * Registered in onResume and unregistered only in onDestroy, so it keeps watching the
     * auto-rotate setting while the activity is paused.
     */
    private RotationObserver mRotationObserver;

    /**
     * True only when the activity is recreated from saved state, because onSaveInstanceState
     * always stores true. When it is true, onCreate skips resending both memory packages.
     */
    private boolean mSendFlag;

    /**
     * Reads the intent and wires the views. It then loads the bands from saved state or from the
     * working speaker list, sends the working memory on a fresh start, and sets layout weights for
     * the current orientation. The data handlers must be fetched before any view setup, because
     * setMultiTextBg and setMultiTextColor already read mSoundDatas and the current slot key.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.parametric_equalizer_activity_main_layout);

        Intent intent = getIntent();
        if (intent != null) {
            mMemoryName = intent.getStringExtra("hk.com.soundmx.audioeffect.MEMORY_NAME");
            // The memory id falls back to -1 when the extra is absent. It is later passed to
            // setSoundsDefaultValue when a slot is reset.
            mMemoryId = intent.getIntExtra("hk.com.soundmx.audioeffect.MEMORY_ID", -1);
            // Each entry is an index into the ten-entry per-speaker list. The first entry decides
            // which speaker's bands are displayed.
            mSpeakerIndexs = intent.getIntegerArrayListExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX");
            mRevievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
            mSendingDataHandler = SendingDataHandler.getSendingDataHandler(this);
            if (mMemoryId != -1) {

            }
            // This map is keyed by slot strings from RecievedDataHandler. The back-up key holds
            // the working list that this screen edits.
            mSoundDatas = mRevievedDataHandler.getmSoundSettingData();
        }

        mBackBtn = (Button) findViewById(R.id.id_parametric_equalizer_back_btn);
        mBackBtn.setOnClickListener(this);
        mBackText = (TextView) findViewById(R.id.id_parametric_equalizer_back_tv);
        mBackText.setOnClickListener(this);

        mTitleText = (TextView) findViewById(R.id.id_parametric_equalizer_title_tv);
        mTitleText.setText(mMemoryName);

        mRotateBtn = (Button) findViewById(R.id.id_parametric_equalizer_rotate_btn);
        mRotateBtn.setOnClickListener(this);

        mM1tv = (TextView) findViewById(R.id.id_parametric_equalizer_m1_tv);
        mM1tv.setOnLongClickListener(this);
        mM1tv.setOnClickListener(this);

        mM2tv = (TextView) findViewById(R.id.id_parametric_equalizer_m2_tv);
        mM2tv.setOnLongClickListener(this);
        mM2tv.setOnClickListener(this);

        mM3tv = (TextView) findViewById(R.id.id_parametric_equalizer_m3_tv);
        mM3tv.setOnLongClickListener(this);
        mM3tv.setOnClickListener(this);

        mM4tv = (TextView) findViewById(R.id.id_parametric_equalizer_m4_tv);
        mM4tv.setOnLongClickListener(this);
        mM4tv.setOnClickListener(this);

        mResetTv = (TextView) findViewById(R.id.id_parametric_equalizer_reset_tv);
        mResetTv.setOnClickListener(this);

        // Runs before the band views exist. When the working list holds ten entries,
        // setMultiTextBg also loads mParametricEqulizers from the first selected speaker.
        setMultiTextBg();
        setMultiTextColor();

        mBand1Btn = (RadioButton) findViewById(R.id.id_parametric_equalizer_band1_btn);
        mBand2Btn = (RadioButton) findViewById(R.id.id_parametric_equalizer_band2_btn);
        mBand3Btn = (RadioButton) findViewById(R.id.id_parametric_equalizer_band3_btn);
        mRadioGroup = (RadioGroup) findViewById(R.id.id_parametric_equalizer_radio_group);
        mRadioGroup.setOnCheckedChangeListener(this);

        mFreqUpBtn = (TextView) findViewById(R.id.id_parametric_equalizer_freq_up_btn);
        mFreqUpBtn.setOnClickListener(this);
        mFreqDownBtn = (TextView) findViewById(R.id.id_parametric_equalizer_freq_down_btn);
        mFreqDownBtn.setOnClickListener(this);
        mFreqTv = (TextView) findViewById(R.id.id_parametric_equalizer_freq_msg_tv);

        // Each step button is a square one twelfth of the shorter screen side, inset 50 px from
        // its edge. For example, a 1080 px short side gives 90 px buttons. getScreenMin is
        // inherited from AudioEffectActivity.
        RelativeLayout.LayoutParams leftRep = new RelativeLayout.LayoutParams(getScreenMin() / 12, getScreenMin() / 12);
        leftRep.addRule(RelativeLayout.CENTER_VERTICAL);
        leftRep.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftRep.setMargins(50, 0, 0, 0);
        mFreqDownBtn.setLayoutParams(leftRep);
        mFreqDownBtn.setEnabled(true);

        RelativeLayout.LayoutParams rightRep = new RelativeLayout.LayoutParams(getScreenMin() / 12, getScreenMin() / 12);
        rightRep.addRule(RelativeLayout.CENTER_VERTICAL);
        rightRep.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightRep.setMargins(0, 0, 50, 0);
        mFreqUpBtn.setLayoutParams(rightRep);
        mFreqUpBtn.setEnabled(true);


        mQUpBtn = (TextView) findViewById(R.id.id_parametric_equalizer_q_up_btn);
        mQUpBtn.setOnClickListener(this);
        mQDownBtn = (TextView) findViewById(R.id.id_parametric_equalizer_q_down_btn);
        mQDownBtn.setOnClickListener(this);
        mQTv = (TextView) findViewById(R.id.id_parametric_equalizer_q_msg_tv);

        RelativeLayout.LayoutParams leftRepQ = new RelativeLayout.LayoutParams(getScreenMin() / 12, getScreenMin() / 12);
        leftRepQ.addRule(RelativeLayout.CENTER_VERTICAL);
        leftRepQ.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftRepQ.setMargins(50, 0, 0, 0);
        mQDownBtn.setLayoutParams(leftRepQ);
        mQDownBtn.setEnabled(true);

        RelativeLayout.LayoutParams rightRepQ = new RelativeLayout.LayoutParams(getScreenMin() / 12, getScreenMin() / 12);
        rightRepQ.addRule(RelativeLayout.CENTER_VERTICAL);
        rightRepQ.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightRepQ.setMargins(0, 0, 50, 0);
        mQUpBtn.setLayoutParams(rightRepQ);
        mQUpBtn.setEnabled(true);


        mGainUpBtn = (TextView) findViewById(R.id.id_parametric_equalizer_gain_up_btn);
        mGainUpBtn.setOnClickListener(this);
        mGainDownBtn = (TextView) findViewById(R.id.id_parametric_equalizer_gain_down_btn);
        mGainDownBtn.setOnClickListener(this);

        mGainTv = (TextView) findViewById(R.id.id_parametric_equalizer_gain_msg_tv);


        RelativeLayout.LayoutParams leftRepGain = new RelativeLayout.LayoutParams(getScreenMin() / 12, getScreenMin() / 12);
        leftRepGain.addRule(RelativeLayout.CENTER_VERTICAL);
        leftRepGain.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftRepGain.setMargins(50, 0, 0, 0);
        mGainDownBtn.setLayoutParams(leftRepGain);
        mGainDownBtn.setEnabled(true);

        RelativeLayout.LayoutParams rightRepGain = new RelativeLayout.LayoutParams(getScreenMin() / 12, getScreenMin() / 12);
        rightRepGain.addRule(RelativeLayout.CENTER_VERTICAL);
        rightRepGain.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightRepGain.setMargins(0, 0, 50, 0);
        mGainUpBtn.setLayoutParams(rightRepGain);
        mGainUpBtn.setEnabled(true);

        // The rotate button starts at the same size with a 5 px right margin. onWindowFocusChanged
        // replaces these params once the back button has a measured height.
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(getScreenMin() / 12, getScreenMin() / 12);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        p.setMargins(0, 0, 5, 0);
        mRotateBtn.setLayoutParams(p);

        // The view reports edits through onChange and onActionUp, so the listener must be set
        // before the user can touch it.
        mParametricEqView = (ParametricEqView) findViewById(R.id.id_parametric_equalizer_parametric_eq_view);
        mParametricEqView.setListener(this);

        // Restore path after recreation, such as a rotation. The saved bands, focus, last rotation
        // and send flag replace the values that would otherwise be loaded from the map.
        if (savedInstanceState != null && savedInstanceState.getSerializable("data") != null) {
            mParametricEqView.setmParamEqBeen((ArrayList<ParamEqBean>) savedInstanceState.getSerializable("data"));
            mParametricEqView.setmFocus(savedInstanceState.getInt("focus"));
            // Reads the list back from the view so that the view and this activity work on the
            // list the view holds.
            mParametricEqulizers = mParametricEqView.getParamEqBeans();
            mRotation = savedInstanceState.getInt("LastRotation");
            mSendFlag = savedInstanceState.getBoolean("send_flag");
            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());

        } else {
            // Fresh path. It runs only when the working list holds exactly ten per-speaker
            // entries. Otherwise mParametricEqulizers stays null and nothing is shown.
            ArrayList<SoundDataBean> soundDatas = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp());
            if (soundDatas != null && soundDatas.size() == 10) {
                // Only the first selected speaker's bands are shown. setParametricEqualizer later
                // copies them onto every other selected speaker.
                mParametricEqulizers = soundDatas.get(mSpeakerIndexs.get(0)).getPeqBean();
                mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                // Checking band 1 fires onCheckedChanged, which reads mParametricEqulizers, so the
                // assignment above must come first.
                mBand1Btn.setChecked(true);
                showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());
            }
        }

        // Sends both memory packages built from the working list, but not on a recreated activity,
        // where the flag restored from saved state is true.
        if (mSendingDataHandler != null && !mSendFlag) {
            mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
            mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
        }

        // Screen
        mOrientationEventListenerImpl = new OrientationEventListenerImpl(this);
        int result = 0;
        try {
            result = Settings.System.getInt(this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
        if (result == 1) {
            mOrientationEventListenerImpl.enable();
            mOrientationEventListenerImpl.setLastRotation(mRotation);
        } else {
            mOrientationEventListenerImpl.disable();
            mOrientationEventListenerImpl.setLastRotation(mRotation);
        }

        // The Handler is created on the main thread here, so the observer's onChange is delivered
        // there.
        mRotationObserver = new RotationObserver(new Handler());

        mMXlayout = (LinearLayout) findViewById(R.id.id_parametric_equalizer_mx_layout);
        mTopLayout = (LinearLayout) findViewById(R.id.id_parametric_equalizer_top_layout);
        mOperationLayout = (LinearLayout) findViewById(R.id.id_parametric_equalizer_operation_layout);

        // Writes the loaded bands into the working list for every selected speaker before the
        // layout is arranged.
        setParametricEqualizer();
        // In landscape the graph gets weight 2 against 1.75 for the top bar and the operation
        // panel is hidden. Portrait uses 1.85 and 1 and shows the panel.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams dtaParams = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
            dtaParams.weight = 1.75f;
            mTopLayout.setLayoutParams(dtaParams);

            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) mParametricEqView.getLayoutParams();
            viewParams.weight = 2f;
            mParametricEqView.setLayoutParams(viewParams);

            LinearLayout.LayoutParams mxParams = (LinearLayout.LayoutParams) mMXlayout.getLayoutParams();
            mxParams.weight = 0.25f;
            mMXlayout.setLayoutParams(mxParams);

            mOperationLayout.setVisibility(View.GONE);

        } else {
            LinearLayout.LayoutParams dtaParams = (LinearLayout.LayoutParams) mTopLayout.getLayoutParams();
            dtaParams.weight = 1.85f;
            mTopLayout.setLayoutParams(dtaParams);

            LinearLayout.LayoutParams viewParams = (LinearLayout.LayoutParams) mParametricEqView.getLayoutParams();
            viewParams.weight = 1f;
            mParametricEqView.setLayoutParams(viewParams);

            LinearLayout.LayoutParams mxParams = (LinearLayout.LayoutParams) mMXlayout.getLayoutParams();
            mxParams.weight = 0.15f;
            mMXlayout.setLayoutParams(mxParams);

            mOperationLayout.setVisibility(View.VISIBLE);
        }

    }

    /**
     * startObserver unregisters before registering, so repeated resumes do not stack
     * registrations.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mRotationObserver.startObserver();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }


    /**
     * Handles every tap. The whole switch, including the back buttons, runs only when the working
     * list exists and holds ten entries. Step buttons fall through to the shared write-back after
     * the switch, because they leave tempBean set.
     */
    @Override
    public void onClick(View v) {
        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null) {
            if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).size() == 10) {
                // Reloads from the view first, so stepping starts from any values the user has
                // dragged on the graph.
                mParametricEqulizers = mParametricEqView.getParamEqBeans();
                ParamEqBean tempBean = null;
                switch (v.getId()) {
                    case R.id.id_parametric_equalizer_back_btn:
                        finish();
                        break;

                    case R.id.id_parametric_equalizer_back_tv:
                        finish();
                        break;

                    // Flips the requested orientation away from the current configuration, then
                    // records the listener's current rotation as the last one.
                    case R.id.id_parametric_equalizer_rotate_btn:
                        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                            }
                        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                        }

                        mOrientationEventListenerImpl.setLastRotation(mOrientationEventListenerImpl.getRotation());
                        break;

                    // Each step case moves the focused band one index along its table, but only
                    // while the new index stays within 0 to length-1. It then redraws, sets the
                    // current slot key to empty so no slot is highlighted, refreshes slot styling,
                    // and sends band focus+1 (1 to 3). At an edge tempBean is still set, so the
                    // block after the switch still runs.
                    case R.id.id_parametric_equalizer_freq_down_btn:
                        tempBean = mParametricEqulizers.get(mParametricEqView.getmFocus());
                        if (tempBean.getFreqValue() - 1 >= 0) {
                            tempBean.setFreqValue(tempBean.getFreqValue() - 1);
                            mParametricEqulizers.set(mParametricEqView.getmFocus(), tempBean);
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());
                            mRevievedDataHandler.setmCurrentTypeNum("");
                            setMultiTextBg();
                            setMultiTextColor();

                            sendPEQBean(mParametricEqView.getmFocus() + 1, tempBean);
                        }
                        break;

                    // The frequency index runs from 0 to 53 over the 54-entry table. For example,
                    // index 53 is 19900, shown as "19.9 kHz".
                    case R.id.id_parametric_equalizer_freq_up_btn:
                        tempBean = mParametricEqulizers.get(mParametricEqView.getmFocus());
                        if (tempBean.getFreqValue() + 1 < mFreqData.length) {
                            tempBean.setFreqValue(tempBean.getFreqValue() + 1);
                            mParametricEqulizers.set(mParametricEqView.getmFocus(), tempBean);
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());
                            mRevievedDataHandler.setmCurrentTypeNum("");
                            setMultiTextBg();
                            setMultiTextColor();

                            sendPEQBean(mParametricEqView.getmFocus() + 1, tempBean);
                        }
                        break;

                    case R.id.id_parametric_equalizer_q_down_btn:
                        tempBean = mParametricEqulizers.get(mParametricEqView.getmFocus());
                        if (tempBean.getqValue() - 1 >= 0) {
                            tempBean.setqValue(tempBean.getqValue() - 1);
                            mParametricEqulizers.set(mParametricEqView.getmFocus(), tempBean);
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());
                            mRevievedDataHandler.setmCurrentTypeNum("");
                            setMultiTextBg();
                            setMultiTextColor();

                            sendPEQBean(mParametricEqView.getmFocus() + 1, tempBean);
                        }
                        break;

                    // The Q index runs from 0 to 5 over the six Q values. For example, index 2
                    // shows "1.4".
                    case R.id.id_parametric_equalizer_q_up_btn:
                        tempBean = mParametricEqulizers.get(mParametricEqView.getmFocus());
                        if (tempBean.getqValue() + 1 < mQData.length) {
                            tempBean.setqValue(tempBean.getqValue() + 1);
                            mParametricEqulizers.set(mParametricEqView.getmFocus(), tempBean);
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());
                            mRevievedDataHandler.setmCurrentTypeNum("");
                            setMultiTextBg();
                            setMultiTextColor();

                            sendPEQBean(mParametricEqView.getmFocus() + 1, tempBean);
                        }
                        break;

                    // The gain index runs from 0 to 21. Index 0 shows "-20dB", index 15 shows
                    // "0dB" and index 21 shows "6dB".
                    case R.id.id_parametric_equalizer_gain_down_btn:
                        tempBean = mParametricEqulizers.get(mParametricEqView.getmFocus());
                        if (tempBean.getGainValue() - 1 >= 0) {
                            tempBean.setGainValue(tempBean.getGainValue() - 1);
                            mParametricEqulizers.set(mParametricEqView.getmFocus(), tempBean);
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());
                            mRevievedDataHandler.setmCurrentTypeNum("");
                            setMultiTextBg();
                            setMultiTextColor();

                            sendPEQBean(mParametricEqView.getmFocus() + 1, tempBean);
                        }
                        break;

                    case R.id.id_parametric_equalizer_gain_up_btn:
                        tempBean = mParametricEqulizers.get(mParametricEqView.getmFocus());
                        if (tempBean.getGainValue() + 1 < mGainData.length) {
                            tempBean.setGainValue(tempBean.getGainValue() + 1);
                            mParametricEqulizers.set(mParametricEqView.getmFocus(), tempBean);
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());
                            mRevievedDataHandler.setmCurrentTypeNum("");
                            setMultiTextBg();
                            setMultiTextColor();

                            sendPEQBean(mParametricEqView.getmFocus() + 1, tempBean);
                        }
                        break;

                    // Each slot case acts only when that slot has data. It marks the slot as
                    // current and copies it over the working list. It then redraws and sends the
                    // whole working memory rather than a single band.
                    case R.id.id_parametric_equalizer_m1_tv:
                        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM1()) != null) {
                            mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM1());
                            copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM1(), mRevievedDataHandler.getSoundSettingDataBackUp());
                            // setMultiTextBg must come before the view update, because it reloads
                            // mParametricEqulizers from the freshly copied working list. Without
                            // it the view would keep the beans that copyBackUpSoundData discarded.
                            setMultiTextBg();
                            setMultiTextColor();
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());

                            if (mSendingDataHandler != null) {
                                mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                                mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                            }
                        }
                        break;
                    case R.id.id_parametric_equalizer_m2_tv:
                        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM2()) != null) {
                            mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM2());
                            copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM2(), mRevievedDataHandler.getSoundSettingDataBackUp());
                            setMultiTextBg();
                            setMultiTextColor();
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());

                            if (mSendingDataHandler != null) {
                                mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                                mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                            }
                        }
                        break;
                    case R.id.id_parametric_equalizer_m3_tv:
                        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM3()) != null) {
                            mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM3());
                            copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM3(), mRevievedDataHandler.getSoundSettingDataBackUp());
                            setMultiTextBg();
                            setMultiTextColor();
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());

                            if (mSendingDataHandler != null) {
                                mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                                mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                            }
                        }
                        break;
                    case R.id.id_parametric_equalizer_m4_tv:
                        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM4()) != null) {
                            mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM4());
                            copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM4(), mRevievedDataHandler.getSoundSettingDataBackUp());
                            setMultiTextBg();
                            setMultiTextColor();
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());

                            if (mSendingDataHandler != null) {
                                mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                                mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                            }
                        }
                        break;

                    // Acts only when a slot is current, meaning a non-null, non-empty key. The
                    // slot is removed, which also clears the current key, then defaults are
                    // applied through RecievedDataHandler for mMemoryId. The bands are reloaded by
                    // setMultiTextBg before the redraw.
                    case R.id.id_parametric_equalizer_reset_tv:
                        if (mRevievedDataHandler.getmCurrentTypeNum() != null && !mRevievedDataHandler.getmCurrentTypeNum().equals("")) {
                            removeBackUpSoundata(mRevievedDataHandler.getmCurrentTypeNum());
                            setSoundDataDefault();
                            setMultiTextBg();
                            setMultiTextColor();
                            mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                            showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());
                        }
                        break;

                    default:
                        break;
                }

                // Puts the stepped bean back at the focused position, which is 0, 1, or 2 for any
                // higher focus. It then pushes the list to the view and copies the bands onto
                // every selected speaker in the working list.
                if (tempBean != null) {
                    if (mParametricEqView.getmFocus() == 0) {
                        mParametricEqulizers.set(0, tempBean);
                    } else if (mParametricEqView.getmFocus() == 1) {
                        mParametricEqulizers.set(1, tempBean);
                    } else {
                        mParametricEqulizers.set(2, tempBean);
                    }
                    mParametricEqView.setmParamEqBeen(mParametricEqulizers);
                    setParametricEqualizer();
                }
            }
        }
    }

    /**
     * Saves the view's bands, the focus, and the listener's last rotation. It always stores true
     * for send_flag, so the recreated activity does not resend the memory packages.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", mParametricEqView.getParamEqBeans());
        outState.putInt("focus", mParametricEqView.getmFocus());
        outState.putInt("LastRotation", mOrientationEventListenerImpl.getLastRotation());
        outState.putBoolean("send_flag", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    /**
     * Disables the orientation listener before dropping it, and unregisters the setting observer
     * that onResume registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        mOrientationEventListenerImpl.disable();
        mOrientationEventListenerImpl = null;
        mRotationObserver.stopObserver();
    }


    /**
     * Band radio changes set the view focus to 0, 1 or 2. An unknown id leaves the focus unchanged
     * but still refreshes the display. mParametricEqulizers must already be loaded when any band
     * is checked.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {

            case R.id.id_parametric_equalizer_band1_btn:
                mParametricEqView.setmFocus(0);
                break;

            case R.id.id_parametric_equalizer_band2_btn:
                mParametricEqView.setmFocus(1);
                break;

            case R.id.id_parametric_equalizer_band3_btn:
                mParametricEqView.setmFocus(2);
                break;

            default:
                break;
        }
        showParametricEqMsg(mParametricEqulizers.get(mParametricEqView.getmFocus()), mParametricEqView.getmFocus());

    }


    /**
     * A long press on a slot saves the working list into that slot and makes the slot current. It
     * then opens the save dialog with the slot number 1 to 4. It always returns true, so no
     * ordinary click follows.
     */
    @Override
    public boolean onLongClick(View v) {
        switch (v.getId()) {
            case R.id.id_parametric_equalizer_m1_tv:
                // Show Dialog
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(), mRevievedDataHandler.getSoundSettingDataTypeM1());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM1());
                showSoundSaveDialog(1);

                break;
            case R.id.id_parametric_equalizer_m2_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(), mRevievedDataHandler.getSoundSettingDataTypeM2());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM2());
                showSoundSaveDialog(2);
                break;
            case R.id.id_parametric_equalizer_m3_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(), mRevievedDataHandler.getSoundSettingDataTypeM3());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM3());
                showSoundSaveDialog(3);
                break;
            case R.id.id_parametric_equalizer_m4_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(), mRevievedDataHandler.getSoundSettingDataTypeM4());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM4());
                showSoundSaveDialog(4);
                break;
            default:
                break;
        }
        setMultiTextColor();
        setMultiTextBg();
        return true;
    }


    /**
     * Turns the band's three indices into display text. It then updates the edge states of the
     * step buttons and copies the bands into the working list. So every display refresh also
     * writes the bands back. A null bean changes nothing.
     */
    public void showParametricEqMsg(ParamEqBean paramEqBean, int focus) {
        if (paramEqBean != null) {
            mFreqTv.setText(intToString(mFreqData[paramEqBean.getFreqValue()]));

            String value;
            // The displayed gain is the table value followed by "dB", with no space. For example,
            // index 0 shows "-20dB" and index 16 shows "1dB".
            if (mGainData[paramEqBean.getGainValue()] < 0) {
                value = "" + mGainData[paramEqBean.getGainValue()];
            } else if (mGainData[paramEqBean.getGainValue()] > 0) {
                value = "" + mGainData[paramEqBean.getGainValue()];
            } else {
                value = "" + mGainData[paramEqBean.getGainValue()];
            }
            mGainTv.setText(value + "dB");


            mQTv.setText("" + mQData[paramEqBean.getqValue()]);

            // Each of these three methods disables the up or down button when its index sits at
            // the end of its table.
            onFreqValueChange(paramEqBean);
            onQValueChange(paramEqBean);
            onGainValueChange(paramEqBean);
            setParametricEqualizer();
        }
    }

    /**
     * Builds the speaker selection as two bit masks and sends one band through SendingDataHandler.
     * bandname is the view focus plus one. The device receives only this band's indices, not the
     * other two bands.
     */
    public void sendPEQBean(int bandname, ParamEqBean paramEqBean) {

        int selectedSpeakerLow = 0;
        int selectedSpeakerHigh = 0;

        Object[] sortSpeaker = mSpeakerIndexs.toArray();

        // 昇順に
        Arrays.sort(sortSpeaker);

        // Speakers 0-7 are bits of the low byte, speakers 8 and 9 are bits of the high byte
        for (int i = 0; i < sortSpeaker.length; i++) {
            // The bits are added, so the result does not depend on the order of the indices, but
            // each index must appear once. A repeated index carries into the next bit, so [3, 3]
            // gives 16 instead of 8. For example, [2, 0, 9] gives low 5 and high 2.
            if (mSpeakerIndexs.get(i) < 8) {
                selectedSpeakerLow += 1 << mSpeakerIndexs.get(i);
            } else if (mSpeakerIndexs.get(i) == 8) {
                selectedSpeakerHigh += 1;
            } else if (mSpeakerIndexs.get(i) == 9) {
                selectedSpeakerHigh += 2;
            }
        }

        Log.v(TAG, "selectedSpeakerLow:" + selectedSpeakerLow + "," + Integer.toBinaryString(selectedSpeakerLow) + "," + Arrays.toString(mSpeakerIndexs.toArray()));
        Log.v(TAG, "selectedSpeakerHigh:" + selectedSpeakerHigh + "," + Integer.toBinaryString(selectedSpeakerHigh));

        if (mSendingDataHandler != null) {
            // The byte casts keep the bit pattern. A low mask of 255 (speakers 0 to 7) becomes the
            // byte -1.
            mSendingDataHandler.setPEQ((byte) selectedSpeakerHigh, (byte) selectedSpeakerLow, bandname, paramEqBean);
        }
    }

    /**
     * For each selected speaker, it builds a new SoundDataBean that copies the speaker's time
     * alignment, crossover and graphic EQ. It adds parametric bands taken from
     * mParametricEqulizers, then replaces that speaker's entry in the working list. Afterwards,
     * mParametricEqulizers no longer belongs to the working list until setMultiTextBg reloads it.
     * Any list other than ten entries is left untouched.
     */
    public void setParametricEqualizer() {
        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null) {
            if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).size() == 10) {
                ArrayList<SoundDataBean> soundDataBeen = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp());
                for (int i = 0; i < mSpeakerIndexs.size(); i++) {
                    SoundDataBean curSoundDataBean = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndexs.get(i));
                    SoundDataBean soundDataBean = new SoundDataBean();
                    soundDataBean.setSpeakerIndex(curSoundDataBean.getSpeakerIndex());

                    DigitalTimeAlignmentBean digitalTimeAlignmentBean = new DigitalTimeAlignmentBean();
                    digitalTimeAlignmentBean.setInchValue(curSoundDataBean.getDtaBean().getInchValue());
                    digitalTimeAlignmentBean.setFeetValue(curSoundDataBean.getDtaBean().getFeetValue());
                    digitalTimeAlignmentBean.setGainValue(curSoundDataBean.getDtaBean().getGainValue());
                    soundDataBean.setDtaBean(digitalTimeAlignmentBean);

                    DigitalXoverBean digitalXoverBean = new DigitalXoverBean();
                    digitalXoverBean.setType(curSoundDataBean.getDxoBean().getType());
                    digitalXoverBean.setPhase(curSoundDataBean.getDxoBean().getPhase());
                    digitalXoverBean.setGain(curSoundDataBean.getDxoBean().getGain());
                    digitalXoverBean.setSlope(curSoundDataBean.getDxoBean().getSlope());
                    digitalXoverBean.setLowPassFrequency(curSoundDataBean.getDxoBean().getLowPassFrequency());
                    digitalXoverBean.setHighPassFrequency(curSoundDataBean.getDxoBean().getHighPassFrequency());
                    soundDataBean.setDxoBean(digitalXoverBean);

                    ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = curSoundDataBean.getGeqBean();
                    ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
                    for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
                        GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
                        graphicEqualizerBean.setGain(srcGraphicEqualizerBeen.get(j).getGain());
                        dstGraphicEqualizerBeen.add(graphicEqualizerBean);
                    }
                    soundDataBean.setGeqBean(dstGraphicEqualizerBeen);

                    // The band count comes from the speaker's existing list, and the values are
                    // read by position from mParametricEqulizers. That list must have at least as
                    // many entries.
                    ArrayList<ParamEqBean> srcPeqBeans = mParametricEqulizers;
                    ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
                    for (int j = 0; j < curSoundDataBean.getPeqBean().size(); j++) {
                        ParamEqBean paramEqBean = new ParamEqBean();
                        paramEqBean.setFreqValue(srcPeqBeans.get(j).getFreqValue());
                        paramEqBean.setGainValue(srcPeqBeans.get(j).getGainValue());
                        paramEqBean.setqValue(srcPeqBeans.get(j).getqValue());
                        parametricEqulizers.add(paramEqBean);
                    }
                    soundDataBean.setPeqBean(parametricEqulizers);

                    // Each speaker gets its own new beans, so two selected speakers never share
                    // band objects after this call.
                    soundDataBeen.set(mSpeakerIndexs.get(i), soundDataBean);
                }
                mSoundDatas.put(mRevievedDataHandler.getSoundSettingDataBackUp(), soundDataBeen);
            }
        }
    }


    /**
     * At the last index the up button gets the pressed-look image and is disabled. At index 0 the
     * down button is disabled the same way. Otherwise both buttons are enabled with their normal
     * backgrounds. onQValueChange and onGainValueChange follow the same pattern.
     */
    public void onFreqValueChange(ParamEqBean paramEqBean) {
        if (paramEqBean != null) {
            if (paramEqBean.getFreqValue() + 1 == mFreqData.length) {
                mFreqUpBtn.setBackgroundResource(R.mipmap.btn_right_p);
                mFreqUpBtn.setEnabled(false);

                mFreqDownBtn.setBackgroundResource(R.drawable.btn_left_bg);
                mFreqDownBtn.setEnabled(true);
            } else if (paramEqBean.getFreqValue() == 0) {
                mFreqDownBtn.setBackgroundResource(R.mipmap.btn_left_p);
                mFreqDownBtn.setEnabled(false);

                mFreqUpBtn.setBackgroundResource(R.drawable.btn_right_bg);
                mFreqUpBtn.setEnabled(true);
            } else {
                mFreqUpBtn.setBackgroundResource(R.drawable.btn_right_bg);
                mFreqUpBtn.setEnabled(true);

                mFreqDownBtn.setBackgroundResource(R.drawable.btn_left_bg);
                mFreqDownBtn.setEnabled(true);
            }
        }
    }

    public void onQValueChange(ParamEqBean paramEqBean) {
        if (paramEqBean != null) {
            if (paramEqBean.getqValue() + 1 == mQData.length) {
                mQUpBtn.setBackgroundResource(R.mipmap.btn_right_p);
                mQUpBtn.setEnabled(false);

                mQDownBtn.setBackgroundResource(R.drawable.btn_left_bg);
                mQDownBtn.setEnabled(true);
            } else if (paramEqBean.getqValue() == 0) {
                mQDownBtn.setBackgroundResource(R.mipmap.btn_left_p);
                mQDownBtn.setEnabled(false);

                mQUpBtn.setBackgroundResource(R.drawable.btn_right_bg);
                mQUpBtn.setEnabled(true);
            } else {
                mQUpBtn.setBackgroundResource(R.drawable.btn_right_bg);
                mQUpBtn.setEnabled(true);

                mQDownBtn.setBackgroundResource(R.drawable.btn_left_bg);
                mQDownBtn.setEnabled(true);
            }
        }
    }

    public void onGainValueChange(ParamEqBean paramEqBean) {
        if (paramEqBean != null) {
            if (paramEqBean.getGainValue() + 1 == mGainData.length) {
                mGainUpBtn.setBackgroundResource(R.mipmap.btn_up_p);
                mGainUpBtn.setEnabled(false);

                mGainDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
                mGainDownBtn.setEnabled(true);
            } else if (paramEqBean.getGainValue() == 0) {
                mGainDownBtn.setBackgroundResource(R.mipmap.btn_down_p);
                mGainDownBtn.setEnabled(false);

                mGainUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
                mGainUpBtn.setEnabled(true);
            } else {
                mGainUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
                mGainUpBtn.setEnabled(true);

                mGainDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
                mGainDownBtn.setEnabled(true);
            }
        }
    }

    /**
     * Formats a table frequency by cutting off digits, not rounding. Five-digit values keep two
     * digits and one decimal, so 12500 gives "12.5 kHz" and 10000 gives "10.0 kHz". Four-digit
     * values keep one digit and one decimal, so 1100 gives "1.1 kHz" and 2000 gives "2.0 kHz".
     * Shorter values stay in Hz, so 440 gives "440 Hz".
     */
    private String intToString(int frequency) {
        String strFrequency = String.valueOf(frequency);
        if (strFrequency.length() > 4) {
            if (!strFrequency.substring(2, 3).equals("0")) {
                strFrequency = strFrequency.substring(0, 2) + "." + strFrequency.charAt(2) + " kHz";
            } else {
                strFrequency = strFrequency.substring(0, 2) + ".0 kHz";
            }
        } else if (strFrequency.length() > 3) {
            if (!strFrequency.substring(1, 2).equals("0")) {
                strFrequency = strFrequency.charAt(0) + "." + strFrequency.charAt(1) + " kHz";
            } else {
                strFrequency = strFrequency.charAt(0) + ".0 kHz";
            }
        } else {
            strFrequency = strFrequency + " Hz";
        }
        return strFrequency;
    }

    /**
     * Every slot starts gray. Slots that hold data turn blue, and so does reset if any slot does.
     * The current slot then turns black. The current key is compared with each slot key using ==,
     * so a match needs the same String reference.
     */
    public void setMultiTextColor() {
        mM1tv.setTextColor(getResources().getColor(R.color.colorGray));
        mM2tv.setTextColor(getResources().getColor(R.color.colorGray));
        mM3tv.setTextColor(getResources().getColor(R.color.colorGray));
        mM4tv.setTextColor(getResources().getColor(R.color.colorGray));
        mResetTv.setTextColor(getResources().getColor(R.color.colorGray));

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


        if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataTypeM1()) {
            mM1tv.setTextColor(getResources().getColor(R.color.colorBlack));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataTypeM2()) {
            mM2tv.setTextColor(getResources().getColor(R.color.colorBlack));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataTypeM3()) {
            mM3tv.setTextColor(getResources().getColor(R.color.colorBlack));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataTypeM4()) {
            mM4tv.setTextColor(getResources().getColor(R.color.colorBlack));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataBackUp()) {
            mResetTv.setTextColor(getResources().getColor(R.color.colorGray));
        }
    }

    /**
     * Gives every slot a black background and the selection drawable to the current slot, again
     * matching keys with ==. It also reloads mParametricEqulizers from the first selected speaker
     * of the working list. Slot clicks and reset depend on this reload.
     */
    public void setMultiTextBg() {
        mM1tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mM2tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mM3tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mM4tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));

        if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataTypeM1()) {
            mM1tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select_bg));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataTypeM2()) {
            mM2tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select_bg));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataTypeM3()) {
            mM3tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select_bg));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler.getSoundSettingDataTypeM4()) {
            mM4tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select_bg));
        }

        ArrayList<SoundDataBean> soundDatas = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp());

        if (soundDatas != null && soundDatas.size() == 10) {
            SoundDataBean soundDataBean = soundDatas.get(mSpeakerIndexs.get(0));
            mParametricEqulizers = soundDataBean.getPeqBean();
        }

    }

    /**
     * Deep-copies the per-speaker list stored under the source key into the destination key, one
     * field at a time, so later edits to one key never reach the other. It does nothing when the
     * source is missing.
     */
    public void copyBackUpSoundData(String srcSoundDataIndex, String dstSoundDataIndex) {
        if (mSoundDatas.get(srcSoundDataIndex) != null) {
            ArrayList<SoundDataBean> srcSoundDataBean = mSoundDatas.get(srcSoundDataIndex);

            ArrayList<SoundDataBean> dstSoundData;

            // An existing destination list is cleared and reused rather than replaced. Anyone
            // holding that list object sees the new contents, but the old beans are dropped.
            if (mSoundDatas.containsKey(dstSoundDataIndex)
                    || mSoundDatas.get(dstSoundDataIndex) != null) {
                dstSoundData = mSoundDatas.get(dstSoundDataIndex);
                mSoundDatas.get(dstSoundDataIndex).clear();
                mSoundDatas.remove(dstSoundDataIndex);
            } else {
                dstSoundData = new ArrayList<SoundDataBean>();
            }

            // Sound memory id is copied here along with the speaker index and every effect
            // setting.
            for (int i = 0; i < srcSoundDataBean.size(); i++) {
                SoundDataBean soundDataBean = new SoundDataBean();
                soundDataBean.setSoundMemoryId(srcSoundDataBean.get(i).getSoundMemoryId());
                soundDataBean.setSpeakerIndex(srcSoundDataBean.get(i).getSpeakerIndex());

                DigitalTimeAlignmentBean digitalTimeAlignmentBean = new DigitalTimeAlignmentBean();
                digitalTimeAlignmentBean.setInchValue(srcSoundDataBean.get(i).getDtaBean().getInchValue());
                digitalTimeAlignmentBean.setFeetValue(srcSoundDataBean.get(i).getDtaBean().getFeetValue());
                digitalTimeAlignmentBean.setGainValue(srcSoundDataBean.get(i).getDtaBean().getGainValue());
                soundDataBean.setDtaBean(digitalTimeAlignmentBean);

                DigitalXoverBean digitalXoverBean = new DigitalXoverBean();
                digitalXoverBean.setType(srcSoundDataBean.get(i).getDxoBean().getType());
                digitalXoverBean.setPhase(srcSoundDataBean.get(i).getDxoBean().getPhase());
                digitalXoverBean.setGain(srcSoundDataBean.get(i).getDxoBean().getGain());
                digitalXoverBean.setSlope(srcSoundDataBean.get(i).getDxoBean().getSlope());
                digitalXoverBean.setLowPassFrequency(srcSoundDataBean.get(i).getDxoBean().getLowPassFrequency());
                digitalXoverBean.setHighPassFrequency(srcSoundDataBean.get(i).getDxoBean().getHighPassFrequency());
                soundDataBean.setDxoBean(digitalXoverBean);

                ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = srcSoundDataBean.get(i).getGeqBean();
                ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
                for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
                    GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
                    graphicEqualizerBean.setGain(srcGraphicEqualizerBeen.get(j).getGain());
                    dstGraphicEqualizerBeen.add(graphicEqualizerBean);
                }
                soundDataBean.setGeqBean(dstGraphicEqualizerBeen);

                ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
                for (int j = 0; j < srcSoundDataBean.get(i).getPeqBean().size(); j++) {
                    ParamEqBean paramEqBean = new ParamEqBean();
                    paramEqBean.setFreqValue(srcSoundDataBean.get(i).getPeqBean().get(j).getFreqValue());
                    paramEqBean.setGainValue(srcSoundDataBean.get(i).getPeqBean().get(j).getGainValue());
                    paramEqBean.setqValue(srcSoundDataBean.get(i).getPeqBean().get(j).getqValue());
                    parametricEqulizers.add(paramEqBean);
                }
                soundDataBean.setPeqBean(parametricEqulizers);
                dstSoundData.add(soundDataBean);
            }

            mSoundDatas.put(dstSoundDataIndex, dstSoundData);
        }
    }

    /**
     * Clears and removes the slot, then sets the current key to empty. A missing slot leaves both
     * unchanged.
     */
    public void removeBackUpSoundata(String soundDataIndex) {
        if (mSoundDatas.get(soundDataIndex) != null) {
            mSoundDatas.get(soundDataIndex).clear();
            mSoundDatas.remove(soundDataIndex);
            mRevievedDataHandler.setmCurrentTypeNum("");
        }
    }

    /**
     * The defaults themselves come from RecievedDataHandler for this memory id.
     */
    public void setSoundDataDefault() {
        if (mRevievedDataHandler != null) {
            mRevievedDataHandler.setSoundsDefaultValue(mMemoryId);
        }
    }

    /**
     * num is the slot number 1 to 4, passed in by onLongClick.
     */
    public void showSoundSaveDialog(int num) {
        SoundSaveSettingDialog soundSaveSettingDialog = new SoundSaveSettingDialog(this, num);
        soundSaveSettingDialog.show();
    }

    /**
     * Called by ParametricEqView when a band is edited on the graph. It reloads the bands, shows
     * the edited one, and checks the matching radio button, where any focus above 1 selects band
     * 3. It then clears the current slot so no slot stays highlighted. Nothing is sent from here.
     */
    @Override
    public void onChange(ParamEqBean paramEqBean, int focus) {
        mParametricEqulizers = mParametricEqView.getParamEqBeans();
        showParametricEqMsg(paramEqBean, focus);
        if (focus == 0) {
            mBand1Btn.setChecked(true);
        } else if (focus == 1) {
            mBand2Btn.setChecked(true);
        } else {
            mBand3Btn.setChecked(true);
        }
        mRevievedDataHandler.setmCurrentTypeNum("");
        setMultiTextColor();
        setMultiTextBg();
    }

    /**
     * Sends the focused band once the view reports the touch has ended.
     */
    @Override
    public void onActionUp() {
        sendPEQBean(mParametricEqView.getmFocus() + 1, mParametricEqulizers.get(mParametricEqView.getmFocus()));
    }

    /**
     * Resizes the rotate button to a square the height of the back button, right-aligned without
     * the 5 px margin set in onCreate. Heights are only available after layout, which is why this
     * runs here.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mBackBtn = (Button) findViewById(R.id.id_parametric_equalizer_back_btn);
        mRotateBtn = (Button) findViewById(R.id.id_parametric_equalizer_rotate_btn);

        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(mBackBtn.getHeight(), mBackBtn.getHeight());
        p.addRule(RelativeLayout.CENTER_VERTICAL);
        p.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mRotateBtn.setLayoutParams(p);

        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Watches the system auto-rotate setting and turns the orientation listener on or off whenever
     * it changes.
     */
    private class RotationObserver extends ContentObserver {

        private ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = ParametricEqualizerActivity.this.getContentResolver();
        }

        /**
         * Repeats the check from onCreate. A setting of 1 enables the listener, and both branches
         * pass the current mRotation.
         */
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            try {
                int result = Settings.System.getInt(ParametricEqualizerActivity.this.getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
                if (result == 1) {
                    mOrientationEventListenerImpl.enable();
                    mOrientationEventListenerImpl.setLastRotation(mRotation);
                } else {
                    mOrientationEventListenerImpl.disable();
                    mOrientationEventListenerImpl.setLastRotation(mRotation);
                }
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
        }

        /**
         * Unregistering first makes repeated calls from onResume leave a single registration.
         * false means only the exact setting URI is watched.
         */
        public void startObserver() {
            mResolver.unregisterContentObserver(this);
            mResolver.registerContentObserver(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        /**
         * Called from onDestroy.
         */
        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }

    }
}
