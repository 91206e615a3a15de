/*
 * Checks the user-mode listening-position screen, opened from the first home button after a
 * user-mode connect. The screen starts on the front-left label. tap clicks a button and checks
 * that the label has not changed yet. It then waits for the label that acknowledges the choice,
 * checks that the amplifier's user position equals the button's index in BUTTONS, and checks that
 * only that button has the highlight background.
 */
package com.renvetro.spa.dspampctrl.positionSetting;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 8: listening position in user mode (0x0881).
 */
@RunWith(RobolectricTestRunner.class)
public class PositionSettingTest {

    /**
     * Array order gives the position value each button should set: index 0 expects
     * getUserPosition() 0 and index 3 expects 3. Reordering it would break the expected values.
     */
    private static final int[] BUTTONS = {
            R.id.id_position_setting_all_btn, R.id.id_position_setting_front_all_btn,
            R.id.id_position_setting_front_l_btn, R.id.id_position_setting_front_r_btn,
            R.id.id_position_setting_instraller_btn};

    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    @Test
    public void tappedPositionIsSentAndMarkedAfterAck() throws Exception {
        mDriver = new AppDriver(0);
        HomeMainActivity home = mDriver.launchAndConnect();
        home.findViewById(R.id.id_home_first_btn).performClick();
        PositionSettingActivity screen = mDriver.open(home, PositionSettingActivity.class);
        // The label shown on opening, before any tap.
        assertEquals(screen.getString(R.string.s_position_setting_front_left), label(screen));
        tap(screen, 0, R.string.s_position_setting_all);
        tap(screen, 3, R.string.s_position_setting_front_right);
    }

    /** Taps position button index; the mark waits for the acknowledgement, then moves to it alone. */
    private void tap(final PositionSettingActivity screen, final int index, int label) throws Exception {
        final String before = label(screen);
        screen.findViewById(BUTTONS[index]).performClick();
        // Read again right after the click: the label must still be the old one, because the
        // screen waits for the amplifier's acknowledgement.
        assertEquals(before, label(screen));
        final String expected = screen.getString(label);
        AppDriver.waitFor(() -> expected.equals(label(screen)));
        assertEquals(index, mDriver.amp.getState().getUserPosition());
        // Every button is checked, so a highlight left on the previous choice fails the test.
        for (int i = 0; i < BUTTONS.length; i++) {
            assertEquals(i == index ? R.drawable.home_menu_icon : R.drawable.home_menu_bule_tran_bg,
                    background(screen.findViewById(BUTTONS[i])));
        }
    }

    private static String label(PositionSettingActivity screen) {
        return ((TextView) screen.findViewById(R.id.id_position_setting_tv)).getText().toString();
    }

    /**
     * Gives the resource id the background drawable was loaded from, comparable with R.drawable
     * constants.
     */
    private static int background(View view) {
        Drawable drawable = view.getBackground();
        return shadowOf(drawable).getCreatedFromResId();
    }
}
