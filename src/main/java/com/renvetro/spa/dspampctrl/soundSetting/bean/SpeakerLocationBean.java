/*
 * Pairs a speaker's data with the ImageView that shows it and a selection flag, with getters and
 * setters only.
 */
package com.renvetro.spa.dspampctrl.soundSetting.bean;

import android.widget.ImageView;

import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

/**
 * Speaker shown at a location, with its image view and selection state.
 */
public class SpeakerLocationBean {
    private ImageView view;
    private SpeakerDataBean speakerDataBean;
    /**
     * False until setSelect is called; unlike the other beans, this class is not Serializable.
     */
    private boolean isSelect;

    public ImageView getView() {
        return view;
    }

    public void setView(ImageView view) {
        this.view = view;
    }

    public SpeakerDataBean getSpeakerDataBean() {
        return speakerDataBean;
    }

    public void setSpeakerDataBean(SpeakerDataBean speakerDataBean) {
        this.speakerDataBean = speakerDataBean;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }
}
