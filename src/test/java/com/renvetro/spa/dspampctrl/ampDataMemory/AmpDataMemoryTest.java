package com.renvetro.spa.dspampctrl.ampDataMemory;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SoundMemoryBean;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.db.DBHelper;
import com.renvetro.spa.dspampctrl.db.DBOperation;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingValue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 11 to 15: browse, create, rename and delete the stored memories (installer mode).
 */
@RunWith(RobolectricTestRunner.class)
public class AmpDataMemoryTest {

    /**
     * Each test assigns this before anything else, because tearDown closes whatever driver the
     * test used.
     */
    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    /** Job 11: Speaker Connections lists the stored speaker memories, Sound Settings the sound memories. */
    @Test
    public void homeButtonsListTheStoredMemories() throws Exception {
        // The driver is built before storing because DBOperation needs mDriver.app. The memories
        // are stored before launch, so the list screen must read them from the database rather
        // than from its own creation path.
        mDriver = new AppDriver(1);
        storeSpeakerMemory("Front stage", "tweeters on A");
        storeSpeakerMemory("Rear fill", "coax");
        SoundMemoryBean sound = new SoundMemoryBean();
        sound.setMemoryName("Night drive");
        sound.setMemoryMemo1("soft");
        DBOperation.insertSoundMemoryBean(sound, mDriver.app);
        mDriver.launchAndConnect();

        AmpDataMemoryActivity memories = openList(R.id.id_home_first_btn);
        String speakers = AppDriver.screen(memories);
        // The header texts, then row number 1, name and first memo, each separated by " | " as
        // AppDriver.screen joins visible texts.
        assertTrue(speakers, speakers.contains("| Speaker Connection | New | Stand-in car | 1 | Front stage | tweeters on A"));
        assertTrue(speakers, speakers.contains("| 2 | Rear fill | coax"));
        assertFalse(speakers, speakers.contains("Night drive"));

        // Closing the list lets the next openList start a fresh AmpDataMemoryActivity from Home.
        back(memories);
        String sounds = AppDriver.screen(openList(R.id.id_home_second_btn));
        assertTrue(sounds, sounds.contains("| " + mDriver.amp.getState().getSoundName() + " | 1 | Night drive | soft"));
        assertFalse(sounds, sounds.contains("Front stage"));
    }

    /** Job 12: New with a name stores the memory with its ten default speaker rows and lists it. */
    @Test
    public void newSpeakerMemoryIsStoredWithItsSpeakerRows() throws Exception {
        AmpDataMemoryActivity memories = connectAndOpen(R.id.id_home_first_btn);
        create(memories, "Front stage");
        // rows turns SQL NULL into an empty field, so "1|Front stage|||" is id 1, the name, and
        // three empty memos.
        assertEquals(Arrays.asList("1|Front stage|||"), rows("SELECT * FROM speaker_connection_memory_table"));
        List<String> speakers = rows("SELECT s_idnex, s_position, s_channel, s_type, s_is_open, s_bridge_mode"
                + " FROM speaker_data_table WHERE s_memory_id = 1 ORDER BY s_idnex");
        List<String> expected = new ArrayList<String>();
        for (int i = 1; i <= 10; i++) {
            // Rows 1 to 6 get position -1 and rows 7 to 10 get 0, so i=3 gives "3|-1|-1|-1|1|0"
            // and i=8 gives "8|0|-1|-1|1|0".
            expected.add(i + "|" + (i <= 6 ? -1 : 0) + "|-1|-1|1|0");
        }
        assertEquals(expected, speakers);
        assertTrue(AppDriver.screen(memories).contains("| 1 | Front stage |"));
    }

    /** Job 12's refusals: an empty name warns, a name in use shows the name-exists dialog, in both lists. */
    @Test
    public void emptyOrExistingNameIsRefusedWithItsDialog() throws Exception {
        AmpDataMemoryActivity memories = connectAndOpen(R.id.id_home_first_btn);
        create(memories, "");
        // Refusing an empty name leaves the warning dialog as the latest one, and its message view
        // holds the warning string.
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(memories.getString(R.string.s_amp_data_memory_warning),
                ((TextView) warning.findViewById(R.id.id_warning_msg_tv)).getText().toString());
        create(memories, "Front stage");
        create(memories, "Front stage");
        // The second create with the same name must end on a dialog that is still showing and
        // carries the name-exists text.
        Dialog exists = ShadowDialog.getLatestDialog();
        assertTrue(exists.isShowing());
        assertEquals(memories.getString(R.string.s_amp_data_memory_exists), dialogText(exists));
        // A single row proves that the duplicate was never stored.
        assertEquals(Arrays.asList("Front stage"), rows("SELECT S_MEMORY_NAME FROM speaker_connection_memory_table"));

        // The sound list checks its own names: a speaker memory's name is free, a sound memory's is taken.
        back(memories);
        AmpDataMemoryActivity sounds = openList(R.id.id_home_second_btn);
        create(sounds, "Front stage");
        // last is the latest dialog after the first create succeeds. The repeat must leave a newer
        // dialog, whose text is then checked as the exists notice.
        Dialog last = ShadowDialog.getLatestDialog();
        create(sounds, "Front stage");
        assertNotSame(last, ShadowDialog.getLatestDialog());
        assertEquals(memories.getString(R.string.s_amp_data_memory_exists), dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(Arrays.asList("Front stage"), rows("SELECT S_MEMORY_NAME FROM sound_setting_memory_table"));
    }

    /** Job 13: a new sound memory gets ten sound rows holding the defaults for the amplifier's speakers. */
    @Test
    public void newSoundMemoryStoresDefaultsForTheSpeakers() throws Exception {
        AmpDataMemoryActivity sounds = connectAndOpen(R.id.id_home_second_btn);
        create(sounds, "Night drive");
        assertEquals(Arrays.asList("1|Night drive|||"), rows("SELECT * FROM sound_setting_memory_table"));
        List<String> expected = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            // Speakers pair onto even outputs (i=0,1 read output 0; i=5 reads output 4). Index 3
            // of that output's array selects the entry in each default table.
            int type = mDriver.amp.getState().getOutput(i - i % 2)[3];
            expected.add(i + "|0|0|0|" + SoundSettingValue.DX_TYPE_DEFAULT_VALUE[type] + "|"
                    + SoundSettingValue.DX_HPF_DEFAULT_VALUE[type] + "|" + SoundSettingValue.DX_LPF_DEFAULT_VALUE[type]
                    + "|" + SoundSettingValue.DX_SLOPE_DEFAULT_VALUE[type] + "|18|18|8|3|15|28|47");
        }
        assertEquals(expected, rows("SELECT s_speaker_index, s_dta_feet, s_dta_inch, s_dta_gain, s_dxo_type, s_dxo_hpf,"
                + " s_dxo_lpf, s_dxo_slop, s_geq_gain_band_1, s_geq_gain_band_13, s_peq_freq_band_1, s_peq_q_value_band_1,"
                + " s_peq_gain_band_1, s_peq_freq_band_2, s_peq_freq_band_3 FROM sound_data_table"
                + " WHERE S_SOUND_MEMORY_ID = 1 ORDER BY s_speaker_index"));
        assertTrue(AppDriver.screen(sounds).contains("| 1 | Night drive |"));
    }

    /** Job 14: a long press on the row's button opens its fields; a tap on another row stores name and memos. */
    @Test
    public void longPressEditsNameAndMemosAndTapSaves() throws Exception {
        AmpDataMemoryActivity memories = connectAndOpen(R.id.id_home_first_btn);
        create(memories, "Front stage");
        create(memories, "Rear fill");
        View row = row(memories, 0);
        // A long press on the row's button puts that row into edit mode, which shows its name and
        // memo fields.
        row.findViewById(R.id.id_amp_data_memory_item_btn).performLongClick();
        AppDriver.idle(0);
        // The row is looked up again after idling, so the fields come from the view the list shows
        // now.
        row = row(memories, 0);
        type(row, R.id.id_amp_data_memory_item_memory_name_et, "Club");
        type(row, R.id.id_amp_data_memory_item_memo1_et, "loud");
        type(row, R.id.id_amp_data_memory_item_memo2_et, "bass up");
        type(row, R.id.id_amp_data_memory_item_memo3_et, "doors");
        // Tapping a different row's root ends the edit and stores the typed name and all three
        // memos.
        row(memories, 1).findViewById(R.id.id_amp_data_memory_item_root).performClick();
        AppDriver.idle(0);
        assertEquals(Arrays.asList("1|Club|loud|bass up|doors", "2|Rear fill|||"), rows("SELECT * FROM speaker_connection_memory_table"));
        assertTrue(AppDriver.screen(memories).contains("| 1 | Club | loud | bass up | doors | Next |"));

        // A name that another memory holds is refused with its notice, and the row keeps its name.
        row(memories, 1).findViewById(R.id.id_amp_data_memory_item_btn).performLongClick();
        AppDriver.idle(0);
        type(row(memories, 1), R.id.id_amp_data_memory_item_memory_name_et, "Club");
        row(memories, 0).findViewById(R.id.id_amp_data_memory_item_root).performClick();
        AppDriver.idle(0);
        assertEquals(memories.getString(R.string.s_amp_data_memory_exists), dialogText(ShadowDialog.getLatestDialog()));
        assertEquals(Arrays.asList("1|Club|loud|bass up|doors", "2|Rear fill|||"), rows("SELECT * FROM speaker_connection_memory_table"));
        // Closing the screen mid-edit keeps the stored name, as for an empty one, and saves the memos.
        row(memories, 1).findViewById(R.id.id_amp_data_memory_item_btn).performLongClick();
        AppDriver.idle(0);
        type(row(memories, 1), R.id.id_amp_data_memory_item_memory_name_et, "Club");
        type(row(memories, 1), R.id.id_amp_data_memory_item_memo1_et, "sub");
        back(memories);
        assertEquals(Arrays.asList("1|Club|loud|bass up|doors", "2|Rear fill|sub||"), rows("SELECT * FROM speaker_connection_memory_table"));
    }

    /** Job 15: slide the row right to left, tap delete, confirm: the memory and its rows are gone. */
    @Test
    public void slideDeleteConfirmRemovesMemoryAndRows() throws Exception {
        AmpDataMemoryActivity memories = connectAndOpen(R.id.id_home_first_btn);
        create(memories, "Front stage");
        create(memories, "Rear fill");
        View row = row(memories, 0);
        // The drag reveals the row's delete button, which must be shown before it is clicked.
        slideLeft(memories, row);
        View delete = row.findViewById(R.id.id_amp_data_memory_delete);
        assertTrue(delete.isShown());
        delete.performClick();
        // The delete button inside the warning dialog confirms the removal.
        ShadowDialog.getLatestDialog().findViewById(R.id.id_warning_dialog_delete_btn).performClick();
        AppDriver.idle(0);
        assertEquals(Arrays.asList("2|Rear fill|||"), rows("SELECT * FROM speaker_connection_memory_table"));
        // Only memory 2's speaker rows remain, so deleting a memory also removes its rows in
        // speaker_data_table.
        assertEquals(Arrays.asList("2"), rows("SELECT DISTINCT s_memory_id FROM speaker_data_table"));
        String screen = AppDriver.screen(memories);
        assertTrue(screen, screen.contains("| 1 | Rear fill |") && !screen.contains("Front stage"));
    }

    /**
     * Used by tests that need no stored data before launch.
     */
    private AmpDataMemoryActivity connectAndOpen(int homeButton) throws Exception {
        mDriver = new AppDriver(1);
        mDriver.launchAndConnect();
        return openList(homeButton);
    }

    private AmpDataMemoryActivity openList(int homeButton) {
        // The user works a touch screen: the window is in touch mode, so the list keeps no selection.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
        // Home's first button opens the speaker memories, its second the sound memories; both open
        // AmpDataMemoryActivity.
        mDriver.home.findViewById(homeButton).performClick();
        return mDriver.open(mDriver.home, AmpDataMemoryActivity.class);
    }

    /** Back on the list's title bar; Android then destroys the finished screen. */
    private static void back(AmpDataMemoryActivity memories) {
        memories.findViewById(R.id.id_amp_data_memory_back_tv).performClick();
        assertTrue(memories.isFinishing());
        // The destroy call runs the screen's onDestroy, which the click's finish alone does not
        // reach under Robolectric.
        InstrumentationRegistry.getInstrumentation().callActivityOnDestroy(memories);
    }

    /**
     * Writes straight through DBOperation, bypassing the screen, so the data exists before the app
     * starts.
     */
    private void storeSpeakerMemory(String name, String memo) {
        SpeakerMemoryBean memory = new SpeakerMemoryBean();
        memory.setMemoryName(name);
        memory.setMemoryMemo1(memo);
        DBOperation.insertSpeakerMemoryBean(memory, mDriver.app);
    }

    /** New, the name typed into the dialog, OK. */
    private static void create(AmpDataMemoryActivity memories, String name) {
        memories.findViewById(R.id.id_amp_data_memory_new_tv).performClick();
        // The latest dialog is the one New just opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.id_speaker_connection_dialog_et)).setText(name);
        dialog.findViewById(R.id.id_speaker_connection_dialog_ok_btn).performClick();
        AppDriver.idle(0);
    }

    private static View row(AmpDataMemoryActivity memories, int position) {
        // getChildAt counts visible child views rather than adapter positions, which match only
        // while the list is not scrolled.
        return ((android.widget.ListView) memories.findViewById(R.id.id_amp_data_memory_list)).getChildAt(position);
    }

    private static void type(View row, int id, String text) {
        EditText field = (EditText) row.findViewById(id);
        // Fails unless the row is in edit mode, since the field is shown only then.
        assertTrue(field.isShown());
        field.setText(text);
    }

    /** A finger drag across the row from its right edge to the left, as the user slides it open. */
    private static void slideLeft(AmpDataMemoryActivity memories, View row) {
        View list = memories.findViewById(R.id.id_amp_data_memory_list);
        // The drag runs along the row's vertical middle and starts 10 px in from its right edge.
        float y = row.getTop() + row.getHeight() / 2f;
        float x = row.getWidth() - 10;
        long down = SystemClock.uptimeMillis();
        touch(list, down, MotionEvent.ACTION_DOWN, x, y);
        // Each move steps one twelfth of the width further left. For a 1200 px row it starts at
        // 1190 and steps by 100, so the lift lands at 190.
        for (int step = 1; step <= 10; step++) {
            touch(list, down, MotionEvent.ACTION_MOVE, x - step * row.getWidth() / 12f, y);
        }
        touch(list, down, MotionEvent.ACTION_UP, x - 10 * row.getWidth() / 12f, y);
        // The half second lets the slide settle before the delete button is checked.
        AppDriver.idle(500);
    }

    private static void touch(View list, long down, int action, float x, float y) {
        // Every event carries the same down time, so the list treats them as one gesture. The
        // event is recycled once dispatched.
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        list.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * Unlike AppDriver.screen, this joins texts with no separator and includes hidden views. The
     * result matches a dialog's single message string.
     */
    private static String dialogText(Dialog dialog) {
        StringBuilder text = new StringBuilder();
        collect(dialog.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // Button labels are skipped so that only the dialog's message text is compared.
        if (view instanceof TextView && !(view instanceof android.widget.Button)) {
            text.append(((TextView) view).getText());
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                collect(((android.view.ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private List<String> rows(String sql) {
        // Each call opens its own readable database through DBHelper and closes it along with the
        // cursor.
        SQLiteDatabase db = new DBHelper(mDriver.app).getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, null);
        List<String> rows = new ArrayList<String>();
        while (cursor.moveToNext()) {
            StringBuilder row = new StringBuilder();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Columns are joined with "|" and NULL becomes empty, so an id of 2, a name "Rear
                // fill" and three NULL memos read "2|Rear fill|||".
                row.append(i == 0 ? "" : "|").append(cursor.isNull(i) ? "" : cursor.getString(i));
            }
            rows.add(row.toString());
        }
        cursor.close();
        db.close();
        return rows;
    }
}

