/*
 * Shows the welcome layout for about one second, then opens HomeMainActivity and finishes itself
 * so that going back does not return here.
 */
package com.renvetro.spa.dspampctrl.welcome;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;

public class WelcomeMainActivity extends Activity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_main_layout);

        // The handler is created on the main thread in onCreate, so the delayed message runs
        // finishSelf on that thread after 1000 ms.
        Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                finishSelf();
            }
        };
        mHandler.sendEmptyMessageDelayed(0, 1000);

    }

    private void finishSelf() {
        Intent mIntent = new Intent(this,HomeMainActivity.class);
        startActivity(mIntent);
        finish();
    }
}
