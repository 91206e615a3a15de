/*
 * Creates the app's SQLite schema: two tables of named memory entries for speaker connections and
 * sound settings, plus speaker data rows and per-speaker sound parameter rows that refer to those
 * entries by id. SQLiteOpenHelper runs onCreate once, when a database is first opened and no file
 * exists yet, and compares DATABASE_VERSION with the stored version to decide whether onUpgrade
 * runs.
 */
package com.renvetro.spa.dspampctrl.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * Create the databases for this application.
 *
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DATABASE_NAME = "audioeffect.db";

    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade rather than onCreate on devices that
     * already have the file.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String TAG = "DBHelper";

    private Context mContext;

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.v(TAG, "***onCreate***" + 1);
        // Each memory table gets an autoincrementing integer key, a name and three text memo
        // columns; IF NOT EXISTS turns each statement into a no-op when the table is already
        // there.
        db.execSQL("CREATE TABLE IF NOT EXISTS speaker_connection_memory_table ( "
                + "s_speaker_memory_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "S_MEMORY_NAME text, "
                + "S_MEMORY_MEMO_NUM1 text,"
                + "S_MEMORY_MEMO_NUM2 text,"
                + "S_MEMORY_MEMO_NUM3 text "
                + ")");
        db.execSQL("CREATE TABLE IF NOT EXISTS sound_setting_memory_table ( "
                + "S_SOUND_MEMORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "S_MEMORY_NAME text, "
                + "S_MEMORY_MEMO_NUM1 text,"
                + "S_MEMORY_MEMO_NUM2 text,"
                + "S_MEMORY_MEMO_NUM3 text "
                + ")");
        // s_memory_id links rows to a memory entry by value alone; no key or foreign-key
        // constraint is declared.
        db.execSQL("CREATE TABLE IF NOT EXISTS speaker_data_table ( "
                + "s_idnex INTEGER, "
                + "s_position INTEGER, "
                + "s_channel INTEGER, "
                + "s_type INTEGER, "
                + "s_is_open int, "
                + "s_bridge_mode int, "
                + "s_memory_id INTEGER "
                + ")");
        // Rows are identified by speaker index and sound memory id and hold thirteen geq gain
        // bands plus three peq bands of frequency, Q value and gain, all as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS sound_data_table ( "
                + "s_speaker_index INTEGER, "
                + "S_SOUND_MEMORY_ID INTEGER, "
                + "s_dta_feet INTEGER, "
                + "s_dta_inch INTEGER, "
                + "s_dta_gain INTEGER, "
                + "s_dxo_type INTEGER, "
                + "s_dxo_hpf INTEGER, "
                + "s_dxo_lpf INTEGER, "
                + "s_dxo_slop INTEGER, "
                + "s_dxo_gain INTEGER, "
                + "s_dxo_phase INTEGER, "

                + "s_geq_gain_band_1 INTEGER, "
                + "s_geq_gain_band_2 INTEGER, "
                + "s_geq_gain_band_3 INTEGER, "
                + "s_geq_gain_band_4 INTEGER, "
                + "s_geq_gain_band_5 INTEGER, "
                + "s_geq_gain_band_6 INTEGER, "
                + "s_geq_gain_band_7 INTEGER, "
                + "s_geq_gain_band_8 INTEGER, "
                + "s_geq_gain_band_9 INTEGER, "
                + "s_geq_gain_band_10 INTEGER, "
                + "s_geq_gain_band_11 INTEGER, "
                + "s_geq_gain_band_12 INTEGER, "
                + "s_geq_gain_band_13 INTEGER, "

                + "s_peq_freq_band_1 INTEGER, "
                + "s_peq_q_value_band_1 INTEGER, "
                + "s_peq_gain_band_1 INTEGER, "
                + "s_peq_freq_band_2 INTEGER, "
                + "s_peq_q_value_band_2 INTEGER, "
                + "s_peq_gain_band_2 INTEGER, "
                + "s_peq_freq_band_3 INTEGER, "
                + "s_peq_q_value_band_3 INTEGER, "
                + "s_peq_gain_band_3 INTEGER "
                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

}
