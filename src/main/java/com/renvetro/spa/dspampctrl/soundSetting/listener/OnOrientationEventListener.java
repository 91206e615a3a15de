/*
 * Pairs a setter and a getter for an integer rotation value.
 */
package com.renvetro.spa.dspampctrl.soundSetting.listener;

public interface OnOrientationEventListener {
    void setRotation(int rotation);
    int getRotation();
}
