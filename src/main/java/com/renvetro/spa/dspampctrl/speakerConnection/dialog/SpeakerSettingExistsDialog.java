/*
 * Tells the user that two speaker positions share the same setting, showing both positions as
 * 1-based numbers in a formatted string resource. It has a single OK button, which only closes the
 * dialog. The host context must be an AudioEffectActivity, which supplies the screen size.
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
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;

public class SpeakerSettingExistsDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private AudioEffectActivity mAudioEffectActivity;
    private int mCurPosition;
    private int mDstPosition;
    private boolean mFlag;
    private Button mOkBtn;
    private Button mCancelBtn;
    private TextView mMsgTv;
    private EditText mMemoryMsgEt;

    /**
     * curPos and dstPos are 0-based and are shown with 1 added.
     */
    public SpeakerSettingExistsDialog(Context context, int curPos, int dstPos) {
        super(context, R.style.new_dialog);
        mContext = context;
        mAudioEffectActivity = (AudioEffectActivity) mContext;
        mCurPosition = curPos;
        mDstPosition = dstPos;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.speaker_setting_exists_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = (mAudioEffectActivity.getScreenMin() * 5) / 6; // 宽度
        // Integer division truncates: a shorter edge of 1080 gives 3240 / 7 = 462.
        lp.height = (mAudioEffectActivity.getScreenMin() * 3) / 7; // 高度
        dialogWindow.setAttributes(lp);
        initView();
    }

    private void initView() {
        mOkBtn = (Button) this.findViewById(R.id.id_speaker_setting_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);
        mMsgTv = (TextView) this.findViewById(R.id.id_speaker_setting_exists_tv);
        // The resource must take two string arguments. For example, curPos 0 and dstPos 2 fill in
        // "1" and "3".
        String disStr = String.format(mContext.getResources().getString(R.string.s_speaker_info_speaker_same_setting),
                String.valueOf(mCurPosition + 1), String.valueOf(mDstPosition + 1));
        mMsgTv.setText(disStr);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.id_speaker_setting_dialog_ok_btn:
                this.dismiss();
                break;
        }
    }
}
