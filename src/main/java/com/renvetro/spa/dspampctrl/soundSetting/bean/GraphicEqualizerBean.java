/*
 * Holds one equalizer band's gain as an int; GraphicEqualizerView draws it on row 36 - gain, with
 * 18 on the middle row labelled 0.0, and writes it back while the user drags.
 */
package com.renvetro.spa.dspampctrl.soundSetting.bean;

import java.io.Serializable;

/**
 * Gain of one graphic equalizer band.
 */
public class GraphicEqualizerBean implements Serializable, Cloneable {

    private int gain;

    public int getGain() {
        return this.gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    @Override
    protected Object clone() {
        // Copying the single int field makes the clone independent of the original.
        GraphicEqualizerBean graphicEqualizerBean = null;
        try {
            graphicEqualizerBean = (GraphicEqualizerBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return graphicEqualizerBean;
    }

    @Override
    public String toString() {
        return "GraphicEqualizerBean{" +
                "gain=" + gain +
                '}';
    }
}
