package com.renvetro.spa.dspampctrl.soundSetting;

import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 19: the crossover of the front pair, stepped by the row buttons.
 */
@RunWith(RobolectricTestRunner.class)
public class DigitalXoverTest {

    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    @Test
    public void buttonStepsShowAndSendCrossover() throws Exception {
        mDriver = new AppDriver(1);
        DigitalXoverActivity xover = openCrossover();
        ListView rows = (ListView) xover.findViewById(R.id.id_digital_x_over_list_view);
        // The stand-in's front pair starts off, low pass at 19.9 kHz, Butterworth -12, 0 dB, normal.
        assertEquals("OFF", value(rows, 0));

        press(rows, 0, R.id.id_digital_x_over_change_right_tv);
        assertEquals("LOW PASS", value(rows, 0));
        assertEquals("19.9 kHz", value(rows, 2));
        waitForXover(1, 0, 56, 1, 0, 0);

        press(rows, 2, R.id.id_digital_x_over_change_left_tv);
        assertEquals("17.7 kHz", value(rows, 2));
        waitForXover(1, 0, 55, 1, 0, 0);

        press(rows, 3, R.id.id_digital_x_over_change_left_tv);
        assertEquals("-0.5dB", value(rows, 3));
        waitForXover(1, 0, 55, 1, 1, 0);

        DigitalXoverBean graph = ReflectionHelpers.getField(xover.findViewById(R.id.id_digital_x_over_view),
                "mDigitalXoverBean");
        assertEquals(1, graph.getType());
        assertEquals(55, graph.getLowPassFrequency());
        assertEquals(1, graph.getGain());

        // Leaving the app and coming back twice keeps one auto-rotate observer.
        mDriver.controller(xover).pause().resume().pause().resume();
        assertEquals(1, shadowOf(xover.getContentResolver())
                .getContentObservers(Settings.System.getUriFor(Settings.System.ACCELEROMETER_ROTATION)).size());
    }

    /** A second tap that comes before the rows are drawn again finds each range held at its end. */
    @Test
    public void stepsStopAtTheEndsOfEachRange() throws Exception {
        mDriver = new AppDriver(1);
        DigitalXoverActivity xover = openCrossover();
        ListView rows = (ListView) xover.findViewById(R.id.id_digital_x_over_list_view);
        int left = R.id.id_digital_x_over_change_left_tv;
        int right = R.id.id_digital_x_over_change_right_tv;

        press(rows, 0, right);
        tapTwice(rows.getChildAt(0).findViewById(left));
        assertEquals("OFF", value(rows, 0));

        // Low pass from 19.9 kHz down to 31 Hz, the first index.
        press(rows, 0, right);
        for (int i = 0; i < 55; i++) {
            press(rows, 2, left);
        }
        tapTwice(rows.getChildAt(2).findViewById(left));
        assertEquals("31 Hz", value(rows, 2));

        // Gain down to -8 dB, the last index.
        for (int i = 0; i < 15; i++) {
            press(rows, 3, left);
        }
        tapTwice(rows.getChildAt(3).findViewById(left));
        assertEquals("-8.0dB", value(rows, 3));

        // High pass and slope at their lowest index.
        press(rows, 0, right);
        String lowest = value(rows, 1);
        press(rows, 1, right);
        tapTwice(rows.getChildAt(1).findViewById(left));
        assertEquals(lowest, value(rows, 1));
        // The slope row lies below the visible rows: the adapter binds it.
        tapTwice(rows.getAdapter().getView(4, null, rows).findViewById(left));
        assertEquals(0, ((DigitalXoverBean) ReflectionHelpers.getField(xover, "mDigitalXoverBean")).getSlope());
    }

    /** Home, sound settings, the current setup, menu row 1, the front left speaker, Next. */
    private DigitalXoverActivity openCrossover() throws Exception {
        mDriver.launchAndConnect();
        return mDriver.openSoundEditor(mDriver.openCurrentSoundSetting(), 1, DigitalXoverActivity.class,
                R.id.id_speaker_location_front_left_mid_img);
    }

    /** Clicks a button of a row; the list lays its rows out again. */
    private static void press(ListView rows, int row, int button) {
        rows.getChildAt(row).findViewById(button).performClick();
        AppDriver.idle(0);
    }

    /** Two clicks on a button, the list laid out only after both. */
    private static void tapTwice(View view) {
        view.performClick();
        view.performClick();
        AppDriver.idle(0);
    }

    private static String value(ListView rows, int row) {
        return ((TextView) rows.getChildAt(row).findViewById(R.id.id_digital_x_over_msg_tv)).getText().toString();
    }

    /** The front pair (outputs 0 and 1) holds {type, hpf, lpf, slope, gain, phase}. */
    private void waitForXover(final int... expected) throws Exception {
        AppDriver.waitFor(() -> Arrays.equals(expected, mDriver.amp.getState().getXover(0)));
    }
}
