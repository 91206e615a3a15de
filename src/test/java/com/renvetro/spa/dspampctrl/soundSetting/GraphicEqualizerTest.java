/*
 * Opens the graphic equalizer for the front left speaker from row 2 of the sound menu. It steps
 * band 1 up twice and band 2 down once with the buttons, then drags band 6 up on the graph,
 * checking the frequency and gain labels after each stage. It then waits until output 0's thirteen
 * band values on the amplifier match. Last, it checks that Back closes the editor while the sound
 * menu, kept in mMenu, stays open.
 */
package com.renvetro.spa.dspampctrl.soundSetting;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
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
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 20: the graphic equalizer of the front pair, two bands by the buttons and one by dragging.
 */
@RunWith(RobolectricTestRunner.class)
public class GraphicEqualizerTest {

    private AppDriver mDriver;
    /**
     * Kept so the test can check, after Back, that the menu under the editor is not finishing.
     */
    private SoundSettingActivity mMenu;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    @Test
    public void buttonsAndDragSetBandsThenBackReturnsToMenu() throws Exception {
        mDriver = new AppDriver(1);
        GraphicEqualizerActivity geq = openGraphicEqualizer();
        // Band 1 (62.5 Hz) up twice, band 2 (100 Hz) down once.
        geq.findViewById(R.id.id_graphic_equalizer_gain_up_btn).performClick();
        geq.findViewById(R.id.id_graphic_equalizer_gain_up_btn).performClick();
        // Two clicks show 1.0dB, so each button step is 0.5 dB.
        assertEquals("1.0dB", text(geq, R.id.id_graphic_equalizer_gain_msg_tv));
        geq.findViewById(R.id.id_graphic_equalizer_freq_up_btn).performClick();
        geq.findViewById(R.id.id_graphic_equalizer_gain_down_btn).performClick();
        assertEquals("100Hz", text(geq, R.id.id_graphic_equalizer_freq_msg_tv));
        assertEquals("-0.5dB", text(geq, R.id.id_graphic_equalizer_gain_msg_tv));

        // Band 6 (630 Hz) dragged up by three rows.
        View graph = geq.findViewById(R.id.id_graphic_equalizer_view);
        // Draws one frame before any touch, so the graph has been through onDraw at its laid-out
        // size before events reach it.
        draw(graph);
        // getWidth() / 14 is integer division, done before the float conversion: a width of 1174
        // gives a column of 83, not 83.86.
        float column = graph.getWidth() / 14;
        // The 70-of-1174 left margin scaled to the real width, plus 5.5 columns, puts x in the
        // middle of the sixth column. With a width of 1174 that is 70 + 5.5 × 83 = 526.5.
        float x = 70f * graph.getWidth() / 1174 + 5.5f * column;
        float y = graph.getHeight() / 2f;
        float row = graph.getHeight() / 40f;
        touch(graph, MotionEvent.ACTION_DOWN, x, y);
        // Each move goes a further 1.5 rows above the centre, and the release lands 4.5 rows up.
        // The label is then expected at 1.5dB, three 0.5 dB steps.
        for (int i = 1; i <= 3; i++) {
            touch(graph, MotionEvent.ACTION_MOVE, x, y - 1.5f * row * i);
        }
        touch(graph, MotionEvent.ACTION_UP, x, y - 4.5f * row);
        assertEquals("630Hz", text(geq, R.id.id_graphic_equalizer_freq_msg_tv));
        assertEquals("1.5dB", text(geq, R.id.id_graphic_equalizer_gain_msg_tv));

        // 18 reads as 0 dB, with one count per 0.5 dB. Band 1 is 20 (1.0dB), band 2 is 17 (-0.5dB)
        // and band 6 is 21 (1.5dB).
        final int[] expected = {20, 17, 18, 18, 18, 21, 18, 18, 18, 18, 18, 18, 18};
        AppDriver.waitFor(() -> Arrays.equals(expected, mDriver.amp.getState().getGeq(0)));

        geq.findViewById(R.id.id_graphic_equalizer_back_btn).performClick();
        assertTrue(geq.isFinishing());
        assertFalse(mMenu.isFinishing());
    }

    /** Home, sound settings, the current setup, menu row 2, the front left speaker, Next. */
    private GraphicEqualizerActivity openGraphicEqualizer() throws Exception {
        mDriver.launchAndConnect();
        mMenu = mDriver.openCurrentSoundSetting();
        return mDriver.openSoundEditor(mMenu, 2, GraphicEqualizerActivity.class, R.id.id_speaker_location_front_left_mid_img);
    }

    /** One touch event, then the frame Android draws after it. */
    private static void touch(View view, int action, float x, float y) {
        // The down time and event time are both the current uptime, and metaState is 0. Recycling
        // returns the event to the pool once dispatch is done.
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
        // A frame is drawn after each event, as on a device, so redraw work that follows a move
        // also runs in the test.
        draw(view);
    }

    private static void draw(View view) {
        // Bitmap.createBitmap throws IllegalArgumentException when the width or height is 0, so
        // this needs a view that has already been laid out.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    private static String text(GraphicEqualizerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
