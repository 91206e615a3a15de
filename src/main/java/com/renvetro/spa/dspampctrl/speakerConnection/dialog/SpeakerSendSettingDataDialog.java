/*
 * A confirmation prompt with OK and cancel buttons. On OK it reads the current speaker data from
 * the host SpeakerConnectionActivity and passes it to the listener's onSend, then closes. Cancel
 * only closes. The listener must be set through setListener before OK can be tapped.
 */
package com.renvetro.spa.dspampctrl.speakerConnection.dialog;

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
import com.renvetro.spa.dspampctrl.speakerConnection.SpeakerConnectionActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.listener.OnDialogSendSettingDataListener;

public class SpeakerSendSettingDataDialog extends Dialog implements View.OnClickListener{

    private SpeakerConnectionActivity mActivity;
    private int mPosition;
    private boolean mFlag;
    private Button mOkBtn;
    private Button mCancel;
    private Button mCancelBtn;
    private EditText mMemoryMsgEt;
    private OnDialogSendSettingDataListener mListener;

    public SpeakerSendSettingDataDialog(Context context) {
        super(context, R.style.new_dialog);
        mActivity = (SpeakerConnectionActivity) context;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.speaker_send_setting_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // With a shorter screen edge of 1080, this gives 900 by 540.
        lp.width= (mActivity.getScreenMin()*5)/6; // 宽度
        lp.height=(mActivity.getScreenMin()*3)/6; // 高度
        dialogWindow.setAttributes(lp);
        initView();
    }

    /**
     * Only the OK and cancel buttons from the layout get the click handler.
     */
    private void initView(){
        mOkBtn = (Button)this.findViewById(R.id.id_speaker_send_setting_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);
        mCancel = (Button)this.findViewById(R.id.id_speaker_send_setting_dialog_cancel_btn);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.id_speaker_send_setting_dialog_cancel_btn:
                this.dismiss();
                break;
            case R.id.id_speaker_send_setting_dialog_ok_btn:
                // getSpeakerData() runs at click time, so the listener gets the activity's state
                // when OK is tapped, not when the dialog was built.
                mListener.onSend(mActivity.getSpeakerData());
                this.dismiss();
                break;
        }
    }

    public void setListener(OnDialogSendSettingDataListener listener){
        this.mListener = listener;
    }

}
