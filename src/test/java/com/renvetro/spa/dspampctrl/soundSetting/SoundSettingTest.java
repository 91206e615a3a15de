/*
 * Tests the sound setting menu, entered either with a newly created memory (openNewMemory) or with
 * the amplifier's current setup (openCurrentSetup). Both helpers create a fresh AppDriver and set
 * mAmp, the amplifier state that waitForAmp and the assertions read. The tests cover pushing a
 * memory's database rows to the amplifier, picking speakers on the car diagram, storing, recalling
 * and resetting compare slots on the menu and on the time alignment screen, saving, and leaving
 * without saving. memoryId and dbRow read the app's database directly through DBHelper, so saved
 * rows are checked independently of the screens.
 */
package com.renvetro.spa.dspampctrl.soundSetting;

import android.app.Dialog;
import android.database.Cursor;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.AmpDataMemoryActivity;
import com.renvetro.spa.dspampctrl.amplifier.AmplifierState;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.db.DBHelper;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 17, 22 and 23: the sound setting screen with a stored memory or the current setup, the
 * speaker diagram, the compare slots M1 to M4 with Reset, saving and leaving without saving.
 */
@RunWith(RobolectricTestRunner.class)
public class SoundSettingTest {

    private AppDriver mDriver;
    /**
     * Set by the open helpers. Each test must call one of them before using it or waitForAmp.
     */
    private AmplifierState mAmp;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    @Test
    public void openMemoryPushesItAndSpeakersArePickedOnTheDiagram() throws Exception {
        SoundSettingActivity sound = openNewMemory("Club");
        int memoryId = memoryId("Club");
        // Each of the 10 outputs has its own database row. Columns 0 to 2 are time alignment and 3
        // to 11 are the three PEQ bands, and both must already be on the amplifier once the memory
        // is open.
        for (int i = 0; i < 10; i++) {
            int[] row = dbRow(memoryId, i);
            assertArrayEquals(Arrays.copyOfRange(row, 0, 3), mAmp.getTimeAlignment(i));
            assertArrayEquals(Arrays.copyOfRange(row, 3, 12), mAmp.getPeq(i));
        }
        assertEquals("Club", text(sound, R.id.id_sound_setting_title_tv));

        // Menu row 0 is time alignment, and the two front speakers are tapped on the diagram.
        pickSpeakers(sound, 0, R.id.id_speaker_location_front_left_mid_img, R.id.id_speaker_location_front_right_mid_img);
        assertEquals(1f, sound.findViewById(R.id.id_speaker_location_front_left_mid_img).getAlpha(), 0f);
        // A speaker that was not picked is drawn at 0.4 alpha; a picked one is drawn fully opaque.
        assertEquals(0.4f, sound.findViewById(R.id.id_speaker_location_rear_left_mid_img).getAlpha(), 0.001f);
        assertTrue(sound.findViewById(R.id.id_sound_setting_next_tv).isEnabled());
        sound.findViewById(R.id.id_sound_setting_next_tv).performClick();
        DigitalTimeAlignmentActivity dta = mDriver.open(sound, DigitalTimeAlignmentActivity.class);
        // The editor receives the picked output indexes in tap order: front left 0, front right 1.
        assertEquals(Arrays.asList(0, 1), dta.getIntent().getIntegerArrayListExtra("hk.com.soundmx.audioeffect.SPEAKER_INDEX"));
    }

    @Test
    public void slotIsStoredRecalledAndReset() throws Exception {
        SoundSettingActivity sound = openCurrentSetup();
        // Output 0's values at the time M1 is stored; the later recall must bring them back.
        final int[] stored = mAmp.getTimeAlignment(0);
        // A long press stores the working set in M1; Android then delivers the click as well.
        sound.findViewById(R.id.id_sound_setting_m1_tv).performLongClick();
        sound.findViewById(R.id.id_sound_setting_m1_tv).performClick();
        // The confirmation dialog's text names the slot, so it must contain "1".
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.id_sound_save_dialog_tv))
                .getText().toString().contains("1"));

        DigitalTimeAlignmentActivity dta = mDriver.openSoundEditor(sound, 0, DigitalTimeAlignmentActivity.class,
                R.id.id_speaker_location_front_left_mid_img);
        dta.findViewById(R.id.id_digital_time_alignment_feet_up_btn).performClick();
        waitForAmp(0, stored[0] + 1, stored[1], stored[2]);
        // Back to the sound menu, with output 0 still one foot above what M1 holds.
        dta.findViewById(R.id.id_digital_time_alignment_back_btn).performClick();

        sound.findViewById(R.id.id_sound_setting_m1_tv).performClick();
        waitForAmp(0, stored[0], stored[1], stored[2]);

        sound.findViewById(R.id.id_sound_setting_reset_tv).performClick();
        // Reset sets output 0 to {0, 0, 0}. It also leaves Next disabled and shows M1's text in
        // grey.
        waitForAmp(0, 0, 0, 0);
        assertFalse(sound.findViewById(R.id.id_sound_setting_next_tv).isEnabled());
        assertEquals(sound.getResources().getColor(R.color.colorGray),
                ((TextView) sound.findViewById(R.id.id_sound_setting_m1_tv)).getCurrentTextColor());
    }

    @Test
    public void slotIsStoredRecalledAndResetOnTimeAlignmentScreen() throws Exception {
        SoundSettingActivity sound = openCurrentSetup();
        int[] start = mAmp.getTimeAlignment(0);
        DigitalTimeAlignmentActivity dta = mDriver.openSoundEditor(sound, 0, DigitalTimeAlignmentActivity.class,
                R.id.id_speaker_location_front_left_mid_img);
        dta.findViewById(R.id.id_digital_time_alignment_feet_up_btn).performClick();
        waitForAmp(0, start[0] + 1, start[1], start[2]);
        // The long press stores start feet + 1 in M2. The next click moves on to + 2, and the M2
        // click must return to + 1. For example, 3 becomes 4 (stored), then 5, then 4 again.
        dta.findViewById(R.id.id_digital_time_alignment_m2_tv).performLongClick();
        dta.findViewById(R.id.id_digital_time_alignment_feet_up_btn).performClick();
        waitForAmp(0, start[0] + 2, start[1], start[2]);

        dta.findViewById(R.id.id_digital_time_alignment_m2_tv).performClick();
        waitForAmp(0, start[0] + 1, start[1], start[2]);
        assertEquals(String.valueOf(start[0] + 1), text(dta, R.id.id_digital_time_alignment_feet_msg_tv));

        dta.findViewById(R.id.id_digital_time_alignment_reset_tv).performClick();
        waitForAmp(0, 0, 0, 0);
        // The feet label must follow the reset, not just the amplifier.
        assertEquals("0", text(dta, R.id.id_digital_time_alignment_feet_msg_tv));
    }

    @Test
    public void saveSendsNameAndStoresMemoryRows() throws Exception {
        final SoundSettingActivity sound = openNewMemory("Club");
        DigitalTimeAlignmentActivity dta = mDriver.openSoundEditor(sound, 0, DigitalTimeAlignmentActivity.class,
                R.id.id_speaker_location_front_left_mid_img);
        dta.findViewById(R.id.id_digital_time_alignment_feet_up_btn).performClick();
        // A new memory starts output 0 at {0, 0, 0}, so one feet step gives {1, 0, 0}.
        waitForAmp(0, 1, 0, 0);
        dta.findViewById(R.id.id_digital_time_alignment_back_btn).performClick();
        sound.findViewById(R.id.id_sound_setting_back_btn).performClick();
        AppDriver.idle(0);

        sound.findViewById(R.id.id_sound_setting_save_tv).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.id_speaker_send_setting_dialog_ok_btn).performClick();
        // A one-element array lets the anonymous Callable hand back the dialog it found. Polling
        // stops once the latest dialog is the result dialog, which holds the return message view.
        final Dialog[] finished = new Dialog[1];
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                finished[0] = ShadowDialog.getLatestDialog();
                return finished[0].findViewById(R.id.id_send_return_msg) != null;
            }
        });
        assertEquals(sound.getString(R.string.s_speaker_info_finished), text(finished[0], R.id.id_send_return_msg));
        assertEquals("Club", mAmp.getSoundName());
        // The saved name must reach both the amplifier and the handler that tracks the current
        // sound data name.
        assertEquals("Club", RecievedDataHandler.getRecievedDataHandler(mDriver.app).getmCurrentSoundDataName());
        int memoryId = memoryId("Club");
        // Output 0's row holds the edit; output 1 was untouched, so its row holds what the
        // amplifier has.
        assertArrayEquals(new int[]{1, 0, 0}, Arrays.copyOfRange(dbRow(memoryId, 0), 0, 3));
        assertArrayEquals(mAmp.getTimeAlignment(1), Arrays.copyOfRange(dbRow(memoryId, 1), 0, 3));
    }

    @Test
    public void leavingWithoutSavingSendsPreviousSetBack() throws Exception {
        SoundSettingActivity sound = openCurrentSetup();
        int[] before = mAmp.getTimeAlignment(0);
        DigitalTimeAlignmentActivity dta = mDriver.openSoundEditor(sound, 0, DigitalTimeAlignmentActivity.class,
                R.id.id_speaker_location_front_left_mid_img);
        dta.findViewById(R.id.id_digital_time_alignment_feet_up_btn).performClick();
        waitForAmp(0, before[0] + 1, before[1], before[2]);
        dta.findViewById(R.id.id_digital_time_alignment_back_btn).performClick();
        sound.findViewById(R.id.id_sound_setting_back_btn).performClick();
        AppDriver.idle(0);

        // The back key is sent straight to onKeyDown. Because the setup changed, a dialog asks
        // whether to save, and "don't save" must restore output 0's earlier values and close the
        // menu.
        sound.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        ShadowDialog.getLatestDialog().findViewById(R.id.id_sound_setting_data_change_dialog_don_save_btn).performClick();
        waitForAmp(0, before[0], before[1], before[2]);
        assertTrue(sound.isFinishing());
    }

    /**
     * Needs mDriver to exist already. It also sets mAmp, which openNewMemory's wait reads.
     */
    private AmpDataMemoryActivity openSoundMemories() throws Exception {
        HomeMainActivity home = mDriver.launchAndConnect();
        mAmp = mDriver.amp.getState();
        home.findViewById(R.id.id_home_second_btn).performClick();
        return mDriver.open(home, AmpDataMemoryActivity.class);
    }

    private SoundSettingActivity openCurrentSetup() throws Exception {
        mDriver = new AppDriver(1);
        mDriver.launchAndConnect();
        mAmp = mDriver.amp.getState();
        return mDriver.openCurrentSoundSetting();
    }

    /** Creates a sound memory, opens it and waits until the amplifier holds it. */
    private SoundSettingActivity openNewMemory(final String name) throws Exception {
        mDriver = new AppDriver(1);
        AmpDataMemoryActivity memories = openSoundMemories();
        // New opens a name dialog, and OK creates the memory under the typed name.
        memories.findViewById(R.id.id_amp_data_memory_new_tv).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_speaker_connection_dialog_et)).setText(name);
        dialog.findViewById(R.id.id_speaker_connection_dialog_ok_btn).performClick();
        AppDriver.idle(0);
        ListView list = (ListView) memories.findViewById(R.id.id_amp_data_memory_list);
        // Expects the new memory as the first row of the list.
        list.getChildAt(0).findViewById(R.id.id_amp_data_memory_item_btn).performClick();
        SoundSettingActivity sound = mDriver.open(memories, SoundSettingActivity.class);
        // Returns only once the amplifier reports the new name, so every check that follows sees
        // the memory's data on the amplifier.
        AppDriver.waitFor(() -> name.equals(mAmp.getSoundName()));
        return sound;
    }

    /** Taps a row of the sound menu, then the speakers on the car diagram. */
    private void pickSpeakers(SoundSettingActivity sound, int row, int... speakers) {
        ListView list = (ListView) sound.findViewById(R.id.id_sound_setting_list_view);
        // The row is clicked through Robolectric's ListView shadow. The driver then idles before
        // the speaker views are tapped.
        shadowOf(list).performItemClick(row);
        AppDriver.idle(0);
        for (int id : speakers) {
            sound.findViewById(id).performClick();
        }
    }

    private void waitForAmp(final int output, final int feet, final int inch, final int gain) throws Exception {
        AppDriver.waitFor(() -> Arrays.equals(new int[]{feet, inch, gain}, mAmp.getTimeAlignment(output)));
    }

    private int memoryId(String name) {
        DBHelper helper = new DBHelper(mDriver.app);
        // The name is passed as a bound argument. If several memories share the name, the first
        // row the cursor returns is used.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT S_SOUND_MEMORY_ID FROM sound_setting_memory_table WHERE S_MEMORY_NAME = ?",
                new String[]{name});
        // Fails the test when no memory has this name.
        assertTrue(cursor.moveToFirst());
        int id = cursor.getInt(0);
        cursor.close();
        helper.close();
        return id;
    }

    /** Time alignment (feet, inch, gain) and PEQ (3 x freq, q, gain) of one output in sound_data_table. */
    private int[] dbRow(int memoryId, int output) {
        DBHelper helper = new DBHelper(mDriver.app);
        // The 12 columns are selected in the order the callers split them: 3 time alignment
        // values, then frequency, Q and gain for each of the 3 PEQ bands.
        Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT s_dta_feet, s_dta_inch, s_dta_gain, "
                + "s_peq_freq_band_1, s_peq_q_value_band_1, s_peq_gain_band_1, "
                + "s_peq_freq_band_2, s_peq_q_value_band_2, s_peq_gain_band_2, "
                + "s_peq_freq_band_3, s_peq_q_value_band_3, s_peq_gain_band_3 "
                + "FROM sound_data_table WHERE S_SOUND_MEMORY_ID = ? AND s_speaker_index = ?",
                new String[]{String.valueOf(memoryId), String.valueOf(output)});
        // Fails the test when the memory has no row for this output.
        assertTrue(cursor.moveToFirst());
        int[] row = new int[12];
        for (int i = 0; i < row.length; i++) {
            row[i] = cursor.getInt(i);
        }
        cursor.close();
        helper.close();
        return row;
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
