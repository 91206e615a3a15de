/*
 * Opens the parametric equalizer for the front left speaker from row 3 of the sound menu. It steps
 * band 1's frequency and gain up with the buttons, picks band 2 and lowers its Q, then drags on
 * the graph to move band 2 in frequency and gain. After each step it checks the labels and waits
 * until output 0's nine PEQ values on the amplifier match. Last, it pauses and resumes the screen
 * twice and checks that only one auto-rotate content observer is registered.
 */
package com.renvetro.spa.dspampctrl.soundSetting;

import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 21: the parametric equalizer of the front left speaker, by the buttons and by a drag.
 */
@RunWith(RobolectricTestRunner.class)
public class ParametricEqualizerTest {

    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    @Test
    public void buttonStepsAndDragSendBands() throws Exception {
        mDriver = new AppDriver(1);
        ParametricEqualizerActivity peq = openParametricEqualizer();
        // The stand-in's bands: {freq, q, gain} = {8, 3, 15}, {28, 3, 15}, {47, 3, 15}.
        peq.findViewById(R.id.id_parametric_equalizer_freq_up_btn).performClick();
        // Frequency index 8 becomes 9, and 9 shows as "123 Hz".
        assertEquals("123 Hz", text(peq, R.id.id_parametric_equalizer_freq_msg_tv));
        waitForPeq(9, 3, 15, 28, 3, 15, 47, 3, 15);
        peq.findViewById(R.id.id_parametric_equalizer_gain_up_btn).performClick();
        // Gain index 16 shows "1dB" and 17 shows "2dB" later, so 15 is 0 dB and each step is 1 dB.
        assertEquals("1dB", text(peq, R.id.id_parametric_equalizer_gain_msg_tv));
        waitForPeq(9, 3, 16, 28, 3, 15, 47, 3, 15);
        peq.findViewById(R.id.id_parametric_equalizer_band2_btn).performClick();
        peq.findViewById(R.id.id_parametric_equalizer_q_down_btn).performClick();
        // This Q button acts on band 2, picked just before: its Q index goes from 3 to 2, shown as
        // "1.4".
        assertEquals("1.4", text(peq, R.id.id_parametric_equalizer_q_msg_tv));
        waitForPeq(9, 3, 16, 28, 2, 15, 47, 3, 15);

        // Band 2 dragged right by three frequency steps and up by two gain steps.
        View graph = peq.findViewById(R.id.id_parametric_equalizer_parametric_eq_view);
        // The graph's steps: 54 across for frequency and 22 down for gain, both in float division.
        float stepX = graph.getWidth() / 54f;
        float stepY = graph.getHeight() / 22f;
        // The drag starts at the centre of the graph, where the test expects band 2 to be picked
        // up.
        float x = graph.getWidth() / 2f;
        float y = graph.getHeight() / 2f;
        touch(graph, MotionEvent.ACTION_DOWN, x, y);
        // The extra half step puts the finger past the third frequency step and the second gain
        // step. The band is expected at frequency 28 + 3 = 31 and gain 15 + 2 = 17 ("2dB").
        touch(graph, MotionEvent.ACTION_MOVE, x + 3.5f * stepX, y - 2.5f * stepY);
        assertEquals("1.6 kHz", text(peq, R.id.id_parametric_equalizer_freq_msg_tv));
        assertEquals("2dB", text(peq, R.id.id_parametric_equalizer_gain_msg_tv));
        // The labels are checked while the finger is still down. The amplifier values are checked
        // only after the release.
        touch(graph, MotionEvent.ACTION_UP, x + 3.5f * stepX, y - 2.5f * stepY);
        waitForPeq(9, 3, 16, 31, 2, 17, 47, 3, 15);

        // Leaving the app and coming back twice keeps one auto-rotate observer.
        mDriver.controller(peq).pause().resume().pause().resume();
        // A count of 1 after two resumes shows that the observer does not pile up with each
        // resume.
        assertEquals(1, shadowOf(peq.getContentResolver())
                .getContentObservers(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).size());
    }

    /** Home, sound settings, the current setup, menu row 3, the front left speaker, Next. */
    private ParametricEqualizerActivity openParametricEqualizer() throws Exception {
        mDriver.launchAndConnect();
        return mDriver.openSoundEditor(mDriver.openCurrentSoundSetting(), 3, ParametricEqualizerActivity.class,
                R.id.id_speaker_location_front_left_mid_img);
    }

    /** Output 0 holds {freq, q, gain} of bands 1 to 3. */
    private void waitForPeq(final int... expected) throws Exception {
        // Compares all nine values of output 0, so a change that lands on the wrong band also
        // fails.
        AppDriver.waitFor(() -> Arrays.equals(expected, mDriver.amp.getState().getPeq(0)));
    }

    /**
     * Unlike the graphic equalizer test, no frame is drawn after each event here.
     */
    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static String text(ParametricEqualizerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
