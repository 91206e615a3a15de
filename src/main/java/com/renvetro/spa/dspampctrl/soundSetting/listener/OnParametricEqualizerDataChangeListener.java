/*
 * Same shape as the graphic equalizer listener, but carries a ParamEqBean and its position.
 */
package com.renvetro.spa.dspampctrl.soundSetting.listener;

import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;

public interface OnParametricEqualizerDataChangeListener {
    void onChange(ParamEqBean data, int position);

    void onActionUp();
}
