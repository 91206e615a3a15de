/*
 * Shows a message given at construction and closes when OK is tapped. If the message equals the
 * finished string resource, it also finishes the host activity. The host must be an
 * AudioEffectActivity for sizing. In the finished case it must also be a
 * SpeakerConnectionActivity, because the host is cast to that type before finish() is called.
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
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.SpeakerConnectionActivity;

/**
 * Shows a result message; closes the speaker connection screen when the message is the finished one.
 */
public class SpeakerSendReturnDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private Button mOkBtn;
    private String mMsg;
    private TextView mMsgTv;
    private AudioEffectActivity mAudioEffectActivity;

    /**
     * msgStr may be null; the text view then keeps the text its layout defines.
     */
    public SpeakerSendReturnDialog(Context context, String msgStr) {
        super(context, R.style.new_dialog);
        mContext = context;
        mMsg = msgStr;
        mAudioEffectActivity = (AudioEffectActivity) mContext;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.send_return_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (mAudioEffectActivity.getScreenMin() * 5) / 6; // 宽度
        // The height is half the shorter edge, so 1080 gives 540 beside a width of 900.
        lp.height = (mAudioEffectActivity.getScreenMin() * 3) / 6; // 高度
        dialogWindow.setAttributes(lp);
        initView();
    }

    private void initView() {
        mOkBtn = (Button) this.findViewById(R.id.id_send_return_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);
        mMsgTv = (TextView) this.findViewById(R.id.id_send_return_msg);
        if (mMsg != null) {
            mMsgTv.setText(mMsg);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_send_return_dialog_ok_btn:
                // The check compares the full localized text, so the caller must pass exactly the
                // s_speaker_info_finished string. Calling equals on the resource string means a
                // null mMsg simply takes the else path.
                if (mContext.getResources().getString(R.string.s_speaker_info_finished).equals(mMsg)) {
                    this.dismiss();
                    ((SpeakerConnectionActivity) mContext).finish();
                } else
                    this.dismiss();
                break;
        }
    }
}
