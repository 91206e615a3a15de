package com.renvetro.spa.dspampctrl.wooferLevelControl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 10: subwoofer level in user mode (0x0883), and Home without a subwoofer.
 */
@RunWith(RobolectricTestRunner.class)
public class WooferLevelControlTest {

    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        // Cleared so that later tests get the default amplifier, which has a subwoofer.
        System.clearProperty("amplifier.subwoofer");
        mDriver.close();
    }

    @Test
    public void upTwiceDownOnceFollowsOnAmplifierAndScreen() throws Exception {
        WooferLevelControlActivity screen = openScreen();
        assertEquals("0 dB", level(screen));
        // Levels go 6 to 7 to 8 and back to 7, so the screen shows 1 dB, 2 dB, then 1 dB.
        press(screen, R.id.id_wlc_up_btn_layout, 7);
        press(screen, R.id.id_wlc_up_btn_layout, 8);
        press(screen, R.id.id_wlc_down_btn_layout, 7);

        // Closed, the screen leaves no receiver behind.
        screen.findViewById(R.id.id_woofer_level_control_back_btn).performClick();
        assertTrue(screen.isFinishing());
        // Runs the lifecycle through destroy, then checks by reflection that the screen's receiver
        // is no longer registered with the application.
        mDriver.controller(screen).pause().stop().destroy();
        Object receiver = ReflectionHelpers.getField(screen, "mWooferLevelReceiver");
        for (ShadowApplication.Wrapper wrapper : shadowOf(mDriver.app).getRegisteredReceivers()) {
            assertNotSame(receiver, wrapper.getBroadcastReceiver());
        }
    }

    @Test
    public void endsOfRangeDisableTheirButton() throws Exception {
        WooferLevelControlActivity screen = openScreen();
        View up = screen.findViewById(R.id.id_wlc_up_btn_layout);
        View down = screen.findViewById(R.id.id_wlc_down_btn_layout);
        // Six presses take the level from 6 to 12 (+6 dB), where up must be disabled.
        for (int level = 7; level <= 12; level++) {
            press(screen, R.id.id_wlc_up_btn_layout, level);
        }
        assertFalse(up.isEnabled());
        assertTrue(down.isEnabled());
        // Twelve presses take the level from 12 down to 0 (-6 dB), where down must be disabled.
        for (int level = 11; level >= 0; level--) {
            press(screen, R.id.id_wlc_down_btn_layout, level);
        }
        assertFalse(down.isEnabled());
        assertTrue(up.isEnabled());
    }

    @Test
    public void withoutSubwooferHomeHasNoWooferButton() throws Exception {
        System.setProperty("amplifier.subwoofer", "false");
        // A one-element array, so that the anonymous receiver can set the flag.
        final boolean[] levelSeen = new boolean[1];
        // Registered after Home's own receiver, so Home has handled the level when this one runs.
        final BroadcastReceiver probe = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                levelSeen[0] = true;
            }
        };
        // Overrides launch so that the probe is registered only after Home has started.
        mDriver = new AppDriver(0) {
            @Override
            public HomeMainActivity launch() {
                HomeMainActivity home = super.launch();
                app.registerReceiver(probe,
                        new IntentFilter("hk.com.soundmax.audioeffect.GLOBAL_DSP_USER_MODE_WOOFER_LEVEL"));
                return home;
            }
        };
        HomeMainActivity home = mDriver.launchAndConnect();
        // Without this wait, the GONE check could pass before Home has seen any level at all.
        AppDriver.waitFor(() -> levelSeen[0]);
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_home_first_btn).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.id_home_second_btn).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.id_home_third_btn).getVisibility());
    }

    private WooferLevelControlActivity openScreen() throws Exception {
        mDriver = new AppDriver(0);
        HomeMainActivity home = mDriver.launchAndConnect();
        final View woofer = home.findViewById(R.id.id_home_third_btn);
        // The button only becomes visible after the level has been read.
        AppDriver.waitFor(() -> woofer.getVisibility() == View.VISIBLE);
        woofer.performClick();
        return mDriver.open(home, WooferLevelControlActivity.class);
    }

    /** Clicks up or down; the amplifier takes the level, the screen shows it in dB (level 6 is 0 dB). */
    private void press(final WooferLevelControlActivity screen, int button, final int expected) throws Exception {
        screen.findViewById(button).performClick();
        // For example, expected 8 needs the amplifier at 8 and the screen showing "2 dB".
        AppDriver.waitFor(() -> mDriver.amp.getState().getWooferLevel() == expected && ((expected - 6) + " dB").equals(level(screen)));
    }

    private static String level(WooferLevelControlActivity screen) {
        return ((TextView) screen.findViewById(R.id.id_wlc_level_value)).getText().toString();
    }
}
