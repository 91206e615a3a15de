/*
 * Tests the speaker connection editor, reached from the home screen's first button through the
 * memory screen. It covers the amplifier's current setup, opened by tapping its name, and a newly
 * created memory named "Bridged". Pages of output pairs are opened with openPair. Values are
 * chosen on a WheelView dialog with pick, which drags the wheel when the item lies below its
 * visible rows. save goes back, saves, confirms and waits for the result dialog. tap only clicks
 * views that are shown and enabled, so a control that is hidden or disabled fails the test.
 * Results are checked on the amplifier's outputs and, for the stored memory, in the database rows
 * that DBOperation returns.
 */
package com.renvetro.spa.dspampctrl.speakerConnection;

import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.AmpDataMemoryActivity;
import com.renvetro.spa.dspampctrl.db.DBOperation;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.view.widget.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Job 16: speaker connection of the amplifier's current setup and of a stored memory, edited on
 * the output pages and picked on the wheel, saved to the amplifier (0x0801) and the database.
 */
@RunWith(RobolectricTestRunner.class)
public class SpeakerConnectionTest {

    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    @Test
    public void currentSetupEditsReachAmplifier() throws Exception {
        mDriver = new AppDriver(1);
        AmpDataMemoryActivity memories = openMemoryScreen();
        tap(memories.findViewById(R.id.id_amp_data_memory_cur_memory_name_tv));
        SpeakerConnectionActivity screen = mDriver.open(memories, SpeakerConnectionActivity.class);
        // All 10 outputs before editing, so the outputs that were not touched can be compared
        // after saving.
        int[][] before = outputs();

        // Outputs 7 and 8 (pair 3) are not connected: open both, then front, left / right, tweeter.
        View page = openPair(screen, 3);
        // Tapping each index label opens that output.
        tap(page.findViewById(R.id.id_speaker_setting_left_index_tv));
        tap(page.findViewById(R.id.id_speaker_setting_right_index_tv));
        // Only the left position is picked, yet both sides must show front. Picking left as the
        // left channel gives the right side right, and the tweeter picked on the right shows on
        // the left too.
        pick(page.findViewById(R.id.id_speaker_setting_left_position_layout), 2);
        pick(page.findViewById(R.id.id_speaker_setting_left_channel_layout), 1);
        pick(page.findViewById(R.id.id_speaker_setting_right_type_layout), 1);
        assertEquals(screen.getString(R.string.s_speaker_connection_front), text(page, R.id.id_speaker_setting_left_position_tv));
        assertEquals(screen.getString(R.string.s_speaker_connection_front), text(page, R.id.id_speaker_setting_right_position_tv));
        assertEquals(screen.getString(R.string.s_speaker_connection_left), text(page, R.id.id_speaker_setting_left_channel_tv));
        assertEquals(screen.getString(R.string.s_speaker_connection_right), text(page, R.id.id_speaker_setting_right_channel_tv));
        assertEquals(screen.getString(R.string.s_speaker_connection_tweeter), text(page, R.id.id_speaker_setting_left_type_tv));

        save(screen);
        // Zero-based outputs 6 and 7 are outputs 7 and 8. The values follow the wheel items
        // picked: position 2, channel 1 for left and 2 for right, type 1. The first value is 0
        // here and 1 for the bridged pair in the other test.
        assertArrayEquals(new int[]{0, 2, 1, 1}, mDriver.amp.getState().getOutput(6));
        assertArrayEquals(new int[]{0, 2, 2, 1}, mDriver.amp.getState().getOutput(7));
        for (int i : new int[]{0, 1, 2, 3, 4, 5, 8, 9}) {
            assertArrayEquals(before[i], mDriver.amp.getState().getOutput(i));
        }
    }

    @Test
    public void storedMemoryEditsReachAmplifierAndDatabase() throws Exception {
        mDriver = new AppDriver(1);
        AmpDataMemoryActivity memories = openMemoryScreen();
        tap(memories.findViewById(R.id.id_amp_data_memory_new_tv));
        Dialog name = ShadowDialog.getLatestDialog();
        ((EditText) name.findViewById(R.id.id_speaker_connection_dialog_et)).setText("Bridged");
        tap(name.findViewById(R.id.id_speaker_connection_dialog_ok_btn));
        final ListView list = (ListView) memories.findViewById(R.id.id_amp_data_memory_list);
        // The new memory must appear as the first row before its button is tapped.
        AppDriver.waitFor(() -> list.getChildCount() > 0 && "Bridged".equals(text(list.getChildAt(0), R.id.id_amp_data_memory_item_memory_name_tv)));
        tap(list.getChildAt(0).findViewById(R.id.id_amp_data_memory_item_btn));
        SpeakerConnectionActivity screen = mDriver.open(memories, SpeakerConnectionActivity.class);
        // -1 if the intent carries no memory id.
        int memoryId = screen.getIntent().getIntExtra("hk.com.soundmx.audioeffect.MEMORY_ID", -1);

        // Outputs 1 and 2 bridged: front, L+R, mid bass (below the visible rows: drag the wheel).
        View page = openPair(screen, 0);
        // The switch turns on bridge mode, so the bridge cells replace the left and right ones.
        tap(page.findViewById(R.id.id_speaker_setting_switch));
        pick(page.findViewById(R.id.id_speaker_setting_bridge_position_layout), 2);
        pick(page.findViewById(R.id.id_speaker_setting_bridge_channel_layout), 0);
        pick(page.findViewById(R.id.id_speaker_setting_bridge_type_layout), 4);
        assertEquals(screen.getString(R.string.s_speaker_connection_front), text(page, R.id.id_speaker_setting_bridge_position_tv));
        assertEquals(screen.getString(R.string.s_speaker_connection_mid_bass), text(page, R.id.id_speaker_setting_bridge_type_tv));
        // Back to the list, so the next pair's page can be opened from it.
        tap(screen.findViewById(R.id.id_speaker_connection_back_btn));
        // Output 3 closed.
        page = openPair(screen, 1);
        // Output 3 is closed: its stored row holds -1 for position, channel and type, and 0 for
        // open.
        tap(page.findViewById(R.id.id_speaker_setting_left_index_tv));

        save(screen);
        assertArrayEquals(new int[]{1, 2, 0, 4}, mDriver.amp.getState().getOutput(0));
        assertArrayEquals(new int[]{1, 2, 0, 4}, mDriver.amp.getState().getOutput(1));
        // The amplifier receives the memory's name as the speaker name.
        assertEquals("Bridged", mDriver.amp.getState().getSpeakerName());
        ArrayList<SpeakerDataBean> rows = rows(memoryId);
        // Format: index, position, channel, type, open, bridge. Outputs 1 and 2 are both bridged,
        // front, L+R, mid bass and open.
        assertEquals("[1, 2, 0, 4, 1, 1]", row(rows.get(0)));
        assertEquals("[2, 2, 0, 4, 1, 1]", row(rows.get(1)));
        assertEquals("[3, -1, -1, -1, 0, 0]", row(rows.get(2)));
    }

    private AmpDataMemoryActivity openMemoryScreen() throws Exception {
        HomeMainActivity home = mDriver.launchAndConnect();
        final View speakers = home.findViewById(R.id.id_home_first_btn);
        // Waits until the button is shown, because tap rejects views that are not.
        AppDriver.waitFor(() -> speakers.isShown());
        tap(speakers);
        return mDriver.open(home, AmpDataMemoryActivity.class);
    }

    /** Taps the output pair's row on the list and returns the page it opens. */
    private View openPair(SpeakerConnectionActivity screen, int pair) throws Exception {
        final ListView list = (ListView) screen.findViewById(R.id.id_speaker_connection_speaker_info_list);
        // 5 rows, one for each pair of the 10 outputs.
        AppDriver.waitFor(() -> list.getChildCount() == 5);
        tap(list.getChildAt(pair).findViewById(R.id.id_speaker_connection_left_item_root_layout));
        ViewPager pager = (ViewPager) screen.findViewById(R.id.id_speaker_setting_view_pager);
        assertEquals(pair, pager.getCurrentItem());
        // Output numbers start at 1, so pair 3 is output 7. The page is found by its left index
        // label, since the pager's children are not indexed by pair.
        String index = String.valueOf(2 * pair + 1);
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (index.equals(text(page, R.id.id_speaker_setting_left_index_tv))) {
                return page;
            }
        }
        // Fails the test when no laid-out page shows this output.
        throw new AssertionError("page of output " + index + " not shown");
    }

    /** Taps the cell, then the wheel's item (dragging it into view first), as a finger does. */
    private void pick(View cell, int item) {
        tap(cell);
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView wheel = (WheelView) dialog.findViewById(R.id.id_wheel_view);
        assertTrue(wheel.getHeight() > 0);
        View row = wheel.getChildAt(item);
        if (row.getBottom() > wheel.getHeight()) {
            // Rounds up the number of rows needed to bring the row's bottom inside the wheel. For
            // example, with a wheel of 300, rows of 60 and a bottom at 400: (400 − 300 + 59) / 60
            // = 2.
            int rows = (row.getBottom() - wheel.getHeight() + row.getHeight() - 1) / row.getHeight();
            // Drags upward from just inside the bottom edge by that many row heights.
            drag(wheel, wheel.getHeight() - 1, wheel.getHeight() - 1 - rows * row.getHeight());
        }
        // Read after the drag, so y is the row's centre in its scrolled position.
        float y = row.getTop() + row.getHeight() / 2f;
        assertTrue(row.getTop() >= 0 && row.getBottom() <= wheel.getHeight());
        // touch takes (y, time). Down then up at the same y, 50 ms apart, makes a tap on the row.
        touch(wheel, MotionEvent.ACTION_DOWN, y, 0);
        touch(wheel, MotionEvent.ACTION_UP, y, 50);
        AppDriver.idle(0);
        // Choosing an item must close the wheel dialog.
        assertFalse(dialog.isShowing());
    }

    /**
     * The moves are 2000 and 4000 ms after the down, which keeps the gesture's speed low.
     */
    private static void drag(View view, float from, float to) {
        touch(view, MotionEvent.ACTION_DOWN, from, 0);
        touch(view, MotionEvent.ACTION_MOVE, to, 2000);
        touch(view, MotionEvent.ACTION_MOVE, to, 4000);
        touch(view, MotionEvent.ACTION_UP, to, 4000);
    }

    private static void touch(View view, int action, float y, long time) {
        long down = SystemClock.uptimeMillis();
        // x is the view's horizontal centre. The event time is the down time plus the given
        // offset, and each call takes a new down time.
        MotionEvent event = MotionEvent.obtain(down, down + time, action, view.getWidth() / 2f, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /** Back to the list, Save, OK on the question; waits for the amplifier's answer and closes. */
    private void save(final SpeakerConnectionActivity screen) throws Exception {
        tap(screen.findViewById(R.id.id_speaker_connection_back_btn));
        tap(screen.findViewById(R.id.id_speaker_connection_save_btn));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.id_speaker_send_setting_dialog_ok_btn));
        // Holds the dialog the Callable finds, as in the sound setting test.
        final Dialog[] done = new Dialog[1];
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                done[0] = ShadowDialog.getLatestDialog();
                return done[0].findViewById(R.id.id_send_return_dialog_ok_btn) != null;
            }
        });
        // The message is looked up through the dialog window's decor view.
        assertEquals(screen.getString(R.string.s_speaker_info_finished), text(done[0].getWindow().getDecorView(), R.id.id_send_return_msg));
        tap(done[0].findViewById(R.id.id_send_return_dialog_ok_btn));
        // OK on the result dialog must close the editor.
        assertTrue(screen.isFinishing());
    }

    /** A click as a user makes it: only on a view that is shown and enabled. */
    private static void tap(View view) {
        // Fails on a hidden or disabled view, then clicks and lets the driver idle.
        assertTrue(view.isShown() && view.isEnabled());
        view.performClick();
        AppDriver.idle(0);
    }

    /**
     * The amplifier's 10 outputs, read one by one.
     */
    private int[][] outputs() {
        int[][] outputs = new int[10][];
        for (int i = 0; i < 10; i++) {
            outputs[i] = mDriver.amp.getState().getOutput(i);
        }
        return outputs;
    }

    @SuppressWarnings("unchecked")
    private ArrayList<SpeakerDataBean> rows(int memoryId) {
        final ArrayList<Object> result = new ArrayList<Object>();
        // The query answers through this main-looper handler. The idle that follows lets the
        // message be handled, and it fails with IndexOutOfBoundsException if no message arrives.
        DBOperation.queryAllSpeakerDataBean(mDriver.app, memoryId, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                result.add(msg.obj);
            }
        });
        AppDriver.idle(0);
        return (ArrayList<SpeakerDataBean>) result.get(0);
    }

    /** index, position, channel, type, open, bridge */
    private static String row(SpeakerDataBean row) {
        // Joined with Arrays.toString so that a whole row compares in one assertion.
        return Arrays.toString(new int[]{row.getIndex(), row.getPosition(), row.getChannel(), row.getType(),
                row.getIsOpen(), row.getBridgeMode()});
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
