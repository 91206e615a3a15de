/*
 * Shows a centered warning whose text is a string resource chosen by the caller, with one OK
 * button that dismisses it; touches outside do not close it. Its size comes from the host
 * activity's smaller screen dimension.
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
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;

public class WarningDialog extends Dialog implements View.OnClickListener {
    private Context mContext;

    private TextView mMsgTv;

    private Button mOkBtn;

    private AudioEffectActivity mAudioEffectActivity;

    private int mResId;

    /**
     * resId must be a string resource id, because initView passes it to TextView.setText(int),
     * which looks up that resource.
     */
    public WarningDialog(Context context, int resId) {
        super(context, R.style.new_dialog);
        mContext = context;
        mResId = resId;
        mAudioEffectActivity = (AudioEffectActivity) mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.warning_dialog_layout);
        setCanceledOnTouchOutside(false);

        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        lp.width = mAudioEffectActivity.getScreenMin()*5/6;
        // Height is 3/7 of the smaller dimension, a bit shorter than the 3/6 of the memory
        // dialogs: 1080 gives 900 by 462, the division truncating 462.86.
        lp.height = mAudioEffectActivity.getScreenMin()*3/7;
        dialogWindow.setAttributes(lp);

        initView();

    }

    private void initView() {
        // The OK button uses the same id as in the memory-exists dialog, so warning_dialog_layout
        // must define a view with that id.
        mOkBtn = (Button)findViewById(R.id.id_amp_data_memory_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);

        mMsgTv = (TextView)findViewById(R.id.id_warning_msg_tv);
        mMsgTv.setText(mResId);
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
