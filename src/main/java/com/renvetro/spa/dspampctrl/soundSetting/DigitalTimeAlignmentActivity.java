/*
 * Lets the user set a distance, as whole feet plus half-inch steps, and an attenuation level for
 * one or more speakers whose indexes arrive in the launching intent. The working sound data lives
 * in a shared map under the received-data handler's backup key, as a list of 10 speaker entries.
 * The first selected index is the one shown, and every edit is copied to all selected indexes and
 * then sent with sendDTABean. Slots M1 to M4 are further keys in the same map: a click loads a
 * slot into the working list, a long click saves the working list into a slot, and reset drops the
 * current slot and restores defaults. initData must run before initView, because the display looks
 * up each bean value in the tables initData fills.
 */
package com.renvetro.spa.dspampctrl.soundSetting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.soundSetting.adapter.DigitalTimeAlignmentPageAdapter;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.soundSetting.dialog.SoundSaveSettingDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Sound effect digital time alignment activity logic.
 */
public class DigitalTimeAlignmentActivity extends AudioEffectActivity implements RadioGroup.OnCheckedChangeListener,
        View.OnClickListener, View.OnLongClickListener {

    private static final String TAG = "DigitalTimeAlignmentActivity";
    /**
     * Memory id read from the intent, or -1 when the extra is absent. It is passed to
     * setSoundsDefaultValue when the user resets.
     */
    private int mMemoryId;

    /**
     * Memory name read from the intent. It is shown as the title and is sent along with the second
     * memory package.
     */
    private String mMemoryName;

    private ViewPager mViewPage;

    private DigitalTimeAlignmentPageAdapter mViewPageAdapter;

    private RadioGroup mRadioGroup;

    private RadioButton mDistanceRadioBtn;

    private RadioButton mGainRadioBtn;

    private Button mInchUpBtn;

    private Button mInchDownBtn;

    private Button mFeetUpBtn;

    private Button mFeetDownBtn;

    private Button mGainUpBtn;

    private Button mGainDownBtn;

    private TextView mFeetTv;

    private TextView mInchTv;

    private TextView mGainTv;

    private TextView mM1tv;

    private TextView mM2tv;

    private TextView mM3tv;

    private TextView mM4tv;

    private TextView mResetTv;

    private Button mBackBtn;

    private TextView mBackTv;

    private TextView mTitleText;

    /**
     * Time alignment bean of the first selected speaker, read by the display and by sendDTABean.
     * onClick reloads it from the working list before each change, because copyBackUpSoundData and
     * setDigitalTimeAlignment can leave it pointing at a bean that is no longer in that list.
     */
    private DigitalTimeAlignmentBean mDtaBean;

    /**
     * Feet values 0 to 19, filled by initData. A bean's feet value is an index into this table,
     * and since index i holds i, the index and the shown number are equal.
     */
    private int[] mFeetData = new int[20];

    private int mFeetIndex = 0;

    /**
     * Inch values 0.0 to 12.0 in 0.5 steps, 25 entries in all. A bean's inch value indexes this
     * table, so index 3 shows 1.5.
     */
    private double[] mInchData = new double[25];

    private int mInchIndex = 0;

    /**
     * Gain labels from 0.0dB down to -10.0dB in 0.5 dB steps, 21 entries in all. A larger index
     * means more attenuation; for example index 4 is "-2.0dB".
     */
    private String[] mGainData = new String[21];

    private int mGainsIndex = 0;

    /**
     * Sound data keyed by the handler's backup key and its M1 to M4 keys. Each value is expected
     * to be a list of exactly 10 speaker entries, and most handlers here check that size before
     * they index into it.
     */
    private HashMap<String, ArrayList<SoundDataBean>> mSoundDatas;

    private SoundSettingActivity mSoundSettingActivity;

    private RecievedDataHandler mRevievedDataHandler;

    private SendingDataHandler mSendingDataHandler;

    /**
     * Speaker indexes chosen by the caller. Entry 0 decides which speaker's values are shown, and
     * every edit is copied to all listed speakers and encoded in the bit masks that sendDTABean
     * sends.
     */
    private ArrayList<Integer> mSpeakerIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.digital_time_alignment_main_layout);
        // initData runs first because initView ends by showing the bean's values, which are looked
        // up in the tables that initData fills.
        initData();
        initView();
    }

    /**
     * Init data.
     */
    public void initData() {
        for (int i = 0; i < mFeetData.length; i++) {
            mFeetData[i] = i;
        }

        int j = 0;
        // 0.5 is exact in binary, so stepping by it reaches 12.0 exactly. The loop therefore
        // writes exactly 25 entries, matching the array length; the gain loop below likewise
        // writes 21.
        for (double i = 0; i <= 12; i += 0.5) {
            mInchData[j] = i;
            j += 1;
        }

        j = 0;
        for (double i = 0; i <= 10; i += 0.5) {
            String num;
            // Every non-zero step gets a minus sign, so i = 2.0 gives "-2.0dB" while i = 0 gives
            // "0.0dB" with no sign.
            if (i != 0) {
                num = "-" + String.valueOf(i) + "dB";
            } else {
                num = String.valueOf(i) + "dB";
            }
            mGainData[j] = num;
            j += 1;
        }
    }

    /**
     * Init view.
     */
    public void initView() {
        Intent intent = getIntent();
        if (intent != null) {
            // Values are read by fully qualified extra names. A missing memory id becomes -1, and
            // a missing speaker list leaves mSpeakerIndex null.
            mMemoryName = intent.getStringExtra("hk.com.soundmx.audioeffect.MEMORY_NAME");
            mMemoryId = intent.getIntExtra("hk.com.soundmx.audioeffect.MEMORY_ID", -1);
            mSpeakerIndex = intent.getIntegerArrayListExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX");
            // Both handlers come from static getters that take this activity. mSoundDatas then
            // holds whatever getmSoundSettingData returns, and the rest of the class reads and
            // writes slots and the working list through it.
            mRevievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
            mSendingDataHandler = SendingDataHandler.getSendingDataHandler(this);
            if (mMemoryId != -1) {
            }
            mSoundDatas = mRevievedDataHandler.getmSoundSettingData();
        }

        mBackBtn = (Button) findViewById(R.id.id_digital_time_alignment_back_btn);
        mBackBtn.setOnClickListener(this);

        mBackTv = (TextView) findViewById(R.id.id_digital_time_alignment_back_tv);
        mBackTv.setOnClickListener(this);

        mTitleText = (TextView) findViewById(R.id.id_digital_time_alignment_title_tv);
        mTitleText.setText(mMemoryName);

        mM1tv = (TextView) findViewById(R.id.id_digital_time_alignment_m1_tv);
        // Each of M1 to M4 takes both a click, which loads the slot, and a long click, which saves
        // the working list into the slot.
        mM1tv.setOnLongClickListener(this);
        mM1tv.setOnClickListener(this);

        mM2tv = (TextView) findViewById(R.id.id_digital_time_alignment_m2_tv);
        mM2tv.setOnLongClickListener(this);
        mM2tv.setOnClickListener(this);

        mM3tv = (TextView) findViewById(R.id.id_digital_time_alignment_m3_tv);
        mM3tv.setOnLongClickListener(this);
        mM3tv.setOnClickListener(this);

        mM4tv = (TextView) findViewById(R.id.id_digital_time_alignment_m4_tv);
        mM4tv.setOnLongClickListener(this);
        mM4tv.setOnClickListener(this);

        mResetTv = (TextView) findViewById(R.id.id_digital_time_alignment_reset_tv);
        mResetTv.setOnClickListener(this);

        // Paints the slot labels before any change, so that the current slot and the slots holding
        // data are marked from the start.
        setMultiTextBg();
        setMultiTextColor();

        mViewPage = (ViewPager) findViewById(R.id.id_digital_time_alignment_view_pager);

        // The pager has two pages: distance, with feet and inch, at position 0, and gain at
        // position 1. The radio buttons map to the same positions.
        View[] views = new View[2];
        views[0] = LayoutInflater.from(this).inflate(R.layout.digital_time_alignment_distance_layout, null);
        views[1] = LayoutInflater.from(this).inflate(R.layout.digital_time_alignment_gain_layout, null);

        // These calls bind the value TextViews and the up/down buttons that
        // setDigitalTimeAlignmentMsg and the onXValueChange methods write to. They must run before
        // the first display at the end of this method.
        initDistanceLayout(views[0]);
        initGainLayout(views[1]);
        mViewPageAdapter = new DigitalTimeAlignmentPageAdapter(views);
        mViewPage.setAdapter(mViewPageAdapter);
        mViewPage.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageSelected(int position) {
                // Swiping keeps the radio group in step with the page. This listener uses radio
                // buttons that are assigned further down, which works because it only runs after a
                // page change.
                if (position == 0) {
                    mDistanceRadioBtn.setChecked(true);
                } else {
                    mGainRadioBtn.setChecked(true);
                }
            }
        });

        mRadioGroup = (RadioGroup) findViewById(R.id.id_digital_time_alignment_radio_group);
        mDistanceRadioBtn = (RadioButton) findViewById(R.id.id_digital_time_alignment_distance_radio_button);
        mGainRadioBtn = (RadioButton) findViewById(R.id.id_digital_time_alignment_gain_radio_button);

        // The listener is registered before the distance button is checked, so that first check
        // also moves the pager to page 0 through onCheckedChanged.
        mRadioGroup.setOnCheckedChangeListener(this);
        mDistanceRadioBtn.setChecked(true);

        // mDtaBean is taken only when the working list holds all 10 entries. Otherwise it stays
        // null and setDigitalTimeAlignmentMsg shows nothing.
        ArrayList<SoundDataBean> soundData = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp());
        if (soundData != null && soundData.size() == 10) {
            mDtaBean = soundData.get(mSpeakerIndex.get(0)).getDtaBean();
        }

        setDigitalTimeAlignmentMsg(mDtaBean);

        // Hands the whole working list, and then the memory name with the same list, to the
        // sending handler as two memory packages.
        if (mSendingDataHandler != null) {
            mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler
                    .getSoundSettingDataBackUp()));
            mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName,
                    mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
        }
    }

    /**
     * Binds the feet and inch rows of the distance page. Each down button sits on the left and
     * each up button on the right, square at one twelfth of getScreenMin(), centred vertically and
     * 50 pixels from its edge. Both buttons start enabled until the first display sets their
     * state.
     */
    private void initDistanceLayout(View view) {

        mFeetTv = (TextView) view.findViewById(R.id.id_digital_time_alignment_feet_msg_tv);
        mFeetUpBtn = (Button) view.findViewById(R.id.id_digital_time_alignment_feet_up_btn);
        mFeetUpBtn.setOnClickListener(this);

        mFeetDownBtn = (Button) view.findViewById(R.id.id_digital_time_alignment_feet_down_btn);
        mFeetDownBtn.setOnClickListener(this);
        RelativeLayout.LayoutParams feetLeftBtnLayout = new RelativeLayout.LayoutParams(getScreenMin() / 12,
                getScreenMin() / 12);
        feetLeftBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        feetLeftBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        feetLeftBtnLayout.setMargins(50, 0, 0, 0);
        mFeetDownBtn.setLayoutParams(feetLeftBtnLayout);
        mFeetDownBtn.setEnabled(true);

        RelativeLayout.LayoutParams feetRightBtnLayout = new RelativeLayout.LayoutParams(getScreenMin() / 12,
                getScreenMin() / 12);
        feetRightBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        feetRightBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        feetRightBtnLayout.setMargins(0, 0, 50, 0);
        mFeetUpBtn.setLayoutParams(feetRightBtnLayout);
        mFeetUpBtn.setEnabled(true);

        mInchTv = (TextView) view.findViewById(R.id.id_digital_time_alignment_inch_msg_tv);
        mInchUpBtn = (Button) view.findViewById(R.id.id_digital_time_alignment_inch_up_btn);
        mInchUpBtn.setOnClickListener(this);

        mInchDownBtn = (Button) view.findViewById(R.id.id_digital_time_alignment_inch_down_btn);
        mInchDownBtn.setOnClickListener(this);
        RelativeLayout.LayoutParams inchLeftBtnLayout = new RelativeLayout.LayoutParams(getScreenMin() / 12,
                getScreenMin() / 12);
        inchLeftBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        inchLeftBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        inchLeftBtnLayout.setMargins(50, 0, 0, 0);
        mInchDownBtn.setLayoutParams(inchLeftBtnLayout);
        mInchDownBtn.setEnabled(true);

        RelativeLayout.LayoutParams inchRightBtnLayout = new RelativeLayout.LayoutParams(getScreenMin() / 12,
                getScreenMin() / 12);
        inchRightBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        inchRightBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        inchRightBtnLayout.setMargins(0, 0, 50, 0);
        mInchUpBtn.setLayoutParams(inchRightBtnLayout);
        mInchUpBtn.setEnabled(true);
    }

    /**
     * Lays out the gain row the same way as the distance rows, with the down button on the left
     * and the up button on the right.
     */
    private void initGainLayout(View view) {
        mGainTv = (TextView) view.findViewById(R.id.id_digital_time_alignment_gain_msg_tv);
        mGainUpBtn = (Button) view.findViewById(R.id.id_digital_time_alignment_gain_up_btn);
        mGainUpBtn.setOnClickListener(this);
        mGainDownBtn = (Button) view.findViewById(R.id.id_digital_time_alignment_gain_down_btn);
        mGainDownBtn.setOnClickListener(this);
        RelativeLayout.LayoutParams leftBtnLayout = new RelativeLayout.LayoutParams(getScreenMin() / 12,
                getScreenMin() / 12);
        leftBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        leftBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftBtnLayout.setMargins(50, 0, 0, 0);
        mGainDownBtn.setLayoutParams(leftBtnLayout);
        mGainDownBtn.setEnabled(true);
        RelativeLayout.LayoutParams rightBtnLayout = new RelativeLayout.LayoutParams(getScreenMin() / 12,
                getScreenMin() / 12);
        rightBtnLayout.addRule(RelativeLayout.CENTER_VERTICAL);
        rightBtnLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightBtnLayout.setMargins(0, 0, 50, 0);
        mGainUpBtn.setLayoutParams(rightBtnLayout);
        mGainUpBtn.setEnabled(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps the checked radio button to a pager page. Together with onPageSelected, this keeps
        // the tab and the page in step in both directions.
        if (checkedId == mDistanceRadioBtn.getId()) {
            mViewPage.setCurrentItem(0);
        } else if (checkedId == mGainRadioBtn.getId()) {
            mViewPage.setCurrentItem(1);
        }

    }

    @Override
    public void onClick(View v) {
        // Every button but back does nothing unless the working list holds exactly 10 speaker
        // entries.
        if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) == null
                || mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).size() != 10) {
            // Back still works when the working list is unusable, so the screen can always be
            // left.
            if (v.getId() == R.id.id_digital_time_alignment_back_btn || v.getId() == R.id.id_digital_time_alignment_back_tv) {
                finish();
            }
            return;
        }
        // Reloaded on every click from the working list at the first selected speaker, so the
        // edits below change the bean held in that list rather than a stale copy.
        mDtaBean = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                .getDtaBean();
        switch (v.getId()) {
            // Feet down is allowed only while the value is above 0, so index 0 is the floor.
            case R.id.id_digital_time_alignment_feet_down_btn:
                if (mDtaBean.getFeetValue() - 1 >= 0) {
                    mDtaBean.setFeetValue(mDtaBean.getFeetValue() - 1);
                    onFeetValueChange(mDtaBean);
                    // Any edit sets the current slot to the empty string. The working data no
                    // longer matches a saved slot, so no slot is drawn as current.
                    mRevievedDataHandler.setmCurrentTypeNum("");
                    setMultiTextBg();
                    setMultiTextColor();
                    // Showing the updated bean also copies its values onto every selected speaker
                    // through setDigitalTimeAlignment. sendDTABean runs last, so it sends the
                    // values after that copy.
                    setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                            .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                            .getDtaBean());
                    sendDTABean();
                }
                break;
            case R.id.id_digital_time_alignment_feet_up_btn:
                // Feet up stops at index 19, the last entry of mFeetData.
                if (mDtaBean.getFeetValue() + 1 < mFeetData.length) {
                    mDtaBean.setFeetValue(mDtaBean.getFeetValue() + 1);
                    onFeetValueChange(mDtaBean);
                    mRevievedDataHandler.setmCurrentTypeNum("");
                    setMultiTextBg();
                    setMultiTextColor();
                    setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                            .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                            .getDtaBean());
                    sendDTABean();
                }
                break;
            case R.id.id_digital_time_alignment_inch_down_btn:
                // Inch down stops at index 0, which is 0.0 inches.
                if (mDtaBean.getInchValue() - 1 >= 0) {
                    mDtaBean.setInchValue(mDtaBean.getInchValue() - 1);
                    onInchValueChange(mDtaBean);
                    mRevievedDataHandler.setmCurrentTypeNum("");
                    setMultiTextBg();
                    setMultiTextColor();
                    setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                            .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                            .getDtaBean());
                    sendDTABean();
                }
                break;
            case R.id.id_digital_time_alignment_inch_up_btn:
                // Inch up stops at index 24, which is 12.0 inches.
                if (mDtaBean.getInchValue() + 1 < mInchData.length) {
                    mDtaBean.setInchValue(mDtaBean.getInchValue() + 1);
                    onInchValueChange(mDtaBean);
                    mRevievedDataHandler.setmCurrentTypeNum("");
                    setMultiTextBg();
                    setMultiTextColor();
                    setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                            .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                            .getDtaBean());
                    sendDTABean();
                }
                break;
            // Gain down raises the index, since higher indexes hold more attenuation. It stops at
            // index 20, "-10.0dB".
            case R.id.id_digital_time_alignment_gain_down_btn:
                if (mDtaBean.getGainValue() + 1 < mGainData.length) {
                    mDtaBean.setGainValue(mDtaBean.getGainValue() + 1);
                    onGainValueChange(mDtaBean);
                    mRevievedDataHandler.setmCurrentTypeNum("");
                    setMultiTextBg();
                    setMultiTextColor();
                    setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                            .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                            .getDtaBean());
                    sendDTABean();
                }
                break;

            case R.id.id_digital_time_alignment_gain_up_btn:
                // Gain up lowers the index toward 0, "0.0dB", and goes no lower.
                if (mDtaBean.getGainValue() - 1 >= 0) {
                    mDtaBean.setGainValue(mDtaBean.getGainValue() - 1);
                    onGainValueChange(mDtaBean);
                    mRevievedDataHandler.setmCurrentTypeNum("");
                    setMultiTextBg();
                    setMultiTextColor();
                    setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                            .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                            .getDtaBean());
                    sendDTABean();
                }
                break;
            case R.id.id_digital_time_alignment_back_btn:
            case R.id.id_digital_time_alignment_back_tv:
                finish();
                break;
            // Loads slot M1 only when that slot has data. Its list is deep-copied over the working
            // list, M1 becomes current, and the display and both memory packages are refreshed
            // from the new working list. Nothing is sent through sendDTABean on this path.
            case R.id.id_digital_time_alignment_m1_tv:
                if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM1()) != null) {
                    copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM1(),
                            mRevievedDataHandler.getSoundSettingDataBackUp());
                    // M1 is marked current even when copyBackUpSoundData copied nothing because
                    // the slot list did not hold 10 entries.
                    mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM1());
                    setMultiTextBg();
                    setMultiTextColor();
                    // Showing the bean again also copies the first speaker's values onto every
                    // selected speaker in the working list.
                    if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null
                            && mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(
                            mSpeakerIndex.get(0)) != null) {
                        setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                                .getDtaBean());
                    }
                    if (mSendingDataHandler != null) {
                        mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler
                                .getSoundSettingDataBackUp()));
                        mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName,
                                mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                    }
                }

                break;
            // Same load steps as the M1 case, for slot M2.
            case R.id.id_digital_time_alignment_m2_tv:
                if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM2()) != null) {
                    copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM2(),
                            mRevievedDataHandler.getSoundSettingDataBackUp());
                    mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM2());
                    setMultiTextBg();
                    setMultiTextColor();
                    if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null
                            && mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(
                            mSpeakerIndex.get(0)) != null) {
                        setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                                .getDtaBean());
                    }
                    if (mSendingDataHandler != null) {
                        mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler
                                .getSoundSettingDataBackUp()));
                        mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName,
                                mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                    }
                }
                break;
            // Same load steps as the M1 case, for slot M3.
            case R.id.id_digital_time_alignment_m3_tv:
                if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM3()) != null) {
                    copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM3(),
                            mRevievedDataHandler.getSoundSettingDataBackUp());
                    mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM3());
                    setMultiTextBg();
                    setMultiTextColor();
                    if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null
                            && mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(
                            mSpeakerIndex.get(0)) != null) {
                        setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                                .getDtaBean());
                    }
                    if (mSendingDataHandler != null) {
                        mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler
                                .getSoundSettingDataBackUp()));
                        mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName,
                                mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                    }
                }
                break;
            // Same load steps as the M1 case, for slot M4.
            case R.id.id_digital_time_alignment_m4_tv:
                if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataTypeM4()) != null) {
                    copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataTypeM4(),
                            mRevievedDataHandler.getSoundSettingDataBackUp());
                    mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM4());
                    setMultiTextBg();
                    setMultiTextColor();
                    if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null
                            && mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(
                            mSpeakerIndex.get(0)) != null) {
                        setDigitalTimeAlignmentMsg(mRevievedDataHandler.getmSoundSettingData()
                                .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                                .getDtaBean());
                    }
                    if (mSendingDataHandler != null) {
                        mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler
                                .getSoundSettingDataBackUp()));
                        mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName,
                                mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                    }
                }
                break;

            case R.id.id_digital_time_alignment_reset_tv:
                // Reset acts only when a slot is current. It deletes that slot, asks the handler
                // to restore defaults for mMemoryId, then reloads mDtaBean from the working list
                // and redraws.
                if (mRevievedDataHandler.getmCurrentTypeNum() != null
                        && !mRevievedDataHandler.getmCurrentTypeNum().equals("")) {
                    // removeBackUpSoundata also sets the current slot to "", so after a reset no
                    // slot is drawn as current.
                    removeBackUpSoundata(mRevievedDataHandler.getmCurrentTypeNum());
                    setSoundDataDefault();
                    mDtaBean = mRevievedDataHandler.getmSoundSettingData()
                            .get(mRevievedDataHandler.getSoundSettingDataBackUp()).get(mSpeakerIndex.get(0))
                            .getDtaBean();
                    setMultiTextBg();
                    setMultiTextColor();
                    if (mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()) != null
                            && mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp())
                            .get(mSpeakerIndex.get(0)) != null) {
                        setDigitalTimeAlignmentMsg(mDtaBean);
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // A long click saves into a slot: the working list is deep-copied into it, the slot
        // becomes current, and the save dialog opens with the slot number 1 to 4.
        switch (v.getId()) {
            case R.id.id_digital_time_alignment_m1_tv:
                // Here the working list is the source and the slot is the target, the reverse of
                // the click case. If the working list lacks 10 entries, nothing is copied, but the
                // slot still becomes current and the dialog still opens.
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
                        mRevievedDataHandler.getSoundSettingDataTypeM1());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM1());
                showSoundSaveDialog(1);
                break;
            case R.id.id_digital_time_alignment_m2_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
                        mRevievedDataHandler.getSoundSettingDataTypeM2());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM2());
                showSoundSaveDialog(2);
                break;
            case R.id.id_digital_time_alignment_m3_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
                        mRevievedDataHandler.getSoundSettingDataTypeM3());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM3());
                showSoundSaveDialog(3);
                break;
            case R.id.id_digital_time_alignment_m4_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(),
                        mRevievedDataHandler.getSoundSettingDataTypeM4());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM4());
                showSoundSaveDialog(4);
                break;

            default:
                break;
        }
        // Runs for every long click, including ids not matched above. Returning true consumes the
        // event, so no click follows the long press.
        setMultiTextColor();
        setMultiTextBg();
        return true;
    }

    /**
     * Set digital time alignment message.
     *
     * @param dtaBean Digital time alignment bean
     */
    public void setDigitalTimeAlignmentMsg(DigitalTimeAlignmentBean dtaBean) {
        // Does nothing on null. Otherwise the bean's three values are indexes into the tables, so
        // inch value 3 shows "1.5" and gain value 4 shows "-2.0dB". An index outside a table's
        // range throws.
        if (dtaBean != null) {
            mFeetTv.setText("" + mFeetData[dtaBean.getFeetValue()]);
            mInchTv.setText("" + mInchData[dtaBean.getInchValue()]);
            mGainTv.setText(mGainData[dtaBean.getGainValue()]);
            // Also sets the enabled state and images of all three button pairs, then copies the
            // values to all selected speakers.
            onFeetValueChange(dtaBean);
            onInchValueChange(dtaBean);
            onGainValueChange(dtaBean);
            // setDigitalTimeAlignment copies from the field mDtaBean, not from dtaBean. Every call
            // in this class passes mDtaBean itself or the same bean read from the working list.
            setDigitalTimeAlignment();
        }
    }

    /**
     * Send digital time alignment bean.
     */
    public void sendDTABean() {
        // Speakers 0 to 7 each set their own bit in speakerLow, speaker 8 sets bit 0 of
        // speakerHigh and speaker 9 sets bit 1. For speakers 1, 3 and 8, speakerLow is 2 + 8 = 10
        // and speakerHigh is 1. Bits are added, not ORed, so a repeated index carries into the
        // next bit. Indexes of 10 and over add nothing.
        byte speakerHigh = 0;
        byte speakerLow = 0;
        // The loop runs once per selected index and reads the indexes from mSpeakerIndex in list
        // order. Because the bits are summed, that order does not change the two bytes.
        Object[] indexLow = mSpeakerIndex.toArray();
        Arrays.sort(indexLow);
        for (int i = 0; i < indexLow.length; i++) {
            if (mSpeakerIndex.get(i) < 8) {
                // The compound += narrows the sum to a byte. Speaker 7 alone adds 128 and leaves
                // the bit pattern 0x80, which reads as -128 as a signed byte.
                speakerLow += (1 << mSpeakerIndex.get(i));
            } else if (mSpeakerIndex.get(i) == 8) {
                speakerHigh += 1;
            } else if (mSpeakerIndex.get(i) == 9) {
                speakerHigh += 2;
            }
        }

        // Sends both speaker masks together with mDtaBean's feet, inch and gain indexes through
        // the sending handler.
        mSendingDataHandler.setDTA(speakerHigh, speakerLow, mDtaBean);
    }

    /**
     * Show sound save dialog.
     *
     * @param num Save position
     */
    public void showSoundSaveDialog(int num) {
        // The dialog gets this activity and the slot number 1 to 4 passed in by onLongClick.
        SoundSaveSettingDialog soundSaveSettingDialog = new SoundSaveSettingDialog(this, num);
        soundSaveSettingDialog.show();
    }

    /**
     * Set digital time alignment.
     */
    public void setDigitalTimeAlignment() {
        // Rebuilds the entry of each selected speaker in the working list, but only when that list
        // holds all 10 entries.
        ArrayList<SoundDataBean> soundDataBeen = mSoundDatas
                .get(mRevievedDataHandler.getSoundSettingDataBackUp());
        if (soundDataBeen != null && soundDataBeen.size() == 10) {
            for (int i = 0; i < mSpeakerIndex.size(); i++) {
                // Each selected speaker gets a new SoundDataBean. It keeps that speaker's memory
                // id, speaker index, crossover and both equalizer settings, but takes feet, inch
                // and gain from mDtaBean. With indexes [2, 5], entries 2 and 5 change and the
                // other eight stay as they were.
                SoundDataBean curSoundDataBean = soundDataBeen.get(mSpeakerIndex.get(i));
                SoundDataBean soundDataBean = new SoundDataBean();
                soundDataBean.setSoundMemoryId(curSoundDataBean.getSoundMemoryId());
                soundDataBean.setSpeakerIndex(curSoundDataBean.getSpeakerIndex());

                DigitalTimeAlignmentBean digitalTimeAlignmentBean = new DigitalTimeAlignmentBean();
                digitalTimeAlignmentBean.setGainValue(mDtaBean.getGainValue());
                digitalTimeAlignmentBean.setInchValue(mDtaBean.getInchValue());
                digitalTimeAlignmentBean.setFeetValue(mDtaBean.getFeetValue());

                soundDataBean.setDtaBean(digitalTimeAlignmentBean);

                DigitalXoverBean digitalXoverBean = new DigitalXoverBean();
                digitalXoverBean.setType(curSoundDataBean.getDxoBean().getType());
                digitalXoverBean.setPhase(curSoundDataBean.getDxoBean().getPhase());
                digitalXoverBean.setSlope(curSoundDataBean.getDxoBean().getSlope());
                digitalXoverBean.setGain(curSoundDataBean.getDxoBean().getGain());
                digitalXoverBean.setLowPassFrequency(curSoundDataBean.getDxoBean().getLowPassFrequency());
                digitalXoverBean.setHighPassFrequency(curSoundDataBean.getDxoBean().getHighPassFrequency());

                soundDataBean.setDxoBean(digitalXoverBean);

                // The graphic equalizer copy keeps only each band's gain. The parametric equalizer
                // copy below keeps frequency, gain and Q.
                ArrayList<GraphicEqualizerBean> srcGraphicEqualizerBeen = curSoundDataBean.getGeqBean();
                ArrayList<GraphicEqualizerBean> dstGraphicEqualizerBeen = new ArrayList<GraphicEqualizerBean>();
                for (int j = 0; j < srcGraphicEqualizerBeen.size(); j++) {
                    GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
                    graphicEqualizerBean.setGain(srcGraphicEqualizerBeen.get(j).getGain());
                    dstGraphicEqualizerBeen.add(graphicEqualizerBean);
                }

                soundDataBean.setGeqBean(dstGraphicEqualizerBeen);
                ArrayList<ParamEqBean> parametricEqulizers = new ArrayList<ParamEqBean>();
                for (int j = 0; j < curSoundDataBean.getPeqBean().size(); j++) {
                    ParamEqBean paramEqBean = new ParamEqBean();
                    paramEqBean.setFreqValue(curSoundDataBean.getPeqBean().get(j).getFreqValue());
                    paramEqBean.setGainValue(curSoundDataBean.getPeqBean().get(j).getGainValue());
                    paramEqBean.setqValue(curSoundDataBean.getPeqBean().get(j).getqValue());
                    parametricEqulizers.add(paramEqBean);
                }

                soundDataBean.setPeqBean(parametricEqulizers);

                // Replaces the entry in place, and a repeated index is just rebuilt twice with the
                // same values. After this, the bean objects that were at these positions,
                // including the one mDtaBean points to, are no longer in the list.
                soundDataBeen.set(mSpeakerIndex.get(i), soundDataBean);
            }
            // Puts the same list object back under the same key.
            mSoundDatas.put(mRevievedDataHandler.getSoundSettingDataBackUp(), soundDataBeen);
        }
    }

    /**
     * Update the feet up/down buttons for the given value.
     *
     * @param dtaEqBean Digital time alignment bean
     */
    public void onFeetValueChange(DigitalTimeAlignmentBean dtaEqBean) {
        // At the last index, 19, the up button is disabled and shows its pressed image. At index 0
        // the down button is disabled. Any value in between enables both, and null leaves the
        // buttons unchanged.
        if (dtaEqBean != null) {
            if (dtaEqBean.getFeetValue() + 1 == mFeetData.length) {
                mFeetUpBtn.setBackgroundResource(R.mipmap.btn_up_p);
                mFeetUpBtn.setEnabled(false);
                mFeetDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
                mFeetDownBtn.setEnabled(true);
            } else if (dtaEqBean.getFeetValue() == 0) {
                mFeetDownBtn.setBackgroundResource(R.mipmap.btn_down_p);
                mFeetDownBtn.setEnabled(false);
                mFeetUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
                mFeetUpBtn.setEnabled(true);
            } else {
                mFeetUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
                mFeetUpBtn.setEnabled(true);
                mFeetDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
                mFeetDownBtn.setEnabled(true);
            }
        }

    }

    /**
     * Update the inch up/down buttons for the given value.
     *
     * @param dtaEqBean Digital time alignment bean
     */
    public void onInchValueChange(DigitalTimeAlignmentBean dtaEqBean) {
        // Same rule as for feet, with 24 as the last inch index.
        if (dtaEqBean != null) {
            if (dtaEqBean.getInchValue() + 1 == mInchData.length) {
                mInchUpBtn.setBackgroundResource(R.mipmap.btn_up_p);
                mInchUpBtn.setEnabled(false);
                mInchDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
                mInchDownBtn.setEnabled(true);
            } else if (dtaEqBean.getInchValue() == 0) {
                mInchDownBtn.setBackgroundResource(R.mipmap.btn_down_p);
                mInchDownBtn.setEnabled(false);
                mInchUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
                mInchUpBtn.setEnabled(true);
            } else {
                mInchUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
                mInchUpBtn.setEnabled(true);
                mInchDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
                mInchDownBtn.setEnabled(true);
            }
        }
    }

    /**
     * Update the gain up/down buttons for the given value.
     *
     * @param dtaEqBean Digital time alignment bean
     */
    public void onGainValueChange(DigitalTimeAlignmentBean dtaEqBean) {
        // The rule is reversed here because the index counts attenuation. The last index, 20
        // ("-10.0dB"), disables down, and index 0 ("0.0dB") disables up.
        if (dtaEqBean != null) {
            if (dtaEqBean.getGainValue() + 1 == mGainData.length) {
                mGainDownBtn.setBackgroundResource(R.mipmap.btn_down_p);
                mGainDownBtn.setEnabled(false);
                mGainUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
                mGainUpBtn.setEnabled(true);
            } else if (dtaEqBean.getGainValue() == 0) {
                mGainUpBtn.setBackgroundResource(R.mipmap.btn_up_p);
                mGainUpBtn.setEnabled(false);
                mGainDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
                mGainDownBtn.setEnabled(true);
            } else {
                mGainUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
                mGainUpBtn.setEnabled(true);
                mGainDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
                mGainDownBtn.setEnabled(true);
            }
        }

    }

    /**
     * Set multi text color.
     */
    public void setMultiTextColor() {
        // Every label starts gray. Each slot that has data turns blue, and reset turns blue when
        // any slot has data. The current slot is then drawn black.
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
        // These comparisons use ==, so they match only when getmCurrentTypeNum returns the very
        // String object a key getter returns. In this class the current key is set only from the
        // M1 to M4 getters or from the literal "".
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
     * Set multi text background.
     */
    public void setMultiTextBg() {
        // Resets all four slot backgrounds to black, then gives only the current slot the
        // selection drawable, using the same identity comparison as setMultiTextColor.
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
    }

    /**
     * Copy back up sound data.
     */
    public void copyBackUpSoundData(String strDataindex, String strBackInexData) {
        // Deep-copies the list under the first key into the second key. It does nothing when the
        // source list is missing or does not hold exactly 10 entries.
        if (mSoundDatas.get(strDataindex) == null || mSoundDatas.get(strDataindex).size() != 10) {
            return;
        }

        Log.v(TAG, strDataindex + ",copyBackUpSoundData" + strBackInexData);
        ArrayList<SoundDataBean> srcSoundDataBean = mSoundDatas.get(strDataindex);
        ArrayList<SoundDataBean> dstSoundData;
        // An existing target list is cleared and removed first, and then the same list object is
        // refilled and put back, so anything holding that list sees the new entries. When there is
        // no target, a new list is made.
        if (!mSoundDatas.containsKey(strBackInexData) && mSoundDatas.get(strBackInexData) == null) {
            dstSoundData = new ArrayList<SoundDataBean>();
        } else {
            dstSoundData = mSoundDatas.get(strBackInexData);
            mSoundDatas.get(strBackInexData).clear();
            mSoundDatas.remove(strBackInexData);
        }

        for (int i = 0; i < srcSoundDataBean.size(); i++) {
            // Each entry gets fresh alignment, crossover, graphic equalizer and parametric
            // equalizer beans, so later edits under one key do not reach the other key's data.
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
            digitalXoverBean.setSlope(srcSoundDataBean.get(i).getDxoBean().getSlope());
            digitalXoverBean.setGain(srcSoundDataBean.get(i).getDxoBean().getGain());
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
        // Points mDtaBean at the copy's first selected speaker, even when the target is a slot
        // rather than the working list. onClick reloads it from the working list before any edit.
        mDtaBean = dstSoundData.get(mSpeakerIndex.get(0)).getDtaBean();
        mSoundDatas.put(strBackInexData, dstSoundData);

    }

    /**
     * Remove back up sound data.
     */
    public void removeBackUpSoundata(String strData) {
        // Clears and removes the slot list, then resets the current key to "". A missing slot
        // leaves the current key as it is.
        if (mSoundDatas.get(strData) != null) {
            mSoundDatas.get(strData).clear();
            mSoundDatas.remove(strData);
            mRevievedDataHandler.setmCurrentTypeNum("");
        }
    }

    /**
     * Set sound data to  default.
     */
    public void setSoundDataDefault() {
        // Delegates the restore to the received handler with mMemoryId, which is -1 when the
        // intent did not carry that extra.
        if (mRevievedDataHandler != null) {
            mRevievedDataHandler.setSoundsDefaultValue(mMemoryId);
        }
    }
}
