package com.renvetro.spa.dspampctrl.soundSetting;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.soundSetting.baseview.GraphicEqualizerView;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.soundSetting.dialog.SoundSaveSettingDialog;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnGraphicEqualizerDataChangeListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Screen for the 13 graphic EQ bands of the selected speakers in one sound memory. Each band
 * stores its gain as an index 0..36, where 18 is 0 dB and each step is 0.5 dB. Edits go into the
 * backup sound set in mSoundDatas, for the selected speakers and their paired partners (the
 * amplifier keeps one GEQ per L/R pair), and are sent to the device one band at a time.
 */
public class GraphicEqualizerActivity extends AudioEffectActivity implements View.OnClickListener,
        View.OnLongClickListener, OnGraphicEqualizerDataChangeListener {

    private static final String TAG = "GraphicEqualizerActivity";

    // Highest gain index (+9.0 dB); 18 is 0 dB and 0 is -9.0 dB
    private static final int MAX_GAIN = 36;
    private static final int ZERO_GAIN = 18;

    /**
     * View
     */
    private Button mBackBtn;
    private TextView mBackText;
    private TextView mTitleText;
    private TextView mResetTv;

    // ForMultiMemory
    private TextView mM1tv;
    private TextView mM2tv;
    private TextView mM3tv;
    private TextView mM4tv;

    private TextView mFreqDownBtn;
    private TextView mFreqUpBtn;
    private TextView mGainDownBtn;
    private TextView mGainUpBtn;

    private TextView mFreqTv;
    private TextView mGainTv;

    private GraphicEqualizerView mGraphicEqualizerView;

    /**
     * data
     */
    private ArrayList<GraphicEqualizerBean> mGraphicEqualizers = null;

    // Band labels, the same as the view draws under its columns
    private String[] mFrequencyData = {"62.5", "100", "160", "250", "400", "630", "1.0k", "1.6k",
            "2.5k", "4.0k", "6.3k", "10k", "16k"};

    private int mMemoryId;
    private String mMemoryName;

    private RecievedDataHandler mRevievedDataHandler;
    private SendingDataHandler mSendingDataHandler;

    /**
     * Speaker index; the first one supplies the bands that the screen shows and edits
     */
    private ArrayList<Integer> mSpeakerIndexs;

    /**
     * Sound data, keyed by set name: the backup set being edited and the M1–M4 memory slots
     */
    private HashMap<String, ArrayList<SoundDataBean>> mSoundDatas;

    private boolean mSendFlag;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.graphic_equalizer_activity_main_layout);

        Intent intent = getIntent();
        if (intent != null) {
            mMemoryName = intent.getStringExtra("hk.com.soundmx.audioeffect.MEMORY_NAME");
            mMemoryId = intent.getIntExtra("hk.com.soundmx.audioeffect.MEMORY_ID", -1);
            mSpeakerIndexs = intent.getIntegerArrayListExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX");
            mRevievedDataHandler = RecievedDataHandler.getRecievedDataHandler(this);
            mSendingDataHandler = SendingDataHandler.getSendingDataHandler(this);
            mSoundDatas = mRevievedDataHandler.getmSoundSettingData();
        }

        mBackBtn = (Button) findViewById(R.id.id_graphic_equalizer_back_btn);
        mBackBtn.setOnClickListener(this);
        mBackText = (TextView) findViewById(R.id.id_graphic_equalizer_back_tv);
        mBackText.setOnClickListener(this);

        mTitleText = (TextView) findViewById(R.id.id_graphic_equalizer_title_tv);
        mTitleText.setText(mMemoryName);

        mM1tv = (TextView) findViewById(R.id.id_graphic_equalizer_m1_tv);
        mM1tv.setOnLongClickListener(this);
        mM1tv.setOnClickListener(this);
        mM2tv = (TextView) findViewById(R.id.id_graphic_equalizer_m2_tv);
        mM2tv.setOnLongClickListener(this);
        mM2tv.setOnClickListener(this);
        mM3tv = (TextView) findViewById(R.id.id_graphic_equalizer_m3_tv);
        mM3tv.setOnLongClickListener(this);
        mM3tv.setOnClickListener(this);
        mM4tv = (TextView) findViewById(R.id.id_graphic_equalizer_m4_tv);
        mM4tv.setOnLongClickListener(this);
        mM4tv.setOnClickListener(this);

        mResetTv = (TextView) findViewById(R.id.id_graphic_equalizer_reset_tv);
        mResetTv.setOnClickListener(this);

        setMultiTextBg();
        setMultiTextColor();

        mFreqDownBtn = (TextView) findViewById(R.id.id_graphic_equalizer_freq_down_btn);
        mFreqDownBtn.setOnClickListener(this);
        mFreqUpBtn = (TextView) findViewById(R.id.id_graphic_equalizer_freq_up_btn);
        mFreqUpBtn.setOnClickListener(this);
        mFreqTv = (TextView) findViewById(R.id.id_graphic_equalizer_freq_msg_tv);

        mGainDownBtn = (TextView) findViewById(R.id.id_graphic_equalizer_gain_down_btn);
        mGainDownBtn.setOnClickListener(this);
        mGainUpBtn = (TextView) findViewById(R.id.id_graphic_equalizer_gain_up_btn);
        mGainUpBtn.setOnClickListener(this);
        mGainTv = (TextView) findViewById(R.id.id_graphic_equalizer_gain_msg_tv);

        // Arrow buttons are square, one twelfth of getScreenMin(), as on the PEQ screen
        setArrowLayoutParams(mFreqDownBtn, RelativeLayout.ALIGN_PARENT_LEFT);
        setArrowLayoutParams(mFreqUpBtn, RelativeLayout.ALIGN_PARENT_RIGHT);
        setArrowLayoutParams(mGainDownBtn, RelativeLayout.ALIGN_PARENT_LEFT);
        setArrowLayoutParams(mGainUpBtn, RelativeLayout.ALIGN_PARENT_RIGHT);

        // The view draws and handles touches from its bean list and listener, so both are set
        // before its first draw.
        mGraphicEqualizerView = (GraphicEqualizerView) findViewById(R.id.id_graphic_equalizer_view);
        mGraphicEqualizerView.setListener(this);

        if (savedInstanceState != null && savedInstanceState.getSerializable("data") != null) {
            // A recreated screen restores the bands, the selected band and the send flag.
            mGraphicEqualizers = (ArrayList<GraphicEqualizerBean>) savedInstanceState.getSerializable("data");
            mGraphicEqualizerView.setGraphicEqulizerBeans(mGraphicEqualizers);
            mGraphicEqualizerView.setFreqIndex(savedInstanceState.getInt("focus"));
            mSendFlag = savedInstanceState.getBoolean("send_flag");
            setGraphicEqualizer();
        } else {
            ArrayList<SoundDataBean> soundDatas = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp());
            if (soundDatas != null && soundDatas.size() == 10) {
                mGraphicEqualizers = soundDatas.get(mSpeakerIndexs.get(0)).getGeqBean();
            } else {
                // Without a backup set the view still needs 13 bands to draw; edits are not kept.
                mGraphicEqualizers = mRevievedDataHandler.setDefaultGEQ();
            }
            mGraphicEqualizerView.setGraphicEqulizerBeans(mGraphicEqualizers);
        }
        showGraphicEqMsg(mGraphicEqualizerView.getCurFreqIndex());

        // Sends the whole backup set as two memory packages, only on a fresh start.
        if (mSendingDataHandler != null && !mSendFlag) {
            mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
            mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
        }
    }

    private void setArrowLayoutParams(View arrow, int alignRule) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(getScreenMin() / 12, getScreenMin() / 12);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(alignRule);
        if (alignRule == RelativeLayout.ALIGN_PARENT_LEFT) {
            params.setMargins(50, 0, 0, 0);
        } else {
            params.setMargins(0, 0, 50, 0);
        }
        arrow.setLayoutParams(params);
    }

    /**
     * Every click, the back buttons included, is handled only while the backup set exists with 10
     * entries. The bands are taken from the view first, so edits act on what the view shows.
     */
    @Override
    public void onClick(View v) {
        ArrayList<SoundDataBean> soundDatas = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp());
        if (soundDatas == null || soundDatas.size() != 10) {
            return;
        }
        mGraphicEqualizers = mGraphicEqualizerView.getGraphicEqulizerBeans();
        int freqIndex = mGraphicEqualizerView.getCurFreqIndex();
        switch (v.getId()) {
            case R.id.id_graphic_equalizer_back_btn:
            case R.id.id_graphic_equalizer_back_tv:
                finish();
                break;

            // The band arrows move the selected band; the view notifies onChange.
            case R.id.id_graphic_equalizer_freq_down_btn:
                if (freqIndex > 0) {
                    mGraphicEqualizerView.setCurFreqIndex(freqIndex - 1);
                }
                break;

            case R.id.id_graphic_equalizer_freq_up_btn:
                if (freqIndex < mFrequencyData.length - 1) {
                    mGraphicEqualizerView.setCurFreqIndex(freqIndex + 1);
                }
                break;

            // The gain arrows step the selected band by 0.5 dB. The view notifies onChange, which
            // stores the bands, and the band is then sent as band number 1..13.
            case R.id.id_graphic_equalizer_gain_down_btn:
                if (mGraphicEqualizers.get(freqIndex).getGain() > 0) {
                    GraphicEqualizerBean tempBean = new GraphicEqualizerBean();
                    tempBean.setGain(mGraphicEqualizers.get(freqIndex).getGain() - 1);
                    mGraphicEqualizerView.setGraphicEqualizerBean(tempBean);
                    sendGEQBean(freqIndex + 1, tempBean);
                }
                break;

            case R.id.id_graphic_equalizer_gain_up_btn:
                if (mGraphicEqualizers.get(freqIndex).getGain() < MAX_GAIN) {
                    GraphicEqualizerBean tempBean = new GraphicEqualizerBean();
                    tempBean.setGain(mGraphicEqualizers.get(freqIndex).getGain() + 1);
                    mGraphicEqualizerView.setGraphicEqualizerBean(tempBean);
                    sendGEQBean(freqIndex + 1, tempBean);
                }
                break;

            // A slot tap loads the slot into the backup set, marks it current, shows it and sends
            // the whole set. An empty slot does nothing.
            case R.id.id_graphic_equalizer_m1_tv:
                loadSoundData(mRevievedDataHandler.getSoundSettingDataTypeM1());
                break;
            case R.id.id_graphic_equalizer_m2_tv:
                loadSoundData(mRevievedDataHandler.getSoundSettingDataTypeM2());
                break;
            case R.id.id_graphic_equalizer_m3_tv:
                loadSoundData(mRevievedDataHandler.getSoundSettingDataTypeM3());
                break;
            case R.id.id_graphic_equalizer_m4_tv:
                loadSoundData(mRevievedDataHandler.getSoundSettingDataTypeM4());
                break;

            // Reset acts only while a memory slot is current. It deletes that slot, clears the
            // current slot and restores the defaults for this memory id.
            case R.id.id_graphic_equalizer_reset_tv:
                if (mRevievedDataHandler.getmCurrentTypeNum() != null && !mRevievedDataHandler.getmCurrentTypeNum().equals("")) {
                    removeBackUpSoundata(mRevievedDataHandler.getmCurrentTypeNum());
                    setSoundDataDefault();
                    setMultiTextBg();
                    setMultiTextColor();
                    mGraphicEqualizerView.setGraphicEqulizerBeans(mGraphicEqualizers);
                    showGraphicEqMsg(mGraphicEqualizerView.getCurFreqIndex());
                }
                break;

            default:
                break;
        }
    }

    /**
     * Loads memory slot typeNum into the backup set. setMultiTextBg must run before the view is
     * updated, because it reloads mGraphicEqualizers from the new backup data.
     */
    private void loadSoundData(String typeNum) {
        if (mSoundDatas.get(typeNum) != null) {
            mRevievedDataHandler.setmCurrentTypeNum(typeNum);
            copyBackUpSoundData(typeNum, mRevievedDataHandler.getSoundSettingDataBackUp());
            setMultiTextBg();
            setMultiTextColor();
            mGraphicEqualizerView.setGraphicEqulizerBeans(mGraphicEqualizers);
            showGraphicEqMsg(mGraphicEqualizerView.getCurFreqIndex());

            if (mSendingDataHandler != null) {
                // A slot load sends the whole set, not a single band.
                mSendingDataHandler.setSoundMemoryPackageOne(mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
                mSendingDataHandler.setSoundMemoryPackageTwo(mMemoryName, mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp()));
            }
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Long press stores the backup set into slot M1–M4, overwriting it. It marks that slot
        // current and opens the save dialog with slot number 1–4.
        switch (v.getId()) {
            case R.id.id_graphic_equalizer_m1_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(), mRevievedDataHandler.getSoundSettingDataTypeM1());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM1());
                showSoundSaveDialog(1);
                break;
            case R.id.id_graphic_equalizer_m2_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(), mRevievedDataHandler.getSoundSettingDataTypeM2());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM2());
                showSoundSaveDialog(2);
                break;
            case R.id.id_graphic_equalizer_m3_tv:
                copyBackUpSoundData(mRevievedDataHandler.getSoundSettingDataBackUp(), mRevievedDataHandler.getSoundSettingDataTypeM3());
                mRevievedDataHandler.setmCurrentTypeNum(mRevievedDataHandler.getSoundSettingDataTypeM3());
                showSoundSaveDialog(3);
                break;
            case R.id.id_graphic_equalizer_m4_tv:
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

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putSerializable("data", mGraphicEqualizerView.getGraphicEqulizerBeans());
        outState.putInt("focus", mGraphicEqualizerView.getCurFreqIndex());
        // send_flag is stored as true unconditionally, marking the next onCreate as a recreation.
        outState.putBoolean("send_flag", true);
        super.onSaveInstanceState(outState);
    }

    /**
     * Called by the view when a band is selected or its gain changes, and by the arrow buttons
     * through the view. Updates the texts, clears the current slot and stores the bands, but sends
     * nothing to the device.
     */
    @Override
    public void onChange(GraphicEqualizerBean data, int position) {
        mGraphicEqualizers = mGraphicEqualizerView.getGraphicEqulizerBeans();
        showGraphicEqMsg(position);
        mRevievedDataHandler.setmCurrentTypeNum("");
        setGraphicEqualizer();
        setMultiTextColor();
        setMultiTextBg();
    }

    /**
     * The device gets the selected band only here, once the view reports the touch ended.
     */
    @Override
    public void onActionUp() {
        int freqIndex = mGraphicEqualizerView.getCurFreqIndex();
        sendGEQBean(freqIndex + 1, mGraphicEqualizerView.getGraphicEqulizerBeans().get(freqIndex));
    }

    /**
     * Shows the band's frequency and its gain in dB, (gain - 18) × 0.5: 36 gives "9.0dB", 18 gives
     * "0.0dB" and 0 gives "-9.0dB". Also refreshes the arrow states.
     */
    public void showGraphicEqMsg(int freqIndex) {
        GraphicEqualizerBean geqBean = mGraphicEqualizerView.getGraphicEqulizerBeans().get(freqIndex);
        mFreqTv.setText(mFrequencyData[freqIndex] + "Hz");
        mGainTv.setText((geqBean.getGain() - ZERO_GAIN) * 0.5 + "dB");

        // The pressed image and a disabled button mark either end.
        if (freqIndex == mFrequencyData.length - 1) {
            mFreqUpBtn.setBackgroundResource(R.mipmap.btn_right_p);
            mFreqUpBtn.setEnabled(false);
        } else {
            mFreqUpBtn.setBackgroundResource(R.drawable.btn_right_bg);
            mFreqUpBtn.setEnabled(true);
        }
        if (freqIndex == 0) {
            mFreqDownBtn.setBackgroundResource(R.mipmap.btn_left_p);
            mFreqDownBtn.setEnabled(false);
        } else {
            mFreqDownBtn.setBackgroundResource(R.drawable.btn_left_bg);
            mFreqDownBtn.setEnabled(true);
        }

        if (geqBean.getGain() >= MAX_GAIN) {
            mGainUpBtn.setBackgroundResource(R.mipmap.btn_up_p);
            mGainUpBtn.setEnabled(false);
        } else {
            mGainUpBtn.setBackgroundResource(R.drawable.btn_up_bg);
            mGainUpBtn.setEnabled(true);
        }
        if (geqBean.getGain() <= 0) {
            mGainDownBtn.setBackgroundResource(R.mipmap.btn_down_p);
            mGainDownBtn.setEnabled(false);
        } else {
            mGainDownBtn.setBackgroundResource(R.drawable.btn_down_bg);
            mGainDownBtn.setEnabled(true);
        }
    }

    /**
     * Sends one band (bandname 1–13) for all selected speakers. The speaker indices become a
     * 10-bit mask split into two bytes, as for the PEQ: speakers 0–7 are bits of the low byte,
     * speakers 8 and 9 bits 0 and 1 of the high byte.
     */
    public void sendGEQBean(int bandname, GraphicEqualizerBean geqBean) {
        int selectedSpeakerLow = 0;
        int selectedSpeakerHigh = 0;
        for (int i = 0; i < mSpeakerIndexs.size(); i++) {
            int index = mSpeakerIndexs.get(i);
            if (index < 8) {
                selectedSpeakerLow |= 1 << index;
            } else if (index == 8) {
                selectedSpeakerHigh |= 1;
            } else if (index == 9) {
                selectedSpeakerHigh |= 2;
            }
        }

        Log.v(TAG, "selectedSpeakerLow:" + selectedSpeakerLow + "," + Integer.toBinaryString(selectedSpeakerLow) + "," + Arrays.toString(mSpeakerIndexs.toArray()));
        Log.v(TAG, "selectedSpeakerHigh:" + selectedSpeakerHigh + "," + Integer.toBinaryString(selectedSpeakerHigh));

        if (mSendingDataHandler != null) {
            // The high byte is passed before the low byte.
            mSendingDataHandler.setGEQ((byte) selectedSpeakerHigh, (byte) selectedSpeakerLow, bandname, geqBean.getGain());
        }
    }

    /**
     * Writes a copy of the view's bands into the backup set for every selected speaker and its
     * paired partner (index ^ 1), as the GEQ is kept per L/R pair. Does nothing unless the backup
     * set has 10 entries.
     */
    public void setGraphicEqualizer() {
        ArrayList<SoundDataBean> soundDataBeen = mSoundDatas.get(mRevievedDataHandler.getSoundSettingDataBackUp());
        if (soundDataBeen == null || soundDataBeen.size() != 10) {
            return;
        }
        ArrayList<GraphicEqualizerBean> srcGeqBeans = mGraphicEqualizerView.getGraphicEqulizerBeans();
        for (int i = 0; i < mSpeakerIndexs.size(); i++) {
            int index = mSpeakerIndexs.get(i);
            soundDataBeen.get(index).setGeqBean(copyGeqBeans(srcGeqBeans));
            soundDataBeen.get(index ^ 1).setGeqBean(copyGeqBeans(srcGeqBeans));
        }
    }

    private ArrayList<GraphicEqualizerBean> copyGeqBeans(ArrayList<GraphicEqualizerBean> srcGeqBeans) {
        ArrayList<GraphicEqualizerBean> dstGeqBeans = new ArrayList<GraphicEqualizerBean>();
        for (int j = 0; j < srcGeqBeans.size(); j++) {
            GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
            graphicEqualizerBean.setGain(srcGeqBeans.get(j).getGain());
            dstGeqBeans.add(graphicEqualizerBean);
        }
        return dstGeqBeans;
    }

    /**
     * Slot labels are gray when empty, blue when saved and black for the current slot. Reset turns
     * blue when any slot is saved.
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
     * Highlights the current slot's background. It also reloads mGraphicEqualizers from the backup
     * set for the first selected speaker, and callers rely on this after the backup set changes.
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
            mGraphicEqualizers = soundDatas.get(mSpeakerIndexs.get(0)).getGeqBean();
        }
    }

    /**
     * Deep-copies one sound set to another key, bean by bean. Nothing happens when the source is
     * missing. An existing destination list is cleared, removed and refilled as the same object.
     */
    public void copyBackUpSoundData(String srcSoundDataIndex, String dstSoundDataIndex) {
        if (mSoundDatas.get(srcSoundDataIndex) != null) {
            ArrayList<SoundDataBean> srcSoundDataBean = mSoundDatas.get(srcSoundDataIndex);

            ArrayList<SoundDataBean> dstSoundData;

            if (mSoundDatas.containsKey(dstSoundDataIndex)
                    || mSoundDatas.get(dstSoundDataIndex) != null) {
                dstSoundData = mSoundDatas.get(dstSoundDataIndex);
                mSoundDatas.get(dstSoundDataIndex).clear();
                mSoundDatas.remove(dstSoundDataIndex);
            } else {
                dstSoundData = new ArrayList<SoundDataBean>();
            }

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

                soundDataBean.setGeqBean(copyGeqBeans(srcSoundDataBean.get(i).getGeqBean()));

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
     * Deletes a saved set and clears the current slot. A missing key changes nothing.
     */
    public void removeBackUpSoundata(String soundDataIndex) {
        if (mSoundDatas.get(soundDataIndex) != null) {
            mSoundDatas.get(soundDataIndex).clear();
            mSoundDatas.remove(soundDataIndex);
            mRevievedDataHandler.setmCurrentTypeNum("");
        }
    }

    /**
     * Restores default sounds for mMemoryId, which is -1 when the intent lacked it.
     */
    public void setSoundDataDefault() {
        if (mRevievedDataHandler != null) {
            mRevievedDataHandler.setSoundsDefaultValue(mMemoryId);
        }
    }

    public void showSoundSaveDialog(int num) {
        SoundSaveSettingDialog soundSaveSettingDialog = new SoundSaveSettingDialog(this, num);
        soundSaveSettingDialog.show();
    }
}
