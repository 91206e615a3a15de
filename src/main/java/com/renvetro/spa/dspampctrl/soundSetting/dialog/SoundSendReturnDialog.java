/*
 * Shows a centered dialog with a caller-supplied message and an OK button. The OK button normally
 * just dismisses, but when the message equals the speaker-info-finished string it also finishes
 * the host activity. The constructor casts the context to AudioEffectActivity for sizing, and
 * onCreate sets the layout before initView looks up the views.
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
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingActivity;

public class SoundSendReturnDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private TextView mMsgTv;
    private Button mOkBtn;
    private String mMsg;
    private AudioEffectActivity mAudioEffectActivity;

    public SoundSendReturnDialog(Context context, String msg) {
        super(context, R.style.new_dialog);
        this.mContext = context;
        this.mMsg = msg;
        mAudioEffectActivity = (AudioEffectActivity) mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_return_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = mAudioEffectActivity.getScreenMin() * 5 / 6;
        // Same width rule as the other dialogs, but the height is half the shorter side: with 1080
        // this gives 900 by 540.
        lp.height = mAudioEffectActivity.getScreenMin() * 3 / 6;
        dialogWindow.setAttributes(lp);
        initView();
    }

    private void initView() {
        mOkBtn = (Button) findViewById(R.id.id_send_return_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);
        mMsgTv = (TextView) findViewById(R.id.id_send_return_msg);
        // A null message leaves whatever text the layout defines.
        if(mMsg != null ){
            mMsgTv.setText(mMsg);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_send_return_dialog_ok_btn:
                // Calling equals on the resource string keeps a null mMsg from throwing; that case
                // just dismisses. On a match the context is also cast to SoundSettingActivity, so
                // this message must only come from that activity.
                if (mContext.getResources().getString(R.string.s_speaker_info_finished).equals(mMsg)) {
                    dismiss();
                    ((SoundSettingActivity) mContext).finish();
                }else {
                    dismiss();
                }
                break;
            default:
                break;
        }
    }
}
