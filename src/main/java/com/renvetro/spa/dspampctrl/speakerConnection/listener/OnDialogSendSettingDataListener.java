/*
 * Callback with two hooks for handing a finished list back to the caller, one for speaker settings
 * and one for sound settings.
 */
package com.renvetro.spa.dspampctrl.speakerConnection.listener;

import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

import java.util.ArrayList;

public interface OnDialogSendSettingDataListener {

    void onSend(ArrayList<SpeakerDataBean> speakerList);

    void onSendSound(ArrayList<SoundDataBean> soundDataList);

}
