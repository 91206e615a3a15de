/*
 * Creates a dialog with the new_dialog style and keeps its context as an AudioEffectActivity; it
 * sets no layout or size of its own.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory.dialog;

import android.app.Dialog;
import android.content.Context;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;

public class DeleteMemoryWarningDialog extends Dialog {
    private Context mContext;
    private AudioEffectActivity mAudioEffectActivity;
    public DeleteMemoryWarningDialog(Context context) {
        super(context, R.style.new_dialog);
        mContext = context;
        mAudioEffectActivity = (AudioEffectActivity) mContext;
    }
}
