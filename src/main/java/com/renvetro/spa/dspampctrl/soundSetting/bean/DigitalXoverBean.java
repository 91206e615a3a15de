/*
 * Holds six int crossover settings, namely type, phase, high-pass and low-pass frequency, gain and
 * slope, with plain accessors, serialization and cloning.
 */
package com.renvetro.spa.dspampctrl.soundSetting.bean;

import java.io.Serializable;

/**
 * Digital crossover settings.
 */
public class DigitalXoverBean implements Serializable, Cloneable {

    /**
     * None of the setters checks ranges, so any int is stored as given.
     */
    private int type;
    private int phase;
    private int highPassFrequency;
    private int lowPassFrequency;
    private int gain;
    private int slope;

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPhase() {
        return this.phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    public int getHighPassFrequency() {
        return this.highPassFrequency;
    }

    public void setHighPassFrequency(int highPassFrequency) {
        this.highPassFrequency = highPassFrequency;
    }

    public int getLowPassFrequency() {
        return this.lowPassFrequency;
    }

    public void setLowPassFrequency(int lowPassFrequency) {
        this.lowPassFrequency = lowPassFrequency;
    }

    public int getGain() {
        return this.gain;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public int getSlope() {
        return this.slope;
    }

    public void setSlope(int slope) {
        this.slope = slope;
    }

    @Override
    protected Object clone() {
        DigitalXoverBean digitalXoverBean = null;
        try {
            // super.clone copies all six ints, so the clone shares no state with the original;
            // null comes back only if CloneNotSupportedException is caught, after its trace is
            // printed.
            digitalXoverBean = (DigitalXoverBean) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return digitalXoverBean;
    }

    @Override
    public String toString() {
        // Lists phase last, although it is declared second.
        return "DigitalXoverBean{" +
                "type=" + type +
                ", highPassFrequency=" + highPassFrequency +
                ", lowPassFrequency=" + lowPassFrequency +
                ", gain=" + gain +
                ", slope=" + slope +
                ", phase=" + phase +
                '}';
    }
}
