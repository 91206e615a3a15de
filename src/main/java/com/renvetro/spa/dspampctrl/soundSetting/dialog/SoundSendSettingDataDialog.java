/*
 * Asks the user to confirm sending the current sound settings, with OK and cancel buttons. On OK
 * it reads getCurSoundDatas from the host SoundSettingActivity, hands them to the registered
 * OnDialogSendSettingDataListener and then dismisses. The constructor casts the context to
 * SoundSettingActivity. setListener must be called before the user can press OK.
 */
package com.renvetro.spa.dspampctrl.soundSetting.dialog;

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
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.listener.OnDialogSendSettingDataListener;

public class SoundSendSettingDataDialog extends Dialog implements View.OnClickListener {
    private SoundSettingActivity mActivity;
    private EditText mMemoryMsgEt;
    private Button mOkBtn;
    private boolean mFlag;
    private int mPosition;
    private Button mCancelBtn;
    private Button mCancel;
    private OnDialogSendSettingDataListener mListener;


    public SoundSendSettingDataDialog(Context context) {
        super(context, R.style.new_dialog);
        // Throws ClassCastException if the dialog is not created from a SoundSettingActivity.
        this.mActivity = (SoundSettingActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.speaker_send_setting_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = mActivity.getScreenMin() * 5 / 6;
        // With a shorter screen side of 1080 the window is 900 by 540.
        lp.height = mActivity.getScreenMin() * 3 / 6;
        dialogWindow.setAttributes(lp);
        initView();
    }

    private void initView() {
        // Only the OK and cancel buttons get click handling here.
        mOkBtn = (Button) findViewById(R.id.id_speaker_send_setting_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);
        mCancel = (Button) findViewById(R.id.id_speaker_send_setting_dialog_cancel_btn);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Cancel closes the dialog without calling the listener.
            case R.id.id_speaker_send_setting_dialog_cancel_btn:
                dismiss();
                break;
            case R.id.id_speaker_send_setting_dialog_ok_btn:
                // The data is read when OK is pressed, not when the dialog opens. The listener
                // runs before dismiss. A missing listener throws NullPointerException and leaves
                // the dialog open.
                mListener.onSendSound(mActivity.getCurSoundDatas());
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 发送设置数据监听注册
     */
    public void setListener (OnDialogSendSettingDataListener mListener) {
        // Replaces any earlier listener; only the last one set is called.
        this.mListener = mListener;
    }
}
