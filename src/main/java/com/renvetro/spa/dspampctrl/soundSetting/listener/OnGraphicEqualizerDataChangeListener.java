/*
 * Implementers get a GraphicEqualizerBean with its position through onChange, plus a separate
 * no-argument onActionUp.
 */
package com.renvetro.spa.dspampctrl.soundSetting.listener;

import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;

/**
 * 高低音指拖动时回调
 */
public interface OnGraphicEqualizerDataChangeListener {
    void onChange(GraphicEqualizerBean data, int position);

    void onActionUp();
}
