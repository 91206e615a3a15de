/*
 * Holds a frequency, gain and Q value as ints for one parametric equalizer item, with
 * serialization and field-copy cloning.
 */
package com.renvetro.spa.dspampctrl.soundSetting.bean;

import java.io.Serializable;

/**
 * One parametric equalizer item: freqValue, gainValue and qValue.
 */
public class ParamEqBean implements Serializable, Cloneable {

    private int freqValue;
    private int gainValue;
    private int qValue;

    /**
     * The accessors for qValue keep the lowercase q after get and set.
     */
    public int getqValue() {
        return this.qValue;
    }

    public void setqValue(int qValue) {
        this.qValue = qValue;
    }

    public int getFreqValue() {
        return this.freqValue;
    }

    public void setFreqValue(int freqValue) {
        this.freqValue = freqValue;
    }

    public int getGainValue() {
        return this.gainValue;
    }

    public void setGainValue(int gainValue) {
        this.gainValue = gainValue;
    }

    @Override
    protected Object clone() {
        // All three fields are ints, so the clone shares nothing; null is returned if
        // CloneNotSupportedException is caught.
        ParamEqBean paramEqBean = null;
        try {
            paramEqBean = (ParamEqBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return paramEqBean;
    }

    @Override
    public String toString() {
        // Starts with "--" and ends with a closing brace but has no opening one.
        return "--" + "freqValue=" + freqValue +
                ", gainValue=" + gainValue +
                ", qValue=" + qValue +
                "}";
    }
}
