/*
 * Lets the user edit the position, channel and speaker type of paired SpeakerDataBean entries on
 * five swipeable pages. Page p edits list entries 2p (left) and 2p+1 (right), either as two stereo
 * columns or as one bridged column whose values come from the left entry. Tapping a cell opens a
 * WheelViewDialog. The SET_SPEAKER_INFO and REMOVE_TYPE broadcasts caught by
 * mSpeakerSettingReceiver become handler messages, which after range checks go to
 * setSpeakerMessage or removeTypeInfo. Each change is tested against the other open speakers with
 * isSpeakerIsExists, and a clash blanks the new value and shows a SpeakerSettingExistsDialog. The
 * helpers share mSpeakerDatas, mViews and mTvViews, and the edited list goes back to the activity
 * in onDestroy.
 */
package com.renvetro.spa.dspampctrl.speakerConnection.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.speakerConnection.SpeakerConnectionActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.adapter.SpeakerPageAdapter;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.dialog.SpeakerSettingExistsDialog;
import com.renvetro.spa.dspampctrl.speakerConnection.dialog.WheelViewDialog;
import com.renvetro.spa.dspampctrl.speakerConnection.view.SelectPageBar;
import com.renvetro.spa.dspampctrl.speakerConnection.view.widget.TosAdapterView;

import java.util.ArrayList;

/**
 * Takes taps on the index labels and setting cells through onClick and bridge toggles through
 * onCheckedChanged. TosAdapterView item clicks are only logged.
 */
public class SpeakerSettingInfoFragment extends Fragment implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, TosAdapterView.OnItemClickListener {

    /**
     * Static so that the static newInstance factories can log with it as well.
     */
    private static String TAG = SpeakerSettingInfoFragment.class.getSimpleName();
    /**
     * Host activity, set in onAttach. It supplies resources, registers and unregisters the
     * receiver, sends REMOVE_TYPE broadcasts, parents both dialogs and gets the edited list back
     * in onDestroy.
     */
    private SpeakerConnectionActivity mActivity = null;
    private ViewPager mViewPager = null;
    private SelectPageBar mPageBar = null;
    /**
     * Shared speaker list: page p owns index 2p (left) and 2p+1 (right). It stays null when the
     * arguments carried no data, and then initSpeakerSettingLayout leaves every page unwired.
     * Helpers that change a bean read it from here and set it back at the same index.
     */
    private ArrayList<SpeakerDataBean> mSpeakerDatas = null;
    private String mMemoryName = null;
    /**
     * Filled in onCreate only when the arguments carry a MEMORY_ID other than -1; otherwise it
     * keeps the int default 0.
     */
    private int mMemoryId;
    private SpeakerMemoryBean mAmpMemoryBean = null;
    /**
     * Created in initHandler on the thread running onCreateView. The receiver posts what 3 (a
     * picked value) and what 6 (clear a page's types) to it, so the updates run after onReceive
     * has returned.
     */
    private Handler mSpeakerSettingInfoHandler = null;
    private TextView mTitleTv = null;
    private TextView mBackTv = null;
    private Button mBackBtn = null;
    /**
     * Wraps the five page views built in initView.
     */
    private SpeakerPageAdapter mPagerAdapter = null;
    /**
     * Per-page view table. The first index is the page (0..4) and the second one of the I_*
     * constants (0..14). Slots hold TextView, Switch, LinearLayout or ImageView objects, and
     * callers cast each slot to the kind stored there in initView.
     */
    private View mViews[][] = null;
    /**
     * Per-page table of the value labels inside the position, channel and type cells, indexed by
     * the *_TV constants (0..8).
     */
    private TextView mTvViews[][] = null;

    /**
     * Page shown first, read from the VIEW_PAGE_POSTITON argument; a missing key gives 0.
     */
    private int mIndex;

    /**
     * Icon per speaker-type index. Index 1 and index 5 have their own images and the other four
     * share one, which matches the three groups in isSpeakerTypeExists. isValidValue keeps
     * incoming types below this array's length.
     */
    private int mIconArr[] = {R.mipmap.mid_spk, R.mipmap.tweeter_spk,
            R.mipmap.mid_spk, R.mipmap.mid_spk,
            R.mipmap.mid_spk, R.mipmap.subwoofer_spk};

    /**
     * Slots in mViews. The same numbers are the type codes in arg2 of handler message 3 and the
     * viewType handed to WheelViewDialog. Renumbering them changes which case of setSpeakerMessage
     * an incoming RETURN_TYPE value selects.
     */
    public final static int I_LEFT_INDEX = 0;
    public final static int I_RIGHT_INDEX = 1;
    public final static int I_SWITCH = 2;
    public final static int I_LEFT_POSITION = 3;
    public final static int I_RIGHT_POSITION = 4;
    public final static int I_BRIDGE_POSITION = 5;
    public final static int I_LEFT_CHANNEL = 6;
    public final static int I_RIGHT_CHANNEL = 7;
    public final static int I_BRIDGE_CHANNEL = 8;
    public final static int I_LEFT_SPEAKER_TYPE = 9;
    public final static int I_RIGHT_SPEAKER_TYPE = 10;
    public final static int I_BRIDGE_SPEAKER_TYPE = 11;
    public final static int I_LEFT_ICON = 12;
    public final static int I_RIGHT_ICON = 13;
    public final static int I_BRIDGE_ICON = 14;

    /**
     * Side selectors understood by setStereoLayoutInfo.
     */
    public final static int LEFT = 0;
    public final static int RIGHT = 1;

    /**
     * Slots in mTvViews. Unlike the I_* constants, these are never used as message type codes.
     */
    public final static int I_LEFT_POSITION_TV = 0;
    public final static int I_RIGHT_POSITION_TV = 1;
    public final static int I_BRIDGE_POSITION_TV = 2;
    public final static int I_LEFT_CHANNEL_TV = 3;
    public final static int I_RIGHT_CHANNEL_TV = 4;
    public final static int I_BRIDGE_CHANNEL_TV = 5;
    public final static int I_LEFT_SPEAKER_TYPE_TV = 6;
    public final static int I_RIGHT_SPEAKER_TYPE_TV = 7;
    public final static int I_BRIDGE_SPEAKER_TYPE_TV = 8;

    /**
     * Display strings loaded in onCreate. The position, channel and type stored in a bean are
     * indexes into mPositionArr, mChannelArr and mSpeakerTypeArr, and -1 marks an unset field.
     */
    private String[] mPositionArr = null;
    private String[] mChannelArr = null;
    private String[] mSpeakerTypeArr = null;
    private String[] mLeftChannelArr = null;
    private String[] mRightChannelArr = null;

    /**
     * Creates the handler before initView registers the receiver that posts to it, so the handler
     * exists before any broadcast can be delivered.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.speaker_setting_info_fragment_layout, null);
        initHandler();
        initView(view);
        return view;
    }

    /**
     * Reads the factory arguments and the string arrays. Example: newInstance("A", -1, list, 2)
     * stores MEMORY_ID -1, so the first test fails. The name test then passes and loads the list
     * and name, mMemoryId stays 0, and mIndex becomes 2.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            if (bundle.getInt("hk.com.soundmx.audioeffect.MEMORY_ID", -1) != -1) {
                mSpeakerDatas = (ArrayList<SpeakerDataBean>) bundle.getSerializable("hk.com.soundmx.audioeffect.SPEAKER_DATA");
                mMemoryName = bundle.getString("hk.com.soundmx.audioeffect.MEMORY_NAME");
                mMemoryId = bundle.getInt("hk.com.soundmx.audioeffect.MEMORY_ID");
            } else if (bundle.getString("hk.com.soundmx.audioeffect.MEMORY_NAME") != null) {
                mSpeakerDatas = (ArrayList<SpeakerDataBean>) bundle.getSerializable("hk.com.soundmx.audioeffect.SPEAKER_DATA");
                mMemoryName = bundle.getString("hk.com.soundmx.audioeffect.MEMORY_NAME");
            }
            // Read even when no speaker data was supplied, so the page bar still opens on the
            // requested page.
            mIndex = bundle.getInt("hk.com.soundmx.audioeffect.VIEW_PAGE_POSTITON");
        }

        // mActivity is set in onAttach, which the framework runs before onCreate. These arrays
        // must be loaded before any handler message is processed, because isValidValue and
        // setSpeakerMessage index into them.
        mPositionArr = mActivity.getResources().getStringArray(R.array.position_arr);
        mChannelArr = mActivity.getResources().getStringArray(R.array.channel_arr);
        mSpeakerTypeArr = mActivity.getResources().getStringArray(R.array.speaker_type_arr);
        mLeftChannelArr = mActivity.getResources().getStringArray(R.array.left_channel_arr);
        mRightChannelArr = mActivity.getResources().getStringArray(R.array.right_channel_arr);
    }

    /**
     * Builds the five pages, fills mViews and mTvViews for each, wires each page through
     * initSpeakerSettingLayout, attaches the adapter and registers the broadcast receiver.
     */
    public void initView(View view) {
        mViewPager = view.findViewById(R.id.id_speaker_setting_view_pager);
        mPageBar = view.findViewById(R.id.id_speaker_setting_page_bar);
        mViewPager.setOnPageChangeListener(pageListener);
        // The page count also fixes the range accepted by isValidPage and the modulus in
        // onPageSelected.
        final int totalPages = 5;
        View viewArr[] = null;
        // Widths 15 and 9 match the number of I_* and *_TV slot constants.
        mViews = new View[totalPages][15];
        mTvViews = new TextView[totalPages][9];

        viewArr = new View[totalPages];
        for (int i = 0; i < totalPages; i++) {
            View view1 = LayoutInflater.from(getActivity()).inflate(R.layout.speaker_setting_info_item, null);
            viewArr[i] = view1;
            // Pages 3 and 4 lose their bridge and stereo labels. setStereoLayoutInfo also hides
            // their Switch, so bridge mode is not offered on those pages when they start in
            // stereo.
            if (i > 2) {
                view1.findViewById(R.id.id_speaker_setting_info_bridge_tv).setVisibility(View.GONE);
                view1.findViewById(R.id.id_speaker_setting_info_stereo_tv).setVisibility(View.GONE);
            }

            mViews[i][I_LEFT_INDEX] = (TextView) view1.findViewById(R.id.id_speaker_setting_left_index_tv);
            mViews[i][I_RIGHT_INDEX] = (TextView) view1.findViewById(R.id.id_speaker_setting_right_index_tv);

            mViews[i][I_SWITCH] = (Switch) view1.findViewById(R.id.id_speaker_setting_switch);

            mViews[i][I_LEFT_POSITION] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_left_position_layout);
            // Every cell starts disabled. The open-state helpers later enable only the cells that
            // the stored values allow.
            mViews[i][I_LEFT_POSITION].setEnabled(false);
            mViews[i][I_RIGHT_POSITION] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_right_position_layout);
            mViews[i][I_RIGHT_POSITION].setEnabled(false);
            mViews[i][I_BRIDGE_POSITION] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_bridge_position_layout);
            mViews[i][I_BRIDGE_POSITION].setEnabled(false);

            mTvViews[i][I_LEFT_POSITION_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_left_position_tv);
            mTvViews[i][I_RIGHT_POSITION_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_right_position_tv);
            mTvViews[i][I_BRIDGE_POSITION_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_bridge_position_tv);

            mViews[i][I_LEFT_CHANNEL] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_left_channel_layout);
            mViews[i][I_LEFT_CHANNEL].setEnabled(false);
            mViews[i][I_RIGHT_CHANNEL] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_right_channel_layout);
            mViews[i][I_RIGHT_CHANNEL].setEnabled(false);
            mViews[i][I_BRIDGE_CHANNEL] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_bridge_channel_layout);
            mViews[i][I_BRIDGE_CHANNEL].setEnabled(false);

            mTvViews[i][I_LEFT_CHANNEL_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_left_channel_tv);
            mTvViews[i][I_RIGHT_CHANNEL_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_right_channel_tv);
            mTvViews[i][I_BRIDGE_CHANNEL_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_bridge_channel_tv);

            mViews[i][I_LEFT_SPEAKER_TYPE] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_left_type_layout);
            mViews[i][I_LEFT_SPEAKER_TYPE].setEnabled(false);
            mViews[i][I_RIGHT_SPEAKER_TYPE] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_right_type_layout);
            mViews[i][I_RIGHT_SPEAKER_TYPE].setEnabled(false);
            mViews[i][I_BRIDGE_SPEAKER_TYPE] = (LinearLayout) view1.findViewById(R.id.id_speaker_setting_bridge_type_layout);
            mViews[i][I_BRIDGE_SPEAKER_TYPE].setEnabled(false);

            mTvViews[i][I_LEFT_SPEAKER_TYPE_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_left_type_tv);
            mTvViews[i][I_RIGHT_SPEAKER_TYPE_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_right_type_tv);
            mTvViews[i][I_BRIDGE_SPEAKER_TYPE_TV] = (TextView) view1.findViewById(R.id.id_speaker_setting_bridge_type_tv);

            mViews[i][I_LEFT_ICON] = (ImageView) view1.findViewById(R.id.id_speaker_setting_left_type_icon);
            mViews[i][I_RIGHT_ICON] = (ImageView) view1.findViewById(R.id.id_speaker_setting_right_type_icon);
            mViews[i][I_BRIDGE_ICON] = (ImageView) view1.findViewById(R.id.id_speaker_setting_bridge_type_icon);

            // Runs only after every slot of page i is filled, because it casts and wires those
            // slots.
            initSpeakerSettingLayout(i);
        }
        // mViews keeps references to every page, so handler updates can change a page that is not
        // on screen.
        mPagerAdapter = new SpeakerPageAdapter(viewArr);
        mViewPager.setAdapter(mPagerAdapter);
        mPageBar.init(getActivity(), totalPages);
        // Must follow setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter.
        mViewPager.setCurrentItem(mIndex);

        // Registered each time the view is created and unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("hk.com.soundmx.audioeffect.SET_SPEAKER_INFO");
        intentFilter.addAction("hk.com.soundmx.audioeffect.REMOVE_TYPE");
        mActivity.registerReceiver(mSpeakerSettingReceiver, intentFilter);
    }

    /**
     * Turns posted messages into edits, dropping any whose page or value would index past the
     * tables or string arrays.
     */
    public void initHandler() {
        mSpeakerSettingInfoHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    // a value was picked for one of the speaker fields
                    case 3:
                        // arg1 is the page, arg2 an I_* code and obj a boxed value. Both checks
                        // run before setSpeakerMessage indexes the list, the view tables and the
                        // string arrays with them.
                        if (isValidPage(msg.arg1) && isValidValue(msg.arg2, (int) msg.obj)) {
                            setSpeakerMessage(msg, false);
                        }
                        break;
                    // clear the speaker types of a page
                    case 6:
                        // obj was boxed by the receiver as an Integer holding the page index.
                        int pagePositon = (int) msg.obj;
                        if (isValidPage(pagePositon)) {
                            removeTypeInfo(pagePositon);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * A page is valid when the tables exist, it lies in 0..4 and its right entry 2p+1 exists.
     * Example: with a list of 10, page 4 needs index 9 < 10 and passes; with a list of 8, 9 < 8
     * fails and the message is dropped.
     */
    private boolean isValidPage(int pagePositon) {
        return mSpeakerDatas != null && mTvViews != null && mViews != null
                && pagePositon >= 0 && pagePositon < mTvViews.length && pagePositon < mViews.length
                && pagePositon + pagePositon + 1 < mSpeakerDatas.size();
    }

    /**
     * Left and right channel codes fall to the default because setSpeakerMessage folds any value
     * into 0 or a 1/2 split before indexing. Non-editable codes such as I_LEFT_INDEX also pass and
     * reach the default case there. A type must fit both mSpeakerTypeArr and mIconArr, since both
     * are indexed with it.
     */
    private boolean isValidValue(int type, int value) {
        switch (type) {
            case I_LEFT_POSITION:
            case I_RIGHT_POSITION:
            case I_BRIDGE_POSITION:
                return value >= 0 && value < mPositionArr.length;
            case I_BRIDGE_CHANNEL:
                return value >= 0 && value < mChannelArr.length;
            case I_LEFT_SPEAKER_TYPE:
            case I_RIGHT_SPEAKER_TYPE:
            case I_BRIDGE_SPEAKER_TYPE:
                return value >= 0 && value < mSpeakerTypeArr.length && value < mIconArr.length;
            default:
                return true;
        }
    }

    /**
     * Clears the speaker type of both entries on the page (to -1), the three type labels and the
     * left and right icons. Position and channel are left as they are. It runs for REMOVE_TYPE,
     * which onClick broadcasts after finding a clash.
     */
    public void removeTypeInfo(int pagePositon) {
        TextView type_left = mTvViews[pagePositon][I_LEFT_SPEAKER_TYPE_TV];
        TextView type_right = mTvViews[pagePositon][I_RIGHT_SPEAKER_TYPE_TV];
        TextView type_bridge = mTvViews[pagePositon][I_BRIDGE_SPEAKER_TYPE_TV];
        type_left.setText("");
        type_right.setText("");
        type_bridge.setText("");
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        leftSpeakerData.setType(-1);
        rightSpeakerData.setType(-1);
        mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
        mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
        ImageView leftSpeakerIconIv = (ImageView) mViews[pagePositon][I_LEFT_ICON];
        ImageView rightSpeakerIconIv = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
        leftSpeakerIconIv.setImageDrawable(null);
        rightSpeakerIconIv.setImageDrawable(null);
    }

    /**
     * Applies one picked value, taking the page from arg1, the I_* code from arg2 and the value
     * from obj. Each case writes the value into both beans of the pair and asks isSpeakerIsExists
     * whether the changed speaker, or its open partner, now clashes. It then either sets the label
     * texts or resets the field to -1 and shows the clash dialog. Finally it writes the labels,
     * stores both beans and reruns the open-state helpers so cells follow the new values.
     */
    public void setSpeakerMessage(Message msg, boolean isSetFadingNull) {
        int pagePositon = msg.arg1;
        int type = msg.arg2;
        int value = (int) msg.obj;
        String text_left = null;
        String text_right = null;
        String text_bridge = null;
        TextView type_left = null;
        TextView type_right = null;
        TextView type_bridge = null;
        // The list holds these same objects, so setters on them are visible to isSpeakerIsExists
        // at once; the set calls at the end keep the list slots explicit.
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        switch (type) {
            case I_LEFT_POSITION: {
                int positon = pagePositon + pagePositon;

                // Set before the clash test, because isSpeakerIsExists reads the stored beans
                // rather than the picked value.
                leftSpeakerData.setPosition(value);
                rightSpeakerData.setPosition(value);

                type_left = mTvViews[pagePositon][I_LEFT_POSITION_TV];
                type_right = mTvViews[pagePositon][I_RIGHT_POSITION_TV];

                // Position value 1 locks both channels to 0, so the clash test compares the pair
                // on channel 0.
                if (value == 1) {
                    leftSpeakerData.setChannel(0);
                    rightSpeakerData.setChannel(0);
                    mTvViews[pagePositon][I_LEFT_CHANNEL_TV].setText(mChannelArr[0]);
                    mTvViews[pagePositon][I_RIGHT_CHANNEL_TV].setText(mChannelArr[0]);
                }

                // A clash needs the other speaker to have position, channel and type all set, the
                // same position and channel, a type in the same group, and an open state. So a
                // position pick on a speaker with no channel or type never clashes. The partner is
                // tested only when it is open, and positon then moves to it so the dialog names
                // the speaker that clashed. Example: page 1, entry 2 clear, open entry 3 matches
                // entry 6, giving result 6 and positon 3.
                int result = isSpeakerIsExists(positon, value);
                if (result == -1 && rightSpeakerData.getIsOpen() == 1) {
                    result = isSpeakerIsExists(positon + 1, value);
                    if (result != -1) {
                        positon += 1;
                    }
                }
                if (result == -1) {
                    text_left = mPositionArr[value];
                    leftSpeakerData.setPosition(value);
                    mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
                    text_right = mPositionArr[value];
                    rightSpeakerData.setPosition(value);
                    mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
                } else {
                    leftSpeakerData.setPosition(-1);
                    rightSpeakerData.setPosition(-1);
                    text_left = "";
                    text_right = "";
                    showSpeakerSettingExistsDialog(false, positon, result);
                }
                // Both helpers act on the stored positions, not on their flag. With the pair at
                // value 1, setNonFading locks the channel cells. With the pair at value 0, setNone
                // clears channel and type. For any other value neither finds a match.
                if (value == 1) {
                    setNonFading(pagePositon, true);
                } else {
                    setNonFading(pagePositon, false);
                }
                if (value == 0) {
                    setNone(pagePositon, true);
                } else {
                    setNone(pagePositon, false);
                }
                break;
            }
            // Mirror of the left case: the right entry 2p+1 is tested first and the left entry
            // second, only when that one is open.
            case I_RIGHT_POSITION: {
                int positon = pagePositon + pagePositon + 1;
                leftSpeakerData.setPosition(value);
                rightSpeakerData.setPosition(value);

                type_left = mTvViews[pagePositon][I_LEFT_POSITION_TV];
                type_right = mTvViews[pagePositon][I_RIGHT_POSITION_TV];

                if (value == 1) {
                    leftSpeakerData.setChannel(0);
                    rightSpeakerData.setChannel(0);
                    mTvViews[pagePositon][I_LEFT_CHANNEL_TV].setText(mChannelArr[0]);
                    mTvViews[pagePositon][I_RIGHT_CHANNEL_TV].setText(mChannelArr[0]);
                }

                int result = isSpeakerIsExists(positon, value);
                if (result == -1 && leftSpeakerData.getIsOpen() == 1) {
                    result = isSpeakerIsExists(positon - 1, value);
                    if (result != -1) {
                        positon -= 1;
                    }
                }
                if (result == -1) {
                    leftSpeakerData.setPosition(value);
                    text_left = mPositionArr[value];
                    mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
                    text_right = mPositionArr[value];
                    rightSpeakerData.setPosition(value);
                    mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
                } else {
                    leftSpeakerData.setPosition(-1);
                    rightSpeakerData.setPosition(-1);
                    text_left = "";
                    text_right = "";
                    showSpeakerSettingExistsDialog(false, positon, result);
                }

                if (value == 1) {
                    setNonFading(pagePositon, true);
                } else {
                    setNonFading(pagePositon, false);
                }
                if (value == 0) {
                    setNone(pagePositon, true);
                } else {
                    setNone(pagePositon, false);
                }
                break;

            }
            // Both beans take the value, but only the left entry is tested, since
            // isSpeakerIsExists skips its pair partner. Only the bridge label is written. On a
            // clash text_bridge stays null, so that label ends blank.
            case I_BRIDGE_POSITION: {
                int positon = pagePositon + pagePositon;
                leftSpeakerData.setPosition(value);
                rightSpeakerData.setPosition(value);

                type_bridge = mTvViews[pagePositon][I_BRIDGE_POSITION_TV];

                if (value == 1) {
                    leftSpeakerData.setChannel(0);
                    rightSpeakerData.setChannel(0);
                    mTvViews[pagePositon][I_BRIDGE_POSITION_TV].setText(mChannelArr[0]);
                }

                int result = isSpeakerIsExists(positon, value);
                if (result == -1) {
                    text_bridge = mPositionArr[value];
                } else {
                    leftSpeakerData.setPosition(-1);
                    rightSpeakerData.setPosition(-1);
                    text_left = "";
                    text_right = "";
                    showSpeakerSettingExistsDialog(false, positon, result);
                }
                if (value == 1) {
                    setNonFading(pagePositon, true);
                } else {
                    setNonFading(pagePositon, false);
                }
                if (value == 0) {
                    setNone(pagePositon, true);
                } else {
                    setNone(pagePositon, false);
                }
                break;
            }
            // Any pick other than 1 becomes 0. Value 1 splits the pair into channel 1 on the left
            // and 2 on the right, and 0 puts both on channel 0. Example: value 3 becomes 0, and
            // both labels show mChannelArr[0].
            case I_LEFT_CHANNEL: {
                int positon = pagePositon + pagePositon;
                if (value == 1) {
                    value = 1;
                } else {
                    value = 0;
                }
                type_left = mTvViews[pagePositon][I_LEFT_CHANNEL_TV];
                type_right = mTvViews[pagePositon][I_RIGHT_CHANNEL_TV];
                if (value == 1) {
                    leftSpeakerData.setChannel(1);
                    rightSpeakerData.setChannel(2);
                } else if (value == 0) {
                    leftSpeakerData.setChannel(0);
                    rightSpeakerData.setChannel(0);
                }

                // The stored channels (1 and 2, or 0 and 0) are what the clash test compares
                // against the other open speakers.
                int result = isSpeakerIsExists(positon, value);
                if (result == -1 && rightSpeakerData.getIsOpen() == 1) {
                    result = isSpeakerIsExists(positon + 1, value);
                    if (result != -1) {
                        positon += 1;
                    }
                }
                if (result == -1) {
                    if (value == 1) {
                        text_left = mChannelArr[1];
                        text_right = mChannelArr[2];
                    } else if (value == 0) {
                        text_left = mChannelArr[0];
                        text_right = mChannelArr[0];
                    }
                } else {
                    // A clash sets both channels to -1 and blanks both labels. The open-state pass
                    // at the end then updates the cells for the unset channel.
                    leftSpeakerData.setChannel(-1);
                    rightSpeakerData.setChannel(-1);
                    text_left = "";
                    text_right = "";
                    showSpeakerSettingExistsDialog(false, positon, result);
                    break;
                }
                break;

            }
            // A pick of 1 becomes 2, giving the same left 1 / right 2 split as the left-channel
            // case; any other pick gives channel 0 on both.
            case I_RIGHT_CHANNEL: {
                int positon = pagePositon + pagePositon + 1;
                if (value == 1) {
                    value = 2;
                } else {
                    value = 0;
                }
                type_left = mTvViews[pagePositon][I_LEFT_CHANNEL_TV];
                type_right = mTvViews[pagePositon][I_RIGHT_CHANNEL_TV];
                if (value == 2) {
                    leftSpeakerData.setChannel(1);
                    rightSpeakerData.setChannel(2);
                } else if (value == 0) {
                    leftSpeakerData.setChannel(0);
                    rightSpeakerData.setChannel(0);
                }

                int result = isSpeakerIsExists(positon, value);
                if (result == -1 && leftSpeakerData.getIsOpen() == 1) {
                    result = isSpeakerIsExists(positon - 1, value);
                    if (result != -1) {
                        positon -= 1;
                    }
                }
                if (result == -1) {
                    if (value == 2) {
                        text_left = mChannelArr[1];
                        text_right = mChannelArr[2];
                    } else if (value == 0) {
                        text_left = mChannelArr[0];
                        text_right = mChannelArr[0];
                    }
                } else {
                    leftSpeakerData.setChannel(-1);
                    rightSpeakerData.setChannel(-1);
                    text_left = "";
                    text_right = "";
                    showSpeakerSettingExistsDialog(false, positon, result);
                    break;
                }

                break;
            }
            // The bridge channel is stored unchanged on both beans; isValidValue has already
            // bounded it by mChannelArr's length.
            case I_BRIDGE_CHANNEL: {
                int positon = pagePositon + pagePositon;
                type_bridge = mTvViews[pagePositon][I_BRIDGE_CHANNEL_TV];
                leftSpeakerData.setChannel(value);
                rightSpeakerData.setChannel(value);
                int result = isSpeakerIsExists(positon, value);
                if (result == -1) {
                    text_bridge = mChannelArr[value];
                    break;
                } else {
                    leftSpeakerData.setChannel(-1);
                    rightSpeakerData.setChannel(-1);
                    text_left = "";
                    text_right = "";
                    showSpeakerSettingExistsDialog(false, positon, result);
                    break;
                }
            }
            // Both sides share one type. On success both labels and icons come from the type
            // index; on a clash both icons are cleared and the type returns to -1.
            case I_LEFT_SPEAKER_TYPE: {
                int positon = pagePositon + pagePositon;
                leftSpeakerData.setType(value);
                rightSpeakerData.setType(value);
                type_left = mTvViews[pagePositon][I_LEFT_SPEAKER_TYPE_TV];
                type_right = mTvViews[pagePositon][I_RIGHT_SPEAKER_TYPE_TV];

                int result = isSpeakerIsExists(positon, value);
                if (result == -1 && rightSpeakerData.getIsOpen() == 1) {
                    result = isSpeakerIsExists(positon + 1, value);
                    if (result != -1) {
                        positon += 1;
                    }
                }
                if (result == -1) {
                    text_left = mSpeakerTypeArr[value];
                    ImageView leftSpeakerIconIv = (ImageView) mViews[pagePositon][I_LEFT_ICON];
                    leftSpeakerIconIv.setImageResource(mIconArr[value]);
                    text_right = mSpeakerTypeArr[value];
                    ImageView rightSpeakerIconIv = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
                    rightSpeakerIconIv.setImageResource(mIconArr[value]);
                } else {
                    leftSpeakerData.setType(-1);
                    rightSpeakerData.setType(-1);
                    text_left = "";
                    text_right = "";
                    ImageView leftSpeakerIconIv = (ImageView) mViews[pagePositon][I_LEFT_ICON];
                    leftSpeakerIconIv.setImageDrawable(null);
                    ImageView rightSpeakerIconIv = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
                    rightSpeakerIconIv.setImageDrawable(null);
                    showSpeakerSettingExistsDialog(false, positon, result);
                    break;
                }
                break;
            }
            // Mirror of the left-type case, testing the right entry first and the left entry only
            // when it is open.
            case I_RIGHT_SPEAKER_TYPE: {
                int positon = pagePositon + pagePositon + 1;
                leftSpeakerData.setType(value);
                rightSpeakerData.setType(value);
                type_left = mTvViews[pagePositon][I_LEFT_SPEAKER_TYPE_TV];
                type_right = mTvViews[pagePositon][I_RIGHT_SPEAKER_TYPE_TV];
                int result = isSpeakerIsExists(positon, value);
                if (result == -1 && leftSpeakerData.getIsOpen() == 1) {
                    result = isSpeakerIsExists(positon - 1, value);
                    if (result != -1) {
                        positon -= 1;
                    }
                }
                if (result == -1) {
                    text_left = mSpeakerTypeArr[value];
                    ImageView leftSpeakerIconIv = (ImageView) mViews[pagePositon][I_LEFT_ICON];
                    leftSpeakerIconIv.setImageResource(mIconArr[value]);
                    text_right = mSpeakerTypeArr[value];
                    ImageView rightSpeakerIconIv = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
                    rightSpeakerIconIv.setImageResource(mIconArr[value]);
                } else {
                    leftSpeakerData.setType(-1);
                    rightSpeakerData.setType(-1);
                    text_left = "";
                    text_right = "";
                    ImageView leftSpeakerIconIv = (ImageView) mViews[pagePositon][I_LEFT_ICON];
                    leftSpeakerIconIv.setImageDrawable(null);
                    ImageView rightSpeakerIconIv = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
                    rightSpeakerIconIv.setImageDrawable(null);
                    showSpeakerSettingExistsDialog(false, positon, result);
                    break;
                }
                break;
            }
            // Only the bridge label and bridge icon are touched; the left and right icons keep
            // whatever they showed.
            case I_BRIDGE_SPEAKER_TYPE: {
                int positon = pagePositon + pagePositon;
                leftSpeakerData.setType(value);
                rightSpeakerData.setType(value);
                type_bridge = mTvViews[pagePositon][I_BRIDGE_SPEAKER_TYPE_TV];
                int result = isSpeakerIsExists(positon, value);
                if (result == -1) {
                    text_bridge = mSpeakerTypeArr[value];
                    ImageView leftSpeakerIconIv = (ImageView) mViews[pagePositon][I_BRIDGE_ICON];
                    leftSpeakerIconIv.setImageResource(mIconArr[value]);
                } else {
                    leftSpeakerData.setType(-1);
                    rightSpeakerData.setType(-1);
                    text_left = "";
                    text_right = "";
                    ImageView leftSpeakerIconIv = (ImageView) mViews[pagePositon][I_BRIDGE_ICON];
                    leftSpeakerIconIv.setImageDrawable(null);
                    showSpeakerSettingExistsDialog(false, positon, result);
                    break;
                }
                break;
            }
            default:
                break;
        }
        // A label stays null when the chosen case does not own that column, so bridge cases never
        // touch the left and right labels even when their clash branch fills text_left and
        // text_right.
        if (type_left != null) {
            type_left.setText(text_left);
        }
        if (type_right != null) {
            type_right.setText(text_right);
        }
        if (type_bridge != null) {
            type_bridge.setText(text_bridge);
        }
        mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
        mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
        // A bridged pair reopens the bridge column. Otherwise only the sides already open are
        // rerun, so their channel and type cells follow the new values, and closed sides stay
        // closed.
        if (leftSpeakerData.getBridgeMode() == 1 || rightSpeakerData.getBridgeMode() == 1) {
            setBridgeLayoutOpenState(pagePositon, true);
        } else {
            if (rightSpeakerData.getIsOpen() == 1) {
                setRightLayoutOpenState(pagePositon, true);
            }
            if (leftSpeakerData.getIsOpen() == 1) {
                setLeftLayoutOpenState(pagePositon, true);
            }
        }
    }

    /**
     * For each side whose stored position is 0, it greys and disables the channel and type cells,
     * resets channel and type to -1, and blanks the labels and icon. The bridge cells are cleared
     * the same way when the left entry is bridged and at position 0. The changed beans are stored
     * back.
     */
    public void setNone(int pagePositon, boolean isclose) {
        LinearLayout channelLeftLayout = (LinearLayout) mViews[pagePositon][I_LEFT_CHANNEL];
        LinearLayout channelRightLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_CHANNEL];
        LinearLayout channelBridgeLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_CHANNEL];
        TextView channelLeftTextView = mTvViews[pagePositon][I_LEFT_CHANNEL_TV];
        TextView channelRightTextView = mTvViews[pagePositon][I_RIGHT_CHANNEL_TV];
        TextView channelBridgeTextView = mTvViews[pagePositon][I_BRIDGE_CHANNEL_TV];
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);

        LinearLayout typeLeftLayout = (LinearLayout) mViews[pagePositon][I_LEFT_SPEAKER_TYPE];
        LinearLayout typeRightLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_SPEAKER_TYPE];
        LinearLayout typeBridgeLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_SPEAKER_TYPE];
        TextView typeLeftTextView = mTvViews[pagePositon][I_LEFT_SPEAKER_TYPE_TV];
        TextView typeRightTextView = mTvViews[pagePositon][I_RIGHT_SPEAKER_TYPE_TV];
        TextView typeBridgeTextView = mTvViews[pagePositon][I_BRIDGE_SPEAKER_TYPE_TV];
        ImageView leftIcon = (ImageView) mViews[pagePositon][I_LEFT_ICON];
        ImageView rightIcon = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
        ImageView bridgeIcon = (ImageView) mViews[pagePositon][I_BRIDGE_ICON];
        Log.v(TAG, "leftSpeakerBean:" + leftSpeakerData.getPosition() + ",rightSpeakerBean:" + rightSpeakerData.getPosition());
        if (leftSpeakerData.getPosition() == 0) {
            channelLeftLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            typeLeftLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            channelLeftLayout.setEnabled(false);
            typeLeftLayout.setEnabled(false);
            leftSpeakerData.setChannel(-1);
            leftSpeakerData.setType(-1);
            channelLeftTextView.setText("");
            typeLeftTextView.setText("");
            leftIcon.setImageDrawable(null);
        }
        if (rightSpeakerData.getPosition() == 0) {
            channelRightLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            typeRightLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            channelRightLayout.setEnabled(false);
            typeRightLayout.setEnabled(false);
            rightSpeakerData.setChannel(-1);
            rightSpeakerData.setType(-1);
            channelRightTextView.setText("");
            typeRightTextView.setText("");
            rightIcon.setImageDrawable(null);
        }
        if (leftSpeakerData.getBridgeMode() == 1 && leftSpeakerData.getPosition() == 0) {
            channelBridgeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            typeBridgeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            channelBridgeLayout.setEnabled(false);
            typeBridgeLayout.setEnabled(false);
            channelBridgeTextView.setText("");
            typeBridgeTextView.setText("");
            bridgeIcon.setImageDrawable(null);
        }

        mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
        mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
    }

    /**
     * For each side at position 1, it disables the channel cell, forces the channel to 0 and shows
     * mChannelArr[0]. The bridge channel cell gets the same label but keeps the active background
     * and stays visible, so it reads as a fixed value rather than a greyed cell.
     */
    public void setNonFading(int pagePositon, boolean isclose) {
        LinearLayout channelLeftLayout = (LinearLayout) mViews[pagePositon][I_LEFT_CHANNEL];
        LinearLayout channelRightLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_CHANNEL];
        LinearLayout channelBridgeLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_CHANNEL];
        TextView channelLeftTextView = mTvViews[pagePositon][I_LEFT_CHANNEL_TV];
        TextView channelRightTextView = mTvViews[pagePositon][I_RIGHT_CHANNEL_TV];
        TextView channelBridgeTextView = mTvViews[pagePositon][I_BRIDGE_CHANNEL_TV];
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        if (leftSpeakerData.getPosition() == 1) {
            channelLeftLayout.setEnabled(false);
            leftSpeakerData.setChannel(0);
            channelLeftTextView.setText(mChannelArr[0]);
        }
        if (rightSpeakerData.getPosition() == 1) {
            channelRightLayout.setEnabled(false);
            rightSpeakerData.setChannel(0);
            channelRightTextView.setText(mChannelArr[0]);
        }
        if (leftSpeakerData.getPosition() == 1) {
            channelBridgeLayout.setEnabled(false);
            channelBridgeTextView.setText(mChannelArr[0]);
            channelBridgeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            channelBridgeTextView.setVisibility(View.VISIBLE);
        }
        mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
        mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
    }

    /**
     * curPosition and dstPosition are list indexes: the speaker being changed and the open speaker
     * it clashes with.
     */
    public void showSpeakerSettingExistsDialog(boolean isBridge, int curPosition, int dstPosition) {
        Log.v(TAG, "curPosition:" + curPosition + ",dstPosition:" + dstPosition);
        SpeakerSettingExistsDialog dialog = new SpeakerSettingExistsDialog(mActivity, curPosition, dstPosition);
        dialog.show();
    }

    /**
     * Returns the list index of the first open speaker, among entries 0..9, that clashes with the
     * speaker at position, or -1 when none does. The list must hold at least ten entries for the
     * scan. The partner of the same pair is skipped by parity: an even index pairs with the next
     * one and an odd index with the one before, for example 7 with 6.
     */
    public int isSpeakerIsExists(int position, int value) {
        SpeakerDataBean curSpeakerBean = mSpeakerDatas.get(position);
        for (int i = 0; i < 10; i++) {
            SpeakerDataBean speakerBean = mSpeakerDatas.get(i);
            if (position == i) {
                continue;
            }
            // skip the other speaker of the same pair
            if (position % 2 != 0 && (position - 1) == i) {
                continue;
            }
            if (position % 2 == 0 && (position + 1) == i) {
                continue;
            }
            Log.v(TAG, "curSpeakerBean:" + curSpeakerBean.toString() + "'\n',speakerBean:" + speakerBean.toString());
            // Any unset field on either side means no clash, so a partly set speaker never blocks
            // another.
            if ((curSpeakerBean.getPosition() != -1)
                    && (speakerBean.getPosition() != -1)
                    && (curSpeakerBean.getChannel() != -1)
                    && (speakerBean.getChannel() != -1)
                    && (curSpeakerBean.getType() != -1)
                    && (speakerBean.getType() != -1)) {
                if ((curSpeakerBean.getPosition() == speakerBean.getPosition())) {
                    // Channels must be equal and within 0..2, so a bridge channel stored outside
                    // that range never clashes.
                    if (curSpeakerBean.getChannel() == 0 && speakerBean.getChannel() == 0
                            || curSpeakerBean.getChannel() == 1 && speakerBean.getChannel() == 1
                            || curSpeakerBean.getChannel() == 2 && speakerBean.getChannel() == 2) {
                        if (isSpeakerTypeExists(curSpeakerBean, speakerBean)) {
                            // Closed speakers are ignored. Closing a speaker with its index label
                            // therefore removes it from every other speaker's clash test.
                            if (speakerBean.getIsOpen() == 1) {
                                return i;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Puts types into three groups: type 1, type 5, and everything else (below 1, or 2 to 4). It
     * returns true when both types fall in the same group. Example: 2 and 4 give true, 1 and 2
     * give false, 5 and 0 give false.
     */
    public boolean isSpeakerTypeExists(SpeakerDataBean curSpeakerData, SpeakerDataBean speakerDataBean) {
        int value = curSpeakerData.getType();
        if ((value == 1 && speakerDataBean.getType() == 1)
                || (value == 5 && speakerDataBean.getType() == 5)
                || ((value < 1 || (value > 1 && value < 5)) && (speakerDataBean.getType() < 1 || (speakerDataBean.getType() > 1 && speakerDataBean.getType() < 5)))) {
            return true;
        }
        return false;
    }

    /**
     * Variant used by onClick after an index tap. It applies the same rule as the two-argument
     * version with the tests in another order, so both return the same index.
     */
    public int isSpeakerIsExists(int position) {
        SpeakerDataBean curSpeakerBean = mSpeakerDatas.get(position);
        for (int i = 0; i < 10; i++) {
            SpeakerDataBean speakerBean = mSpeakerDatas.get(i);
            if (position == i) {
                continue;
            }
            // skip the other speaker of the same pair
            if ((position % 2 != 0) && ((position - 1) == i)) {
                continue;
            }
            if ((position % 2 == 0) && ((position + 1) == i)) {
                continue;
            }
            Log.v(TAG, "curSpeakerBean:" + curSpeakerBean.toString() + "'\n',speakerBean:" + speakerBean.toString());
            if (isSpeakerTypeExists(curSpeakerBean, speakerBean)) {
                if ((curSpeakerBean.getType() != -1) && (speakerBean.getType() != -1) && (curSpeakerBean.getChannel() != -1) && (speakerBean.getChannel() != -1)
                        && ((curSpeakerBean.getChannel() == 0 && speakerBean.getChannel() == 0) || (curSpeakerBean.getChannel() == 1 && speakerBean.getChannel() == 1) || (curSpeakerBean.getChannel() == 2 && speakerBean.getChannel() == 2))
                        ) {
                    if (curSpeakerBean.getPosition() == speakerBean.getPosition()) {
                        if ((curSpeakerBean.getPosition() != -1) && (speakerBean.getPosition() != -1)) {
                            if (speakerBean.getIsOpen() == 1) {
                                return i;
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Wires one page: tags every clickable with the page index for onClick, attaches the
     * listeners, picks the bridge or stereo layout from the left entry's bridgeMode, applies the
     * open state and fills the labels and index numbers.
     */
    public void initSpeakerSettingLayout(int pagePositon) {
        SpeakerDataBean leftSpeakerData = null;
        SpeakerDataBean rightSpeakerData = null;
        if (mSpeakerDatas != null) {
            leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
            rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        } else {
            // Without speaker data the page keeps the layout's disabled cells and takes no taps.
            return;
        }
        TextView leftSpeakerIndexTextView = (TextView) mViews[pagePositon][I_LEFT_INDEX];
        TextView rightSpeakerIndexTextView = (TextView) mViews[pagePositon][I_RIGHT_INDEX];
        leftSpeakerIndexTextView.setTag(pagePositon);
        rightSpeakerIndexTextView.setTag(pagePositon);
        leftSpeakerIndexTextView.setOnClickListener(this);
        rightSpeakerIndexTextView.setOnClickListener(this);

        Switch switchView = (Switch) mViews[pagePositon][I_SWITCH];
        LinearLayout leftPositionLayout = (LinearLayout) mViews[pagePositon][I_LEFT_POSITION];
        LinearLayout rightPositionLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_POSITION];
        LinearLayout bridgePositionLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_POSITION];
        leftPositionLayout.setOnClickListener(this);
        rightPositionLayout.setOnClickListener(this);
        bridgePositionLayout.setOnClickListener(this);

        LinearLayout leftChannelLayout = (LinearLayout) mViews[pagePositon][I_LEFT_CHANNEL];
        LinearLayout rightChannelLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_CHANNEL];
        LinearLayout bridgeChannelLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_CHANNEL];
        leftChannelLayout.setOnClickListener(this);
        rightChannelLayout.setOnClickListener(this);
        bridgeChannelLayout.setOnClickListener(this);

        LinearLayout leftSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_LEFT_SPEAKER_TYPE];
        LinearLayout rightSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_SPEAKER_TYPE];
        LinearLayout bridgeSpeakerTypelayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_SPEAKER_TYPE];
        leftSpeakerTypeLayout.setOnClickListener(this);
        rightSpeakerTypeLayout.setOnClickListener(this);
        bridgeSpeakerTypelayout.setOnClickListener(this);

        // The listener is attached before setBridgeLayoutInfo calls setChecked(true). That call
        // fires onCheckedChanged, which leaves the data alone because bridgeMode is already 1 on
        // this path.
        switchView.setTag(pagePositon);
        switchView.setOnCheckedChangeListener(this);

        if (leftSpeakerData.getBridgeMode() == 1) {
            setBridgeLayoutInfo(pagePositon, true);
            setViewLaoyoutVisibility(pagePositon, true);
            // The bridged column shows closed only when both entries are closed. Opening it sets
            // both isOpen flags to 1.
            if (leftSpeakerData.getIsOpen() == 0 && rightSpeakerData.getIsOpen() == 0) {
                setBridgeLayoutOpenState(pagePositon, false);
            } else {
                setBridgeLayoutOpenState(pagePositon, true);
            }
        } else {
            setViewLaoyoutVisibility(pagePositon, false);
            // In stereo, each side gets its own open state first, and setStereoLayoutInfo then
            // fills its labels.
            setLeftLayoutOpenState(pagePositon, leftSpeakerData.getIsOpen() == 1 ? true : false);
            setStereoLayoutInfo(pagePositon, LEFT, leftSpeakerData.getIsOpen() == 1 ? true : false);
            setRightLayoutOpenState(pagePositon, rightSpeakerData.getIsOpen() == 1 ? true : false);
            setStereoLayoutInfo(pagePositon, RIGHT, rightSpeakerData.getIsOpen() == 1 ? true : false);
        }
        leftPositionLayout.setTag(pagePositon);
        rightPositionLayout.setTag(pagePositon);
        bridgePositionLayout.setTag(pagePositon);
        leftChannelLayout.setTag(pagePositon);
        rightChannelLayout.setTag(pagePositon);
        bridgeChannelLayout.setTag(pagePositon);
        leftSpeakerTypeLayout.setTag(pagePositon);
        rightSpeakerTypeLayout.setTag(pagePositon);
        bridgeSpeakerTypelayout.setTag(pagePositon);
        leftSpeakerIndexTextView.setTag(pagePositon);
        rightSpeakerIndexTextView.setTag(pagePositon);
        // Index labels show each bean's getIndex value, not its list position.
        leftSpeakerIndexTextView.setText(leftSpeakerData.getIndex() + "");
        rightSpeakerIndexTextView.setText(rightSpeakerData.getIndex() + "");
    }

    /**
     * Fills the chosen side's labels whether or not it is open; both branches take the same step.
     * On pages above 2 the bridge Switch is made INVISIBLE, so it keeps its space but cannot be
     * toggled.
     */
    public void setStereoLayoutInfo(int pagePositon, int tag, boolean isOpen) {
        Switch switchView = (Switch) mViews[pagePositon][I_SWITCH];
        if (pagePositon > 2) {
            switchView.setVisibility(View.INVISIBLE);
        }

        if (isOpen) {
            if (tag == LEFT) {
                setLeftLayoutInfo(pagePositon);
            } else if (tag == RIGHT) {
                setRightLayoutInfo(pagePositon);
            }
        } else {
            if (tag == LEFT) {
                setLeftLayoutInfo(pagePositon);
            } else if (tag == RIGHT) {
                setRightLayoutInfo(pagePositon);
            }
        }
    }

    /**
     * Resets position, channel and type of both entries to -1 and blanks all nine labels and three
     * icons, keeping bridgeMode and isOpen. onCheckedChanged calls it in both directions, so
     * values picked in one mode never show in the other.
     */
    public void setBridgeInfoNull(int pagePositon) {

        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        TextView typeLeftPosition = mTvViews[pagePositon][I_LEFT_POSITION_TV];
        TextView typeRightPosition = mTvViews[pagePositon][I_RIGHT_POSITION_TV];
        TextView typeBrodgePosition = mTvViews[pagePositon][I_BRIDGE_POSITION_TV];

        TextView channelLeftPosition = mTvViews[pagePositon][I_LEFT_CHANNEL_TV];
        TextView channelRightPosition = mTvViews[pagePositon][I_RIGHT_CHANNEL_TV];
        TextView channelBrodgePosition = mTvViews[pagePositon][I_BRIDGE_CHANNEL_TV];

        TextView speakerTypeLeftPosition = mTvViews[pagePositon][I_LEFT_SPEAKER_TYPE_TV];
        TextView speakerTypeRightPosition = mTvViews[pagePositon][I_RIGHT_SPEAKER_TYPE_TV];
        TextView speakerTypeBrodgePosition = mTvViews[pagePositon][I_BRIDGE_SPEAKER_TYPE_TV];

        ImageView speakerTypeLeftImg = (ImageView) mViews[pagePositon][I_LEFT_ICON];
        ImageView speakerTypeRightImg = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
        ImageView speakerTypeBrodgeImg = (ImageView) mViews[pagePositon][I_BRIDGE_ICON];

        leftSpeakerData.setPosition(-1);
        leftSpeakerData.setChannel(-1);
        leftSpeakerData.setType(-1);

        rightSpeakerData.setPosition(-1);
        rightSpeakerData.setChannel(-1);
        rightSpeakerData.setType(-1);

        typeLeftPosition.setText("");
        channelLeftPosition.setText("");
        speakerTypeLeftPosition.setText("");
        speakerTypeLeftImg.setImageDrawable(null);

        typeRightPosition.setText("");
        channelRightPosition.setText("");
        speakerTypeRightPosition.setText("");
        speakerTypeRightImg.setImageDrawable(null);

        typeBrodgePosition.setText("");
        channelBrodgePosition.setText("");
        speakerTypeBrodgePosition.setText("");
        speakerTypeBrodgeImg.setImageDrawable(null);

        mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);

        mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
    }

    /**
     * Fills the bridge labels and icon from the left entry only; the right entry holds the same
     * values because the bridge cases write both beans. It does nothing when isOpen is false.
     * setChecked(true) fires onCheckedChanged only if the Switch was unchecked.
     */
    public void setBridgeLayoutInfo(int pagePositon, boolean isOpen) {
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        Switch switchView = (Switch) mViews[pagePositon][I_SWITCH];
        TextView typeBrodgePosition = mTvViews[pagePositon][I_BRIDGE_POSITION_TV];
        TextView channelBrodgePosition = mTvViews[pagePositon][I_BRIDGE_CHANNEL_TV];
        TextView speakerTypeBrodgePosition = mTvViews[pagePositon][I_BRIDGE_SPEAKER_TYPE_TV];
        ImageView speakerTypeBrodgeImg = (ImageView) mViews[pagePositon][I_BRIDGE_ICON];
        if (isOpen) {
            if (leftSpeakerData.getPosition() != -1) {
                typeBrodgePosition.setText(mPositionArr[leftSpeakerData.getPosition()]);
            }
            if (leftSpeakerData.getChannel() != -1) {
                channelBrodgePosition.setText(mChannelArr[leftSpeakerData.getChannel()]);
            }
            if (leftSpeakerData.getType() != -1) {
                speakerTypeBrodgePosition.setText(mSpeakerTypeArr[leftSpeakerData.getType()]);
                speakerTypeBrodgeImg.setImageResource(mIconArr[leftSpeakerData.getType()]);
            }
            switchView.setChecked(true);
        }

    }

    /**
     * Opens or closes the bridged column for both entries. In the open branch, later tests
     * override earlier ones. Example: left position 1, channel 0, type -1. The position-1 test
     * disables the channel cell, the position and channel tests enable it, and the second
     * position-1 test disables it again. The channel cell ends locked and the type cell ends
     * enabled.
     */
    public void setBridgeLayoutOpenState(int pagePositon, boolean isOpen) {
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        LinearLayout bridgePositionLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_POSITION];
        LinearLayout bridgeSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_SPEAKER_TYPE];
        LinearLayout bridgeChannelLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_CHANNEL];

        TextView typeBrodgePosition = mTvViews[pagePositon][I_BRIDGE_POSITION_TV];
        TextView channelBrodgePosition = mTvViews[pagePositon][I_BRIDGE_CHANNEL_TV];
        TextView speakerTypeBrodgePosition = mTvViews[pagePositon][I_BRIDGE_SPEAKER_TYPE_TV];

        TextView leftIndexTextView = (TextView) mViews[pagePositon][I_LEFT_INDEX];
        TextView rightIndexTextView = (TextView) mViews[pagePositon][I_RIGHT_INDEX];

        ImageView bridgeIcon = (ImageView) mViews[pagePositon][I_BRIDGE_ICON];
        if (isOpen) {
            bridgePositionLayout.setEnabled(true);
            bridgePositionLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            typeBrodgePosition.setVisibility(View.VISIBLE);
            if ((leftSpeakerData.getPosition() == -1 && leftSpeakerData.getChannel() == -1 && leftSpeakerData.getType() == -1)
                    || (leftSpeakerData.getPosition() == 0)) {
                bridgeChannelLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
                bridgeChannelLayout.setEnabled(false);
                bridgeSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
                bridgeSpeakerTypeLayout.setEnabled(false);
            }
            if (leftSpeakerData.getPosition() == 1) {
                bridgeChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                bridgeChannelLayout.setEnabled(false);
                bridgeSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                bridgeSpeakerTypeLayout.setEnabled(true);
            }
            leftIndexTextView.setTextColor(getResources().getColor(R.color.colorBule));
            rightIndexTextView.setTextColor(getResources().getColor(R.color.colorBule));
            // Both flags are set together, so a bridged pair counts as open, or as closed, in
            // clash tests for both of its entries.
            leftSpeakerData.setIsOpen(1);
            rightSpeakerData.setIsOpen(1);
            if ((leftSpeakerData.getPosition() != -1) && (leftSpeakerData.getPosition() != 0)) {
                bridgeChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                bridgeChannelLayout.setEnabled(true);
            }
            if (leftSpeakerData.getChannel() != -1) {
                bridgeChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                bridgeChannelLayout.setEnabled(true);
                bridgeSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                bridgeSpeakerTypeLayout.setEnabled(true);
                channelBrodgePosition.setVisibility(View.VISIBLE);
            }
            if (leftSpeakerData.getPosition() == 1) {
                bridgeChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                bridgeChannelLayout.setEnabled(false);
                bridgeSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                bridgeSpeakerTypeLayout.setEnabled(true);

                channelBrodgePosition.setVisibility(View.VISIBLE);
                speakerTypeBrodgePosition.setVisibility(View.VISIBLE);
            }
            if (leftSpeakerData.getType() != -1) {
                bridgeSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                bridgeSpeakerTypeLayout.setEnabled(true);
                speakerTypeBrodgePosition.setVisibility(View.VISIBLE);
                bridgeIcon.setVisibility(View.VISIBLE);
            }
        } else {
            // Closing greys and disables all three bridge cells, hides their labels and icon, and
            // turns both index labels gray.
            bridgePositionLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            bridgeSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            bridgeChannelLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            bridgePositionLayout.setEnabled(false);
            bridgeSpeakerTypeLayout.setEnabled(false);
            bridgeChannelLayout.setEnabled(false);
            typeBrodgePosition.setVisibility(View.GONE);
            channelBrodgePosition.setVisibility(View.GONE);
            speakerTypeBrodgePosition.setVisibility(View.GONE);
            leftIndexTextView.setTextColor(getResources().getColor(R.color.colorGray));
            rightIndexTextView.setTextColor(getResources().getColor(R.color.colorGray));
            leftSpeakerData.setIsOpen(0);
            rightSpeakerData.setIsOpen(0);
            bridgeIcon.setVisibility(View.GONE);
        }
        mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
        mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
    }

    /**
     * Shows the bridge cells and hides the stereo ones, or the reverse. It is the only place that
     * stores bridgeMode on the beans, and that flag decides whether other code takes the bridge or
     * stereo path.
     */
    public void setViewLaoyoutVisibility(int pagePositon, boolean isBridgeMode) {
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        LinearLayout bridgePositionLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_POSITION];
        LinearLayout bridgeSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_SPEAKER_TYPE];
        LinearLayout bridgeChannelLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_CHANNEL];
        ImageView bridgeIcon = (ImageView) mViews[pagePositon][I_BRIDGE_ICON];

        LinearLayout leftPositionLayout = (LinearLayout) mViews[pagePositon][I_LEFT_POSITION];
        LinearLayout leftChannelLayout = (LinearLayout) mViews[pagePositon][I_LEFT_CHANNEL];
        LinearLayout leftSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_LEFT_SPEAKER_TYPE];
        ImageView leftIcon = (ImageView) mViews[pagePositon][I_LEFT_ICON];

        LinearLayout rightPositionLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_POSITION];
        LinearLayout rightChannelLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_CHANNEL];
        LinearLayout rightSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_SPEAKER_TYPE];
        ImageView rightIcon = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
        if (isBridgeMode) {
            bridgePositionLayout.setVisibility(View.VISIBLE);
            bridgeSpeakerTypeLayout.setVisibility(View.VISIBLE);
            bridgeChannelLayout.setVisibility(View.VISIBLE);
            bridgeIcon.setVisibility(View.VISIBLE);

            leftPositionLayout.setVisibility(View.GONE);
            leftChannelLayout.setVisibility(View.GONE);
            leftSpeakerTypeLayout.setVisibility(View.GONE);
            leftIcon.setVisibility(View.GONE);
            rightPositionLayout.setVisibility(View.GONE);
            rightChannelLayout.setVisibility(View.GONE);
            rightSpeakerTypeLayout.setVisibility(View.GONE);
            rightIcon.setVisibility(View.GONE);
            leftSpeakerData.setBridgeMode(1);
            rightSpeakerData.setBridgeMode(1);
        } else {
            bridgePositionLayout.setVisibility(View.GONE);
            bridgeSpeakerTypeLayout.setVisibility(View.GONE);
            bridgeChannelLayout.setVisibility(View.GONE);
            bridgeIcon.setVisibility(View.GONE);

            leftPositionLayout.setVisibility(View.VISIBLE);
            leftChannelLayout.setVisibility(View.VISIBLE);
            leftSpeakerTypeLayout.setVisibility(View.VISIBLE);
            leftIcon.setVisibility(View.VISIBLE);
            rightPositionLayout.setVisibility(View.VISIBLE);
            rightChannelLayout.setVisibility(View.VISIBLE);
            rightSpeakerTypeLayout.setVisibility(View.VISIBLE);
            rightIcon.setVisibility(View.VISIBLE);
            leftSpeakerData.setBridgeMode(0);
            rightSpeakerData.setBridgeMode(0);
        }
        mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
        mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
    }

    /**
     * Opens or closes the left side of a stereo pair. It starts by hiding the bridge cells, so
     * bridged pages must use setBridgeLayoutOpenState instead. The open cascade mirrors the bridge
     * one. Example: position 2 with channel and type unset enables the position and channel cells;
     * no test enables the type cell, so it stays as it was.
     */
    public void setLeftLayoutOpenState(int pagePositon, boolean isOpen) {

        LinearLayout bridgePositionLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_POSITION];
        LinearLayout bridgeSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_SPEAKER_TYPE];
        LinearLayout bridgeChannelLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_CHANNEL];
        bridgePositionLayout.setVisibility(View.GONE);
        bridgeSpeakerTypeLayout.setVisibility(View.GONE);
        bridgeChannelLayout.setVisibility(View.GONE);

        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon);
        Log.v(TAG, "leftSpeakerData:" + leftSpeakerData.toString());
        LinearLayout leftPositionLayout = (LinearLayout) mViews[pagePositon][I_LEFT_POSITION];
        LinearLayout leftChannelLayout = (LinearLayout) mViews[pagePositon][I_LEFT_CHANNEL];
        LinearLayout leftSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_LEFT_SPEAKER_TYPE];
        TextView typeLeftPosition = mTvViews[pagePositon][I_LEFT_POSITION_TV];
        TextView channelLeftPosition = mTvViews[pagePositon][I_LEFT_CHANNEL_TV];
        TextView speakerTypeLeftPosition = mTvViews[pagePositon][I_LEFT_SPEAKER_TYPE_TV];
        ImageView leftIcon = (ImageView) mViews[pagePositon][I_LEFT_ICON];
        TextView leftIndexTextView = (TextView) mViews[pagePositon][I_LEFT_INDEX];
        if (isOpen) {
            leftPositionLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            leftPositionLayout.setEnabled(true);
            typeLeftPosition.setVisibility(View.VISIBLE);
            if ((leftSpeakerData.getPosition() == -1 && leftSpeakerData.getChannel() == -1 && leftSpeakerData.getType() == -1)
                    || (leftSpeakerData.getPosition() == 0)) {
                leftChannelLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
                leftChannelLayout.setEnabled(false);
                leftSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
                leftSpeakerTypeLayout.setEnabled(false);
                leftIcon.setVisibility(View.INVISIBLE);
                channelLeftPosition.setVisibility(View.GONE);
                speakerTypeLeftPosition.setVisibility(View.GONE);
            }
            if ((leftSpeakerData.getPosition() != -1) && (leftSpeakerData.getPosition() != 0)) {
                leftChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                leftChannelLayout.setEnabled(true);
                channelLeftPosition.setVisibility(View.VISIBLE);
            }
            if (leftSpeakerData.getChannel() != -1) {
                leftChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                leftChannelLayout.setEnabled(true);
                channelLeftPosition.setVisibility(View.VISIBLE);
                leftSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                leftSpeakerTypeLayout.setEnabled(true);
            }
            if (leftSpeakerData.getPosition() == 1) {
                leftChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                leftChannelLayout.setEnabled(false);
                leftSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                leftSpeakerTypeLayout.setEnabled(true);
                channelLeftPosition.setVisibility(View.VISIBLE);
                speakerTypeLeftPosition.setVisibility(View.VISIBLE);
            }
            if (leftSpeakerData.getType() != -1) {
                leftSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                leftSpeakerTypeLayout.setEnabled(true);
                speakerTypeLeftPosition.setVisibility(View.VISIBLE);
                leftIcon.setVisibility(View.VISIBLE);
            }
            leftIndexTextView.setTextColor(getResources().getColor(R.color.colorBule));
            // This flag is what lets the left entry count in other speakers' clash tests.
            leftSpeakerData.setIsOpen(1);
        } else {
            leftPositionLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            leftChannelLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            leftSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            leftIcon.setVisibility(View.INVISIBLE);
            leftIndexTextView.setTextColor(getResources().getColor(R.color.colorGray));
            typeLeftPosition.setVisibility(View.GONE);
            channelLeftPosition.setVisibility(View.GONE);
            speakerTypeLeftPosition.setVisibility(View.GONE);
            leftPositionLayout.setEnabled(false);
            leftChannelLayout.setEnabled(false);
            leftSpeakerTypeLayout.setEnabled(false);
            leftSpeakerData.setIsOpen(0);
        }
        mSpeakerDatas.set(pagePositon + pagePositon, leftSpeakerData);
    }

    /**
     * Mirror of setLeftLayoutOpenState for entry 2p+1, also hiding the bridge cells first.
     */
    public void setRightLayoutOpenState(int pagePositon, boolean isOpen) {

        LinearLayout bridgePositionLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_POSITION];
        LinearLayout bridgeSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_SPEAKER_TYPE];
        LinearLayout bridgeChannelLayout = (LinearLayout) mViews[pagePositon][I_BRIDGE_CHANNEL];
        bridgePositionLayout.setVisibility(View.GONE);
        bridgeSpeakerTypeLayout.setVisibility(View.GONE);
        bridgeChannelLayout.setVisibility(View.GONE);

        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pagePositon + pagePositon + 1);
        Log.v(TAG, "rightSpeakerData:" + rightSpeakerData.toString());
        LinearLayout rightPositionLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_POSITION];
        LinearLayout rightChannelLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_CHANNEL];
        LinearLayout rightSpeakerTypeLayout = (LinearLayout) mViews[pagePositon][I_RIGHT_SPEAKER_TYPE];
        TextView typeRightPosition = mTvViews[pagePositon][I_RIGHT_POSITION_TV];
        TextView channelRightPosition = mTvViews[pagePositon][I_RIGHT_CHANNEL_TV];
        TextView speakerTypeRightPosition = mTvViews[pagePositon][I_RIGHT_SPEAKER_TYPE_TV];
        ImageView rightIcon = (ImageView) mViews[pagePositon][I_RIGHT_ICON];
        TextView rightIndexTextView = (TextView) mViews[pagePositon][I_RIGHT_INDEX];
        if (isOpen) {
            rightPositionLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
            rightPositionLayout.setEnabled(true);
            typeRightPosition.setVisibility(View.VISIBLE);
            if ((rightSpeakerData.getPosition() == -1 && rightSpeakerData.getChannel() == -1 && rightSpeakerData.getType() == -1)
                    || (rightSpeakerData.getPosition() == 0)) {
                rightChannelLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
                rightChannelLayout.setEnabled(false);
                rightSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
                rightSpeakerTypeLayout.setEnabled(false);
                rightIcon.setVisibility(View.INVISIBLE);
                channelRightPosition.setVisibility(View.GONE);
                speakerTypeRightPosition.setVisibility(View.GONE);
            }
            if ((rightSpeakerData.getPosition() != -1) && (rightSpeakerData.getPosition() != 0)) {
                rightChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                rightChannelLayout.setEnabled(true);
            }
            if (rightSpeakerData.getChannel() != -1) {
                rightChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                rightChannelLayout.setEnabled(true);
                channelRightPosition.setVisibility(View.VISIBLE);
                rightSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                rightSpeakerTypeLayout.setEnabled(true);
            }
            if (rightSpeakerData.getPosition() == 1) {
                rightChannelLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                rightChannelLayout.setEnabled(false);
                rightSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                rightSpeakerTypeLayout.setEnabled(true);
                channelRightPosition.setVisibility(View.VISIBLE);
                speakerTypeRightPosition.setVisibility(View.VISIBLE);
            }
            if (rightSpeakerData.getType() != -1) {
                rightSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_btn_bg);
                rightSpeakerTypeLayout.setEnabled(true);
                rightIcon.setVisibility(View.VISIBLE);
                speakerTypeRightPosition.setVisibility(View.VISIBLE);
            }
            rightIndexTextView.setTextColor(getResources().getColor(R.color.colorBule));
            rightSpeakerData.setIsOpen(1);
        } else {
            rightPositionLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            rightChannelLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            rightSpeakerTypeLayout.setBackgroundResource(R.drawable.home_menu_black_bg);
            rightIcon.setVisibility(View.INVISIBLE);
            rightIndexTextView.setTextColor(getResources().getColor(R.color.colorGray));
            typeRightPosition.setVisibility(View.GONE);
            channelRightPosition.setVisibility(View.GONE);
            speakerTypeRightPosition.setVisibility(View.GONE);
            rightPositionLayout.setEnabled(false);
            rightChannelLayout.setEnabled(false);
            rightSpeakerTypeLayout.setEnabled(false);
            rightSpeakerData.setIsOpen(0);
        }
        mSpeakerDatas.set(pagePositon + pagePositon + 1, rightSpeakerData);
    }

    /**
     * Writes labels only for fields that are set, so an unset field keeps whatever text its label
     * had. Callers that clear values blank the labels themselves, as setBridgeInfoNull and setNone
     * do. The parameter is a page index.
     */
    public void setLeftLayoutInfo(int pageCount) {
        SpeakerDataBean leftSpeakerData = mSpeakerDatas.get(pageCount + pageCount);
        TextView typeLeftPosition = mTvViews[pageCount][I_LEFT_POSITION_TV];
        TextView channelLeftPosition = mTvViews[pageCount][I_LEFT_CHANNEL_TV];
        TextView speakerTypeLeftPosition = mTvViews[pageCount][I_LEFT_SPEAKER_TYPE_TV];
        ImageView leftIcon = (ImageView) mViews[pageCount][I_LEFT_ICON];
        if (leftSpeakerData.getPosition() != -1) {
            typeLeftPosition.setText(mPositionArr[leftSpeakerData.getPosition()]);
        }
        if (leftSpeakerData.getChannel() != -1) {
            channelLeftPosition.setText(mChannelArr[leftSpeakerData.getChannel()]);
        }
        if (leftSpeakerData.getType() != -1) {
            speakerTypeLeftPosition.setText(mSpeakerTypeArr[leftSpeakerData.getType()]);
            leftIcon.setImageResource(mIconArr[leftSpeakerData.getType()]);
        }
    }

    /**
     * Mirror of setLeftLayoutInfo, reading entry 2p+1.
     */
    public void setRightLayoutInfo(int pageCount) {
        SpeakerDataBean rightSpeakerData = mSpeakerDatas.get(pageCount + pageCount + 1);
        TextView typeRightPosition = mTvViews[pageCount][I_RIGHT_POSITION_TV];
        TextView channelRightPosition = mTvViews[pageCount][I_RIGHT_CHANNEL_TV];
        TextView speakerTypeRightPosition = mTvViews[pageCount][I_RIGHT_SPEAKER_TYPE_TV];
        ImageView rightIcon = (ImageView) mViews[pageCount][I_RIGHT_ICON];
        if (rightSpeakerData.getPosition() != -1) {
            typeRightPosition.setText(mPositionArr[rightSpeakerData.getPosition()]);
        }
        if (rightSpeakerData.getChannel() != -1) {
            channelRightPosition.setText(mChannelArr[rightSpeakerData.getChannel()]);
        }
        if (rightSpeakerData.getType() != -1) {
            speakerTypeRightPosition.setText(mSpeakerTypeArr[rightSpeakerData.getType()]);
            rightIcon.setImageResource(mIconArr[rightSpeakerData.getType()]);
        }
    }

    /**
     * Calls the activity's setSpeakerSettingInfoFragmentNULL and unregisters the receiver before
     * handing over the list. The activity gets the same list object with every edit, or null if no
     * data was supplied.
     */
    @Override
    public void onDestroy() {
        mActivity.setSpeakerSettingInfoFragmentNULL();
        mActivity.unregisterReceiver(mSpeakerSettingReceiver);
        mActivity.setSpeakerData(mSpeakerDatas);
        super.onDestroy();
    }

    /**
     * The cast requires the host to be a SpeakerConnectionActivity; any other host throws
     * ClassCastException here.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (SpeakerConnectionActivity) activity;
        mActivity.setCurrentMenu(SpeakerConnectionActivity.MENU_SPEAKER);
    }

    /**
     * The third argument is chosen per cell in onClick and passed through unchanged.
     */
    public void showWheelViewDialog(int pagePositon, int viewType, int channelResult) {
        WheelViewDialog dialog = new WheelViewDialog(mActivity, pagePositon, viewType, channelResult);
        dialog.show();
    }

    /**
     * Missing extras default to 0. Example: a SET_SPEAKER_INFO with no extras gives page 0 and
     * type 0 (I_LEFT_INDEX). It passes both checks and reaches setSpeakerMessage's default case,
     * which only stores page 0's beans and reruns its open cells. The value is boxed because
     * obtainMessage takes an Object.
     */
    public BroadcastReceiver mSpeakerSettingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("hk.com.soundmx.audioeffect.SET_SPEAKER_INFO".equals(action)) {
                Message setSpeakerMessage = mSpeakerSettingInfoHandler.obtainMessage(3,
                        intent.getIntExtra("hk.com.soundmx.audioeffect.RETURN_VIEW_PAGE_POSITION", 0),
                        intent.getIntExtra("hk.com.soundmx.audioeffect.RETURN_TYPE", 0),
                        Integer.valueOf(intent.getIntExtra("hk.com.soundmx.audioeffect.RETURN_MESSAGE", 0)));
                setSpeakerMessage.sendToTarget();
            } else if ("hk.com.soundmx.audioeffect.REMOVE_TYPE".equals(action)) {
                // The REMOVE_TYPE extra carries a page index, which onClick sets from the tapped
                // page.
                Message message = mSpeakerSettingInfoHandler.obtainMessage(6,
                        Integer.valueOf(intent.getIntExtra("hk.com.soundmx.audioeffect.REMOVE_TYPE", 0)));
                message.sendToTarget();
            }
        }
    };

    /**
     * The list, name and memory id are stored only for a non-empty list. Otherwise only the page
     * index goes in, and the fragment runs without speaker data.
     */
    public static SpeakerSettingInfoFragment newInstance(String name, int memoryId, ArrayList<SpeakerDataBean> speakerBeans, int index) {
        SpeakerSettingInfoFragment fragment = new SpeakerSettingInfoFragment();
        Bundle bundle = new Bundle();
        if (speakerBeans != null && !speakerBeans.isEmpty()) {
            Log.v(TAG, "data.size()\uff1a" + speakerBeans.size());
            bundle.putSerializable("hk.com.soundmx.audioeffect.SPEAKER_DATA", speakerBeans);
            bundle.putString("hk.com.soundmx.audioeffect.MEMORY_NAME", name);
            bundle.putInt("hk.com.soundmx.audioeffect.MEMORY_ID", memoryId);
        }
        bundle.putInt("hk.com.soundmx.audioeffect.VIEW_PAGE_POSTITON", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Stores no MEMORY_ID, so onCreate reads -1 by default and loads the list and name through its
     * name branch.
     */
    public static SpeakerSettingInfoFragment newInstance(String name, ArrayList<SpeakerDataBean> speakerBeans, int index) {
        SpeakerSettingInfoFragment fragment = new SpeakerSettingInfoFragment();
        Bundle bundle = new Bundle();
        if (speakerBeans != null && !speakerBeans.isEmpty()) {
            bundle.putSerializable("hk.com.soundmx.audioeffect.SPEAKER_DATA", speakerBeans);
            bundle.putSerializable("hk.com.soundmx.audioeffect.MEMORY_NAME", name);
        }
        bundle.putInt("hk.com.soundmx.audioeffect.VIEW_PAGE_POSTITON", index);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Every clickable carries its page index as a tag, set in initSpeakerSettingLayout.
     */
    @Override
    public void onClick(View v) {
        int pagePositon = (int) v.getTag();
        int result = 0;
        switch (v.getId()) {
            case R.id.id_speaker_setting_left_index_tv:
                // Either index label of a bridged pair toggles the whole bridge column. In stereo,
                // opening a side fills its labels first so the open-state cascade shows current
                // values.
                if (mSpeakerDatas.get(pagePositon + pagePositon).getBridgeMode() == 1) {
                    if (mSpeakerDatas.get(pagePositon + pagePositon).getIsOpen() == 1) {
                        setBridgeLayoutOpenState(pagePositon, false);
                    } else {
                        setBridgeLayoutOpenState(pagePositon, true);
                    }
                } else {
                    if (mSpeakerDatas.get(pagePositon + pagePositon).getIsOpen() == 1) {
                        setLeftLayoutOpenState(pagePositon, false);
                    } else {
                        setLeftLayoutInfo(pagePositon);
                        setLeftLayoutOpenState(pagePositon, true);
                    }
                }
                // After the toggle, the tapped speaker is checked for clashes. On a clash the
                // dialog is shown and REMOVE_TYPE is broadcast for this page; it returns through
                // the receiver as handler message 6 and clears the types of both entries.
                result = isSpeakerIsExists(pagePositon + pagePositon);
                if (result != -1) {
                    showSpeakerSettingExistsDialog(true, pagePositon + pagePositon, result);
                    Intent intent = new Intent();
                    intent.setAction("hk.com.soundmx.audioeffect.REMOVE_TYPE");
                    intent.putExtra("hk.com.soundmx.audioeffect.REMOVE_TYPE", pagePositon);
                    mActivity.sendBroadcast(intent);
                    break;
                }
                break;
            case R.id.id_speaker_setting_right_index_tv:
                if (mSpeakerDatas.get(pagePositon + pagePositon + 1).getBridgeMode() == 1) {
                    if (mSpeakerDatas.get(pagePositon + pagePositon + 1).getIsOpen() == 1) {
                        setBridgeLayoutOpenState(pagePositon, false);
                    } else {
                        setBridgeLayoutOpenState(pagePositon, true);
                    }
                } else {
                    if (mSpeakerDatas.get(pagePositon + pagePositon + 1).getIsOpen() == 1) {
                        setRightLayoutOpenState(pagePositon, false);
                    } else {
                        setRightLayoutInfo(pagePositon);
                        setRightLayoutOpenState(pagePositon, true);
                    }
                }

                result = isSpeakerIsExists(pagePositon + pagePositon + 1);
                if (result != -1) {
                    showSpeakerSettingExistsDialog(true, pagePositon + pagePositon + 1, result);
                    Intent intent = new Intent();
                    intent.setAction("hk.com.soundmx.audioeffect.REMOVE_TYPE");
                    intent.putExtra("hk.com.soundmx.audioeffect.REMOVE_TYPE", pagePositon);
                    mActivity.sendBroadcast(intent);
                }
                break;
            // Each setting cell opens the wheel dialog with its I_* code. The third argument is 0
            // for position cells, 1 for the bridge channel, 3 and 4 for the left and right
            // channels, and 2 for every type cell.
            case R.id.id_speaker_setting_bridge_position_layout:
                showWheelViewDialog(pagePositon, I_BRIDGE_POSITION, 0);
                break;
            case R.id.id_speaker_setting_left_position_layout:
                showWheelViewDialog(pagePositon, I_LEFT_POSITION, 0);
                break;
            case R.id.id_speaker_setting_right_position_layout:
                showWheelViewDialog(pagePositon, I_RIGHT_POSITION, 0);
                break;
            case R.id.id_speaker_setting_bridge_channel_layout:
                showWheelViewDialog(pagePositon, I_BRIDGE_CHANNEL, 1);
                break;
            case R.id.id_speaker_setting_left_channel_layout:
                showWheelViewDialog(pagePositon, I_LEFT_CHANNEL, 3);
                break;
            case R.id.id_speaker_setting_right_channel_layout:
                showWheelViewDialog(pagePositon, I_RIGHT_CHANNEL, 4);
                break;
            case R.id.id_speaker_setting_bridge_type_layout:
                showWheelViewDialog(pagePositon, I_BRIDGE_SPEAKER_TYPE, 2);
                break;
            case R.id.id_speaker_setting_left_type_layout:
                showWheelViewDialog(pagePositon, I_LEFT_SPEAKER_TYPE, 2);
                break;
            case R.id.id_speaker_setting_right_type_layout:
                showWheelViewDialog(pagePositon, I_RIGHT_SPEAKER_TYPE, 2);
                break;

        }
    }

    /**
     * Unchecking switches the page to stereo, clears the pair's values and reapplies each side's
     * open flag. Bridged open state set both flags together, so both sides come back open or both
     * closed. The label fills then find only -1 values and write nothing.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int pagePositon = (Integer) buttonView.getTag();
        if (!isChecked) {
            setViewLaoyoutVisibility(pagePositon, false);
            setBridgeInfoNull(pagePositon);
            setLeftLayoutOpenState(pagePositon, mSpeakerDatas.get(pagePositon + pagePositon).getIsOpen() == 1 ? true : false);
            setRightLayoutOpenState(pagePositon, mSpeakerDatas.get(pagePositon + pagePositon + 1).getIsOpen() == 1 ? true : false);
            setLeftLayoutInfo(pagePositon);
            setRightLayoutInfo(pagePositon);
        } else {
            // The bridgeMode test stops the setChecked(true) made inside setBridgeLayoutInfo
            // during initSpeakerSettingLayout from wiping the loaded bridge values. When
            // switching, the pair is cleared and opened, so its channel and type cells stay grey
            // until a position is picked.
            if (isChecked && (mSpeakerDatas.get(pagePositon + pagePositon).getBridgeMode() == 0)) {
                setViewLaoyoutVisibility(pagePositon, true);
                setBridgeInfoNull(pagePositon);
                setBridgeLayoutOpenState(pagePositon, true);
                setBridgeLayoutInfo(pagePositon, isChecked);
            }
        }
    }

    /**
     * Only logs the tag of the clicked adapter view.
     */
    @Override
    public void onItemClick(TosAdapterView<?> parent, View view, int position, long id) {
        Log.v(TAG, "onItemClick:" + (Integer) parent.getTag());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // The modulus keeps the index inside the page bar's five positions; with five pages it
            // equals position.
            mPageBar.setCurrentPage(position % 5);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

}
