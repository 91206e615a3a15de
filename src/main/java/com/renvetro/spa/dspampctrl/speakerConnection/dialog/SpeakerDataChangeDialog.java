/*
 * A modal prompt with three buttons asks what to do with changed data. "Save" and "don't save"
 * report the choice through the listener given to setListener, and cancel only closes the prompt.
 * The host context must be a SpeakerConnectionActivity, which the dialog uses for its screen size.
 * setListener must be called before the user can tap save or don't-save.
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

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.soundSetting.listener.OnDataChangeButtonListener;
import com.renvetro.spa.dspampctrl.speakerConnection.SpeakerConnectionActivity;

public class SpeakerDataChangeDialog extends Dialog implements View.OnClickListener{

    private SpeakerConnectionActivity mActivity;
    private Button mSaveBtn;//ok
    private Button mDonSaveBtn; //don't save
    private Button mCancelBtn; //cancel
    private OnDataChangeButtonListener mListener;

    /**
     * The cast throws ClassCastException if the dialog is created from any other kind of Context.
     */
    public SpeakerDataChangeDialog(Context context) {
        super(context, R.style.new_dialog);
        mActivity = (SpeakerConnectionActivity) context;
    }

    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.sound_setting_data_change_dialog_layout);
        this.setCanceledOnTouchOutside(false);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // Both sides scale from the shorter screen edge, and multiplying before dividing keeps
        // integer precision. For example, getScreenMin() of 1080 gives a width of 900 and a height
        // of 648.
        lp.width = (mActivity.getScreenMin() * 5) / 6; // 宽度
        lp.height = (mActivity.getScreenMin() * 3) / 5; // 高度
        dialogWindow.setAttributes(lp);
        // Must run after setContentView, because findViewById searches the layout that call
        // inflated.
        initView();
    }

    public void initView(){
        mSaveBtn = (Button) this.findViewById(R.id.id_sound_setting_data_change_dialog_ok_btn);
        mSaveBtn.setOnClickListener(this);
        mDonSaveBtn = (Button) this.findViewById(R.id.id_sound_setting_data_change_dialog_don_save_btn);
        mDonSaveBtn.setOnClickListener(this);
        mCancelBtn = (Button) this.findViewById(R.id.id_sound_setting_data_change_dialog_cancel_btn);
        mCancelBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each branch dismisses the dialog. The save and don't-save branches call the listener
        // first, so the callback runs while the dialog is still showing.
        switch(v.getId()){
            case R.id.id_sound_setting_data_change_dialog_don_save_btn:
                mListener.donSave();
                this.dismiss();
                break;
            case R.id.id_sound_setting_data_change_dialog_ok_btn:
                mListener.save();
                this.dismiss();
                break;
            // Cancel closes the dialog without telling the listener.
            case R.id.id_sound_setting_data_change_dialog_cancel_btn:
                this.dismiss();
                break;
        }
    }

    public void setListener(OnDataChangeButtonListener listener){
        this.mListener = listener;
    }
}
