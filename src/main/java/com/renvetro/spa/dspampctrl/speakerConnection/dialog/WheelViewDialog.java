/*
 * A picker anchored to the bottom of the screen lists the strings from one of five array
 * resources, chosen by arrType. Tapping an entry sends a broadcast carrying the caller's position
 * and type unchanged, plus the index of the tapped entry, and then closes the dialog. The choice
 * therefore reaches whatever receiver is registered for that action, not the dialog's creator
 * directly. The host must be a SpeakerConnectionActivity, which supplies the screen size.
 */
package com.renvetro.spa.dspampctrl.speakerConnection.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.speakerConnection.SpeakerConnectionActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.adapter.WheelViewAdapter;
import com.renvetro.spa.dspampctrl.speakerConnection.view.widget.TosAdapterView;
import com.renvetro.spa.dspampctrl.speakerConnection.view.widget.WheelView;

public class WheelViewDialog extends Dialog implements TosAdapterView.OnItemClickListener {

    private WheelView mWheelView;
    private WheelViewAdapter mWheelViewAdapter;
    /**
     * arrType indexes this array: 0 is position, 1 channel, 2 speaker type, 3 left channel and 4
     * right channel. Any other value throws when onCreate reads it.
     */
    public int[] arrs  = new int[] {R.array.position_arr,R.array.channel_arr,R.array.speaker_type_arr,R.array.left_channel_arr,R.array.right_channel_arr};
    private String TAG = "WheelViewDialog";
    private Context mContext;
    private SpeakerConnectionActivity mActivity;
    private int mType;
    private int mArrType;
    private int mPosition;

    /**
     * position and type are only echoed back in the broadcast; arrType selects which list is
     * shown.
     */
    public WheelViewDialog(Context context,int position,int type, int arrType) {
        super(context, R.style.new_dialog);
        mContext = context;
        mActivity = (SpeakerConnectionActivity) mContext;
        mArrType = arrType;
        mPosition = position;
        mType = type;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.wheel_view_dialog_layout);
        mWheelView = (WheelView) this.findViewById(R.id.id_wheel_view);
        String[] srcArr = mContext.getResources().getStringArray(arrs[mArrType]);
        mWheelViewAdapter = new WheelViewAdapter(srcArr, mContext);
        mWheelView.setAdapter(mWheelViewAdapter);
        // The wheel fills the full width and a quarter of the longer edge, matching the window
        // height. For example, 1920 gives 480.
        RelativeLayout.LayoutParams fParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, mActivity.getScreenMax() / 4);
        fParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mWheelView.setLayoutParams(fParams);
        mWheelView.setOnItemClickListener(this);
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.BOTTOM);
        lp.width = ((SpeakerConnectionActivity) mContext).getScreenMin(); // 宽度
        lp.height = ((SpeakerConnectionActivity) mContext).getScreenMax() / 4; // 高度
        // With bottom gravity, zero offsets put the window flush against the bottom edge.
        lp.y = 0;
        lp.x = 0;
        dialogWindow.setAttributes(lp);
    }

    @Override
    public void onItemClick(TosAdapterView<?> parent, View view, int position, long id) {
        TextView view1=(TextView) view.findViewById(R.id.id_wheel_view_tv);
        Intent intent = new Intent();
        intent.setAction("hk.com.soundmx.audioeffect.SET_SPEAKER_INFO");
        intent.putExtra("hk.com.soundmx.audioeffect.RETURN_VIEW_PAGE_POSITION",mPosition);
        intent.putExtra("hk.com.soundmx.audioeffect.RETURN_TYPE",mType);
        // Sends the clicked item's adapter position, not its text; the receiver maps it back to
        // the list for mType.
        intent.putExtra("hk.com.soundmx.audioeffect.RETURN_MESSAGE",position);
        // This is an implicit broadcast by action string, so any registered receiver for that
        // action gets it.
        mContext.sendBroadcast(intent);
        this.dismiss();
        // Logs the fields after dismiss, which is fine because dismissing leaves them unchanged.
        Log.v(TAG, "onItemClick:"+mPosition+","+mType+","+position);
    }
}
