/*
 * Groups one speaker's sound settings: a memory id, a speaker index, a time-alignment bean, a
 * crossover bean, the graphic and parametric equalizer lists and one more int. clone copies the
 * two single beans, so the copy can change them independently, while both equalizer lists stay
 * shared between the original and the copy.
 */
package com.renvetro.spa.dspampctrl.soundSetting.bean;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Sound data of a speaker: time alignment, crossover and equalizer settings.
 */
public class SoundDataBean implements Cloneable, Serializable {
    public static final int SOUND_INIT_VALUE = 0;

    private int soundMemoryId;
    private int speakerIndex;
    private DigitalTimeAlignmentBean dtaBean;
    private DigitalXoverBean dxoBean;
    private ArrayList<GraphicEqualizerBean> geqBean;
    private ArrayList<ParamEqBean> peqBeans;
    private int mValue;

    public int getmValue() {
        return mValue;
    }

    public void setmValue(int mValue) {
        this.mValue = mValue;
    }

    public int getSoundMemoryId() {
        return this.soundMemoryId;
    }

    public void setSoundMemoryId(int soundMemoryId) {
        this.soundMemoryId = soundMemoryId;
    }

    public int getSpeakerIndex() {
        return this.speakerIndex;
    }

    public void setSpeakerIndex(int speakerIndex) {
        this.speakerIndex = speakerIndex;
    }

    public DigitalTimeAlignmentBean getDtaBean() {
        return this.dtaBean;
    }

    public void setDtaBean(DigitalTimeAlignmentBean dtaBean) {
        this.dtaBean = dtaBean;
    }

    public DigitalXoverBean getDxoBean() {
        return this.dxoBean;
    }

    public void setDxoBean(DigitalXoverBean dxoBean) {
        this.dxoBean = dxoBean;
    }

    public ArrayList<GraphicEqualizerBean> getGeqBean() {
        return this.geqBean;
    }

    public void setGeqBean(ArrayList<GraphicEqualizerBean> geqBean) {
        this.geqBean = geqBean;
    }

    public ArrayList<ParamEqBean> getPeqBean() {
        return this.peqBeans;
    }

    public void setPeqBean(ArrayList<ParamEqBean> peqList) {
        this.peqBeans = peqList;
    }

    @Override
    protected Object clone() {
        SoundDataBean soundDataBean = null;
        try {
            // super.clone copies the list references as they are, so geqBean and peqBeans point to
            // the same lists and band beans as the original.
            soundDataBean = (SoundDataBean) super.clone();
            // dtaBean and dxoBean must be non-null, because clone is called on each without a
            // check, and a NullPointerException is not caught by the handler below.
            soundDataBean.dtaBean = (DigitalTimeAlignmentBean) this.dtaBean.clone();
            soundDataBean.dxoBean = (DigitalXoverBean) this.dxoBean.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return soundDataBean;
    }

    @Override
    public String toString() {
        // Only speakerIndex is printed, after a leading comma.
        return ", speakerIndex=" + speakerIndex +
                '}';
    }
}
