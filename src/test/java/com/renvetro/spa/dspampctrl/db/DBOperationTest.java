/*
 * Checks the speaker memory tables through DBOperation. The test inserts a memory and one speaker
 * row and updates that row. It reads both back through query calls that answer by Message to a
 * Handler on the main looper, then deletes both and checks that the memory query answers with no
 * list. The Handler only records messages, and nothing arrives until the main looper is idled. So
 * results are read only after idle(), and the order of the query calls fixes the order of entries
 * in mMessages.
 */
package com.renvetro.spa.dspampctrl.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.ampDataMemory.beans.SpeakerMemoryBean;
import com.renvetro.spa.dspampctrl.speakerConnection.beans.SpeakerDataBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The memory tables on the real schema: a memory and its rows are stored, found and removed.
 */
@RunWith(RobolectricTestRunner.class)
public class DBOperationTest {

    @After
    public void tearDown() throws Exception {
        AppDriver.reset();
    }

    /**
     * Holds copies of the messages the Handler received, in arrival order. It is cleared before
     * the last query so that index 0 then holds that query's reply.
     */
    private final List<Message> mMessages = new ArrayList<Message>();
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) keeps a copy because the looper recycles the original after
            // handleMessage returns, which would reset its obj.
            mMessages.add(Message.obtain(msg));
        }
    };

    @Test
    public void speakerMemoryRoundTrip() {
        Context context = RuntimeEnvironment.getApplication();
        SpeakerMemoryBean memory = new SpeakerMemoryBean();
        memory.setMemoryName("Front stage");
        memory.setMemoryMemo1("memo");
        // The insert returns the new row id as a long. It is cast to int and used as the memory id
        // for the speaker row, the update and both deletes.
        int id = (int) DBOperation.insertSpeakerMemoryBean(memory, context);
        assertEquals(id, DBOperation.queryLastSpeakerMemoryId(context));
        // The third argument is an id to leave out of the name check. With id + 1 the stored
        // "Front stage" row still counts, so the result is true; with its own id it is left out,
        // so false.
        assertTrue(DBOperation.isSpeakerMemoryNameExist(context, "Front stage", id + 1));
        assertFalse(DBOperation.isSpeakerMemoryNameExist(context, "Front stage", id));

        SpeakerDataBean speaker = new SpeakerDataBean();
        speaker.setIndex(3);
        speaker.setPosition(2);
        speaker.setChannel(1);
        speaker.setType(4);
        speaker.setMemoryId(id);
        DBOperation.insertSpeakerDataBean(speaker, context);
        // The bean is changed only after its insert, so the update alone must write type 5. The 1
        // it returns is one changed row, and the read below sees type 5.
        speaker.setType(5);
        assertEquals(1, DBOperation.updataSpeakerDataBean(context, speaker, id));

        DBOperation.queryAllSpeakerMemoryBean(context, mHandler);
        DBOperation.queryAllSpeakerDataBean(context, id, mHandler);
        // Runs the messages the two queries posted; before this call mMessages is empty.
        shadowOf(Looper.getMainLooper()).idle();
        // Index 0 is the memory query's reply and index 1 the speaker data query's reply, matching
        // the call order above.
        SpeakerMemoryBean stored = ((ArrayList<SpeakerMemoryBean>) mMessages.get(0).obj).get(0);
        assertEquals("Front stage", stored.getMemoryName());
        assertEquals("memo", stored.getMemoryMemo1());
        SpeakerDataBean row = ((ArrayList<SpeakerDataBean>) mMessages.get(1).obj).get(0);
        assertEquals(3, row.getIndex());
        assertEquals(2, row.getPosition());
        assertEquals(5, row.getType());

        // Each delete returns the count of removed rows, one memory and its one speaker row.
        assertEquals(1, DBOperation.delectSpeakerMemoryBean(context, id));
        assertEquals(1, DBOperation.delectSpeakerDataBean(context, id));
        mMessages.clear();
        DBOperation.queryAllSpeakerMemoryBean(context, mHandler);
        shadowOf(Looper.getMainLooper()).idle();
        // With no memory rows left, the query still posts a message, but its obj is null rather
        // than an empty list.
        assertNull(mMessages.get(0).obj);
    }
}
