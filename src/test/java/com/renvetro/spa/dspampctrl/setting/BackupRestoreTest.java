/*
 * Checks upload and download of the memory tables through the Google Drive dialog on the Settings
 * screen, reached after an installer-mode connect. Memories are written straight into the database
 * with DBOperation. sync clicks one dialog button, waits for the result dialog and returns its
 * message. readBackup reads dspconfig.json back through the Drive API to count the uploaded rows.
 * memories() dumps both memory joins as text, without id columns, so that the state before backup
 * can be compared with the state after restore.
 */
package com.renvetro.spa.dspampctrl.setting;

import android.app.Dialog;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.MetadataBuffer;
import com.google.android.gms.drive.query.Filters;
import com.google.android.gms.drive.query.Query;
import com.google.android.gms.drive.query.SearchableField;
import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SoundMemoryBean;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.db.DBHelper;
import com.renvetro.spa.dspampctrl.db.DBOperation;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Jobs 24 and 25: back up the memories to the Drive app folder and restore them, from the Google
 * Drive row's dialog on the Settings screen.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupRestoreTest {

    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        mDriver.close();
    }

    /**
     * The first upload holds two speaker memories with two rows each (4 sd_table rows) and one
     * sound memory with two rows. After "Rear" is added, the second upload gives 3 and 6.
     * readBackup still finds exactly one dspconfig.json, so the file is overwritten rather than
     * duplicated.
     */
    @Test
    public void uploadWritesOneDspConfigAndOverwritesIt() throws Exception {
        mDriver = new AppDriver(1);
        storeMemories();
        SettingMainActivity settings = openSettings();

        assertEquals(settings.getString(R.string.s_backup_upload_successful), sync(settings, R.id.id_backup_dialog_upload_btn));
        JSONObject backup = readBackup();
        assertEquals(2, backup.getJSONArray("scm_table").length());
        assertEquals("Front", backup.getJSONArray("scm_table").getJSONObject(0).getString("memory_name"));
        assertEquals(4, backup.getJSONArray("sd_table").length());
        assertEquals("Concert", backup.getJSONArray("ssm_table").getJSONObject(0).getString("memory_name"));
        assertEquals(2, backup.getJSONArray("ssd_table").length());

        storeSpeakerMemory("Rear", 3);
        assertEquals(settings.getString(R.string.s_backup_upload_successful), sync(settings, R.id.id_backup_dialog_upload_btn));
        backup = readBackup();
        assertEquals(3, backup.getJSONArray("scm_table").length());
        assertEquals(6, backup.getJSONArray("sd_table").length());
    }

    @Test
    public void downloadRestoresDeletedMemories() throws Exception {
        mDriver = new AppDriver(1);
        storeMemories();
        // Dump taken before the upload, to compare against after the restore.
        String stored = memories();
        SettingMainActivity settings = openSettings();
        assertEquals(settings.getString(R.string.s_backup_upload_successful), sync(settings, R.id.id_backup_dialog_upload_btn));

        // Clears all four tables. assertNotEquals then proves the dump really changed, so the
        // later equality comes from the download.
        DBOperation.deleteAllSpeakerMemoryBean(mDriver.app);
        DBOperation.deleteAllSpeakerDataBean(mDriver.app);
        DBOperation.deleteAllSoundMemoryBean(mDriver.app);
        DBOperation.deleteAllSoundDataBean(mDriver.app);
        assertNotEquals(stored, memories());

        assertEquals(settings.getString(R.string.s_backup_download_successful), sync(settings, R.id.id_backup_dialog_download_btn));
        assertEquals(stored, memories());
    }

    @Test
    public void nothingToUploadAndNoBackupToDownload() throws Exception {
        mDriver = new AppDriver(1);
        SettingMainActivity settings = openSettings();
        assertEquals(settings.getString(R.string.s_backup_no_data_in_local), sync(settings, R.id.id_backup_dialog_upload_btn));
        assertEquals(settings.getString(R.string.s_backup_no_backup_data), sync(settings, R.id.id_backup_dialog_download_btn));
    }

    /** Home, its settings button, and the Settings screen with the Google Drive row shown. */
    private SettingMainActivity openSettings() throws Exception {
        HomeMainActivity home = mDriver.launchAndConnect();
        home.findViewById(R.id.id_home_setting_btn).performClick();
        SettingMainActivity settings = mDriver.open(home, SettingMainActivity.class);
        // In installer mode the Drive row is shown; StartUpTest checks that it stays hidden in
        // user mode.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.id_settings_google_drive_layout).getVisibility());
        return settings;
    }

    /** Opens the Google Drive dialog, clicks one of its buttons and returns the message the app ends with. */
    private String sync(SettingMainActivity settings, int button) throws Exception {
        settings.findViewById(R.id.id_settings_google_drive_btn).performClick();
        // The dialog opened by the Drive button, kept so the wait below can tell it apart from the
        // result dialog.
        final Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(button).performClick();
        AppDriver.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog latest = ShadowDialog.getLatestDialog();
                // Done when the newest dialog is another one that is showing, which is the result
                // dialog the app opens after the upload or download.
                return latest != choice && latest.isShowing();
            }
        });
        Dialog result = ShadowDialog.getLatestDialog();
        String message = ((TextView) result.findViewById(R.id.id_backup_warning_dialog_msg_tv)).getText().toString();
        // OK dismisses the result dialog so that it does not stay open into the next sync call.
        result.findViewById(R.id.id_backup_warning_dialog_ok_btn).performClick();
        return message;
    }

    /** Two speaker memories with two outputs each and a sound memory with two speakers. */
    private void storeMemories() {
        storeSpeakerMemory("Front", 1);
        storeSpeakerMemory("Stereo", 2);
        SoundMemoryBean sound = new SoundMemoryBean();
        sound.setMemoryName("Concert");
        sound.setMemoryMemo1("hall");
        // Memo 2 is empty and the others are set, so the round trip also covers an empty string.
        sound.setMemoryMemo2("");
        sound.setMemoryMemo3("loud");
        int memoryId = (int) DBOperation.insertSoundMemoryBean(sound, mDriver.app);
        // Two speakers, each with values offset by its index. For index 1, feet 2, inch 6 and gain
        // 10, and the crossover has high pass 11, low pass 21, slope 2, gain 31 and phase 1.
        for (int index = 0; index < 2; index++) {
            SoundDataBean data = new SoundDataBean();
            data.setSpeakerIndex(index);
            DigitalTimeAlignmentBean dta = new DigitalTimeAlignmentBean();
            dta.setFeetValue(index + 1);
            dta.setInchValue(index + 5);
            dta.setGainValue(index + 9);
            data.setDtaBean(dta);
            DigitalXoverBean dxo = new DigitalXoverBean();
            dxo.setType(index);
            dxo.setHighPassFrequency(10 + index);
            dxo.setLowPassFrequency(20 + index);
            dxo.setSlope(1 + index);
            dxo.setGain(30 + index);
            dxo.setPhase(index);
            data.setDxoBean(dxo);
            ArrayList<GraphicEqualizerBean> geq = new ArrayList<GraphicEqualizerBean>();
            // Thirteen graphic EQ bands with gain band * 2 + index; for example band 12 of speaker
            // 1 gives 25.
            for (int band = 0; band < 13; band++) {
                GraphicEqualizerBean bean = new GraphicEqualizerBean();
                bean.setGain(band * 2 + index);
                geq.add(bean);
            }
            data.setGeqBean(geq);
            ArrayList<ParamEqBean> peq = new ArrayList<ParamEqBean>();
            // Three parametric bands. For band 2 of speaker 1 the frequency is 43, q is 5 and the
            // gain is 52; for speaker 0 every gain is 50.
            for (int band = 0; band < 3; band++) {
                ParamEqBean bean = new ParamEqBean();
                bean.setFreqValue(40 + band + index);
                bean.setqValue(band + 3);
                bean.setGainValue(50 + band * index);
                peq.add(bean);
            }
            data.setPeqBean(peq);
            DBOperation.insertSoundDataBean(data, mDriver.app, memoryId);
        }
    }

    /**
     * Writes one speaker memory with two rows derived from seed. With seed 1 (Front), row 0 has
     * position 1, channel 1, type 1, closed, and row 1 has position 2, channel 2, type 3, open.
     * Both rows get bridge mode seed % 2, which is 1 for Front and 0 for Stereo.
     */
    private void storeSpeakerMemory(String name, int seed) {
        SpeakerMemoryBean memory = new SpeakerMemoryBean();
        memory.setMemoryName(name);
        memory.setMemoryMemo1(name + " memo");
        memory.setMemoryMemo2("");
        memory.setMemoryMemo3("#" + seed);
        int memoryId = (int) DBOperation.insertSpeakerMemoryBean(memory, mDriver.app);
        for (int index = 0; index < 2; index++) {
            SpeakerDataBean data = new SpeakerDataBean();
            data.setIndex(index);
            data.setPosition(seed + index);
            data.setChannel(index + 1);
            data.setType(seed + 2 * index);
            data.setIsOpen(index);
            data.setBridgeMode(seed % 2);
            data.setMemoryId(memoryId);
            DBOperation.insertSpeakerDataBean(data, mDriver.app);
        }
    }

    /** Every memory with its memos and data rows (ids left out, as a restore gives new ones), one line each. */
    private String memories() {
        SQLiteDatabase database = new DBHelper(mDriver.app).getReadableDatabase();
        // LEFT JOIN keeps a memory even when it has no data rows. Ordering by name and index keeps
        // the text independent of the ids a restore assigns. The column names are used as the
        // schema spells them.
        String rows = rows(database, "SELECT * FROM speaker_connection_memory_table m LEFT JOIN speaker_data_table d"
                + " ON d.s_memory_id = m.s_speaker_memory_id ORDER BY m.S_MEMORY_NAME, d.s_idnex")
                + rows(database, "SELECT * FROM sound_setting_memory_table m LEFT JOIN sound_data_table d"
                + " ON d.S_SOUND_MEMORY_ID = m.S_SOUND_MEMORY_ID ORDER BY m.S_MEMORY_NAME, d.s_speaker_index");
        database.close();
        return rows;
    }

    private static String rows(SQLiteDatabase database, String sql) {
        StringBuilder text = new StringBuilder();
        Cursor cursor = database.rawQuery(sql, null);
        while (cursor.moveToNext()) {
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                // Drops every column whose lowercase name contains "memory_id". This covers
                // s_memory_id, s_speaker_memory_id and S_SOUND_MEMORY_ID on both sides of each
                // join.
                if (!cursor.getColumnName(i).toLowerCase().contains("memory_id")) {
                    // A NULL column gives a null String, which StringBuilder appends as "null", so
                    // empty joins still compare equal.
                    text.append(cursor.getString(i)).append(',');
                }
            }
            text.append('\n');
        }
        cursor.close();
        return text.toString();
    }

    /** The one dspconfig.json in the stand-in's app folder, read through the Drive stand-in. */
    private JSONObject readBackup() throws Exception {
        // A client built here, separate from the app's own. The looper is run once after connect
        // and before the queries.
        final GoogleApiClient client = new GoogleApiClient.Builder(mDriver.app).addApi(Drive.API).build();
        client.connect();
        AppDriver.idle(0);
        Query query = new Query.Builder().addFilter(Filters.eq(SearchableField.TITLE, "dspconfig.json")).build();
        // Searches only the app folder for the title. Exactly one match is required, which is what
        // proves that a second upload overwrites.
        MetadataBuffer found = Drive.DriveApi.getAppFolder(client).queryChildren(client, query).await().getMetadataBuffer();
        assertEquals(1, found.getCount());
        InputStream in = found.get(0).getDriveId().asDriveFile().open(client, DriveFile.MODE_READ_ONLY, null)
                .await().getDriveContents().getInputStream();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        int b;
        // Reads the whole file byte by byte, then decodes it as UTF-8 into the JSON object whose
        // table arrays the tests count.
        while ((b = in.read()) != -1) {
            bytes.write(b);
        }
        client.disconnect();
        return new JSONObject(bytes.toString("UTF-8"));
    }
}
