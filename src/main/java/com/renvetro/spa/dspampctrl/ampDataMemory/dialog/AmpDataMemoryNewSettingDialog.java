/*
 * Asks the user for a new memory name in a centered dialog and, on OK, broadcasts that name with
 * an insert-memory action so a receiver elsewhere can store it; Cancel just closes. A TextWatcher
 * on the text field filters each edit so that only printable ASCII remains and the name does not
 * start with a space. The window is sized from the host activity's smaller screen dimension.
 */
package com.renvetro.spa.dspampctrl.ampDataMemory.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;

public class AmpDataMemoryNewSettingDialog extends Dialog implements View.OnClickListener {

    private Context mContext;

    private EditText mMemoryMsgEt;

    private Button mOkBtn;
    private Button mCancelBtn;
    private AudioEffectActivity mAudioEffectActivity;
    private String TAG = "AmpDataMemoryNewSettingDialog";

    public AmpDataMemoryNewSettingDialog(Context context) {
        super(context, R.style.new_dialog);
        mContext = context;
        mAudioEffectActivity = (AudioEffectActivity) mContext;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.amp_new_setting_dialog_layout);
        setCanceledOnTouchOutside(false);


        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // With a smaller dimension of 1080 this gives 900 by 540 pixels.
        lp.width = mAudioEffectActivity.getScreenMin()*5/6;
        lp.height = mAudioEffectActivity.getScreenMin()*3/6;
        dialogWindow.setAttributes(lp);

        initView();

    }

    private void initView() {
        mMemoryMsgEt = (EditText)findViewById(R.id.id_speaker_connection_dialog_et);

        mOkBtn =(Button)findViewById(R.id.id_speaker_connection_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);

        mCancelBtn =(Button)findViewById(R.id.id_speaker_connection_dialog_cancel_btn);
        mCancelBtn.setOnClickListener(this);

        mMemoryMsgEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each character is checked by its code: 32 to 126 (printable ASCII) is kept, and
                // anything else, such as é with code 233, is removed; a space is also removed when
                // it sits at index 0, so typing a space into an empty field leaves it empty.
                for(int i=0;i<s.length();i++){
                    String temp = s.toString().substring(i,i+1);
                    int mid = temp.toCharArray()[0];
                    if(mid>=32&&mid<=126){
                        if((mid == 32 && s.length() == 1)||(mid == 32 && i==0)){
                            // Deleting from the Editable inside afterTextChanged makes the
                            // framework call this method again on the shortened text.
                            s.delete(i,i+1);
                        }
                        Log.v(TAG,"mid:"+mid);
                    } else{
                        Log.v(TAG,"afterTextChanged");
                        s.delete(i,i+1);
                    }
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_speaker_connection_dialog_cancel_btn :
                dismiss();
                break;
            case R.id.id_speaker_connection_dialog_ok_btn:
                String memoryName = new String();
                // Concatenating onto an empty String turns the Editable into plain text; an empty
                // field sends an empty name.
                memoryName = memoryName +mMemoryMsgEt.getText();
                Intent intent = new Intent();
                intent.setAction("hk.com.soundmx.audioeffect.INSERT_MEMORY");
                // The extra uses the same key as the action string, so the receiver must read it
                // by that key.
                intent.putExtra("hk.com.soundmx.audioeffect.INSERT_MEMORY",memoryName);
                mContext.sendBroadcast(intent);
                dismiss();
                break;
            default:
                break;
        }
    }
}
