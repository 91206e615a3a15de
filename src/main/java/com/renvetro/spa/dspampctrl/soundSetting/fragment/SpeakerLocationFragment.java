/*
 * Lays out one image for each open speaker on a diagram with front and rear strips, left and right
 * columns and a non-fading area, and lets the user select speakers by tapping them. onAttach takes
 * the speaker list from the host SoundSettingActivity. onCreateView sizes the strips from the
 * screen size, and initView builds mSpeakerLocations with one entry per speaker index, placing
 * each open speaker's image in a slot chosen by its position, channel and type. Taps go through
 * onClick to setSelectSpeaker, which toggles the selection and keeps mOrderSpeakerIndex in tap
 * order, adding partner indices; the rules depend on the activity's current access mode.
 * isSelectSpeaker then reconciles that selection with the activity's first-speaker index.
 */
package com.renvetro.spa.dspampctrl.soundSetting.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingActivity;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SpeakerLocationBean;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

import java.util.ArrayList;

public class SpeakerLocationFragment extends Fragment implements  View.OnClickListener{
    /**
     * Slot numbers into mResourcesArr and mImageViews: seven groups of three (mid, tweeter,
     * woofer) for the front pair, rear pair, front left, rear left, front right, rear right and
     * non-fading areas, 21 slots in all.
     */
    private final static int FRONT_LR_MID = 0;
    private final static int FRONT_LR_TWEETER = 1;
    private final static int FRONT_LR_WOOFER = 2;
    private final static int REAR_LR_MID = 3;
    private final static int REAR_LR_TWEETER = 4;
    private final static int REAR_LR_WOOFER = 5;
    private final static int FRONT_LEFT_MID = 6;
    private final static int FRONT_LEFT_TWEETER = 7;
    private final static int FRONT_LEFT_WOOFER = 8;
    private final static int REAR_LEFT_MID = 9;
    private final static int REAR_LEFT_TWEETER = 10;
    private final static int REAR_LEFT_WOOFER = 11;
    private final static int FRONT_RIGHT_MID = 12;
    private final static int FRONT_RIGHT_TWEETER = 13;
    private final static int FRONT_RIGHT_WOOFER = 14;
    private final static int REAR_RIGHT_MID = 15;
    private final static int REAR_RIGHT_TWEETER = 16;
    private final static int REAR_RIGHT_WOOFER = 17;
    private final static int NON_FADING_MID = 18;
    private final static int NON_FADING_TWEETER = 19;
    private final static int NON_FADING_WOOFER = 20;
    /**
     * Host activity, set in onAttach; the cast there throws ClassCastException if the host is not
     * a SoundSettingActivity.
     */
    private SoundSettingActivity mActivity;
    private FragmentManager mFragmentManager;
    /**
     * Speaker indices in the order they were selected, with partner indices added next to them;
     * the list is passed to the activity by reference in onCreateView and isSelectSpeaker.
     */
    private ArrayList<Integer> mOrderSpeakerIndex;
    /**
     * Speaker list from the activity; its index i is the speaker index used in image tags, in
     * mSpeakerLocations and in mOrderSpeakerIndex.
     */
    private ArrayList<SpeakerDataBean> mSpeakerData;
    /**
     * Parallel to mSpeakerData: entry i is null for a closed or unplaced speaker, and otherwise a
     * bean holding that speaker, its image and its selected flag.
     */
    private ArrayList<SpeakerLocationBean> mSpeakerLocations;
    /**
     * Layout ids in slot order; the slot constants index both this array and mImageViews, so the
     * two must stay in the same order.
     */
    public int[] mResourcesArr = {R.id.id_speaker_location_front_lr_mid_img,R.id.id_speaker_location_front_lr_tweeter_img,
            R.id.id_speaker_location_front_lr_woofer_img, R.id.id_speaker_location_rear_lr_mid_img,
            R.id.id_speaker_location_rear_lr_tweeter_img, R.id.id_speaker_location_rear_lr_woofer_img,
            R.id.id_speaker_location_front_left_mid_img, R.id.id_speaker_location_front_left_tweeter_img,
            R.id.id_speaker_location_front_left_woofer_img,R.id.id_speaker_location_rear_left_mid_img,
            R.id.id_speaker_location_rear_left_tweeter_img, R.id.id_speaker_location_rear_left_woofer_img,
            R.id.id_speaker_location_front_right_mid_img, R.id.id_speaker_location_front_right_tweeter_img,
            R.id.id_speaker_location_front_right_woofer_img, R.id.id_speaker_location_rear_right_mid_img,
            R.id.id_speaker_location_rear_right_tweeter_img, R.id.id_speaker_location_rear_right_woofer_img,
            R.id.id_speaker_location_non_fading_mid_img,R.id.id_speaker_location_non_fading_tweeter_img,
            R.id.id_speaker_location_non_fading_woofer_img};

    /**
     * Images placed so far, by slot; a slot stays null until a speaker of that kind is laid out,
     * and initView adds click listeners only to the slots that are filled.
     */
    public ImageView[] mImageViews = new ImageView[21];
    private String TAG = "SpeakerLocationFragment";
    /**
     * Speaker type that locks selection in crossover mode; -1 means no lock, so the next tap sets
     * it.
     */
    private int mCurType = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once per fragment instance, so the activity keeps the same list when the view
        // is created again (initView empties it then). onCreateView hands it to the activity.
        mOrderSpeakerIndex = new ArrayList<Integer>();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mActivity = (SoundSettingActivity)activity;
        mActivity.setCurrentMenu(SoundSettingActivity.MENU_LOCATION);
        // mSpeakerData is read once here. initView and setSelectSpeaker index into it, and attach
        // runs before onCreateView, so the list is in place by then.
        mSpeakerData = mActivity.getSpeakerData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the root's XML layout parameters are not applied; the
        // side columns and the front and rear strips are sized in code below.
        View view = inflater.inflate(R.layout.speaker_location_fragment_layout, null);
        // Next stays disabled until a tap leaves at least one index in mOrderSpeakerIndex (see
        // onClick).
        mActivity.setNextBtnEnabled(false);
        mActivity.setmOtherSpeakerIndexs(mOrderSpeakerIndex);

        LinearLayout leftLayout = view.findViewById(R.id.id_left_speaker_location_layout);
        // Each side column is one tenth of the long screen side wide and fills the height between
        // the front and rear strips. For example, with getScreenMax 1920 and getScreenMin 1080,
        // each column is 192 px wide with an 83 px outer margin (1080/13, truncated).
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.
                LayoutParams(mActivity.getScreenMax()/10, ViewGroup.LayoutParams.MATCH_PARENT);
        // BELOW and ABOVE anchor the column to the front and rear strips by id, which is why those
        // strips get fixed heights below; ALIGN_PARENT_LEFT pins this column to the left edge.
        leftParams.addRule(RelativeLayout.BELOW,R.id.id_speaker_location_front_lr_layout);
        leftParams.addRule(RelativeLayout.ABOVE, R.id.id_speaker_location_rear_lr_layout);
        leftParams.setMargins(mActivity.getScreenMin()/13,0,0,0);
        leftParams.addRule(RelativeLayout.CENTER_VERTICAL);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        leftLayout.setOrientation(LinearLayout.VERTICAL);
        leftLayout.setLayoutParams(leftParams);

        LinearLayout rightLayout = view.findViewById(R.id.id_right_speaker_location_layout);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.
                LayoutParams(mActivity.getScreenMax()/10, ViewGroup.LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.BELOW,R.id.id_speaker_location_front_lr_layout);
        rightParams.addRule(RelativeLayout.ABOVE, R.id.id_speaker_location_rear_lr_layout);
        rightParams.setMargins(0,0,mActivity.getScreenMin()/13,0);
        rightParams.addRule(RelativeLayout.CENTER_VERTICAL);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rightLayout.setOrientation(LinearLayout.VERTICAL);
        rightLayout.setLayoutParams(rightParams);

        // The rear and front strips span the full width and are one tenth of the long side tall,
        // 192 px in the same example.
        RelativeLayout mRearLayout = view.findViewById(R.id.id_speaker_location_rear_lr_layout);
        RelativeLayout.LayoutParams mRearParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.getScreenMax()/10);
        mRearParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mRearParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mRearLayout.setLayoutParams(mRearParams);

        RelativeLayout mFrontLayout = view.findViewById(R.id.id_speaker_location_front_lr_layout);
        RelativeLayout.LayoutParams mFrontParams = new RelativeLayout.
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mActivity.getScreenMax()/10);
        mFrontParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mFrontParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        mFrontLayout.setLayoutParams(mFrontParams);
        // Fills the diagram from mSpeakerData, which onAttach has already set.
        initView(view);
        return view;
    }

    public void initView(View view){
        // The list is created on first use only. Each new view starts it empty, with nothing
        // selected, and initView adds one entry per speaker.
        if (mSpeakerLocations == null){
            mSpeakerLocations = new ArrayList<SpeakerLocationBean>();
        }
        mSpeakerLocations.clear();
        mOrderSpeakerIndex.clear();
        mCurType = -1;
        // Each branch adds exactly one entry to mSpeakerLocations, either through an init method
        // or as null, so entry i always belongs to speaker i. Position 2 uses the front layouts, 3
        // the rear ones and 1 the non-fading one. Channel 1 goes to the left column, 2 to the
        // right column, and any other value to the shared front or rear strip.
        for (int i = 0;i<mSpeakerData.size();i++){
            if (mSpeakerData.get(i).getIsOpen() == 1){
                if (mSpeakerData.get(i).getPosition() == 2){
                    if (mSpeakerData.get(i).getChannel() == 1){
                        initFrontLeftLayout(view,mSpeakerData.get(i),i);
                    }else if (mSpeakerData.get(i).getChannel() == 2){
                        initFrontRightLayout(view,mSpeakerData.get(i),i);
                    }else {
                        initFrontLRLayout(view,mSpeakerData.get(i),i);
                    }
                }else if (mSpeakerData.get(i).getPosition() == 3){
                    if (mSpeakerData.get(i).getChannel() == 1){
                        initRearLeftLayout(view,mSpeakerData.get(i),i);
                    }else if (mSpeakerData.get(i).getChannel() == 2){
                        initRearRightLayout(view,mSpeakerData.get(i),i);
                    }else {
                        initRearLRLayout(view,mSpeakerData.get(i),i);
                    }
                }else if (mSpeakerData.get(i).getPosition() == 1) {
                    initNonFadingLayout(view, mSpeakerData.get(i), i);
                }else {
                    // An open speaker with any other position gets no image and a null entry,
                    // which keeps the index alignment.
                    mSpeakerLocations.add(null);
                }
            }else {
                mSpeakerLocations.add(null);
            }
        }

        // Listeners go on every slot filled so far; the tag set on each image is what onClick
        // turns back into a speaker index.
        for (int i = 0; i < mImageViews.length; i++) {
            if (mImageViews[i] != null) {
                mImageViews[i].setOnClickListener(this);
            }
        }
    }
    /**
     * Builds the bean for a front speaker that is on neither single side and shows its image in
     * the front strip. Types 0, 2, 3 and 4 share the mid slot, 1 uses the tweeter slot and 5 the
     * woofer slot; any other type leaves the bean without a view. Image sides are getScreenMax
     * divided by 12, 15 and 10, which gives 160, 128 and 192 px at 1920.
     */
    public void initFrontLRLayout(View view,SpeakerDataBean speakerDataBean,int index){
        int type = speakerDataBean.getType();
        SpeakerLocationBean speakerLocationBean = new SpeakerLocationBean();
        speakerLocationBean.setSpeakerDataBean(speakerDataBean);
        speakerLocationBean.setSelect(false);

        // The type conditions do not overlap, so at most one of the three blocks runs and the bean
        // ends up with at most one view.
        if(type == 2 || type == 0 || type == 3 || type == 4){
            ImageView FrontLrMidImg = view.findViewById(mResourcesArr[FRONT_LR_MID]);
            int imgWidth = mActivity.getScreenMax()/12;
            int imgHeight = mActivity.getScreenMax()/12;
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mParams.setMargins(20,0,20,0);
            FrontLrMidImg.setLayoutParams(mParams);
            // The tag is the speaker index. If two speakers map to the same slot, the later one
            // overwrites the image entry and its tag.
            FrontLrMidImg.setTag(index);
            mImageViews[FRONT_LR_MID] = FrontLrMidImg;
            mImageViews[FRONT_LR_MID].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_LR_MID]);
        }
        if (type == 1) {
            ImageView FrontLrTweeterImg= view.findViewById(mResourcesArr[FRONT_LR_TWEETER]);
            int imgWidth = mActivity.getScreenMax()/15;
            int imgHeight = mActivity.getScreenMax()/15;
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            // The tweeter sits left of the mid slot and the woofer right of it, with the mid
            // centred in the strip and given 20 px side margins.
            tParams.addRule(RelativeLayout.LEFT_OF, mResourcesArr[FRONT_LR_MID]);
            tParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            FrontLrTweeterImg.setLayoutParams(tParams);
            FrontLrTweeterImg.setTag(index);
            mImageViews[FRONT_LR_TWEETER] = FrontLrTweeterImg;
            mImageViews[FRONT_LR_TWEETER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_LR_TWEETER]);
        }
        // Woofers get the largest image, one tenth of the long side, the same as the strip height.
        if (type == 5) {
            ImageView FrontLrWooferImg= view.findViewById(mResourcesArr[FRONT_LR_WOOFER]);
            int imgWidth = mActivity.getScreenMax()/10;
            int imgHeight = mActivity.getScreenMax()/10;
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            wParams.addRule(RelativeLayout.RIGHT_OF, mResourcesArr[FRONT_LR_MID]);
            wParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            FrontLrWooferImg.setLayoutParams(wParams);
            FrontLrWooferImg.setTag(index);
            mImageViews[FRONT_LR_WOOFER] = FrontLrWooferImg;
            mImageViews[FRONT_LR_WOOFER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_LR_WOOFER]);
        }
        // Added even when no slot matched, so the list stays aligned with mSpeakerData.
        mSpeakerLocations.add(speakerLocationBean);
    }

    /**
     * Same as initFrontLRLayout but for the rear strip. Here the woofer is the centred anchor with
     * 20 px side margins, the tweeter is placed left of it and the mid right of it.
     */
    public void initRearLRLayout(View view,SpeakerDataBean speakerDataBean,int index){
        int type = speakerDataBean.getType();
        SpeakerLocationBean speakerLocationBean = new SpeakerLocationBean();
        speakerLocationBean.setSpeakerDataBean(speakerDataBean);
        speakerLocationBean.setSelect(false);

        if(type == 5){
            ImageView RearLrWooferImg = view.findViewById(mResourcesArr[REAR_LR_WOOFER]);
            int imgWidth = mActivity.getScreenMax()/10;
            int imgHeight = mActivity.getScreenMax()/10;
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mParams.setMargins(20,0,20,0);
            RearLrWooferImg.setLayoutParams(mParams);
            RearLrWooferImg.setTag(index);
            mImageViews[REAR_LR_WOOFER] = RearLrWooferImg;
            mImageViews[REAR_LR_WOOFER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_LR_WOOFER]);
        }
        if (type == 1){
            ImageView RearLrTweeterImg = view.findViewById(mResourcesArr[REAR_LR_TWEETER]);
            int imgWidth = mActivity.getScreenMax()/15;
            int imgHeight = mActivity.getScreenMax()/15;
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            tParams.addRule(RelativeLayout.LEFT_OF, mResourcesArr[REAR_LR_WOOFER]);
            tParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RearLrTweeterImg.setLayoutParams(tParams);
            RearLrTweeterImg.setTag(index);
            mImageViews[REAR_LR_TWEETER] = RearLrTweeterImg;
            mImageViews[REAR_LR_TWEETER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_LR_TWEETER]);
        }
        if (type == 2 || type == 0 ||type ==3 ||type == 4) {
            ImageView RearLrMidImg= view.findViewById(mResourcesArr[REAR_LR_MID]);
            int imgWidth = mActivity.getScreenMax()/12;
            int imgHeight = mActivity.getScreenMax()/12;
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            wParams.addRule(RelativeLayout.RIGHT_OF, mResourcesArr[REAR_LR_WOOFER]);
            wParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RearLrMidImg.setLayoutParams(wParams);
            RearLrMidImg.setTag(index);
            mImageViews[REAR_LR_MID] = RearLrMidImg;
            mImageViews[REAR_LR_MID].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_LR_MID]);
        }
        mSpeakerLocations.add(speakerLocationBean);
    }

    /**
     * Rear speaker on channel 1, drawn in the left column with the mid centred, the tweeter above
     * it and the woofer below it, sized as in initFrontLRLayout.
     */
    public void initRearLeftLayout(View view,SpeakerDataBean speakerDataBean,int index){
        int type = speakerDataBean.getType();
        SpeakerLocationBean speakerLocationBean = new SpeakerLocationBean();
        speakerLocationBean.setSpeakerDataBean(speakerDataBean);
        speakerLocationBean.setSelect(false);
        if(type == 2 || type == 0 || type == 3 || type == 4){//No.9
            ImageView RearLeftMidImg = view.findViewById(mResourcesArr[REAR_LEFT_MID]);
            int imgWidth = mActivity.getScreenMax()/12;
            int imgHeight = mActivity.getScreenMax()/12;
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Vertical 20 px margins space the column's images apart from top to bottom; the
            // shared strips use horizontal margins instead.
            mParams.setMargins(0,20,0,20);
            RearLeftMidImg.setLayoutParams(mParams);
            RearLeftMidImg.setTag(index);
            mImageViews[REAR_LEFT_MID] = RearLeftMidImg;
            mImageViews[REAR_LEFT_MID].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_LEFT_MID]);
        }
        if (type == 1) {//No.10
            ImageView RearLeftTweeterImg= view.findViewById(mResourcesArr[REAR_LEFT_TWEETER]);
            int imgWidth = mActivity.getScreenMax()/15;
            int imgHeight = mActivity.getScreenMax()/15;
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            // ABOVE the mid slot and horizontally centred, so tweeter, mid and woofer stack from
            // top to bottom in the column.
            tParams.addRule(RelativeLayout.ABOVE, mResourcesArr[REAR_LEFT_MID]);
            tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            RearLeftTweeterImg.setLayoutParams(tParams);
            RearLeftTweeterImg.setTag(index);
            mImageViews[REAR_LEFT_TWEETER] = RearLeftTweeterImg;
            mImageViews[REAR_LEFT_TWEETER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_LEFT_TWEETER]);
        }
        if (type == 5) {//No.11
            ImageView RearLeftWooferImg= view.findViewById(mResourcesArr[REAR_LEFT_WOOFER]);
            int imgWidth = mActivity.getScreenMax()/10;
            int imgHeight = mActivity.getScreenMax()/10;
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            wParams.addRule(RelativeLayout.BELOW, mResourcesArr[REAR_LEFT_MID]);
            wParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            RearLeftWooferImg.setLayoutParams(wParams);
            RearLeftWooferImg.setTag(index);
            mImageViews[REAR_LEFT_WOOFER] = RearLeftWooferImg;
            mImageViews[REAR_LEFT_WOOFER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_LEFT_WOOFER]);
        }
        mSpeakerLocations.add(speakerLocationBean);
    }

    /**
     * Front speaker on channel 1, left column, with the same mid, tweeter and woofer arrangement
     * as initRearLeftLayout but in the front slots.
     */
    public void initFrontLeftLayout(View view,SpeakerDataBean speakerDataBean,int index){
        int type = speakerDataBean.getType();
        SpeakerLocationBean speakerLocationBean = new SpeakerLocationBean();
        speakerLocationBean.setSpeakerDataBean(speakerDataBean);
        speakerLocationBean.setSelect(false);
        if(type == 2 || type == 0 || type == 3 || type == 4){//No.6
            ImageView FrontLeftMidImg = view.findViewById(mResourcesArr[FRONT_LEFT_MID]);
            int imgWidth = mActivity.getScreenMax()/12;
            int imgHeight = mActivity.getScreenMax()/12;
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mParams.setMargins(0,20,0,20);
            FrontLeftMidImg.setLayoutParams(mParams);
            FrontLeftMidImg.setTag(index);
            mImageViews[FRONT_LEFT_MID] = FrontLeftMidImg;
            mImageViews[FRONT_LEFT_MID].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_LEFT_MID]);
        }
        if (type == 1) {//No.7
            ImageView FrontLeftTweeterImg= view.findViewById(mResourcesArr[FRONT_LEFT_TWEETER]);
            int imgWidth = mActivity.getScreenMax()/15;
            int imgHeight = mActivity.getScreenMax()/15;
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            tParams.addRule(RelativeLayout.ABOVE, mResourcesArr[FRONT_LEFT_MID]);
            tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            FrontLeftTweeterImg.setLayoutParams(tParams);
            FrontLeftTweeterImg.setTag(index);
            mImageViews[FRONT_LEFT_TWEETER] = FrontLeftTweeterImg;
            mImageViews[FRONT_LEFT_TWEETER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_LEFT_TWEETER]);
        }
        if (type == 5) {//No.8
            ImageView FrontLeftWooferImg= view.findViewById(mResourcesArr[FRONT_LEFT_WOOFER]);
            int imgWidth = mActivity.getScreenMax()/10;
            int imgHeight = mActivity.getScreenMax()/10;
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            wParams.addRule(RelativeLayout.BELOW, mResourcesArr[FRONT_LEFT_MID]);
            wParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            FrontLeftWooferImg.setLayoutParams(wParams);
            FrontLeftWooferImg.setTag(index);
            mImageViews[FRONT_LEFT_WOOFER] = FrontLeftWooferImg;
            mImageViews[FRONT_LEFT_WOOFER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_LEFT_WOOFER]);
        }
        mSpeakerLocations.add(speakerLocationBean);
    }
    /**
     * Rear speaker on channel 2, drawn in the right column with the mid centred, the tweeter above
     * it and the woofer below it.
     */
    public void initRearRightLayout(View view,SpeakerDataBean speakerDataBean,int index){
        int type = speakerDataBean.getType();
        SpeakerLocationBean speakerLocationBean = new SpeakerLocationBean();
        speakerLocationBean.setSpeakerDataBean(speakerDataBean);
        speakerLocationBean.setSelect(false);
        if(type == 2 || type == 0 || type == 3 || type == 4){//No.15
            ImageView RearRightMidImg = (ImageView)view.findViewById(mResourcesArr[REAR_RIGHT_MID]);
            int imgWidth = mActivity.getScreenMax()/12;
            int imgHeight = mActivity.getScreenMax()/12;
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mParams.setMargins(0,20,0,20);
            RearRightMidImg.setLayoutParams(mParams);
            RearRightMidImg.setTag(index);
            mImageViews[REAR_RIGHT_MID] = RearRightMidImg;
            mImageViews[REAR_RIGHT_MID].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_RIGHT_MID]);
        }
        if (type == 1) {//No.16
            int imgWidth = mActivity.getScreenMax()/15;
            int imgHeight = mActivity.getScreenMax()/15;
            ImageView RearRightTweeterImg= (ImageView)view.findViewById(mResourcesArr[REAR_RIGHT_TWEETER]);
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            tParams.addRule(RelativeLayout.ABOVE, mResourcesArr[REAR_RIGHT_MID]);
            tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            RearRightTweeterImg.setLayoutParams(tParams);
            RearRightTweeterImg.setTag(index);
            mImageViews[REAR_RIGHT_TWEETER] = RearRightTweeterImg;
            mImageViews[REAR_RIGHT_TWEETER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_RIGHT_TWEETER]);
        }
        if (type == 5) {//No.17
            ImageView RearRightWooferImg= (ImageView)view.findViewById(mResourcesArr[REAR_RIGHT_WOOFER]);
            int imgWidth = mActivity.getScreenMax()/10;
            int imgHeight = mActivity.getScreenMax()/10;
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            wParams.addRule(RelativeLayout.BELOW, mResourcesArr[REAR_RIGHT_MID]);
            wParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            RearRightWooferImg.setLayoutParams(wParams);
            RearRightWooferImg.setTag(index);
            mImageViews[REAR_RIGHT_WOOFER] = RearRightWooferImg;
            mImageViews[REAR_RIGHT_WOOFER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[REAR_RIGHT_WOOFER]);
        }
        mSpeakerLocations.add(speakerLocationBean);
    }
    /**
     * Front speaker on channel 2, right column. Here the tweeter and woofer carry CENTER_IN_PARENT
     * alongside ABOVE or BELOW, where the left-column versions use CENTER_HORIZONTAL.
     */
    public void initFrontRightLayout(View view,SpeakerDataBean speakerDataBean,int index){
        int type = speakerDataBean.getType();
        SpeakerLocationBean speakerLocationBean = new SpeakerLocationBean();
        speakerLocationBean.setSpeakerDataBean(speakerDataBean);
        speakerLocationBean.setSelect(false);
        if(type == 2 || type == 0 || type == 3 || type == 4){//No.12
            ImageView FrontRightMidImg = (ImageView)view.findViewById(mResourcesArr[FRONT_RIGHT_MID]);
            int imgWidth = mActivity.getScreenMax()/12;
            int imgHeight = mActivity.getScreenMax()/12;
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            mParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            mParams.setMargins(0,20,0,20);
            FrontRightMidImg.setLayoutParams(mParams);
            FrontRightMidImg.setTag(index);
            mImageViews[FRONT_RIGHT_MID] = FrontRightMidImg;
            mImageViews[FRONT_RIGHT_MID].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_RIGHT_MID]);
        }
        if (type == 1) {//No.13
            int imgWidth = mActivity.getScreenMax()/15;
            int imgHeight = mActivity.getScreenMax()/15;
            ImageView FrontRightTweeterImg= (ImageView)view.findViewById(mResourcesArr[FRONT_RIGHT_TWEETER]);
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);//ABOVE
            tParams.addRule(RelativeLayout.ABOVE, mResourcesArr[FRONT_RIGHT_MID]);
            tParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            FrontRightTweeterImg.setLayoutParams(tParams);
            FrontRightTweeterImg.setTag(index);
            mImageViews[FRONT_RIGHT_TWEETER] = FrontRightTweeterImg;
            mImageViews[FRONT_RIGHT_TWEETER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_RIGHT_TWEETER]);
        }
        if (type == 5) {//No.14
            ImageView FrontRightWooferImg= (ImageView)view.findViewById(mResourcesArr[FRONT_RIGHT_WOOFER]);
            int imgWidth = mActivity.getScreenMax()/10;
            int imgHeight = mActivity.getScreenMax()/10;
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            wParams.addRule(RelativeLayout.BELOW, mResourcesArr[FRONT_RIGHT_MID]);
            wParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            FrontRightWooferImg.setLayoutParams(wParams);
            FrontRightWooferImg.setTag(index);
            mImageViews[FRONT_RIGHT_WOOFER] = FrontRightWooferImg;
            mImageViews[FRONT_RIGHT_WOOFER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[FRONT_RIGHT_WOOFER]);
        }
        mSpeakerLocations.add(speakerLocationBean);
    }

    /**
     * Speaker with position 1. The tweeter, mid and woofer are chained by id, so they stack in
     * that order from the top of their parent.
     */
    public void initNonFadingLayout(View view,SpeakerDataBean speakerDataBean,int index){
        int type = speakerDataBean.getType();
        SpeakerLocationBean speakerLocationBean = new SpeakerLocationBean();
        speakerLocationBean.setSpeakerDataBean(speakerDataBean);
        speakerLocationBean.setSelect(false);

        if (type == 1) {
            ImageView NonFadingTweeterImg= view.findViewById(mResourcesArr[NON_FADING_TWEETER]);
            int imgWidth = mActivity.getScreenMax()/15;
            int imgHeight = mActivity.getScreenMax()/15;
            RelativeLayout.LayoutParams tParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            // Only centred horizontally, so the tweeter sits at the top of its parent and the
            // other two hang below it.
            tParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            NonFadingTweeterImg.setLayoutParams(tParams);
            NonFadingTweeterImg.setTag(index);
            mImageViews[NON_FADING_TWEETER] = NonFadingTweeterImg;
            mImageViews[NON_FADING_TWEETER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[NON_FADING_TWEETER]);
        }
        if(type == 2 || type == 0 || type == 3 || type == 4){
            ImageView NonFadingMidImg = view.findViewById(mResourcesArr[NON_FADING_MID]);
            int imgWidth = mActivity.getScreenMax()/12;
            int imgHeight = mActivity.getScreenMax()/12;
            RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            mParams.addRule(RelativeLayout.BELOW, mResourcesArr[NON_FADING_TWEETER]);
            mParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            mParams.setMargins(0,20,0,20);
            NonFadingMidImg.setLayoutParams(mParams);
            NonFadingMidImg.setTag(index);
            mImageViews[NON_FADING_MID] = NonFadingMidImg;
            mImageViews[NON_FADING_MID].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[NON_FADING_MID]);
        }
        if (type == 5) {
            ImageView NonFadingWooferImg= view.findViewById(mResourcesArr[NON_FADING_WOOFER]);
            int imgWidth = mActivity.getScreenMax()/10;
            int imgHeight = mActivity.getScreenMax()/10;
            RelativeLayout.LayoutParams wParams = new RelativeLayout.LayoutParams(imgWidth,imgHeight);
            // The woofer has no centring rule, so it aligns to the left edge of its parent, unlike
            // the tweeter and mid.
            wParams.addRule(RelativeLayout.BELOW, mResourcesArr[NON_FADING_MID]);
            NonFadingWooferImg.setLayoutParams(wParams);
            NonFadingWooferImg.setTag(index);
            mImageViews[NON_FADING_WOOFER] = NonFadingWooferImg;
            mImageViews[NON_FADING_WOOFER].setVisibility(View.VISIBLE);
            speakerLocationBean.setView(mImageViews[NON_FADING_WOOFER]);
        }


        // Added whatever the type, keeping entry i aligned with speaker i.
        mSpeakerLocations.add(speakerLocationBean);
    }
    /**
     * Returns a new fragment without an arguments bundle; the speaker data it shows comes from the
     * host activity in onAttach.
     */
    public static SpeakerLocationFragment newInstance(SpeakerMemoryBean memoryBean, int soundSettingAccess) {
        SpeakerLocationFragment fragment = new SpeakerLocationFragment();
        return fragment;
    }
    @Override
    public void onDestroyView() {
         super.onDestroyView();
    }
    @Override
    public void onDestroy() {
        // The activity drops its reference to this fragment before the fragment is torn down.
        mActivity.setSpeakerLocationFragmentNULL();
        super.onDestroy();
    }

    /**
     * Returns whether any speaker is selected and syncs that selection into the activity. For
     * example, with speakers 3 and 7 selected and a recorded first index of 5 that is no longer
     * selected, the first index becomes 3, and 3 and 7 are appended to mOrderSpeakerIndex if they
     * are absent.
     */
    public boolean isSelectSpeaker(){
        boolean isResult = false;
        ArrayList<Integer> mOtherSpeakerIndexs = new ArrayList<Integer>();
        boolean isFistSelect = false;
        // A selected index that clicks have not added to mOrderSpeakerIndex is appended here. The
        // lowest selected index becomes the first speaker if the activity has none recorded yet,
        // or if the recorded one is no longer selected.
        for (int i = 0; i < this.mSpeakerLocations.size(); i++) {
            // Null entries stand for closed or unplaced speakers and are skipped.
            SpeakerLocationBean bean = this.mSpeakerLocations.get(i);
            if (bean != null && bean.isSelect()){
                isResult = true;
                isFistSelect = true;
                mOtherSpeakerIndexs.add(i);
                // Only the first selected index found sets the first speaker when none is
                // recorded; later ones find it already set.
                if (this.mActivity.getFirstSpeakerIndex() == -1) {
                    this.mActivity.setFirstSpeakerIndex(i);
                }
                // contains stops a second entry being added for an index a tap already recorded.
                if (!this.mOrderSpeakerIndex.contains(i)) {
                    this.mOrderSpeakerIndex.add(i);
                }
                Log.v(TAG,"isSelectSpeaker:"+i);
            }
        }
        Log.v(TAG,"getFirstSpeakerIndex:" + this.mActivity.getFirstSpeakerIndex());
        if (this.mActivity.getFirstSpeakerIndex() !=  -1) {
            // Expects the recorded first index to point at a non-null entry. mOtherSpeakerIndexs
            // holds the selected indices in ascending order, so element 0 is the lowest.
            SpeakerLocationBean firstBean = this.mSpeakerLocations.get(this.mActivity.getFirstSpeakerIndex());
            if (!firstBean.isSelect()){
                if (isFistSelect) {
                    this.mActivity.setFirstSpeakerIndex(mOtherSpeakerIndexs.get(0));
                }
            }
        }
        if (isResult){
            // The activity receives the same list object that the taps have been editing.
            this.mActivity.setmOtherSpeakerIndexs(this.mOrderSpeakerIndex);
        }else{
            // With nothing selected, the activity gets null rather than an empty list, and the
            // first index and the type lock are reset.
            this.mActivity.setmOtherSpeakerIndexs(null);
            this.mActivity.setFirstSpeakerIndex(-1);
            this.mCurType = -1;
        }
        return isResult;
    }

    @Override
    public void onClick(View view) {
        // The tag is the Integer speaker index set when the image was placed.
        int index = (int)view.getTag();
        setSelectSpeaker(index);
        // Next is enabled only while the tap-order list is non-empty; emptying it also drops the
        // crossover type lock, so a new type can be chosen.
        if (mOrderSpeakerIndex.size() != 0) {
            mActivity.setNextBtnEnabled(true);
        } else {
            mActivity.setNextBtnEnabled(false);
            mCurType = -1;
        }
    }

    /**
     * Dims every placed image to 40% opacity and clears its flag; mOrderSpeakerIndex, the first
     * index and mCurType are left as they are.
     */
    public void setAllSpeakerNotSelect(){
        for (int i = 0; i < mSpeakerLocations.size(); i++) {
            SpeakerLocationBean bean = mSpeakerLocations.get(i);
            if (bean != null){
                bean.getView().setAlpha((float) 0.4);
                bean.setSelect(false);
            }
        }
    }

    /**
     * Toggles the speaker at index and mirrors the change in mOrderSpeakerIndex, drawing selected
     * images at full opacity and unselected ones at 0.4. Crossover mode limits a selection to one
     * type family and links left and right pairs. Graphic-equalizer mode links pairs with no type
     * limit. Any other mode only adds stereo or bridged partners to the list.
     */
    public void setSelectSpeaker(int index){
        // The entry at index must be non-null; tags are set only by the init methods, which always
        // add a bean at that index.
        SpeakerLocationBean curSpeakerLocationBean = mSpeakerLocations.get(index);
        SpeakerDataBean curSpeakerDataBean = curSpeakerLocationBean.getSpeakerDataBean();
        Log.v(TAG, "setSelectSpeaker: ."+index);
        Log.v(TAG, index+","+curSpeakerDataBean.getType()+",mCurType="+ mCurType);
        if(mActivity.getCurrentAccess() == SoundSettingActivity.ACCESS_DIGITAL_X_OVER){
            // The first tap after the lock is cleared sets the type, so that tap always passes the
            // check below.
            if (mCurType == -1){
                mCurType = curSpeakerDataBean.getType();
            }
            if (!curSpeakerLocationBean.isSelect()) {
                // A tap on an incompatible type does nothing. For example, with mCurType 2,
                // tapping a tweeter (type 1) is ignored, while tapping type 4 selects it and moves
                // the lock to 4.
                if (isSpeakerTypeSame( mCurType,(curSpeakerDataBean.getType()))) {
                    curSpeakerLocationBean.setSelect(true);
                    curSpeakerLocationBean.getView().setAlpha(1f);
                    // Set again to the tapped type, so the lock follows the latest selection
                    // within the family.
                    mCurType = curSpeakerDataBean.getType();
                    mOrderSpeakerIndex.add(index);
                    // A speaker on channel 0 or in bridge mode also adds its neighbour in the
                    // even/odd pair to the list when that neighbour is open, without marking the
                    // neighbour's image: index 5 adds 4, and index 4 adds 5. An even index needs
                    // index + 1 to be inside mSpeakerData.
                    if(curSpeakerDataBean.getChannel() == 0 || curSpeakerDataBean.getBridgeMode() == 1) {
                        if (index % 2 != 0 && mSpeakerData.get(index - 1).getIsOpen() == 1) {
                            mOrderSpeakerIndex.add(index - 1);
                        } else if (index % 2 == 0 && mSpeakerData.get(index + 1).getIsOpen() == 1) {
                            mOrderSpeakerIndex.add(index + 1);
                        }
                    }
                    // Left/right linking: an odd right-channel speaker pulls in the left-channel
                    // speaker just before it, and an even left-channel speaker pulls in the
                    // right-channel one just after it, but only when both share position and type.
                    // For example, tapping index 5 (front, channel 2, type 2) while index 4 is
                    // front, channel 1, type 2 selects both, and the list gains 5 and then 4.
                    if (index % 2 != 0 && mSpeakerLocations.get(index-1) != null){
                        SpeakerLocationBean mBean = mSpeakerLocations.get(index-1);
                        SpeakerDataBean mSpeakerDataBean = mBean.getSpeakerDataBean();
                        if (mSpeakerDataBean.getPosition() == curSpeakerDataBean.getPosition() &&
                                mSpeakerDataBean.getChannel() == 1 && curSpeakerDataBean.getChannel() == 2){
                            if(mSpeakerDataBean.getType() == curSpeakerDataBean.getType()){
                                mBean.setSelect(true);
                                mBean.getView().setAlpha(1f);
                                mOrderSpeakerIndex.add(index-1);
                            }
                        }
                    }else if (index % 2 == 0 && mSpeakerLocations.get(index+1) != null){
                        SpeakerLocationBean mBean = mSpeakerLocations.get(index+1);
                        SpeakerDataBean mSpeakerDataBean = mBean.getSpeakerDataBean();
                        if (mSpeakerDataBean.getPosition() == curSpeakerDataBean.getPosition() &&
                                mSpeakerDataBean.getChannel() == 2 && curSpeakerDataBean.getChannel() == 1){
                            if(mSpeakerDataBean.getType() == curSpeakerDataBean.getType()){
                                mBean.setSelect(true);
                                mBean.getView().setAlpha(1f);
                                mOrderSpeakerIndex.add(index+1);
                            }
                        }
                    }
                }
            } else {
                // Deselecting also needs a compatible type, so while the lock is on another
                // family, a tap does not clear a selected speaker.
                if (isSpeakerTypeSame( mCurType,(curSpeakerDataBean.getType()))) {
                    curSpeakerLocationBean.setSelect(false);
                    curSpeakerLocationBean.getView().setAlpha((float) 0.4);
                    // remove is called with the position that indexOf returns, so index must be in
                    // the list; otherwise indexOf gives -1 and remove throws
                    // IndexOutOfBoundsException.
                    mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index));
                    // Undoes the partner and left/right entries added when the speaker was
                    // selected, using the same checks in the same order.
                    if(curSpeakerDataBean.getChannel() == 0 || curSpeakerDataBean.getBridgeMode() == 1) {
                        if (index % 2 != 0 && mSpeakerData.get(index - 1).getIsOpen() == 1) {
                            mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index - 1));
                        } else if (index % 2 == 0 && mSpeakerData.get(index + 1).getIsOpen() == 1) {
                            mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index + 1));
                        }
                    }
                    if (index % 2 != 0 && mSpeakerLocations.get(index-1) != null){
                        SpeakerLocationBean mBean = mSpeakerLocations.get(index-1);
                        SpeakerDataBean mSpeakerDataBean = mBean.getSpeakerDataBean();
                        if (mSpeakerDataBean.getPosition() == curSpeakerDataBean.getPosition() &&
                                mSpeakerDataBean.getChannel() == 1 && curSpeakerDataBean.getChannel() == 2){
                            if(mSpeakerDataBean.getType() == curSpeakerDataBean.getType()){
                                mBean.setSelect(false);
                                mBean.getView().setAlpha((float) 0.4);
                                mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index-1));
                            }
                        }
                    }else if (index % 2 == 0 && mSpeakerLocations.get(index+1) != null){
                        SpeakerLocationBean mBean = mSpeakerLocations.get(index+1);
                        SpeakerDataBean mSpeakerDataBean = mBean.getSpeakerDataBean();
                        if (mSpeakerDataBean.getPosition() == curSpeakerDataBean.getPosition() &&
                                mSpeakerDataBean.getChannel() == 2 && curSpeakerDataBean.getChannel() == 1){
                            if(mSpeakerDataBean.getType() == curSpeakerDataBean.getType()){
                                mBean.setSelect(false);
                                mBean.getView().setAlpha((float) 0.4);
                                mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index+1));
                            }
                        }
                    }
                }
            }
        }else if(mActivity.getCurrentAccess() == SoundSettingActivity.ACCESS_GRAPHIC_EQUALIZER){
            // Same as the crossover branch without the type check or lock: any placed speaker can
            // be toggled, and left/right pairs of equal type are linked.
            if (!curSpeakerLocationBean.isSelect()) {
                curSpeakerLocationBean.setSelect(true);
                curSpeakerLocationBean.getView().setAlpha(1f);
                mOrderSpeakerIndex.add(index);
                if(curSpeakerDataBean.getChannel() == 0 || curSpeakerDataBean.getBridgeMode() == 1) {
                    if (index % 2 != 0 && mSpeakerData.get(index - 1).getIsOpen() == 1) {
                        mOrderSpeakerIndex.add(index - 1);
                    } else if (index % 2 == 0 && mSpeakerData.get(index + 1).getIsOpen() == 1) {
                        mOrderSpeakerIndex.add(index + 1);
                    }
                }
                // Odd/even partner checks as in the crossover branch; index 0 is even, so it never
                // reaches index - 1.
                if (index % 2 != 0 && mSpeakerLocations.get(index-1) != null){
                    SpeakerLocationBean mBean = mSpeakerLocations.get(index-1);
                    SpeakerDataBean mSpeakerDataBean = mBean.getSpeakerDataBean();
                    if (mSpeakerDataBean.getPosition() == curSpeakerDataBean.getPosition() &&
                            mSpeakerDataBean.getChannel() == 1 && curSpeakerDataBean.getChannel() == 2){
                        if(mSpeakerDataBean.getType() == curSpeakerDataBean.getType()){
                            mBean.setSelect(true);
                            mBean.getView().setAlpha(1f);
                            mOrderSpeakerIndex.add(index-1);
                        }
                    }
                }else if (index % 2 == 0 && mSpeakerLocations.get(index+1) != null){
                    SpeakerLocationBean mBean = mSpeakerLocations.get(index+1);
                    SpeakerDataBean mSpeakerDataBean = mBean.getSpeakerDataBean();
                    if (mSpeakerDataBean.getPosition() == curSpeakerDataBean.getPosition() &&
                            mSpeakerDataBean.getChannel() == 2 && curSpeakerDataBean.getChannel() == 1){
                        if(mSpeakerDataBean.getType() == curSpeakerDataBean.getType()){
                            mBean.setSelect(true);
                            mBean.getView().setAlpha(1f);
                            mOrderSpeakerIndex.add(index+1);
                        }
                    }
                }
            } else {
                curSpeakerLocationBean.setSelect(false);
                curSpeakerLocationBean.getView().setAlpha((float) 0.4);
                // Same precondition as in the crossover branch: index must already be in the list.
                mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index));
                if(curSpeakerDataBean.getChannel() == 0 || curSpeakerDataBean.getBridgeMode() == 1) {
                    if (index % 2 != 0 && mSpeakerData.get(index - 1).getIsOpen() == 1) {
                        mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index - 1));
                    } else if (index % 2 == 0 && mSpeakerData.get(index + 1).getIsOpen() == 1) {
                        mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index + 1));
                    }
                }
                if (index % 2 != 0 && mSpeakerLocations.get(index-1) != null){
                    SpeakerLocationBean mBean = mSpeakerLocations.get(index-1);
                    SpeakerDataBean mSpeakerDataBean = mBean.getSpeakerDataBean();
                    if (mSpeakerDataBean.getPosition() == curSpeakerDataBean.getPosition() &&
                            mSpeakerDataBean.getChannel() == 1 && curSpeakerDataBean.getChannel() == 2){
                        if(mSpeakerDataBean.getType() == curSpeakerDataBean.getType()){
                            mBean.setSelect(false);
                            mBean.getView().setAlpha((float) 0.4);
                            mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index-1));
                        }
                    }
                }else if (index % 2 == 0 && mSpeakerLocations.get(index+1) != null){
                    SpeakerLocationBean mBean = mSpeakerLocations.get(index+1);
                    SpeakerDataBean mSpeakerDataBean = mBean.getSpeakerDataBean();
                    if (mSpeakerDataBean.getPosition() == curSpeakerDataBean.getPosition() &&
                            mSpeakerDataBean.getChannel() == 2 && curSpeakerDataBean.getChannel() == 1){
                        if(mSpeakerDataBean.getType() == curSpeakerDataBean.getType()){
                            mBean.setSelect(false);
                            mBean.getView().setAlpha((float) 0.4);
                            mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index+1));
                        }
                    }
                }
            }
        }else{
            // In any other mode, only the tapped speaker is marked. Partners of channel 0 or
            // bridged speakers enter the list without changing their images, and left/right pairs
            // are not linked.
            if (!curSpeakerLocationBean.isSelect()) {
                curSpeakerLocationBean.setSelect(true);
                curSpeakerLocationBean.getView().setAlpha(1f);
                mOrderSpeakerIndex.add(index);
                if(curSpeakerDataBean.getChannel() == 0 || curSpeakerDataBean.getBridgeMode() == 1) {
                    if (index % 2 != 0 && mSpeakerData.get(index - 1).getIsOpen() == 1) {
                        mOrderSpeakerIndex.add(index - 1);
                    } else if (index % 2 == 0 && mSpeakerData.get(index + 1).getIsOpen() == 1) {
                        mOrderSpeakerIndex.add(index + 1);
                    }
                }

            } else {
                curSpeakerLocationBean.setSelect(false);
                curSpeakerLocationBean.getView().setAlpha((float) 0.4);
                mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index));
                if(curSpeakerDataBean.getChannel() == 0 || curSpeakerDataBean.getBridgeMode() == 1) {
                    if (index % 2 != 0 && mSpeakerData.get(index - 1).getIsOpen() == 1) {
                        mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index - 1));
                    } else if (index % 2 == 0 && mSpeakerData.get(index + 1).getIsOpen() == 1) {
                        mOrderSpeakerIndex.remove(mOrderSpeakerIndex.indexOf(index + 1));
                    }
                }
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Returns true when both types fall in the same family: 1 with 1, 5 with 5, or both in the mid
     * family. Traces: (2, 4) and (0, 3) give true; (1, 2) gives false because 1 fails the mid
     * test; (6, 6) gives false because 6 is neither 5 nor below 5.
     */
    public boolean isSpeakerTypeSame(int srcSpeakerType, int dstSpeakerType){
        boolean srcType = false;
        boolean dstType = false;
        // Tweeters (1) and woofers (5) each match only themselves.
        if(srcSpeakerType == 1 && dstSpeakerType == 1){
            srcType = true;
        }else if(srcSpeakerType == 5 && dstSpeakerType == 5){
            srcType = true;
        }else{
            // both must be mid-range types (below 1 or between 2 and 4)
            if(srcSpeakerType >= 1 && srcSpeakerType <= 1) {
                srcType = false;
            }else if((srcSpeakerType > 1) && (srcSpeakerType < 5)) srcType = true;
            else srcType = srcSpeakerType < 1;
            if(dstSpeakerType >= 1 && dstSpeakerType <= 1) {
                dstType = false;
            }else if((dstSpeakerType > 1) && (dstSpeakerType < 5)) dstType = true;
            else dstType = dstSpeakerType < 1;
            // The result becomes true only when both sides pass; srcType is reused as the return
            // value.
            if(srcType && dstType){
                srcType = true;
            }else{
                srcType = false;
            }
        }
        return srcType;
    }

}
