package com.renvetro.spa.dspampctrl.common;

import android.app.Activity;
import android.util.DisplayMetrics;

/**
 * Base of the app's screens. Sizes are computed from the two screen sides, which stay the same
 * when the screen rotates (1920 and 1080 on a 1080x1920 screen).
 */
public class AudioEffectActivity extends Activity {

    /**
     * The longer screen side in px.
     */
    public int getScreenMax() {
        DisplayMetrics dm = getScreenMetrics();
        return Math.max(dm.widthPixels, dm.heightPixels);
    }

    /**
     * The shorter screen side in px.
     */
    public int getScreenMin() {
        DisplayMetrics dm = getScreenMetrics();
        return Math.min(dm.widthPixels, dm.heightPixels);
    }

    private DisplayMetrics getScreenMetrics() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        return dm;
    }
}
