/*
 * Stores and loads amplifier memory presets in four SQLite tables. Two header tables hold one row
 * per named memory (name plus three memo texts, with an AUTOINCREMENT id): one for
 * speaker-connection memories and one for sound-setting memories. Two detail tables hold rows
 * grouped by a memory id: speaker_data_table by s_memory_id, and sound_data_table by
 * S_SOUND_MEMORY_ID together with a speaker index. Each static method opens a database through a
 * new DBHelper, runs one statement while holding the shared lock obj, closes the database, and
 * returns a row id or row count; the query methods instead post an ArrayList, or null when nothing
 * matched, to the caller's Handler. Header rows and their detail rows are inserted and deleted by
 * separate calls, so a caller that removes a memory must remove both.
 */
package com.renvetro.spa.dspampctrl.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SoundMemoryBean;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalTimeAlignmentBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.DigitalXoverBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.GraphicEqualizerBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.ParamEqBean;
import com.renvetro.spa.dspampctrl.soundSetting.bean.SoundDataBean;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

import java.util.ArrayList;

/**
 * Every member is static, so callers never create an instance; the only shared state is the lock
 * object and the static fields.
 */
public class DBOperation {
	
	/**
	 * Log tag used by the verbose logs in insertSpeakerDataBean and updataSoundDataBean.
	 */
	private static final String TAG = "DBOperation";
	/**
	 * Lock shared by every method here, so only one statement-and-close runs at a time within this
	 * process. The database is opened before the lock is taken, so opening is not serialized.
	 */
	private static Object obj = new Object();

	public static final String A_DSP_AMP_MEMORY_NAME = "a_dsp_amp_memory_name";

	// テーブル名
	public static final String SPEAKER_CONNECTION_MEMORY_TABLE = "speaker_connection_memory_table";
	/**
	 * Header table for sound-setting memories; its S_SOUND_MEMORY_ID values are the ids that
	 * sound_data_table rows are grouped by.
	 */
	public static final String SOUND_SETTING_MEMORY_TABLE = "sound_setting_memory_table";	
	/**
	 * Detail table for speaker-connection data; rows carry the memory id in s_memory_id and have
	 * no key of their own.
	 */
	public static final String SPEAKER_DATA_TABLE = "speaker_data_table";
	/**
	 * Detail table for per-speaker sound settings, one row per speaker index and sound memory id.
	 */
	public static final String SOUND_DATA_TABLE = "sound_data_table";
	/**
	 * IF NOT EXISTS makes these statements harmless on a database that already has the tables.
	 * Because the id is INTEGER PRIMARY KEY AUTOINCREMENT, SQLite never hands out an id again
	 * after its row is deleted.
	 */
	public static final String CREATE_SPEAKER_CONNECTION_MEMORY_TABLE_NAME = "CREATE TABLE IF NOT EXISTS speaker_connection_memory_table ( s_speaker_memory_id INTEGER PRIMARY KEY AUTOINCREMENT, S_MEMORY_NAME text, S_MEMORY_MEMO_NUM1 text,S_MEMORY_MEMO_NUM2 text,S_MEMORY_MEMO_NUM3 text )";
	/**
	 * Same shape as the speaker-connection header table. The id column has the same name as the
	 * link column in sound_data_table.
	 */
	public static final String CREATE_SOUND_SETTING_MEMORY_TABLE_NAME = "CREATE TABLE IF NOT EXISTS sound_setting_memory_table ( S_SOUND_MEMORY_ID INTEGER PRIMARY KEY AUTOINCREMENT, S_MEMORY_NAME text, S_MEMORY_MEMO_NUM1 text,S_MEMORY_MEMO_NUM2 text,S_MEMORY_MEMO_NUM3 text )";
	/**
	 * No primary key or unique constraint exists here. Inserting the same index and memory id
	 * twice gives two rows, and updataSpeakerDataBean then changes both of them.
	 */
	public static final String CREATE_SPEAKER_DATA_TABLE_NAME = "CREATE TABLE IF NOT EXISTS speaker_data_table ( s_idnex INTEGER, s_position INTEGER, s_channel INTEGER, s_type INTEGER, s_is_open int, s_bridge_mode int, s_memory_id INTEGER )";
	/**
	 * Thirteen GEQ gain columns and three PEQ bands of frequency, Q and gain, all integers. The
	 * insert, update and query methods build these column names by appending a band number, so the
	 * column counts must match their loop bounds of 13 and 3.
	 */
	public static final String CREATE_SOUND_DATA_TABLE_NAME = "CREATE TABLE IF NOT EXISTS sound_data_table ( s_speaker_index INTEGER, S_SOUND_MEMORY_ID INTEGER, s_dta_feet INTEGER, s_dta_inch INTEGER, s_dta_gain INTEGER, s_dxo_type INTEGER, s_dxo_hpf INTEGER, s_dxo_lpf INTEGER, s_dxo_slop INTEGER, s_dxo_gain INTEGER, s_dxo_phase INTEGER, s_geq_gain_band_1 INTEGER, s_geq_gain_band_2 INTEGER, s_geq_gain_band_3 INTEGER, s_geq_gain_band_4 INTEGER, s_geq_gain_band_5 INTEGER, s_geq_gain_band_6 INTEGER, s_geq_gain_band_7 INTEGER, s_geq_gain_band_8 INTEGER, s_geq_gain_band_9 INTEGER, s_geq_gain_band_10 INTEGER, s_geq_gain_band_11 INTEGER, s_geq_gain_band_12 INTEGER, s_geq_gain_band_13 INTEGER, s_peq_freq_band_1 INTEGER, s_peq_q_value_band_1 INTEGER, s_peq_gain_band_1 INTEGER, s_peq_freq_band_2 INTEGER, s_peq_q_value_band_2 INTEGER, s_peq_gain_band_2 INTEGER, s_peq_freq_band_3 INTEGER, s_peq_q_value_band_3 INTEGER, s_peq_gain_band_3 INTEGER )";

	// ブリッジmode記憶
	public static final String S_BRIDGE_MDOE = "s_bridge_mode";
	// 記憶名
    public static final String S_MEMORY_NAME = "S_MEMORY_NAME";
    // 遅延
    public static final String S_DTA_FEET = "s_dta_feet";
    /**
     * Delay values are stored as integers taken directly from the time-alignment bean's getters.
     */
    public static final String S_DTA_INCH = "s_dta_inch";
    /**
     * Stored with the delay values but read back into the time-alignment bean's gain field.
     */
    public static final String S_DTA_GAIN = "s_dta_gain";
    // デジタルチャンネルデバイダー
    public static final String S_DXO_TYPE = "s_dxo_type";
    /**
     * High-pass frequency as the integer the crossover bean returns; no unit conversion happens
     * here.
     */
    public static final String S_DXO_HPF = "s_dxo_hpf";
    /**
     * Low-pass frequency, stored the same way as the high-pass value.
     */
    public static final String S_DXO_LPF = "s_dxo_lpf";
    /**
     * Slope value, written and read as a plain integer.
     */
    public static final String S_DXO_SLOP = "s_dxo_slop";
    /**
     * Crossover gain, kept separate from the delay gain in s_dta_gain.
     */
    public static final String S_DXO_GAIN = "s_dxo_gain";
    /**
     * Phase value, copied as is to and from the crossover bean.
     */
    public static final String S_DXO_PHASE = "s_dxo_phase";

    /**
     * Band names follow s_geq_gain_band_N for N from 1 to 13. The loops in the sound-data methods
     * build the same names by concatenation, so renaming any of these also requires changing those
     * loops.
     */
    public static final String S_GEQ_GAIN_BAND_1 = "s_geq_gain_band_1";
    /**
     * Second graphic-equalizer band, written from list entry 1 of the bean's GEQ list.
     */
    public static final String S_GEQ_GAIN_BAND_2 = "s_geq_gain_band_2";
    /**
     * Band 3, from list entry 2; each band N always maps to entry N minus 1.
     */
    public static final String S_GEQ_GAIN_BAND_3 = "s_geq_gain_band_3";
    /**
     * Band 4, from list entry 3.
     */
    public static final String S_GEQ_GAIN_BAND_4 = "s_geq_gain_band_4";
    /**
     * Band 5, from list entry 4.
     */
    public static final String S_GEQ_GAIN_BAND_5 = "s_geq_gain_band_5";
    /**
     * Band 6, from list entry 5.
     */
    public static final String S_GEQ_GAIN_BAND_6 = "s_geq_gain_band_6";
    /**
     * Band 7, from list entry 6.
     */
    public static final String S_GEQ_GAIN_BAND_7 = "s_geq_gain_band_7";
    /**
     * Band 8, from list entry 7.
     */
    public static final String S_GEQ_GAIN_BAND_8 = "s_geq_gain_band_8";
    /**
     * Band 9, from list entry 8.
     */
    public static final String S_GEQ_GAIN_BAND_9 = "s_geq_gain_band_9";
    /**
     * Band 10, from list entry 9.
     */
    public static final String S_GEQ_GAIN_BAND_10 = "s_geq_gain_band_10";
    /**
     * Band 11, from list entry 10.
     */
    public static final String S_GEQ_GAIN_BAND_11 = "s_geq_gain_band_11";
    /**
     * Band 12, from list entry 11.
     */
    public static final String S_GEQ_GAIN_BAND_12 = "s_geq_gain_band_12";
    /**
     * Last band; list entry 12 maps here, and the query loops stop after reading it.
     */
    public static final String S_GEQ_GAIN_BAND_13 = "s_geq_gain_band_13";
    
    /**
     * Each parametric band has three columns (frequency, Q, gain). The query loops build the names
     * as s_peq_freq_band_N, s_peq_q_value_band_N and s_peq_gain_band_N, so these constants must
     * keep that pattern.
     */
    public static final String S_PEQ_FREQ_BAND_1 = "s_peq_freq_band_1";
    /**
     * Q of band 1, filled from getqValue of PEQ list entry 0.
     */
    public static final String S_PEQ_Q_VALUE_BAND_1 = "s_peq_q_value_band_1";
    /**
     * Gain of band 1, from getGainValue of list entry 0.
     */
    public static final String S_PEQ_GAIN_BAND_1 = "s_peq_gain_band_1";
    /**
     * Band 2 uses PEQ list entry 1.
     */
    public static final String S_PEQ_FREQ_BAND_2 = "s_peq_freq_band_2";
    /**
     * Q of band 2.
     */
    public static final String S_PEQ_Q_VALUE_BAND_2 = "s_peq_q_value_band_2";
    /**
     * Gain of band 2.
     */
    public static final String S_PEQ_GAIN_BAND_2 = "s_peq_gain_band_2";
    /**
     * Band 3 uses PEQ list entry 2; a list shorter than three entries throws before the insert or
     * update runs.
     */
    public static final String S_PEQ_FREQ_BAND_3 = "s_peq_freq_band_3";
    /**
     * Q of band 3.
     */
    public static final String S_PEQ_Q_VALUE_BAND_3 = "s_peq_q_value_band_3";
    /**
     * Gain of band 3.
     */
    public static final String S_PEQ_GAIN_BAND_3 = "s_peq_gain_band_3";

    // 记忆id
    public static final String S_SPEAKER_MEMORY_ID = "s_speaker_memory_id";
    /**
     * Grouping column of speaker_data_table; every speaker-data query, update and delete except
     * the delete-all filters on it.
     */
    public static final String S_MEMORY_ID = "s_memory_id";
    // 记忆id
    public static final String S_SOUND_MEMORY_ID = "S_SOUND_MEMORY_ID";
	// スピーカージャンル
	public static final String S_INDEX = "s_idnex";
	// スピーカー位置（機左・右）
	public static final String S_POSITION = "s_position";
	// スピーカーチャンネル
	public static final String S_CHANNEL = "s_channel";
	// スピーカータイプ
	public static final String S_TYPE = "s_type";
	// スピーカー出力設定
	public static final String S_IS_OPEN = "s_is_open";
	// スピーカーインデックス
	public static final String S_SPEAKER_INDEX = "s_speaker_index";

	// メモナンバー
	public static final String S_MEMORY_MEMO_NUM1 = "S_MEMORY_MEMO_NUM1";
	/**
	 * Memo columns are declared as text in both header tables, so the memo strings round-trip as
	 * strings.
	 */
	public static final String S_MEMORY_MEMO_NUM2 = "S_MEMORY_MEMO_NUM2";
	/**
	 * Third memo column, handled the same way as the first two in every insert, update and query.
	 */
	public static final String S_MEMORY_MEMO_NUM3 = "S_MEMORY_MEMO_NUM3";

	// DB Handler
	private static RecievedDataHandler mRecievedDataHandler;


	/**
	 * <pre>
	 * インサート
	 * スピーカー接続のメモリー
	 * @param SpeakerMemoryBean speakerMemoryBean
	 * @return 行ID
	 * </pre>
	*/
	public static long insertSpeakerMemoryBean(SpeakerMemoryBean speakerMemoryBean, Context mContext){
		// A new helper is made on every call, and the database it returns is closed before the
		// method returns, so no connection is kept between calls.
		DBHelper mDBHelper = new DBHelper(mContext);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getReadableDatabase();

		// The id column is left out, so SQLite assigns the next AUTOINCREMENT value.
		ContentValues values = new ContentValues();
        values.put(DBOperation.S_MEMORY_NAME, speakerMemoryBean.getMemoryName());
        values.put(DBOperation.S_MEMORY_MEMO_NUM1, speakerMemoryBean.getMemoryMemo1());
        values.put(DBOperation.S_MEMORY_MEMO_NUM2, speakerMemoryBean.getMemoryMemo2());
        values.put(DBOperation.S_MEMORY_MEMO_NUM3, speakerMemoryBean.getMemoryMemo3());
        // Only the insert and the close run under the lock.
        synchronized (obj) {
        	 // SQLiteDatabase.insert returns the new rowid, or -1 when the insert fails.
        	 long row = sqLiteDatabase.insert(DBOperation.SPEAKER_CONNECTION_MEMORY_TABLE, null, values);
             if (sqLiteDatabase != null) {
            	 sqLiteDatabase.close();
             }
             // The rowid equals s_speaker_memory_id because an INTEGER PRIMARY KEY column is
             // SQLite's rowid. Callers can use this value directly as the speaker data memory id.
             return row;

		}

	}

	/**
	 * <pre>
	 * 最新記憶のid　
	 * スピーカー接続のメモリー
	 * @return 最後の記憶id、記憶がない場合は0
	 * </pre>
	*/
	public static int queryLastSpeakerMemoryId(Context context){
		// Returned unchanged when the table is empty. AUTOINCREMENT ids start at 1, so 0 never
		// names a stored memory.
		int memoryId = 0;
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// select process
        synchronized (obj) {
        	// The query has no ORDER BY, so "last" means the last row SQLite returns for a
        	// full-table read.
        	Cursor cursor = database.query(DBOperation.SPEAKER_CONNECTION_MEMORY_TABLE, null, null, null, null, null, null);
        	// The empty case closes both the database and the cursor before returning 0.
        	if (cursor == null || cursor.getCount() == 0) {
        		if (database != null) {
        			database.close();
        		}
        		if (cursor != null) {
        			cursor.close();
        		}
        		return memoryId;
        	}
        	// For stored ids 1, 2 and 5, read back in that order, moveToLast lands on the row with
        	// id 5 and the method returns 5.
        	if (cursor.moveToLast()) {
        		memoryId = cursor.getInt(cursor.getColumnIndex(S_SPEAKER_MEMORY_ID));
        	}
        	cursor.close();
        	database.close();
        	return memoryId;
		}

	}

	/**
	 * <pre>
	 * 記憶名構築される
	 * スピーカー接続のメモリー
	 * @return 他の記憶に同じ名前がある場合true
	 * </pre>
	*/
	public static boolean isSpeakerMemoryNameExist(Context context, String memoryName, int id){
		// Reports whether a header row with this name exists under an id other than the one given,
		// so a memory can keep its own name when it is saved again.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// select process
		final String selection = DBOperation.S_MEMORY_NAME + "=?";
        synchronized (obj) {
        	// Text comparison with = uses SQLite's default binary collation, so "Car" and "car"
        	// count as different names.
        	Cursor cursor = database.query(DBOperation.SPEAKER_CONNECTION_MEMORY_TABLE, null, selection, new String[] {memoryName}, null, null, null);
        	// An id of -1 makes the method return false even when the name is taken, just like an
        	// empty result.
        	if (cursor == null || cursor.getCount() <= 0 || id == -1) {
        		if (database != null) {
        			database.close();
        		}
        		if (cursor != null) {
        			cursor.close();
        		}
        		return false;
        	}
			// Only the first matching row is checked. Example: "Car" stored under id 4. Calling
			// with id 4 gives false, and calling with id 9 gives true.
			if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(S_SPEAKER_MEMORY_ID)) != id) {
				cursor.close();
				database.close();
				return true;
			}
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}

	}

	/**
	 * <pre>
	 * 記憶削除
	 * スピーカー接続のメモリー
	 * @return 削除件数
	 * </pre>
	*/
	public static int delectSpeakerMemoryBean(Context mContext, int id) {
		// Deletes one speaker-connection header by id and returns the number of rows removed, 0
		// when the id does not exist.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//delete process
		final String whereClause = DBOperation.S_SPEAKER_MEMORY_ID + " = ?";
        synchronized (obj) {

        	// The id is passed as a bind argument, formatted as a decimal string. Rows in
        	// speaker_data_table with this memory id are not touched; delectSpeakerDataBean
        	// removes them.
        	int row = database.delete(DBOperation.SPEAKER_CONNECTION_MEMORY_TABLE, whereClause, new String[] {"" + id});
            if (database != null) {
            	database.close();
            }
            return row;
		}

	}
	/**
	 * <pre>
	 *  全て記憶削除
	 * スピーカー接続のメモリー
	 * @param Context context
	 * @return 削除件数
	 * </pre>
	*/
	public static int deleteAllSpeakerMemoryBean(Context mContext){
		// Clears the whole speaker-connection header table; detail rows stay until
		// deleteAllSpeakerDataBean runs.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//delete process
        synchronized (obj) {
        	// A null where clause removes every row. SQLite's AUTOINCREMENT counter is not reset
        	// by a delete, so new ids continue above the old ones.
        	int row = database.delete(DBOperation.SPEAKER_CONNECTION_MEMORY_TABLE, null, null);
            if (database != null) {
            	database.close();
            }
            return row;
		}
	}

	/**
	 * <pre>
	 * 全て記憶検索
	 * スピーカー接続のメモリー
	 * 結果はhandlerへ送信する
	 * @param Context context
	 * </pre>
	*/
	public static void queryAllSpeakerMemoryBean(Context mContext, Handler handler) {
		// Reads every speaker-connection header and delivers the list asynchronously through the
		// given Handler instead of returning it.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();

        synchronized (obj) {
        	Cursor cursor = database.query(DBOperation.SPEAKER_CONNECTION_MEMORY_TABLE, null, null, null, null, null, null);
        	// Stays null when the table has no rows, so receivers of the message must handle a
        	// null obj rather than an empty list.
        	ArrayList<SpeakerMemoryBean> ampMemorys = null;
        	if (cursor != null && cursor.getCount() > 0) {
        		// The cursor starts before the first row, so moveToNext visits each row exactly
        		// once.
        		while (cursor.moveToNext()) {
        			if (ampMemorys == null) {
        				ampMemorys = new ArrayList<SpeakerMemoryBean>();
        			}
        			SpeakerMemoryBean speakerMemoryBean = new SpeakerMemoryBean();
        			speakerMemoryBean.setMemoryName(cursor.getString(cursor.getColumnIndex(S_MEMORY_NAME)));
        			speakerMemoryBean.setMemoryId(cursor.getInt(cursor.getColumnIndex(S_SPEAKER_MEMORY_ID)));
        			speakerMemoryBean.setMemoryMemo1(cursor.getString(cursor.getColumnIndex(S_MEMORY_MEMO_NUM1)));
        			speakerMemoryBean.setMemoryMemo2(cursor.getString(cursor.getColumnIndex(S_MEMORY_MEMO_NUM2)));
        			speakerMemoryBean.setMemoryMemo3(cursor.getString(cursor.getColumnIndex(S_MEMORY_MEMO_NUM3)));

        			ampMemorys.add(speakerMemoryBean);
        		}
        	}
        	if (database != null) {
        		database.close();
        	}
        	if (cursor != null) {
        		cursor.close();
        	}
        	// Message code 1 carries the list as obj. sendToTarget queues the message on the
        	// handler's looper, so the receiver runs later on that thread.
        	Message msg = handler.obtainMessage(1, ampMemorys);
        	msg.sendToTarget();
		}


	}
	/**
	 * <pre>
	 * 更新記憶
	 * スピーカー接続のメモリー
	 * @param Context context
	 * @param SpeakerMemoryBean speakerMemoryBean
	 * @return 更新件数
	 * </pre>
	*/
	public static long updataSpeakerMemoryBean(Context mContext, SpeakerMemoryBean speakerMemoryBean) {
		// Rewrites the name and memos of the header whose id is taken from the bean; the id itself
		// is never changed.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
		values.put(DBOperation.S_MEMORY_NAME, speakerMemoryBean.getMemoryName());
        values.put(DBOperation.S_MEMORY_MEMO_NUM1, speakerMemoryBean.getMemoryMemo1());
        values.put(DBOperation.S_MEMORY_MEMO_NUM2, speakerMemoryBean.getMemoryMemo2());
        values.put(DBOperation.S_MEMORY_MEMO_NUM3, speakerMemoryBean.getMemoryMemo3());
        synchronized (obj) {
        	// update process
        	final String whereClause = DBOperation.S_SPEAKER_MEMORY_ID + " = ?";
        	// Returns the number of rows changed, 0 when no header has that id; no row is inserted
        	// in that case.
        	long row = database.update(DBOperation.SPEAKER_CONNECTION_MEMORY_TABLE, values, whereClause, new String[] {"" + speakerMemoryBean.getMemoryId()});
        	if (database != null) {
        		database.close();
        	}
        	return row;
		}

	}

	/**
	 * <pre>
	 * インサート
	 * 音声調整のメモリー
	 * @param SoundMemoryBean soundMemoryBean
	 * @return 行ID
	 * </pre>
	*/
	public static long insertSoundMemoryBean(SoundMemoryBean soundMemoryBean, Context mContext){
		// Same steps as insertSpeakerMemoryBean, but for the sound-setting header table.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		// insert process
		ContentValues values = new ContentValues();
        // The S_SOUND_MEMORY_ID column is left out, so SQLite assigns it.
        values.put(DBOperation.S_MEMORY_NAME, soundMemoryBean.getMemoryName());
        values.put(DBOperation.S_MEMORY_MEMO_NUM1, soundMemoryBean.getMemoryMemo1());
        values.put(DBOperation.S_MEMORY_MEMO_NUM2, soundMemoryBean.getMemoryMemo2());
        values.put(DBOperation.S_MEMORY_MEMO_NUM3, soundMemoryBean.getMemoryMemo3());
		// The insert and the close run under the shared lock.
		synchronized (obj) {
			// Returns -1 on failure. Otherwise the value equals the new S_SOUND_MEMORY_ID, because
			// that INTEGER PRIMARY KEY column is the rowid.
			long row = database.insert(DBOperation.SOUND_SETTING_MEMORY_TABLE, null, values);
			if (database != null) {
				database.close();
			}
			// Callers can pass this id to insertSoundDataBean as its memoryId.
			return row;

		}
	}

	/**
	 * <pre>
	 * 最新記憶のid　
	 * 音声調整のメモリー
	 * @param Context context
	 * @return 最後の記憶id、記憶がない場合は0
	 * </pre>
	*/
	public static int queryLastSoundMemoryId(Context context){
		// Stays 0 when the sound-setting header table is empty.
		int memoryId = 0;
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// select process
        synchronized (obj) {
        	// Full-table read with no ordering; the last row returned decides the result.
        	Cursor cursor = database.query(DBOperation.SOUND_SETTING_MEMORY_TABLE, null, null, null, null, null, null);
        	if (cursor == null || cursor.getCount() == 0) {
        		if (database != null) {
        			database.close();
        		}
        		if (cursor != null) {
        			cursor.close();
        		}
        		return memoryId;
        	}
        	// moveToLast succeeds whenever the count is above zero, so memoryId is set in that
        	// case.
        	if (cursor.moveToLast()) {
        		// The id is read by column name from the sound header row.
        		memoryId = cursor.getInt(cursor.getColumnIndex(S_SOUND_MEMORY_ID));
        	}
        	cursor.close();
        	database.close();
        	return memoryId;
		}

	}

	/**
	 * <pre>
	 * 記憶名構築される
	 * 音声調整のメモリー
	 * @param String soundMemoryName
	 * @return is exist
	 * </pre>
	*/
	public static boolean isSoundMemoryNameExist(Context context, String soundMemoryName, int id){
		// Same rule as isSpeakerMemoryNameExist, applied to the sound-setting header table.
		DBHelper dbHelper = new DBHelper(context);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// select process
		final String selection = DBOperation.S_MEMORY_NAME + "=?";
        synchronized (obj) {
        	// Case-sensitive exact match on S_MEMORY_NAME.
        	Cursor cursor = database.query(DBOperation.SOUND_SETTING_MEMORY_TABLE, null, selection, new String[] {soundMemoryName}, null, null, null);
        	// An id of -1 short-circuits to false, whatever rows match.
        	if (cursor == null || cursor.getCount() <= 0 || id == -1) {
        		if (database != null) {
        			database.close();
        		}
        		if (cursor != null) {
        			cursor.close();
        		}
        		return false;
        	}
			// Only the first match is compared. If it carries the given id, the method returns
			// false even when a later row with the same name has a different id.
			if (cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndex(S_SOUND_MEMORY_ID)) != id) {
				cursor.close();
				database.close();
				return true;
			}
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
			return false;
		}

	}

	/**
	 * <pre>
	 * 記憶削除
	 * 音声調整のメモリー
	 * @param Context context
	 * @param int id
	 * @return 削除件数
	 * </pre>
	*/
	public static int delectSoundMemoryBean(Context mContext, int id) {
		// Deletes one sound header by id; rows in sound_data_table for that id are removed
		// separately by delectSoundDataBean.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//delete process
		final String whereClause = DBOperation.S_SOUND_MEMORY_ID + " = ?";
        synchronized (obj) {

        	// Returns the number of rows deleted, 0 when the id is absent.
        	int row = database.delete(DBOperation.SOUND_SETTING_MEMORY_TABLE, whereClause, new String[] {"" + id});
            if (database != null) {
            	database.close();
            }
            return row;
		}

	}
	/**
	 * <pre>
	 * 全ての音声調整記憶削除
	 * @param Context
	 * @return 削除件数
	 * </pre>
	*/
	public static int deleteAllSoundMemoryBean(Context mContext){
		// Clears the whole sound header table without touching sound_data_table.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//delete process
        synchronized (obj) {
        	// Ids keep counting up after this delete, because AUTOINCREMENT remembers the highest
        	// id it used.
        	int row = database.delete(DBOperation.SOUND_SETTING_MEMORY_TABLE, null, null);
            if (database != null) {
            	database.close();
            }
            return row;
		}
	}

	/**
	 * <pre>
	 * 全ての音声調整
	 * 結果はhandlerへ送信する
	 * @param Context context
	 * @param Handler handler
	 * </pre>
	*/
	public static void queryAllSoundMemoryBean(Context mContext, Handler handler) {
		// Reads all sound headers and posts them to the handler in the same way as
		// queryAllSpeakerMemoryBean.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();

        synchronized (obj) {
        	Cursor cursor = database.query(DBOperation.SOUND_SETTING_MEMORY_TABLE, null, null, null, null, null, null);
        	// Null, not empty, when no sound memories exist.
        	ArrayList<SoundMemoryBean> soundAmpMemorys = null;
        	if (cursor != null && cursor.getCount() > 0) {
        		while (cursor.moveToNext()) {
        			if (soundAmpMemorys == null) {
        				soundAmpMemorys = new ArrayList<SoundMemoryBean>();
        			}
        			SoundMemoryBean soundMemoryBean = new SoundMemoryBean();
        			soundMemoryBean.setMemoryName(cursor.getString(cursor.getColumnIndex(S_MEMORY_NAME)));
        			soundMemoryBean.setMemoryId(cursor.getInt(cursor.getColumnIndex(S_SOUND_MEMORY_ID)));
        			soundMemoryBean.setMemoryMemo1(cursor.getString(cursor.getColumnIndex(S_MEMORY_MEMO_NUM1)));
        			soundMemoryBean.setMemoryMemo2(cursor.getString(cursor.getColumnIndex(S_MEMORY_MEMO_NUM2)));
        			soundMemoryBean.setMemoryMemo3(cursor.getString(cursor.getColumnIndex(S_MEMORY_MEMO_NUM3)));

        			soundAmpMemorys.add(soundMemoryBean);
        		}
        	}
        	if (database != null) {
        		database.close();
        	}
        	if (cursor != null) {
        		cursor.close();
        	}
        	// Message code 8 with the list, possibly null, as obj; it is sent while the lock is
        	// still held.
        	Message msg = handler.obtainMessage(8, soundAmpMemorys);
        	msg.sendToTarget();
		}

	}
	/**
	 * <pre>
	 * 音声調整更新
	 * @param Context context
	 * @param SoundMemoryBean soundMemoryBean
	 * @return 更新件数
	 * </pre>
	*/

	public static long updataSoundMemoryBean(Context mContext, SoundMemoryBean soundMemoryBean) {
		// Rewrites the name and memos of the sound header identified by the bean's memory id.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
        values.put(DBOperation.S_MEMORY_NAME, soundMemoryBean.getMemoryName());
        values.put(DBOperation.S_MEMORY_MEMO_NUM1, soundMemoryBean.getMemoryMemo1());
        values.put(DBOperation.S_MEMORY_MEMO_NUM2, soundMemoryBean.getMemoryMemo2());
        values.put(DBOperation.S_MEMORY_MEMO_NUM3, soundMemoryBean.getMemoryMemo3());

        synchronized (obj) {
        	// update process
        	final String whereClause = DBOperation.S_SOUND_MEMORY_ID + " = ?";
        	// The result is the number of rows updated; 0 means no header had that id.
        	long row = database.update(DBOperation.SOUND_SETTING_MEMORY_TABLE, values, whereClause, new String[] {"" + soundMemoryBean.getMemoryId()});
        	if (database != null) {
        		database.close();
        	}
        	return row;
		}

	}


	/**
	 * <pre>
	 * インサート
	 * 全てスピーカーメモリー
	 */
	public static long insertSpeakerDataBean(SpeakerDataBean speakerDataBean, Context mContext){
		// Adds one speaker-data row. Unlike insertSoundDataBean, the memory id comes from the
		// bean, not from a parameter.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Starts at 0 and is replaced by insert's result, which is -1 on failure.
		long row = 0;
		ContentValues values = new ContentValues();
        // All seven columns are written, so a row read back by the query methods has no missing
        // fields.
        values.put(DBOperation.S_INDEX, speakerDataBean.getIndex());
        values.put(DBOperation.S_MEMORY_ID, speakerDataBean.getMemoryId());
        values.put(DBOperation.S_IS_OPEN, speakerDataBean.getIsOpen());
        values.put(DBOperation.S_BRIDGE_MDOE, speakerDataBean.getBridgeMode());
        values.put(DBOperation.S_POSITION, speakerDataBean.getPosition());
        values.put(DBOperation.S_CHANNEL, speakerDataBean.getChannel());
        values.put(DBOperation.S_TYPE, speakerDataBean.getType());

        // The log line and the return happen after the lock is released.
        synchronized (obj) {
        	 row = database.insert(DBOperation.SPEAKER_DATA_TABLE, null, values);
             if (database != null) {
            	 database.close();
             }

		}
        Log.v(TAG, "insertSpeakerDataBean");
        return row;

	}

	/**
	 * <pre>
	 * 更新
	 * 全てスピーカーメモリー
	 */
	public static int updataSpeakerDataBean(Context mContext, SpeakerDataBean speakerDataBean, int memoryId) {
		// Updates the speaker row that matches the bean's index and the memoryId argument; the
		// bean's own memory id is ignored.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
        // Index and memory id are not in the values, so the row stays in the same group under the
        // same index.
        values.put(DBOperation.S_POSITION, speakerDataBean.getPosition());
        values.put(DBOperation.S_CHANNEL, speakerDataBean.getChannel());
        values.put(DBOperation.S_TYPE, speakerDataBean.getType());
        values.put(DBOperation.S_IS_OPEN, speakerDataBean.getIsOpen());
        values.put(DBOperation.S_BRIDGE_MDOE, speakerDataBean.getBridgeMode());
        synchronized (obj) {
        	// update process
        	final String whereClause = DBOperation.S_INDEX + " = ? AND " + DBOperation.S_MEMORY_ID + " = ?";
        	// Example: bean index 2 with memoryId 5 updates every row where s_idnex is 2 and
        	// s_memory_id is 5, and returns how many there were; 0 means nothing was updated and
        	// no row was added.
        	int row = database.update(DBOperation.SPEAKER_DATA_TABLE, values, whereClause, new String[] {
        			"" + speakerDataBean.getIndex(), "" + memoryId
        	});
        	if (database != null) {
        		database.close();
        	}
        	return row;
		}

	}


	/**
	 * <pre>
	 * 削除記憶
	 * 全てスピーカーメモリー
	 */
	public static int delectSpeakerDataBean(Context mContext, int memoryId) {
		// Removes every speaker row of one memory id, one row per speaker that was stored for it.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//delete process
		final String whereClause = DBOperation.S_MEMORY_ID + " = ?";
        synchronized (obj) {

        	// The count returned is the number of speaker rows removed for that memory.
        	int row = database.delete(DBOperation.SPEAKER_DATA_TABLE, whereClause, new String[] { "" + memoryId});
            if (database != null) {
            	database.close();
            }
            return row;
		}

	}

	/**
	 * <pre>
	 * 全て記憶削除
	 * 全てスピーカーメモリー
	 */
	public static int deleteAllSpeakerDataBean(Context mContext){
		// Empties speaker_data_table for all memories at once.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//delete process
        synchronized (obj) {
        	// A null where clause matches every row.
        	int row = database.delete(DBOperation.SPEAKER_DATA_TABLE, null, null);
            if (database != null) {
            	database.close();
            }
            return row;
		}
	}

	/**
	 * <pre>
	 * 全てメモリー
	 * 全てスピーカーメモリー
	 */
	public static void queryAllSpeakerDataBean(Context mContext, int memoryId, Handler handler) {
		// Loads the speaker rows of one memory id and posts them to the handler as message code 2.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		// Declared outside the lock so the message can be built after the lock is released.
		ArrayList<SpeakerDataBean> speakerDataBeans = null;

        synchronized (obj) {
        	final String selection = DBOperation.S_MEMORY_ID + " = ?";
        	// Filters on s_memory_id with the id as a bind argument; row order is whatever SQLite
        	// returns.
        	Cursor cursor = database.query(DBOperation.SPEAKER_DATA_TABLE, null, selection, new String[] {"" + memoryId}, null, null, null);
        	// With no match, the list stays null and the handler receives a null obj.
        	if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					if (speakerDataBeans == null) {
						speakerDataBeans = new ArrayList<SpeakerDataBean>();
					}
					SpeakerDataBean speakerDataBean = new SpeakerDataBean();
					speakerDataBean.setIndex(cursor.getInt(cursor.getColumnIndex(S_INDEX)));
					speakerDataBean.setPosition(cursor.getInt(cursor.getColumnIndex(S_POSITION)));
					speakerDataBean.setChannel(cursor.getInt(cursor.getColumnIndex(S_CHANNEL)));
					speakerDataBean.setType(cursor.getInt(cursor.getColumnIndex(S_TYPE)));
					speakerDataBean.setIsOpen(cursor.getInt(cursor.getColumnIndex(S_IS_OPEN)));
					speakerDataBean.setMemoryId(cursor.getInt(cursor.getColumnIndex(S_MEMORY_ID)));
					speakerDataBean.setBridgeMode(cursor.getInt(cursor.getColumnIndex(S_BRIDGE_MDOE)));
					speakerDataBeans.add(speakerDataBean);
				}
        	}
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Sent after the lock is released, unlike the header queries, which send while holding it.
		Message msg = handler.obtainMessage(2, speakerDataBeans);
    	msg.sendToTarget();


	}

	/**
	 * <pre>
	 * 全てのデータを得る
	 * 全てスピーカーメモリー
	 */
	public static void queryAllSpeakerData(Context mContext, Handler handler) {
		// Loads the speaker rows of every memory in one list. Callers must split them by
		// getMemoryId, since rows of different memories are mixed together.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<SpeakerDataBean> speakerDataBeans = null;
        synchronized (obj) {
        	// No selection or ordering, so rows arrive in SQLite's table-scan order.
        	Cursor cursor = database.query(DBOperation.SPEAKER_DATA_TABLE, null, null, null, null, null, null);
        	if (cursor != null && cursor.getCount() > 0) {
        		while (cursor.moveToNext()) {
        			if (speakerDataBeans == null) {
        				speakerDataBeans = new ArrayList<SpeakerDataBean>();
        			}
        			SpeakerDataBean speakerDataBean = new SpeakerDataBean();
        			speakerDataBean.setIndex(cursor.getInt(cursor.getColumnIndex(S_INDEX)));
        			speakerDataBean.setPosition(cursor.getInt(cursor.getColumnIndex(S_POSITION)));
        			speakerDataBean.setChannel(cursor.getInt(cursor.getColumnIndex(S_CHANNEL)));
        			speakerDataBean.setType(cursor.getInt(cursor.getColumnIndex(S_TYPE)));
        			speakerDataBean.setIsOpen(cursor.getInt(cursor.getColumnIndex(S_IS_OPEN)));
        			speakerDataBean.setMemoryId(cursor.getInt(cursor.getColumnIndex(S_MEMORY_ID)));
        			speakerDataBean.setBridgeMode(cursor.getInt(cursor.getColumnIndex(S_BRIDGE_MDOE)));
        			speakerDataBeans.add(speakerDataBean);
        		}
        	}
        	if (database != null) {
        		database.close();
        	}
        	if (cursor != null) {
        		cursor.close();
        	}
		}
        // Message code 10, with a null obj when the table is empty.
        Message msg = handler.obtainMessage(10, speakerDataBeans);
        msg.sendToTarget();

	}

	/**
	 * <pre>
	 * インサート
	 * 音声調整記憶
	 */
	public static long insertSoundDataBean(SoundDataBean soundDataBean, Context mContext, int memoryId){
		// Adds one sound-setting row for one speaker under the memoryId argument.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
        // The speaker index, together with the memory id, is what updataSoundDataBean later
        // matches on.
        values.put(DBOperation.S_SPEAKER_INDEX, soundDataBean.getSpeakerIndex());
        // The parameter is written here; any memory id held inside the bean is not used.
        values.put(DBOperation.S_SOUND_MEMORY_ID, memoryId);
        // The delay bean must be non-null; its three values go to the s_dta columns.
        values.put(DBOperation.S_DTA_FEET, soundDataBean.getDtaBean().getFeetValue());
        values.put(DBOperation.S_DTA_INCH, soundDataBean.getDtaBean().getInchValue());
        values.put(DBOperation.S_DTA_GAIN, soundDataBean.getDtaBean().getGainValue());
        // The crossover bean must be non-null; its six values go to the s_dxo columns.
        values.put(DBOperation.S_DXO_TYPE, soundDataBean.getDxoBean().getType());
        values.put(DBOperation.S_DXO_HPF, soundDataBean.getDxoBean().getHighPassFrequency());
        values.put(DBOperation.S_DXO_LPF, soundDataBean.getDxoBean().getLowPassFrequency());
        values.put(DBOperation.S_DXO_SLOP, soundDataBean.getDxoBean().getSlope());
        values.put(DBOperation.S_DXO_GAIN, soundDataBean.getDxoBean().getGain());
        values.put(DBOperation.S_DXO_PHASE, soundDataBean.getDxoBean().getPhase());

        // Entry i goes to band i+1, so entry 0 fills s_geq_gain_band_1 and entry 12 fills band 13.
        // With fewer entries, the missing columns stay NULL. A fourteenth entry names a column
        // that does not exist, so insert fails and returns -1.
        for (int i = 0; i < soundDataBean.getGeqBean().size(); i++) {
        	GraphicEqualizerBean graphicEqualizerBean = soundDataBean.getGeqBean().get(i);
        	values.put("s_geq_gain_band_" + (i + 1), graphicEqualizerBean.getGain());
        }
        // The PEQ list needs at least three entries; get(2) throws on a shorter list, before the
        // lock is taken.
        values.put(DBOperation.S_PEQ_FREQ_BAND_1, soundDataBean.getPeqBean().get(0).getFreqValue());
        values.put(DBOperation.S_PEQ_GAIN_BAND_1, soundDataBean.getPeqBean().get(0).getGainValue());
        values.put(DBOperation.S_PEQ_Q_VALUE_BAND_1, soundDataBean.getPeqBean().get(0).getqValue());
        values.put(DBOperation.S_PEQ_FREQ_BAND_2, soundDataBean.getPeqBean().get(1).getFreqValue());
        values.put(DBOperation.S_PEQ_GAIN_BAND_2, soundDataBean.getPeqBean().get(1).getGainValue());
        values.put(DBOperation.S_PEQ_Q_VALUE_BAND_2, soundDataBean.getPeqBean().get(1).getqValue());
        values.put(DBOperation.S_PEQ_FREQ_BAND_3, soundDataBean.getPeqBean().get(2).getFreqValue());
        values.put(DBOperation.S_PEQ_GAIN_BAND_3, soundDataBean.getPeqBean().get(2).getGainValue());
        values.put(DBOperation.S_PEQ_Q_VALUE_BAND_3, soundDataBean.getPeqBean().get(2).getqValue());
        // Only the insert and the close are inside the lock.
        synchronized (obj) {
        	long row = database.insert(DBOperation.SOUND_DATA_TABLE, null, values);
        	if (database != null) {
        		database.close();
        	}
        	// Rowid of the new row, or -1 on failure; this table has no id column of its own.
        	return row;
		}


	}

	/**
	 * <pre>
	 * 更新
	 * 音声調整記憶
	 */
	public static long updataSoundDataBean(Context mContext, SoundDataBean soundDataBean, int memoryId) {
		// Rewrites the sound row of one speaker in one memory; if no such row exists, nothing is
		// inserted.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();

		ContentValues values = new ContentValues();
        // The index and memory id are written back with the same values used in the where clause,
        // so the row keeps its identity.
        values.put(DBOperation.S_SPEAKER_INDEX, soundDataBean.getSpeakerIndex());
        values.put(DBOperation.S_SOUND_MEMORY_ID, memoryId);

        // The delay and crossover values are taken from the bean's sub-beans, exactly as in
        // insertSoundDataBean.
        values.put(DBOperation.S_DTA_FEET, soundDataBean.getDtaBean().getFeetValue());
        values.put(DBOperation.S_DTA_INCH, soundDataBean.getDtaBean().getInchValue());
        values.put(DBOperation.S_DTA_GAIN, soundDataBean.getDtaBean().getGainValue());
        values.put(DBOperation.S_DXO_TYPE, soundDataBean.getDxoBean().getType());
        values.put(DBOperation.S_DXO_HPF, soundDataBean.getDxoBean().getHighPassFrequency());
        values.put(DBOperation.S_DXO_LPF, soundDataBean.getDxoBean().getLowPassFrequency());
        values.put(DBOperation.S_DXO_SLOP, soundDataBean.getDxoBean().getSlope());
        values.put(DBOperation.S_DXO_GAIN, soundDataBean.getDxoBean().getGain());
        values.put(DBOperation.S_DXO_PHASE, soundDataBean.getDxoBean().getPhase());

        // Same band numbering as the insert: entry i goes to s_geq_gain_band_(i+1). Bands beyond
        // the list's size keep their stored values.
        for (int i = 0; i < soundDataBean.getGeqBean().size(); i++) {
        	GraphicEqualizerBean graphicEqualizerBean = soundDataBean.getGeqBean().get(i);
        	values.put("s_geq_gain_band_" + (i + 1), graphicEqualizerBean.getGain());
        }
        // Requires three PEQ entries, just as the insert does.
        values.put(DBOperation.S_PEQ_FREQ_BAND_1, soundDataBean.getPeqBean().get(0).getFreqValue());
        values.put(DBOperation.S_PEQ_GAIN_BAND_1, soundDataBean.getPeqBean().get(0).getGainValue());
        values.put(DBOperation.S_PEQ_Q_VALUE_BAND_1, soundDataBean.getPeqBean().get(0).getqValue());
        values.put(DBOperation.S_PEQ_FREQ_BAND_2, soundDataBean.getPeqBean().get(1).getFreqValue());
        values.put(DBOperation.S_PEQ_GAIN_BAND_2, soundDataBean.getPeqBean().get(1).getGainValue());
        values.put(DBOperation.S_PEQ_Q_VALUE_BAND_2, soundDataBean.getPeqBean().get(1).getqValue());
        values.put(DBOperation.S_PEQ_FREQ_BAND_3, soundDataBean.getPeqBean().get(2).getFreqValue());
        values.put(DBOperation.S_PEQ_GAIN_BAND_3, soundDataBean.getPeqBean().get(2).getGainValue());
        values.put(DBOperation.S_PEQ_Q_VALUE_BAND_3, soundDataBean.getPeqBean().get(2).getqValue());

        // Declared outside the lock so the log line below can report it after the lock is
        // released.
        long row;
        synchronized (obj) {
        	// update process
        	final String whereClause = DBOperation.S_SPEAKER_INDEX + " = ? AND " + DBOperation.S_SOUND_MEMORY_ID + " = ?";
        	// Example: speaker index 3 and memoryId 7 update every row with s_speaker_index 3 and
        	// S_SOUND_MEMORY_ID 7, and return that count, usually 1.
        	row = database.update(DBOperation.SOUND_DATA_TABLE, values, whereClause, new String[] {"" + soundDataBean.getSpeakerIndex(), "" + memoryId});
        	if (database != null) {
        		database.close();
        	}
		}
        // Logs the updated row count and the speaker index; a row count of 0 means no stored row
        // matched.
        Log.v(TAG, "row:"+row+",index:"+soundDataBean.getSpeakerIndex());
        return row;

	}

	/**
	 * <pre>
	 * 全て記憶検察
	 * DBOperation.S_SOUND_MEMORY_IDで
	 */
	public static void queryAllSoundDataBean(Context mContext, int memoryId, Handler handler) {
		// Loads every speaker's sound row for one memory and posts the list to the handler as
		// message code 9.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<SoundDataBean> soundDataBeans = null;

        synchronized (obj) {
        	final String selection = DBOperation.S_SOUND_MEMORY_ID + " = ?";
        	// Filters on S_SOUND_MEMORY_ID only, so the list holds one entry per stored speaker
        	// index.
        	Cursor cursor = database.query(DBOperation.SOUND_DATA_TABLE, null, selection, new String[] {"" + memoryId}, null, null, null);
        	if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					if (soundDataBeans == null) {
						soundDataBeans = new ArrayList<SoundDataBean>();
					}
					SoundDataBean soundDataBean = new SoundDataBean();
					soundDataBean.setSpeakerIndex(cursor.getInt(cursor.getColumnIndex(S_SPEAKER_INDEX)));
					soundDataBean.setSoundMemoryId(cursor.getInt(cursor.getColumnIndex(S_SOUND_MEMORY_ID)));

					// The delay values are rebuilt into a new bean rather than reusing any
					// existing object.
					DigitalTimeAlignmentBean dtaBean = new DigitalTimeAlignmentBean();
					dtaBean.setFeetValue(cursor.getInt(cursor.getColumnIndex(S_DTA_FEET)));
					dtaBean.setGainValue(cursor.getInt(cursor.getColumnIndex(S_DTA_GAIN)));
					dtaBean.setInchValue(cursor.getInt(cursor.getColumnIndex(S_DTA_INCH)));
					soundDataBean.setDtaBean(dtaBean);

					// All six crossover columns are read back into a new crossover bean.
					DigitalXoverBean dxoBean = new DigitalXoverBean();
					dxoBean.setType(cursor.getInt(cursor.getColumnIndex(S_DXO_TYPE)));
					dxoBean.setHighPassFrequency(cursor.getInt(cursor.getColumnIndex(S_DXO_HPF)));
					dxoBean.setLowPassFrequency(cursor.getInt(cursor.getColumnIndex(S_DXO_LPF)));
					dxoBean.setSlope(cursor.getInt(cursor.getColumnIndex(S_DXO_SLOP)));
					dxoBean.setGain(cursor.getInt(cursor.getColumnIndex(S_DXO_GAIN)));
					dxoBean.setPhase(cursor.getInt(cursor.getColumnIndex(S_DXO_PHASE)));
					soundDataBean.setDxoBean(dxoBean);


					// Always builds 13 GEQ beans, whatever number of entries the row was inserted
					// with.
					ArrayList<GraphicEqualizerBean> geqBeans = new ArrayList<GraphicEqualizerBean>();
					int i = 0;
					// Band names are built as "s_geq_gain_band_" plus 1 to 13, matching the
					// table's columns.
					for (i = 0; i < 13; i++) {
						GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
						graphicEqualizerBean.setGain(cursor.getInt(cursor.getColumnIndex("s_geq_gain_band_" + (i + 1))));
						geqBeans.add(graphicEqualizerBean);
					}
					soundDataBean.setGeqBean(geqBeans);

					ArrayList<ParamEqBean> peqBeans = new ArrayList<ParamEqBean>();
					// Builds three PEQ beans, each reading the freq, q_value and gain columns of
					// band i+1.
					for (i = 0; i < 3; i++) {
						ParamEqBean peqBeanBand = new ParamEqBean();
						peqBeanBand.setFreqValue(cursor.getInt(cursor.getColumnIndex("s_peq_freq_band_" + (i + 1))));
						peqBeanBand.setqValue(cursor.getInt(cursor.getColumnIndex("s_peq_q_value_band_" + (i + 1))));
						peqBeanBand.setGainValue(cursor.getInt(cursor.getColumnIndex("s_peq_gain_band_" + (i + 1))));
						peqBeans.add(peqBeanBand);
					}
					soundDataBean.setPeqBean(peqBeans);
					soundDataBeans.add(soundDataBean);
				}
        	}
			if (database != null) {
				database.close();
			}
			if (cursor != null) {
				cursor.close();
			}
		}
		// Posted after the lock is released; obj is null when the memory has no sound rows.
		Message msg = handler.obtainMessage(9, soundDataBeans);
    	msg.sendToTarget();
	}

	/**
	 * <pre>
	 * 全て記憶データ得る
	 */
	public static void queryAllSoundData(Context mContext, Handler handler) {
		// Like queryAllSoundDataBean, but with no memory filter. It sends the rows of every memory
		// as message code 11, and each bean carries its sound memory id for grouping.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		ArrayList<SoundDataBean> soundDataBeans = null;

        synchronized (obj) {
        	// Full-table read; row order is not controlled.
        	Cursor cursor = database.query(DBOperation.SOUND_DATA_TABLE, null, null, null, null, null, null);
        	if (cursor != null && cursor.getCount() > 0) {
        		while (cursor.moveToNext()) {
        			if (soundDataBeans == null) {
        				soundDataBeans = new ArrayList<SoundDataBean>();
        			}
        			SoundDataBean soundDataBean = new SoundDataBean();
        			soundDataBean.setSpeakerIndex(cursor.getInt(cursor.getColumnIndex(S_SPEAKER_INDEX)));
        			soundDataBean.setSoundMemoryId(cursor.getInt(cursor.getColumnIndex(S_SOUND_MEMORY_ID)));

        			DigitalTimeAlignmentBean dtaBean = new DigitalTimeAlignmentBean();
        			dtaBean.setFeetValue(cursor.getInt(cursor.getColumnIndex(S_DTA_FEET)));
        			dtaBean.setGainValue(cursor.getInt(cursor.getColumnIndex(S_DTA_GAIN)));
        			dtaBean.setInchValue(cursor.getInt(cursor.getColumnIndex(S_DTA_INCH)));
        			soundDataBean.setDtaBean(dtaBean);

        			DigitalXoverBean dxoBean = new DigitalXoverBean();
        			dxoBean.setType(cursor.getInt(cursor.getColumnIndex(S_DXO_TYPE)));
        			dxoBean.setHighPassFrequency(cursor.getInt(cursor.getColumnIndex(S_DXO_HPF)));
        			dxoBean.setLowPassFrequency(cursor.getInt(cursor.getColumnIndex(S_DXO_LPF)));
        			dxoBean.setSlope(cursor.getInt(cursor.getColumnIndex(S_DXO_SLOP)));
        			dxoBean.setGain(cursor.getInt(cursor.getColumnIndex(S_DXO_GAIN)));
        			dxoBean.setPhase(cursor.getInt(cursor.getColumnIndex(S_DXO_PHASE)));
        			soundDataBean.setDxoBean(dxoBean);


        			// Thirteen GEQ bands per row, the same as in the filtered query.
        			ArrayList<GraphicEqualizerBean> geqBeans = new ArrayList<GraphicEqualizerBean>();
        			int i = 0;
        			for (i = 0; i < 13; i++) {
        				GraphicEqualizerBean graphicEqualizerBean = new GraphicEqualizerBean();
        				graphicEqualizerBean.setGain(cursor.getInt(cursor.getColumnIndex("s_geq_gain_band_" + (i + 1))));
        				geqBeans.add(graphicEqualizerBean);
        			}
        			soundDataBean.setGeqBean(geqBeans);

        			ArrayList<ParamEqBean> peqBeans = new ArrayList<ParamEqBean>();
        			// Three PEQ bands per row, with column names built from the band number.
        			for (i = 0; i < 3; i++) {
        				ParamEqBean peqBeanBand = new ParamEqBean();
        				peqBeanBand.setFreqValue(cursor.getInt(cursor.getColumnIndex("s_peq_freq_band_" + (i + 1))));
        				peqBeanBand.setqValue(cursor.getInt(cursor.getColumnIndex("s_peq_q_value_band_" + (i + 1))));
        				peqBeanBand.setGainValue(cursor.getInt(cursor.getColumnIndex("s_peq_gain_band_" + (i + 1))));
        				peqBeans.add(peqBeanBand);
        			}
        			soundDataBean.setPeqBean(peqBeans);
        			soundDataBeans.add(soundDataBean);
        		}
        	}
        	if (database != null) {
        		database.close();
        	}
        	if (cursor != null) {
        		cursor.close();
        	}
		}
        // Message code 11; obj is null when sound_data_table is empty.
        Message msg = handler.obtainMessage(11, soundDataBeans);
        msg.sendToTarget();
	}

	/**
	 * <pre>
	 * メモリーを削除
	 * DBOperation.S_SOUND_MEMORY_IDで
	 */
	public static int delectSoundDataBean(Context mContext, int memoryId) {
		// Removes every speaker's sound row for one memory id; the sound header row is deleted
		// separately.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//delete process
		final String whereClause = DBOperation.S_SOUND_MEMORY_ID + " = ?";
        synchronized (obj) {

        	// Returns the number of rows removed, usually one per speaker index stored for the
        	// memory.
        	int row = database.delete(DBOperation.SOUND_DATA_TABLE, whereClause, new String[] {"" + memoryId});
            if (database != null) {
            	database.close();
            }
            return row;
		}

	}
	/**
	 * <pre>
	 * メモリー全てを削除
	 */
	public static int deleteAllSoundDataBean(Context mContext) {
		// Empties sound_data_table for all memories.
		DBHelper dbHelper = new DBHelper(mContext);
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		//delete process

        synchronized (obj) {
        	// A null where clause removes all rows; the header table is left as it is.
        	int row = database.delete(DBOperation.SOUND_DATA_TABLE, null, null);
            if (database != null) {
            	database.close();
            }
            return row;
		}
	}
}
