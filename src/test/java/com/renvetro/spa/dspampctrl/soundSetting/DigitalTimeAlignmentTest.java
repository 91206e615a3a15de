/*
 * Drives the app to the time alignment editor with the front left and front right speakers picked.
 * It then presses feet up, inch down and, after switching to gain, gain down. After each click it
 * waits until the amplifier reports the same {feet, inch, gain} for outputs 0 and 1. At the end it
 * checks the three labels against those values and that output 2 kept its starting values. Each
 * test builds its own AppDriver, and tearDown closes it.
 */
package com.renvetro.spa.dspampctrl.soundSetting;

import android.widget.TextView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.amplifier.AmplifierState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * Job 18: digital time alignment (0x0805) for the speakers picked on the car diagram.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalTimeAlignmentTest {

    private AppDriver mDriver;
    private AmplifierState mAmp;

    /**
     * Closes the driver the test created, so no connection or app state carries over into the next
     * test.
     */
    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    @Test
    public void stepsReachTheSelectedSpeakers() throws Exception {
        mDriver = new AppDriver(1);
        mDriver.launchAndConnect();
        mAmp = mDriver.amp.getState();
        // Snapshot of output 2, taken before any edit, so the final assertion can show that only
        // the picked outputs changed.
        int[] rearLeft = mAmp.getTimeAlignment(2);
        // Menu row 0 opens this editor, and the two speaker ids are tapped on the car diagram
        // before Next.
        DigitalTimeAlignmentActivity dta = mDriver.openSoundEditor(mDriver.openCurrentSoundSetting(), 0,
                DigitalTimeAlignmentActivity.class, R.id.id_speaker_location_front_left_mid_img,
                R.id.id_speaker_location_front_right_mid_img);
        // The front left values once the editor is open are the base every later expectation adds
        // to.
        int[] start = mAmp.getTimeAlignment(0);
        assertEquals(String.valueOf(start[0]), text(dta, R.id.id_digital_time_alignment_feet_msg_tv));

        dta.findViewById(R.id.id_digital_time_alignment_feet_up_btn).performClick();
        waitForFrontPair(start[0] + 1, start[1], start[2]);
        dta.findViewById(R.id.id_digital_time_alignment_inch_down_btn).performClick();
        waitForFrontPair(start[0] + 1, start[1] - 1, start[2]);
        // The radio button switches the editor to gain. Gain is stored as a positive count shown
        // negated, so "down" adds one: a stored 0 becomes 1 and shows "-0.5dB".
        dta.findViewById(R.id.id_digital_time_alignment_gain_radio_button).performClick();
        dta.findViewById(R.id.id_digital_time_alignment_gain_down_btn).performClick();
        waitForFrontPair(start[0] + 1, start[1] - 1, start[2] + 1);

        assertEquals(String.valueOf(start[0] + 1), text(dta, R.id.id_digital_time_alignment_feet_msg_tv));
        // Inch is shown as half the stored count: a start of 4 becomes 3, and String.valueOf(3 /
        // 2.0) gives "1.5".
        assertEquals(String.valueOf((start[1] - 1) / 2.0), text(dta, R.id.id_digital_time_alignment_inch_msg_tv));
        assertEquals("-" + ((start[2] + 1) / 2.0) + "dB", text(dta, R.id.id_digital_time_alignment_gain_msg_tv));
        // Output 2 was not picked, so its three values must still equal the snapshot.
        assertArrayEquals(rearLeft, mAmp.getTimeAlignment(2));
    }

    /**
     * Hands AppDriver.waitFor a check that is true only when outputs 0 and 1 both hold exactly
     * {feet, inch, gain}, so a change that reached only one side of the pair does not pass.
     */
    private void waitForFrontPair(final int feet, final int inch, final int gain) throws Exception {
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                int[] expected = {feet, inch, gain};
                return Arrays.equals(expected, mAmp.getTimeAlignment(0)) && Arrays.equals(expected, mAmp.getTimeAlignment(1));
            }
        });
    }

    /**
     * Casts the found view to TextView, so an id of some other kind of view fails with a
     * ClassCastException.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
