/*
 * Edits the crossover settings of one or more selected speaker channels: filter type, high-pass
 * and low-pass frequency index, gain index, slope index and phase. It sends each change to the
 * device through SendingDataHandler. All sound data is kept in mSoundDatas, a map from keys
 * supplied by RecievedDataHandler to lists of ten per-speaker SoundDataBeans. The list under the
 * backup key is the one being edited, and the M1–M4 keys hold stored snapshots. A plus/minus tap
 * reaches onTextViewChick, which steps the shared mDigitalXoverBean and writes it back into the
 * backup list. setDigitalXover then copies it into every selected speaker and its paired
 * neighbour, and sendDXOBean sends it with a speaker bitmask. Short taps on M1–M4 load a snapshot
 * into the backup list, long taps save the backup list into a slot, and reset drops the selected
 * slot. A ContentObserver on the auto-rotate setting switches the orientation listener on and off.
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
import android.provider.Settings.SettingNotFoundException;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.soundSetting.adapter.DigitalXoverAdapter;
import com.renvetro.spa.dspampctrl.soundSetting.baseview.DigitalXoverView;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.soundSetting.dialog.SoundSaveSettingDialog;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnOrientationEventListener;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnTextViewChickListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Acts as its own listener for the adapter's plus/minus taps, for view clicks and long clicks, and
 * for rotation values reported by the orientation listener.
 */
public class DigitalXoverActivity extends AudioEffectActivity implements
        OnTextViewChickListener, OnClickListener, OnLongClickListener, OnOrientationEventListener {

    private static final String TAG = "DigitalXoverActivity";
    // 返回按钮
    private Button mBackBtn;
    // 返回文本
    private TextView mBackTv;

    /**
     * Holds the M1–M4 and reset buttons; initView gives it weight 0.25 in landscape and 0.15 in
     * portrait.
     */
    private LinearLayout mMXlayout;
    /**
     * Top bar; initView gives it weight 1.75 in landscape and 1.85 in portrait.
     */
    private LinearLayout mTopLayout;

    /**
     * Draws the crossover curve of the bean passed to setDigitalXoverBean; it is given the same
     * bean as the adapter after every change.
     */
    private DigitalXoverView mDigitalXoverView;
    // 标题
    private TextView mTitleText;
    // 模式1
    private TextView mM1tv;
    // 模式2
    private TextView mM2tv;
    // 模式3
    private TextView mM3tv;
    // 模式4
    private TextView mM4tv;
    // 重置
    private TextView mResetTv;

    // 频率类型为butterworth/6dB/Oct
    private static final int BUTTERWORTH_6DB = 0;
    // 频率类型为butterworth/12dB/Oct
    private static final int BUTTERWORTH_12DB = 1;
    // 频率类型为butterworth/18dB/Oct
    private static final int BUTTERWORTH_18DB = 2;
    // 频率类型为butterworth/24dB/Oct
    private static final int BUTTERWORTH_24DB = 3;
    // 频率类型为linkwitz/12dB/Oct
    private static final int LINKWITZ_12DB = 4;
    // 频率类型为linkwitz/24dB/Oct
    private static final int LINKWITZ_24DB = 5;
    // 按钮方向为垂直方向
    private static final int VERTICAL = 1;
    // 按钮方向为水平方向
    private static final int HORIZONTAL = 2;

    /**
     * Memory name from the launching intent; shown as the title and passed with the second memory
     * package.
     */
    private String mMemoryName;
    /**
     * Memory id from the intent, -1 when the extra is absent; it is what setSoundDataDefault
     * resets.
     */
    private int mMemoryId;

    /**
     * Key to a list of SoundDataBeans; the code only works on lists of exactly ten, indexed by
     * speaker number 0–9, and treats any other size as no data.
     */
    private HashMap<String, ArrayList<SoundDataBean>> mSoundDatas;
    /**
     * Speaker numbers selected for editing; the first entry decides whose crossover is shown, and
     * every entry receives the edited values.
     */
    private ArrayList<Integer> mSpeakerIndexs;

    /**
     * Crossover values currently being edited; restored from saved state or taken from the first
     * selected speaker in the backup list, and refreshed from the adapter before each step.
     */
    private DigitalXoverBean mDigitalXoverBean;
    private DigitalXoverAdapter mDigitalXoverAdapter;
    private ListView mDigitalXoverListView;

    /**
     * Source of the sound-setting map, the M1–M4 and backup keys, and the currently selected slot
     * key.
     */
    private RecievedDataHandler mRevievedDataHandler;
    /**
     * Sends memory packages and crossover settings; every send in this class is skipped when it is
     * null.
     */
    private SendingDataHandler mSendingDataHandler;

    /**
     * Only the length is read here: 57 entries, so a frequency index runs from 0 to 56.
     */
    private int[] mPassFreqData = {31, 35, 39, 44, 49, 55, 62, 69, 78, 87, 98, 110, 123, 139, 156,
            175, 196, 220, 247, 277, 311, 349, 392, 440, 494, 554, 622, 698, 784, 880, 988, 1100,
            1200, 1400, 1600, 1800, 2000, 2200, 2500, 2800, 3100, 3500, 4000, 4400,
            5000, 5600, 6300, 7000, 7900, 8900, 10000, 11200, 12500, 14100, 15800,
            17700, 19900};

    /**
     * Seventeen gain steps of 0.5 dB from 0.0 down to -8.0; only the length is read here, so the
     * gain index runs from 0 (0.0 dB) to 16 (-8.0 dB).
     */
    private double[] mGainData = {0.0, -0.5, -1.0, -1.5, -2.0, -2.5, -3.0, -3.5, -4.0, -4.5, -5.0,
            -5.5, -6.0, -6.5, -7.0, -7.5, -8.0};
    /**
     * One entry per slope index 0–5, in the same order as the BUTTERWORTH_6DB…LINKWITZ_24DB
     * constants above; only the length (6) is read here.
     */
    private int[] mSlopeData = {-6, -12, -18, -24, -12, -24};

    // 屏幕横竖屏切换监听类
    private OrientationEventListenerImpl mOrientationEventListenerImpl;
    // 横竖屏切换按钮
    private ImageButton mOrientationSwitch;

    /**
     * Watches the system auto-rotate setting; created in initView, registered in onResume,
     * unregistered in onDestroy.
     */
    private RotationObserver mRotationObserver;
    /**
     * Last rotation known to this activity; -1 until restored from saved state or set via
     * setRotation, and handed to the orientation listener whenever it is switched on or off.
     */
    private int mRotation = -1;

    /**
     * False on a fresh start and true after recreation from saved state, because
     * onSaveInstanceState always stores true; initView sends the two memory packages only while it
     * is false.
     */
    private boolean mSendFlag = false;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        setContentView(R.layout.digital_x_over_acitivyt_main_layout);
        // Restores the edited bean, the last rotation and the send flag only when a bean was
        // saved; otherwise the defaults above stay.
        if (savedInstanceState != null && savedInstanceState.getSerializable("data") != null) {
            mDigitalXoverBean = (DigitalXoverBean) savedInstanceState.getSerializable("data");
            mRotation = savedInstanceState.getInt("LastRotation");
            mSendFlag = savedInstanceState.getBoolean("send_flag");
        }
        // Created before initView so that the rotation setting below can switch it on or off
        // immediately.
        mOrientationEventListenerImpl = new OrientationEventListenerImpl(this);
        // Starts at 0 so that a missing auto-rotate setting is handled like auto-rotate switched
        // off.
        int rotation = 0;
		try {
			rotation = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION);
		} catch (SettingNotFoundException e1) {
			e1.printStackTrace();
		}
        // A value of 1 means auto-rotate is on; the listener gets the same last rotation in both
        // branches and only its enabled state differs.
        if (rotation == 1) {
            mOrientationEventListenerImpl.enable();
            mOrientationEventListenerImpl.setLastRotation(mRotation);
        } else {
            mOrientationEventListenerImpl.disable();
            mOrientationEventListenerImpl.setLastRotation(mRotation);
        }
        // Runs after the restore above, so a restored bean is kept unless the backup list supplies
        // a fresh one.
        initView();
    }

    @SuppressWarnings("unchecked")
    public void initView() {
        // The three extras decide the title, the memory id used by reset, and which speakers are
        // edited.
        Intent intent = getIntent();
        if (intent != null) {
            mMemoryName = intent.getStringExtra("hk.com.soundmx.audioeffect.MEMORY_NAME");
            mMemoryId = intent.getIntExtra("hk.com.soundmx.audioeffect.MEMORY_ID", -1);
            mSpeakerIndexs = intent
                    .getIntegerArrayListExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX");
            mRevievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
            mSendingDataHandler = SendingDataHandler.getSendingDataHandler(this);
            Log.v(TAG, "mSpeakerIndexs:" + Arrays.toString(mSpeakerIndexs.toArray()));
            if (mMemoryId != -1) {
            }
            // The map fetched here is the one every other method reads and writes through
            // mSoundDatas.
            mSoundDatas = mRevievedDataHandler.getmSoundSettingData();
        }
        // 初始化控件
        mBackBtn = (Button) findViewById(R.id.id_digital_x_over_back_btn);
        mBackBtn.setOnClickListener(this);
        mBackTv = (TextView) findViewById(R.id.id_digital_x_over_back_tv);
        mBackTv.setOnClickListener(this);
        mTitleText = (TextView) findViewById(R.id.id_digital_x_over_title_tv);
        mTitleText.setText(mMemoryName);
        mM1tv = (TextView) findViewById(R.id.id_digital_x_over_m1_tv);
        mM1tv.setOnLongClickListener(this);
        mM1tv.setOnClickListener(this);
        mM2tv = (TextView) findViewById(R.id.id_digital_x_over_m2_tv);
        mM2tv.setOnLongClickListener(this);
        mM2tv.setOnClickListener(this);
        mM3tv = (TextView) findViewById(R.id.id_digital_x_over_m3_tv);
        mM3tv.setOnLongClickListener(this);
        mM3tv.setOnClickListener(this);
        mM4tv = (TextView) findViewById(R.id.id_digital_x_over_m4_tv);
        mM4tv.setOnLongClickListener(this);
        mM4tv.setOnClickListener(this);
        mResetTv = (TextView) findViewById(R.id.id_digital_x_over_reset_tv);
        mResetTv.setOnClickListener(this);
        // Runs only after all four M views and the reset view have been found, because both
        // methods set their colours.
        setMultiTextBg();
        setMultiTextColor();
        // 横竖屏切换按钮
        mOrientationSwitch = (ImageButton) findViewById(R.id.id_orientation_switch);
        mOrientationSwitch.setOnClickListener(this);
        mDigitalXoverView = (DigitalXoverView) findViewById(R.id.id_digital_x_over_view);
        mMXlayout = (LinearLayout) findViewById(R.id.id_digital_x_over_mx_layout);
        mTopLayout = (LinearLayout) findViewById(R.id.id_digital_x_over_top_layout);

        mDigitalXoverListView = (ListView) findViewById(R.id.id_digital_x_over_list_view);

        // The activity is passed to the adapter as both arguments.
        mDigitalXoverAdapter = new DigitalXoverAdapter(this, this);
        // The backup key names the working copy of the settings that the buttons and slots act on.
        ArrayList<SoundDataBean> soundDatas = mSoundDatas.get(mRevievedDataHandler
                .getSoundSettingDataBackUp());

        // A bean is taken only from a complete ten-entry list; otherwise mDigitalXoverBean keeps
        // its restored value, or stays null on a fresh start.
        if (soundDatas != null && soundDatas.size() == 10) {
            mDigitalXoverBean = soundDatas.get(mSpeakerIndexs.get(0)).getDxoBean();
        }

        // The adapter and the view share one bean object, so the list rows and the curve show the
        // same values.
        mDigitalXoverAdapter.setDigitalXoverBean(mDigitalXoverBean);
        mDigitalXoverView.setDigitalXoverBean(mDigitalXoverBean);
        mDigitalXoverListView.setAdapter(mDigitalXoverAdapter);
        // Sends the whole backup list as two packages once per fresh creation; a recreated
        // activity has mSendFlag true and skips this.
        if (mSendingDataHandler != null && !mSendFlag) {
            mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas
                    .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
            mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas
                    .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
        }
        // In landscape the curve gets twice its portrait weight (2.0 vs 1.0) and the parameter
        // list is hidden, so editing with plus/minus is only possible in portrait.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LayoutParams dParams = (LayoutParams) mTopLayout.getLayoutParams();
            dParams.weight = 1.75f;
            mTopLayout.setLayoutParams(dParams);
            LayoutParams vParams = (LayoutParams) mDigitalXoverView.getLayoutParams();
            vParams.weight = 2.0f;
            mDigitalXoverView.setLayoutParams(vParams);
            LayoutParams mParams = (LayoutParams) mMXlayout.getLayoutParams();
            mParams.weight = 0.25f;
            mMXlayout.setLayoutParams(mParams);
            mDigitalXoverListView.setVisibility(View.GONE);
        } else {
            LayoutParams dParams = (LayoutParams) mTopLayout.getLayoutParams();
            dParams.weight = 1.85f;
            mTopLayout.setLayoutParams(dParams);
            LayoutParams vParams = (LayoutParams) mDigitalXoverView.getLayoutParams();
            vParams.weight = 1.0f;
            mDigitalXoverView.setLayoutParams(vParams);
            LayoutParams mParams = (LayoutParams) mMXlayout.getLayoutParams();
            mParams.weight = 0.15f;
            mMXlayout.setLayoutParams(mParams);
            mDigitalXoverListView.setVisibility(View.VISIBLE);
        }
        // A Handler created here is bound to the main thread, so onChange runs there; registration
        // waits for onResume.
        mRotationObserver = new RotationObserver(new Handler());
        Log.v(TAG, "DXO:" + mDigitalXoverBean);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the bean, the listener's last rotation, and a send flag of true so the recreated
        // activity does not resend the memory packages.
        outState.putSerializable("data", mDigitalXoverBean);
        outState.putInt("LastRotation", mOrientationEventListenerImpl.getLastRotation());
        outState.putBoolean("send_flag", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered anew on every resume, replacing the earlier registration, and unregistered
        // in onDestroy.
        mRotationObserver.startObserver();
    }

    @Override
    protected void onDestroy() {
        Log.v(TAG, "onDestroy");
        // The orientation listener is switched off before the field is cleared, and the observer
        // is unregistered so that no further rotation setting changes reach this activity.
        super.onDestroy();
        mOrientationEventListenerImpl.disable();
        mOrientationEventListenerImpl = null;
        mRotationObserver.stopObserver();
    }

    /**
     * Handles one plus or minus tap on a parameter row identified by viewId, then shows, stores,
     * propagates and sends the result.
     */
    @Override
    public void onTextViewChick(int viewId, boolean isMinus) {
        // Taps do nothing unless the backup list exists and holds all ten speakers.
        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) == null)
            return;
        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).size() != 10)
            return;
        // Picks up the adapter's bean, so a bean loaded into the adapter by an M slot click is the
        // one that gets stepped.
        mDigitalXoverBean = mDigitalXoverAdapter.getmDigitalXoverBean();
        // Stays 0 when a tap is refused at a limit; the index setters below are still called with
        // it.
        int index = 0;
        switch (viewId) {
            case DigitalXoverAdapter.TYPE:
                // The type index steps between 0 and DX_TYPE_BAND_PASS (3) and never goes beyond
                // that from here; a step past either end changes nothing.
                if (isMinus && mDigitalXoverBean.getType() != 0) {
                    index = mDigitalXoverBean.getType() - 1;
                    mDigitalXoverBean.setType(index);
                } else if (!isMinus && mDigitalXoverBean.getType() != SoundSettingValue.DX_TYPE_BAND_PASS) {
                    index = mDigitalXoverBean.getType() + 1;
                    mDigitalXoverBean.setType(index);
                }
                // Band pass allows only slope indexes 0 and 1, so stepping up to it with slope 2–5
                // resets the slope to 0; e.g. type 2 with slope 4 becomes type 3 with slope 0.
                if (index == SoundSettingValue.DX_TYPE_BAND_PASS && mDigitalXoverBean.getSlope() > 1) {
                    mDigitalXoverBean.setSlope(0);
                }
                break;
            case DigitalXoverAdapter.HIGH_PASS_FREQUENCY:
                // The lower bound is checked on the adapter's index and the upper bound on the
                // bean's stored index, so the two are expected to agree; the range is 0 to 56.
                if (isMinus && mDigitalXoverAdapter.getmHPFIndex() > 0) {
                    index = mDigitalXoverAdapter.getmHPFIndex() - 1;
                    mDigitalXoverBean.setHighPassFrequency(index);
                } else if (!isMinus && mDigitalXoverBean.getHighPassFrequency() != mPassFreqData.length - 1) {
                    index = mDigitalXoverAdapter.getmHPFIndex() + 1;
                    mDigitalXoverBean.setHighPassFrequency(index);
                }
                mDigitalXoverAdapter.setmHPFIndex(index);
                break;
            case DigitalXoverAdapter.LOW_PASS_FREQUENCY:
                // Same stepping as the high-pass case, on the low-pass index, between 0 and 56.
                if (isMinus && mDigitalXoverAdapter.getmLPFIndex() > 0) {
                    index = mDigitalXoverAdapter.getmLPFIndex() - 1;
                    mDigitalXoverBean.setLowPassFrequency(index);
                } else if (!isMinus && mDigitalXoverBean.getLowPassFrequency() != mPassFreqData.length - 1) {
                    index = mDigitalXoverAdapter.getmLPFIndex() + 1;
                    mDigitalXoverBean.setLowPassFrequency(index);
                }
                mDigitalXoverAdapter.setmLPFIndex(index);
                break;
            case DigitalXoverAdapter.GAIN:
                // Minus raises the index because higher indexes are more negative gain: index 2
                // (-1.0 dB) minus gives index 3 (-1.5 dB); the limits are 0 (0.0 dB) and 16 (-8.0
                // dB).
                if (isMinus && mDigitalXoverAdapter.getmGainIndex() != mGainData.length - 1) {
                    index = mDigitalXoverAdapter.getmGainIndex() + 1;
                    mDigitalXoverBean.setGain(index);
                } else if (!isMinus && mDigitalXoverBean.getGain() != 0) {
                    index = mDigitalXoverAdapter.getmGainIndex() - 1;
                    mDigitalXoverBean.setGain(index);
                }
                mDigitalXoverAdapter.setmGainIndex(index);
                break;
            case DigitalXoverAdapter.SLOPE:
                // Band pass limits the slope index to 0–1; other types use 0–5, e.g. slope 5 plus
                // stays 5 and slope 5 minus becomes 4.
                if (mDigitalXoverBean.getType() == SoundSettingValue.DX_TYPE_BAND_PASS) {
                    if (isMinus && mDigitalXoverBean.getSlope() != 0) {
                        index = mDigitalXoverBean.getSlope() - 1;
                        mDigitalXoverBean.setSlope(index);
                    } else if (!isMinus && mDigitalXoverBean.getSlope() != 1) {
                        index = mDigitalXoverBean.getSlope() + 1;
                        mDigitalXoverBean.setSlope(index);
                    }
                } else {
                    if (isMinus && mDigitalXoverBean.getSlope() != 0) {
                        index = mDigitalXoverBean.getSlope() - 1;
                        mDigitalXoverBean.setSlope(index);
                    } else if (!isMinus && mDigitalXoverBean.getSlope() != mSlopeData.length - 1) {
                        index = mDigitalXoverBean.getSlope() + 1;
                        mDigitalXoverBean.setSlope(index);
                    }
                }

                mDigitalXoverAdapter.setmSlopeIndex(index);
                break;
            case DigitalXoverAdapter.PHASE:
                // Phase is stepped by one in either direction with no range check in this method.
                if (isMinus) {
                    mDigitalXoverBean.setPhase(mDigitalXoverBean.getPhase() - 1);
                } else {
                    mDigitalXoverBean.setPhase(mDigitalXoverBean.getPhase() + 1);
                }
                break;

            default:
                break;
        }
        // An empty current-slot key means no M slot is selected; reset checks for this value, and
        // the highlight methods below then mark no slot as current.
        mRevievedDataHandler.setmCurrentTypeNum("");
        mDigitalXoverAdapter.setDigitalXoverBean(mDigitalXoverBean);
        mDigitalXoverView.setDigitalXoverBean(mDigitalXoverBean);
        // Writes the edited bean into the first selected speaker's entry before setDigitalXover
        // copies it to the other selected speakers and their pairs.
        if (mRevievedDataHandler.getSoundSettingDataBackUp() != null
                && mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(
                        mSpeakerIndexs.get(0)) != null) {
            mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp())
                    .get(mSpeakerIndexs.get(0)).setDxoBean(mDigitalXoverBean);
        }
        // Replaces the entries of all selected speakers and their partners, then sends the bean to
        // the device.
        setDigitalXover();
        setMultiTextBg();
        setMultiTextColor();
    }

    /**
     * 设置当前通道的xover参数
     */
    public void setDigitalXover() {
        // Works on the backup list in place and stops when it is missing, incomplete or when there
        // is no bean to apply.
        ArrayList<SoundDataBean> soundDataBeen = mSoundDatas
                .get(mRevievedDataHandler.getSoundSettingDataBackUp());
        if (soundDataBeen == null || soundDataBeen.size() != 10)
            return;
        if (mDigitalXoverBean == null)
            return;
        // For each selected speaker, builds a new entry that keeps that speaker's memory id,
        // index, time alignment and both equalizers but takes the edited crossover values.
        for (int i = 0; i < mSpeakerIndexs.size(); i++) {
            SoundDataBean curSoundDataBean = mSoundDatas.get(mRevievedDataHandler
                    .getSoundSettingDataBackUp()).get(mSpeakerIndexs.get(i));
            // A new bean per speaker, so no two list entries share crossover objects with each
            // other or with mDigitalXoverBean.
            SoundDataBean soundDataBean = new SoundDataBean();
            soundDataBean.setSoundMemoryId(curSoundDataBean.getSoundMemoryId());
            soundDataBean.setSpeakerIndex(curSoundDataBean.getSpeakerIndex());
            Log.v(TAG, mSpeakerIndexs.get(i) + ","
                    + "setDigitalXover_index:" + curSoundDataBean.getSpeakerIndex());
            // 设置时间对齐
            DigitalTimeAlignmentBean digitalTimeAlignmentBean = new DigitalTimeAlignmentBean();
            digitalTimeAlignmentBean.setInchValue(curSoundDataBean.getDtaBean()
                    .getInchValue());
            digitalTimeAlignmentBean.setFeetValue(curSoundDataBean.getDtaBean()
                    .getFeetValue());
            digitalTimeAlignmentBean.setGainValue(curSoundDataBean.getDtaBean()
                    .getGainValue());
            soundDataBean.setDtaBean(digitalTimeAlignmentBean);
            DigitalXoverBean digitalXoverBean = new DigitalXoverBean();
            digitalXoverBean.setType(mDigitalXoverBean.getType());
            digitalXoverBean.setPhase(mDigitalXoverBean.getPhase());
            digitalXoverBean.setGain(mDigitalXoverBean.getGain());
            digitalXoverBean.setSlope(mDigitalXoverBean.getSlope());
            digitalXoverBean.setLowPassFrequency(mDigitalXoverBean.getLowPassFrequency());
            digitalXoverBean.setHighPassFrequency(mDigitalXoverBean
                    .getHighPassFrequency());
            soundDataBean.setDxoBean(digitalXoverBean);
            // 设置图形均衡器
            ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = curSoundDataBean
                    .getGeqBean();
            ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<>();
            for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
                GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
                graphicEqualizerBean.setGain(srcGraphicEqualizerBeen.get(j).getGain());
                dstGraphicEqualizerBeen.add(graphicEqualizerBean);
            }
            soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
            // 设置参数均衡器
            ArrayList<ParamEqBean> srcPeqBeans = curSoundDataBean.getPeqBean();
            ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<>();
            for (int j = 0; j < curSoundDataBean.getPeqBean().size(); j++) {
                ParamEqBean paramEqBean = new ParamEqBean();
                paramEqBean.setFreqValue(srcPeqBeans.get(j).getFreqValue());
                paramEqBean.setGainValue(srcPeqBeans.get(j).getGainValue());
                paramEqBean.setqValue(srcPeqBeans.get(j).getqValue());
                parametricEqulizers.add(paramEqBean);
            }
            soundDataBean.setPeqBean(parametricEqulizers);
            // Replaces the entry at the speaker's own position, which assumes list position equals
            // speaker number.
            soundDataBeen.set(mSpeakerIndexs.get(i), soundDataBean);
            // 同步成对的另一声道
            if (mSpeakerIndexs.get(i) % 2 != 0) {
                soundDataBeen.set((mSpeakerIndexs.get(i) - 1),
                        newSoundDataBean((mSpeakerIndexs.get(i) - 1)));
            } else if (mSpeakerIndexs.get(i) % 2 == 0) {
                soundDataBeen.set((mSpeakerIndexs.get(i) + 1),
                        newSoundDataBean((mSpeakerIndexs.get(i) + 1)));
            }
        }
        // Stores the same list back under the backup key; the list was changed in place, so this
        // does not change the map's contents.
        mSoundDatas.put(mRevievedDataHandler.getSoundSettingDataBackUp(), soundDataBeen);
        // The device receives the bean once, addressed to the selected speakers.
        sendDXOBean();
    }

    /**
     * 根据index获取新的SoundDataBean
     */
    public SoundDataBean newSoundDataBean(int speakerIndex) {
        // Returns a new entry for speakerIndex with that speaker's memory id, time alignment and
        // equalizers copied from the backup list and the crossover copied from mDigitalXoverBean.
        // The caller must make sure the backup list exists and holds the index.
        SoundDataBean curSoundDataBean = mSoundDatas.get(mRevievedDataHandler
                .getSoundSettingDataBackUp()).get(speakerIndex);
        SoundDataBean soundDataBean = new SoundDataBean();
        soundDataBean.setSoundMemoryId(curSoundDataBean.getSoundMemoryId());
        // The speaker index is set from the argument rather than copied from the existing entry.
        soundDataBean.setSpeakerIndex(speakerIndex);
        // 设置时间对齐
        DigitalTimeAlignmentBean digitalTimeAlignmentBean = new DigitalTimeAlignmentBean();
        digitalTimeAlignmentBean.setInchValue(curSoundDataBean.getDtaBean().getInchValue());
        digitalTimeAlignmentBean.setFeetValue(curSoundDataBean.getDtaBean().getFeetValue());
        digitalTimeAlignmentBean.setGainValue(curSoundDataBean.getDtaBean().getGainValue());
        soundDataBean.setDtaBean(digitalTimeAlignmentBean);
        DigitalXoverBean digitalXoverBean = new DigitalXoverBean();
        digitalXoverBean.setType(mDigitalXoverBean.getType());
        digitalXoverBean.setPhase(mDigitalXoverBean.getPhase());
        digitalXoverBean.setGain(mDigitalXoverBean.getGain());
        digitalXoverBean.setSlope(mDigitalXoverBean.getSlope());
        digitalXoverBean.setLowPassFrequency(mDigitalXoverBean.getLowPassFrequency());
        digitalXoverBean.setHighPassFrequency(mDigitalXoverBean
                .getHighPassFrequency());
        soundDataBean.setDxoBean(digitalXoverBean);
        // 设置图形均衡器
        ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = curSoundDataBean
                .getGeqBean();
        ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<>();
        for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
            GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
            graphicEqualizerBean.setGain(srcGraphicEqualizerBeen.get(j).getGain());
            dstGraphicEqualizerBeen.add(graphicEqualizerBean);
        }
        soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
        // 设置参数均衡器
        ArrayList<ParamEqBean> srcPeqBeans = curSoundDataBean.getPeqBean();
        ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<>();
        for (int j = 0; j < curSoundDataBean.getPeqBean().size(); j++) {
            ParamEqBean paramEqBean = new ParamEqBean();
            paramEqBean.setFreqValue(srcPeqBeans.get(j).getFreqValue());
            paramEqBean.setGainValue(srcPeqBeans.get(j).getGainValue());
            paramEqBean.setqValue(srcPeqBeans.get(j).getqValue());
            parametricEqulizers.add(paramEqBean);
        }
        soundDataBean.setPeqBean(parametricEqulizers);
        return soundDataBean;
    }

    /**
     * Builds a two-byte speaker mask: bit n of the low byte for speakers 0–7, bit 0 of the high
     * byte for speaker 8 and bit 1 for speaker 9. For example, speakers [1, 8] give low 2 and high
     * 1.
     */
    public void sendDXOBean() {
        int selectedSpeakerHigh = 0;
        int selectedSpeakerLow = 0;
        Object[] indexLow = mSpeakerIndexs.toArray();
        // The sorted array supplies only the count; the loop reads the list itself, and because
        // the mask is a sum of bits the order does not matter.
        Arrays.sort(indexLow);
        for (int i = 0; i < indexLow.length; i++) {
            if (mSpeakerIndexs.get(i) < 8) {
                selectedSpeakerLow += 1 << mSpeakerIndexs.get(i);
            } else if (mSpeakerIndexs.get(i) == 8) {
                selectedSpeakerHigh++;
            } else if (mSpeakerIndexs.get(i) == 9) {
                selectedSpeakerHigh += 2;
            }
        }
        Log.v(TAG, "mDigitalXoverBean:" + mDigitalXoverBean.toString());
        if (mSendingDataHandler != null)
            mSendingDataHandler.setXOver((byte) selectedSpeakerHigh, (byte) selectedSpeakerLow,
                    mDigitalXoverBean);
    }

    @Override
    public void onClick(View v) {
        // Every button, including back and the orientation switch, does nothing while the backup
        // list is missing or does not hold ten entries.
        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) == null)
            return;
        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).size() != 10)
            return;
        switch (v.getId()) {
            case R.id.id_digital_x_over_back_btn:
                finish();
                break;
            case R.id.id_digital_x_over_back_tv:
                finish();
                break;
            // Only when slot M1 has been saved: copies it over the backup list, marks M1 as
            // current, refreshes the highlights, shows the first selected speaker's crossover and
            // sends the whole backup list again.
            case R.id.id_digital_x_over_m1_tv:
                if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM1()) != null) {
                    copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM1(),
                            mRevievedDataHandler.getSoundSettingDataBackUp());
                    mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
                            .getSoundSettingDataTypeM1());
                    setMultiTextBg();
                    setMultiTextColor();
                    // Reads the map through the handler, not through mSoundDatas; the bean given
                    // to the adapter becomes mDigitalXoverBean on the next plus/minus tap.
                    mDigitalXoverAdapter.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    mDigitalXoverView.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    if (mSendingDataHandler != null) {
                        mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                        mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                    }
                }
                break;
            // Same as M1, using slot M2.
            case R.id.id_digital_x_over_m2_tv:
                if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM2()) != null) {
                    copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM2(),
                            mRevievedDataHandler.getSoundSettingDataBackUp());
                    mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
                            .getSoundSettingDataTypeM2());
                    setMultiTextBg();
                    setMultiTextColor();
                    mDigitalXoverAdapter.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    mDigitalXoverView.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    if (mSendingDataHandler != null) {
                        mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                        mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                    }
                }
                break;
            // Same as M1, using slot M3.
            case R.id.id_digital_x_over_m3_tv:
                if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM3()) != null) {
                    copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM3(),
                            mRevievedDataHandler.getSoundSettingDataBackUp());
                    mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
                            .getSoundSettingDataTypeM3());
                    setMultiTextBg();
                    setMultiTextColor();
                    mDigitalXoverAdapter.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    mDigitalXoverView.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    if (mSendingDataHandler != null) {
                        mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                        mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                    }
                }
                break;
            // Same as M1, using slot M4.
            case R.id.id_digital_x_over_m4_tv:
                if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM4()) != null) {
                    copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM4(),
                            mRevievedDataHandler.getSoundSettingDataBackUp());
                    mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
                            .getSoundSettingDataTypeM4());
                    setMultiTextBg();
                    setMultiTextColor();
                    mDigitalXoverAdapter.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    mDigitalXoverView.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    if (mSendingDataHandler != null) {
                        mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                        mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                    }
                }
                break;
            // Only when a slot is selected: deletes that slot, asks the handler to restore
            // defaults for mMemoryId, and shows the first selected speaker's crossover from the
            // map again. Nothing is sent to the device here.
            case R.id.id_digital_x_over_reset_tv:
                if (mRevievedDataHandler.getmCurrentTypeNum() != null
                        && !mRevievedDataHandler.getmCurrentTypeNum().equals("")) {
                    removeBackUpSoundata(mRevievedDataHandler.getmCurrentTypeNum());
                    setSoundDataDefault();
                    setMultiTextBg();
                    setMultiTextColor();
                    mDigitalXoverAdapter.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                    mDigitalXoverView.setDigitalXoverBean(mRevievedDataHandler
                            .getmSoundSettingData().get(mRevievedDataHandler
                                    .getSoundSettingDataBackUp())
                            .get(mSpeakerIndexs.get(0)).getDxoBean());
                }
                break;
            case R.id.id_orientation_switch:
                // Requests the orientation opposite to the current one, then records the
                // listener's current rotation as its last rotation.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                } else {
                    if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    }
                }
                mOrientationEventListenerImpl.setLastRotation(mOrientationEventListenerImpl
                        .getRotation());
                Log.v(TAG, "getRotation:" + mOrientationEventListenerImpl.getRotation());
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Saves the backup list into the pressed slot, makes that slot current and opens the save
        // dialog with its number 1–4. The copy is skipped when the backup list is not a full ten
        // entries, but the slot is still marked and the dialog still shown.
        switch (v.getId()) {
            case R.id.id_digital_x_over_m1_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
                        mRevievedDataHandler.getSoundSettingDataTypeM1());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
                        .getSoundSettingDataTypeM1());
                showSoundSaveDialog(1);
                break;
            case R.id.id_digital_x_over_m2_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
                        mRevievedDataHandler.getSoundSettingDataTypeM2());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
                        .getSoundSettingDataTypeM2());
                showSoundSaveDialog(2);
                break;
            case R.id.id_digital_x_over_m3_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
                        mRevievedDataHandler.getSoundSettingDataTypeM3());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
                        .getSoundSettingDataTypeM3());
                showSoundSaveDialog(3);
                break;
            case R.id.id_digital_x_over_m4_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
                        mRevievedDataHandler.getSoundSettingDataTypeM4());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler
                        .getSoundSettingDataTypeM4());
                showSoundSaveDialog(4);
                break;
            default:
                break;
        }
        setMultiTextColor();
        setMultiTextBg();
        // Returning true consumes the long press, so no click follows it.
        return true;
    }

    /**
     * 设置M1,M2,M3,M4字体颜色
     */
    public void setMultiTextColor() {
        // Starts with every label gray. Each stored slot turns blue, and any stored slot turns
        // reset blue. The current slot then turns black, to stand out on its selection background.
        // A current key equal to the backup key turns reset gray again.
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
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
                .getSoundSettingDataBackUp()) {
            mResetTv.setTextColor(getResources().getColor(R.color.colorGray));
        }
    }

    /**
     * 设置背景
     */
    public void setMultiTextBg() {
        // Clears all four slot backgrounds to black, then gives only the current slot the
        // selection drawable; with no slot current all four stay black.
        mM1tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mM2tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mM3tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));
        mM4tv.setBackgroundColor(getResources().getColor(R.color.colorBlack));

        if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
                .getSoundSettingDataTypeM1()) {
            mM1tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select_bg));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
                .getSoundSettingDataTypeM2()) {
            mM2tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select_bg));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
                .getSoundSettingDataTypeM3()) {
            mM3tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select_bg));
        } else if (mRevievedDataHandler.getmCurrentTypeNum() == mRevievedDataHandler
                .getSoundSettingDataTypeM4()) {
            mM4tv.setBackgroundDrawable(getResources().getDrawable(R.drawable.multi_select_bg));
        }
    }

    /**
     * Deep-copies a full ten-entry list from one key to another, creating new beans for each
     * speaker's time alignment, crossover, graphic equalizer (gain only) and parametric equalizer
     * (frequency, gain, q). Does nothing when the source is missing or not ten long.
     */
    public void copyBackUpSoundData(String srcSoundDataIndex, String dstSoundDataIndex) {
        Log.v(TAG, srcSoundDataIndex + "," + "copyBackUpSoundData," + dstSoundDataIndex);
        ArrayList<SoundDataBean> srcSoundDataBean = mSoundDatas.get(srcSoundDataIndex);
        if (srcSoundDataBean == null || srcSoundDataBean.size() != 10)
            return;
        ArrayList<SoundDataBean> dstSoundData;
        // A new list is made only when the key is absent. Otherwise the existing list object is
        // cleared, refilled and put back, so anything still holding that list sees the new
        // contents.
        if (!mSoundDatas.containsKey(dstSoundDataIndex)
                && null == mSoundDatas.get(dstSoundDataIndex))
            dstSoundData = new ArrayList<>();
        else {
            dstSoundData = mSoundDatas.get(dstSoundDataIndex);
            mSoundDatas.get(dstSoundDataIndex).clear();
            mSoundDatas.remove(dstSoundDataIndex);
        }
        for (int i = 0; i < srcSoundDataBean.size(); i++) {

            SoundDataBean soundDataBean = new SoundDataBean();
            soundDataBean.setSoundMemoryId(srcSoundDataBean.get(i).getSoundMemoryId());
            soundDataBean.setSpeakerIndex(srcSoundDataBean.get(i).getSpeakerIndex());
            // 设置时间对齐
            DigitalTimeAlignmentBean digitalTimeAlignmentBean = new DigitalTimeAlignmentBean();
            digitalTimeAlignmentBean.setInchValue(srcSoundDataBean.get(i).getDtaBean()
                    .getInchValue());
            digitalTimeAlignmentBean.setFeetValue(srcSoundDataBean.get(i).getDtaBean()
                    .getFeetValue());
            digitalTimeAlignmentBean.setGainValue(srcSoundDataBean.get(i).getDtaBean()
                    .getGainValue());
            soundDataBean.setDtaBean(digitalTimeAlignmentBean);
            // 设置数位频率分割
            DigitalXoverBean digitalXoverBean = new DigitalXoverBean();
            digitalXoverBean.setType(srcSoundDataBean.get(i).getDxoBean().getType());
            digitalXoverBean.setPhase(srcSoundDataBean.get(i).getDxoBean().getPhase());
            digitalXoverBean.setGain(srcSoundDataBean.get(i).getDxoBean().getGain());
            digitalXoverBean.setSlope(srcSoundDataBean.get(i).getDxoBean().getSlope());
            digitalXoverBean.setLowPassFrequency(srcSoundDataBean.get(i).getDxoBean()
                    .getLowPassFrequency());
            digitalXoverBean.setHighPassFrequency(srcSoundDataBean.get(i).getDxoBean()
                    .getHighPassFrequency());
            soundDataBean.setDxoBean(digitalXoverBean);
            // 设置图形均衡器
            ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = srcSoundDataBean
                    .get(i).getGeqBean();
            ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<>();
            for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
                GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
                graphicEqualizerBean.setGain(srcGraphicEqualizerBeen.get(j).getGain());
                dstGraphicEqualizerBeen.add(graphicEqualizerBean);
            }
            soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
            // 设置参数均衡器
            ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<>();
            for (int j = 0; j < srcSoundDataBean.get(i).getPeqBean().size(); j++) {
                ParamEqBean paramEqBean = new ParamEqBean();
                paramEqBean.setFreqValue(srcSoundDataBean.get(i).getPeqBean().get(j)
                        .getFreqValue());
                paramEqBean.setGainValue(srcSoundDataBean.get(i).getPeqBean().get(j)
                        .getGainValue());
                paramEqBean.setqValue(srcSoundDataBean.get(i).getPeqBean().get(j).getqValue());
                parametricEqulizers.add(paramEqBean);
            }
            soundDataBean.setPeqBean(parametricEqulizers);

            // Entries are appended in source order, so a list position in the copy matches the
            // same position in the source.
            dstSoundData.add(soundDataBean);
        }
        mSoundDatas.put(dstSoundDataIndex, dstSoundData);
    }

    /**
     * Deletes a stored slot and, only if it existed, clears the current-slot marker.
     */
    public void removeBackUpSoundata(String soundDataIndex) {

        if (mSoundDatas.get(soundDataIndex) != null) {
            mSoundDatas.get(soundDataIndex).clear();
            mSoundDatas.remove(soundDataIndex);
            mRevievedDataHandler.setmCurrentTypeNum("");
        }
    }

    public void setSoundDataDefault() {
        if (mRevievedDataHandler != null) {
            // Passes mMemoryId as read from the intent, which is -1 when the extra was missing.
            mRevievedDataHandler.setSoundsDefaultValue(mMemoryId);
        }
    }

    public void showSoundSaveDialog(int num) {
        // num is the slot number 1–4 chosen by the long click.
        SoundSaveSettingDialog soundSaveSettingDialog = new SoundSaveSettingDialog(this, num);
        soundSaveSettingDialog.show();
    }

    @Override
    public void setRotation(int rotation) {
        // Called through OnOrientationEventListener; the stored value is handed back to the
        // listener as its last rotation whenever the observer switches it on or off.
        mRotation = rotation;
    }

    @Override
    public int getRotation() {
        return mRotation;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        mBackBtn = (Button) findViewById(R.id.id_digital_x_over_back_btn);
        mOrientationSwitch = (ImageButton) findViewById(R.id.id_orientation_switch);
        RelativeLayout.LayoutParams relParams;
        // Makes the orientation switch a square as tall as the back button, right-aligned and
        // vertically centred. This runs here because view heights are still 0 before the first
        // layout pass, and it replaces any layout rules the switch had.
        relParams = new RelativeLayout.LayoutParams(mBackBtn.getHeight(), mBackBtn.getHeight());
        relParams.addRule(RelativeLayout.CENTER_VERTICAL);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        mOrientationSwitch.setLayoutParams(relParams);
        super.onWindowFocusChanged(hasFocus);
    }

    /**
     * Reacts to changes of the system auto-rotate setting, repeating onCreate's choice to enable
     * or disable the orientation listener.
     */
    private class RotationObserver extends ContentObserver {
        private ContentResolver mResolver;

        public RotationObserver(Handler handler) {
            super(handler);
            mResolver = getContentResolver();
        }

        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            // Starts at 0, so if the setting cannot be read the listener is left as it was and 0
            // is logged.
            int rotation = 0;
			try {
				rotation = Settings.System.getInt(getContentResolver(),
				        Settings.System.ACCELEROMETER_ROTATION);
				// A value of 1 enables the listener and any other value disables it; both pass the
				// same last rotation.
				if (rotation == 1) {
				    mOrientationEventListenerImpl.enable();
				    mOrientationEventListenerImpl.setLastRotation(mRotation);
				} else {
				    mOrientationEventListenerImpl.disable();
				    mOrientationEventListenerImpl.setLastRotation(mRotation);
				}
			} catch (SettingNotFoundException e) {
				e.printStackTrace();
			}

            Log.v(TAG, "selfChange:" + rotation);
        }

        public void startObserver() {
            mResolver.unregisterContentObserver(this);
            // Observes only the exact auto-rotate URI (notifyForDescendants is false), with
            // callbacks delivered on the Handler given to the constructor.
            mResolver.registerContentObserver(
                    Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION), false, this);
        }

        public void stopObserver() {
            mResolver.unregisterContentObserver(this);
        }
    }
}
