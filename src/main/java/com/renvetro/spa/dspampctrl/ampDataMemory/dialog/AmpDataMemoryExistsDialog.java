/*
 * Builds a modal notice from amp_data_memory_exists_dialog_layout, centered and sized from the
 * host activity's smaller screen dimension; touches outside do not close it, and the OK button
 * dismisses it.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;

public class AmpDataMemoryExistsDialog extends Dialog implements View.OnClickListener  {
    private Context mContext;

    private EditText mMemoryMsgEt;


    private Button mOkBtn;


    private AudioEffectActivity mAudioEffectActivity;

    private boolean mFlag;

    private int mPosition;

    public AmpDataMemoryExistsDialog(Context context) {
        super(context, R.style.new_dialog);
        mContext = context;
        // The cast makes the dialog usable only from an AudioEffectActivity; any other Context
        // throws ClassCastException.
        mAudioEffectActivity = (AudioEffectActivity) mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amp_data_memory_exists_dialog_layout);
        setCanceledOnTouchOutside(false);


        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Multiplying before dividing keeps integer precision: a smaller dimension of 1080 gives a
        // 900 by 540 window.
        lp.width = mAudioEffectActivity.getScreenMin()*5/6;
        lp.height = mAudioEffectActivity.getScreenMin()*3/6;
        // The changed attributes take effect only once they are passed back to the window.
        dialogWindow.setAttributes(lp);

        initView();

    }

    private void initView() {
        // findViewById finds the button only after setContentView in onCreate, so initView must
        // run after it.
        mOkBtn =(Button)findViewById(R.id.id_amp_data_memory_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_amp_data_memory_dialog_ok_btn :
                dismiss();
                break;
            default:
                break;

        }
    }
}
