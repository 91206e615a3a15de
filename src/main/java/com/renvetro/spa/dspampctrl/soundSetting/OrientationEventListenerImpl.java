/*
 * Forces the hosting activity into portrait, landscape or reverse landscape as the sensor angle
 * enters one of three bands: 0–45 or 340–360, 260–300, and 80–135. Each band requests its
 * orientation only when the current configuration differs. mLastRotation is the reference angle,
 * which must move about ten degrees before a request is made, and it is updated only when a
 * request fires. mRotation records the latest angle that fell in any band.
 */
package com.renvetro.spa.dspampctrl.soundSetting;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.Log;
import android.view.OrientationEventListener;

import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;

public class OrientationEventListenerImpl extends OrientationEventListener {


    /**
     * Angles in the gaps (46–79, 136–259, 301–339) leave this unchanged.
     */
    private int mRotation;
    /**
     * Starts at 0 and changes only when a request fires or through setLastRotation.
     */
    private int mLastRotation;

    /**
     * Each request casts this to AudioEffectActivity, so any other context throws
     * ClassCastException once a change fires.
     */
    private Context mContext;

    private static final String TAG = "OrientationEventListenerImpl";

    /**
     * Constructor
     * @param context
     */
    public OrientationEventListenerImpl(Context context){

        super(context);

        mContext = context;

    }

    @Override
    public void onOrientationChanged(int rotation) {

        if (rotation == ORIENTATION_UNKNOWN) return;

        Log.i("旋转角度：","mLastRotation = "+mLastRotation+",rotation = "+rotation+",orientation:"+mContext.getResources().getConfiguration().orientation);

        // 正反対（360）の場合は回転と計算しない
        // 縦横の場合、右回転大->左回転小か、左回転大->右回転小の場合、回転させない
        if (    rotation >= 0   &&  rotation <= 45
                ||  rotation >= 340 &&  rotation <= 360){

            mRotation = rotation;

            if (    mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT){

                if (mLastRotation <= 45 && rotation >= 340 && rotation <= 360){

                    // The sum test ignores small moves across 0: last 20 and now 350 sums to 370
                    // and is ignored, while last 30 and now 350 sums to 380 and switches.
                    if (mLastRotation + rotation <= 370) return;

                    ((AudioEffectActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Log.v(TAG,"竖屏");

                    mLastRotation = rotation;

                }else if(mLastRotation >= 340 && rotation >= 0 && rotation <= 45){

                    // This is the same test from the other side of 0: last 350 and now 10 gives
                    // 360 and is ignored, while last 350 and now 25 gives 375 and switches.
                    if (mLastRotation + rotation <= 370) return;

                    ((AudioEffectActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    Log.v(TAG,"竖屏");

                    mLastRotation = rotation;

                }else if(    mLastRotation > 10 && mLastRotation >= rotation ||  rotation < mLastRotation + 10  ){

                    // A fall from a larger angle needs a drop of at least ten degrees, e.g. last
                    // 270 and now 30.
                    if (mLastRotation > rotation && rotation <= mLastRotation - 10){

                        ((AudioEffectActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                        Log.v(TAG,"竖屏");

                        mLastRotation = rotation;
                    }

                }else{

                    ((AudioEffectActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    // This is reached when the new angle is at least ten above the last one, e.g.
                    // last 0 and now 15.
                    Log.v(TAG,"竖屏");

                    mLastRotation = rotation;
                }

            }

        }

        // 270°左回転の場合 と 横向きの場合
        if ( rotation >= 260 && rotation <= 300 ){

            // Configuration reports reverse landscape as ORIENTATION_LANDSCAPE too, so arriving
            // here from reverse landscape requests nothing.
            if (   mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){

                // Either direction counts after ten degrees: last 0 and now 270 switches, but last
                // 265 and now 270 does not.
                if ( mLastRotation < rotation   &&  rotation >= mLastRotation + 10){

                    ((AudioEffectActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    Log.v(TAG,"横屏");

                    mLastRotation = rotation;

                }else if(mLastRotation >  rotation  &&  rotation  <=  mLastRotation - 10){

                    ((AudioEffectActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    Log.v(TAG,"横屏");

                    mLastRotation = rotation;

                }

            }

            mRotation = rotation;

        }

        // 90°右回転の場合 逆向き横
        if (    rotation >= 80 && rotation <= 135  ){

            if (   mContext.getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE){

                if ( mLastRotation < rotation   &&  rotation >= mLastRotation + 10){

                    ((AudioEffectActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    Log.v(TAG,"横屏（逆向）");

                    mLastRotation = rotation;

                }else if(mLastRotation >  rotation  &&  rotation  <=  mLastRotation - 10){

                    ((AudioEffectActivity)mContext).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                    Log.v(TAG,"横屏（逆向）");

                    mLastRotation = rotation;

                }

            }

            mRotation = rotation;

        }


    }

    public int getRotation(){

        return this.mRotation;
    }

    public void setLastRotation(int lastRotation){
        this.mLastRotation = lastRotation;
    }
    public int getLastRotation(){
        return this.mLastRotation;
    }
}
