/*
 * A single callback taking an integer position and a boolean flag.
 */
package com.renvetro.spa.dspampctrl.soundSetting.listener;

public interface OnTextViewChickListener{
    void onTextViewChick(int position, boolean b);

}
