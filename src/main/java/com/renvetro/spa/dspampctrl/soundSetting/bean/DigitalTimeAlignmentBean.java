/*
 * Holds three int settings, a gain and a distance split into feet and inches, as a serializable,
 * cloneable value.
 */
package com.renvetro.spa.dspampctrl.soundSetting.bean;

import java.io.Serializable;

/**
 * Digital time alignment values: distance in feet and inches, and gain.
 */
public class DigitalTimeAlignmentBean implements Serializable, Cloneable {

    private int GainValue;
    private int feetValue;
    private int inchValue;

    public int getGainValue() {
        return this.GainValue;
    }

    public void setGainValue(int gainValue) {
        this.GainValue = gainValue;
    }

    public int getFeetValue() {
        return this.feetValue;
    }

    public void setFeetValue(int feetValue) {
        this.feetValue = feetValue;
    }

    public int getInchValue() {
        return this.inchValue;
    }

    public void setInchValue(int inchValue) {
        this.inchValue = inchValue;
    }

    @Override
    public String toString() {
        // Prints feet, inch, then gain, not in field declaration order.
        return "DigitalTimeAlignmentBean{" +
                "feetValue=" + feetValue +
                ", inchValue=" + inchValue +
                ", GainValue=" + GainValue +
                '}';
    }

    @Override
    protected Object clone() {
        // All fields are ints, so the copy from super.clone is fully independent; on
        // CloneNotSupportedException the trace is printed and null is returned.
        DigitalTimeAlignmentBean digitalTimeAlignmentBean = null;
        try {
            digitalTimeAlignmentBean = (DigitalTimeAlignmentBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return digitalTimeAlignmentBean;
    }
}
