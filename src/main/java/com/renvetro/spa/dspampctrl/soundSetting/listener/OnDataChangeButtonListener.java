/*
 * Callbacks for the save and don't-save buttons of SoundSettingDataChangeDialog.
 */
package com.renvetro.spa.dspampctrl.soundSetting.listener;

public interface OnDataChangeButtonListener {
    void save();

    void donSave();

}
