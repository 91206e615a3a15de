/*
 * Shows a centered dialog whose message is a string resource formatted with the number given to
 * the constructor, and whose one button dismisses it. The constructor casts the context to
 * AudioEffectActivity, so the dialog must be built from such an activity. onCreate sizes the
 * window from that activity's getScreenMin and then calls initView, which needs the layout already
 * set.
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

public class SoundSaveSettingDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private TextView mMsgTv;
    private Button mOkBtn;
    private AudioEffectActivity mAudioEffectActivity;
    private int mNum;

    public SoundSaveSettingDialog(Context context, int num) {
        super(context, R.style.new_dialog);
        this.mContext = context;
        // The cast throws ClassCastException if the context is not an AudioEffectActivity.
        mAudioEffectActivity = (AudioEffectActivity) mContext;
        this.mNum = num;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_save_setting_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Integer math on the shorter side: with getScreenMin 1080 the width is 900 and the height
        // 1080*3/7 = 462, with the fraction dropped.
        lp.width = mAudioEffectActivity.getScreenMin() * 5 / 6;
        lp.height = mAudioEffectActivity.getScreenMin() * 3 / 7;
        dialogWindow.setAttributes(lp);
        initView();
    }

    public void initView() {
        mOkBtn = (Button) findViewById(R.id.id_sound_save_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);
        mMsgTv = (TextView) findViewById(R.id.id_sound_save_dialog_tv);

        // mNum is passed as the only format argument to the resource text.
        String str = String.format(mContext.getResources().getString(R.string.s_sound_setting_save_data),mNum);
        mMsgTv.setText(str);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_sound_save_dialog_ok_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
