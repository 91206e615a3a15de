/*
 * Shows a centred "not connected" dialog whose single OK button only dismisses it. Its window is
 * sized from the host activity's shorter screen side, which is why the constructor keeps the
 * context as an AudioEffectActivity.
 */
package com.renvetro.spa.dspampctrl.home;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.common.AudioEffectActivity;

public class NoConnectedDialog extends Dialog implements View.OnClickListener{
    private Button mOkBtn;
    private Context mContext;
    private AudioEffectActivity mAudioEffectActivity;
    /**
     * The context is cast to AudioEffectActivity, so passing any other context throws
     * ClassCastException.
     */
    public NoConnectedDialog(Context context){
        super(context, R.style.new_dialog);
        mContext = context;
        mAudioEffectActivity = (AudioEffectActivity) mContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.no_connected_dialog_layout);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // For a shorter side of 1080 the window is 900 wide and 540 tall; integer division
        // truncates any remainder.
        lp.width = mAudioEffectActivity.getScreenMin() * 5 / 6 ;
        lp.height = mAudioEffectActivity.getScreenMin() * 3 / 6;
        dialogWindow.setAttributes(lp);

        initView();
    }

    private void initView(){
        mOkBtn = (Button) findViewById(R.id.id_no_connected_dialog_ok_btn);
        mOkBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the OK button is wired to this listener, and it just dismisses the dialog.
        switch (v.getId()){
            case R.id.id_no_connected_dialog_ok_btn:
                dismiss();
                break;
            default:
                break;
        }
    }
}
