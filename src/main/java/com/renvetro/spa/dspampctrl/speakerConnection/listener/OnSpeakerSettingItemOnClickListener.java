/*
 * Callback that receives the whole speaker list together with the index of the clicked item.
 */
package com.renvetro.spa.dspampctrl.speakerConnection.listener;

import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

import java.util.ArrayList;

public interface OnSpeakerSettingItemOnClickListener {
    void onClick(ArrayList<SpeakerDataBean> list, int position);
}
