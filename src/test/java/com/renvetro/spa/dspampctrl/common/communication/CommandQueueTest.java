package com.renvetro.spa.dspampctrl.common.communication;


import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothCommunicateListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothServiceListener;
import com.renvetro.spa.dspampctrl.util.Utils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * One command in flight: the next goes out only when the amplifier answers the current one.
 */
@RunWith(RobolectricTestRunner.class)
public class CommandQueueTest {

    @After
    public void tearDown() throws Exception {
        AppDriver.reset();
    }

    @Test
    public void replyStoresValueAndSendsNextCommand() throws Exception {
        List<byte[]> sent = listen(null);
        RecievedDataHandler recieved = RecievedDataHandler.getRecievedDataHandler(RuntimeEnvironment.getApplication());
        SendingDataHandler sending = SendingDataHandler.getSendingDataHandler(RuntimeEnvironment.getApplication());

        sending.getAmpSN();
        sending.getAmpSWVersion();
        waitFor(sent, 1);
        Thread.sleep(200);
        assertEquals("the second command waits for the first reply", 1, sent.size());
        assertArrayEquals(new byte[]{0x00, 0x00, (byte) 0x82}, sent.get(0));

        recieved.onDataRecieved(new byte[]{0x00, 0x00, (byte) 0x83, 'S', 'N', '7'});
        waitFor(sent, 2);
        assertArrayEquals(new byte[]{0x00, 0x00, (byte) 0x84}, sent.get(1));
        for (int i = 0; i < 50 && recieved.getHU_DATA_S().get(131) == null; i++) {
            Thread.sleep(20);
        }
        assertEquals("SN7", recieved.getHU_DATA_S().get(131));
    }

    /** A reply that comes while its command is still being sent lets the next command go at once. */
    @Test
    public void replyDuringSendSendsNextWithoutResend() throws Exception {
        SendingDataHandler sending = SendingDataHandler.getSendingDataHandler(RuntimeEnvironment.getApplication());
        List<byte[]> sent = listen(sending);

        // The main looper stands still, so no resend timer fires.
        sending.getAmpSN();
        sending.getAmpSWVersion();
        waitFor(sent, 2);
        assertArrayEquals(new byte[]{0x00, 0x00, (byte) 0x84}, sent.get(1));
    }

    /**
     * Stands in for the Bluetooth service: keeps each frame sent and, given a handler, hands it the
     * reply to each frame before the send returns.
     */
    private static List<byte[]> listen(final SendingDataHandler answering) {
        final List<byte[]> sent = new CopyOnWriteArrayList<byte[]>();
        BluetoothCommunicateListener.getCommunicateListener().setBluetoothServiceListener(new BluetoothServiceListener() {
            public void connectBtDevice(DeviceInfo deviceInfo) {
            }

            public void disConnectBtDevice() {
            }

            public void sendCommunicationData(byte[] data) {
                sent.add(data);
                if (answering != null) {
                    answering.returnDataUpdata(Utils.bytesToInt(data[1], data[2]));
                }
            }
        });
        return sent;
    }

    private static void waitFor(List<byte[]> sent, int count) throws InterruptedException {
        for (int i = 0; i < 100 && sent.size() < count; i++) {
            Thread.sleep(20);
        }
        assertEquals(count, sent.size());
    }
}
