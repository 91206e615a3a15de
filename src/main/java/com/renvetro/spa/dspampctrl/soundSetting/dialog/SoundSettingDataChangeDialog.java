/*
 * Asks whether changed settings should be saved, offering save, don't save and cancel. Save and
 * don't save forward to the OnDataChangeButtonListener set through setListener and then dismiss.
 * Cancel dismisses without calling it, so the caller gets no callback for that choice. The
 * constructor casts the context to SoundSettingActivity, which onCreate uses to size the window
 * before initView.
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

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingActivity;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnDataChangeButtonListener;

/**
 * 更改参数弹出窗口
 */
public class SoundSettingDataChangeDialog extends Dialog implements View.OnClickListener {
    private SoundSettingActivity mActivity;
    private Button mSaveBtn;
    private OnDataChangeButtonListener mListener;
    private Button mDonSaveBtn;
    private Button mCancelBtn;

    public SoundSettingDataChangeDialog(Context context) {
        super(context, R.style.new_dialog);
        this.mActivity = (SoundSettingActivity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sound_setting_data_change_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        lp.width = mActivity.getScreenMin() * 5 / 6;
        // The tallest of these dialogs: with a shorter screen side of 1080 the window is 900 by
        // 648.
        lp.height = mActivity.getScreenMin() * 3 / 5;
        dialogWindow.setAttributes(lp);
        initView();
    }

    /**
     * 初始化控件
     */
    public void initView() {
        // All three buttons share this dialog as their click handler, and onClick tells them apart
        // by view id.
        mSaveBtn = (Button) findViewById(R.id.id_sound_setting_data_change_dialog_ok_btn);
        mSaveBtn.setOnClickListener(this);
        mDonSaveBtn = (Button) findViewById(R.id.id_sound_setting_data_change_dialog_don_save_btn);
        mDonSaveBtn.setOnClickListener(this);
        mCancelBtn = (Button) findViewById(R.id.id_sound_setting_data_change_dialog_cancel_btn);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_sound_setting_data_change_dialog_don_save_btn:
                // The listener is called before dismiss. If setListener was never called, both
                // this branch and save throw NullPointerException.
                mListener.donSave();
                dismiss();
                break;
            case R.id.id_sound_setting_data_change_dialog_ok_btn:
                mListener.save();
                dismiss();
                break;
            case R.id.id_sound_setting_data_change_dialog_cancel_btn:
                // No callback here, so the caller's state stays as it was.
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * 按钮监听接口注册
     */
    public void setListener (OnDataChangeButtonListener mListener) {
        this.mListener = mListener;
    }
}
