/*
 * Stand-in for the DSP amplifier device, written for this project (used by the tests and the start
 * only, never built into the app). It plays the device's part of the protocol on
 * Robolectric's Bluetooth shadows: it advertises to the app's LE scan, accepts the GATT connection
 * with service a032 (characteristics a040 and a041), reassembles and decodes the frames the app
 * writes, and answers from its own state (AmplifierState) with notifications on a040, sent from
 * its own thread as a device would.
 */
package com.renvetro.spa.dspampctrl.amplifier;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.util.Log;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Use: {@code StandInAmplifier amp = new StandInAmplifier(); amp.install();} before the app
 * connects, {@code amp.advertise()} while the app scans, {@code amp.getState()} to read its
 * settings, {@code amp.uninstall()} at the end.
 */
public class StandInAmplifier {
    private static final String TAG = "StandInAmplifier";

    public static final String ADDRESS = "10:43:69:A3:A4:A5";
    public static final String NAME = "DSP-AMP";

    public static final UUID SERVICE_UUID = UUID.fromString("0000a032-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE_UUID = UUID.fromString("0000a040-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY_UUID = UUID.fromString("0000a041-0000-1000-8000-00805f9b34fb");
    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private static final int DEFAULT_MTU = 23;
    private static final long CONNECT_DELAY_MS = 100;
    private static final long REPLY_DELAY_MS = 50;

    private final AmplifierState mState = new AmplifierState();
    // Largest MTU the amplifier accepts (a setting of the stand-in: -Damplifier.mtu=23 forces
    // the smallest chunks both ways).
    private final int mMaxMtu = Integer.getInteger("amplifier.mtu", 247);

    private ScheduledExecutorService mRadio;
    private volatile Thread mRadioThread;
    private BluetoothDevice mDevice;

    private volatile BluetoothGatt mGatt;
    private volatile BluetoothGattCallback mAppCallback;
    private volatile boolean mConnected;
    private volatile int mMtu = DEFAULT_MTU;
    // The amplifier's own copy of a040 for notifications, so that they never touch the value the
    // app is writing on its characteristic object.
    private BluetoothGattCharacteristic mNotifyCharacteristic;
    private final ByteArrayOutputStream mIncoming = new ByteArrayOutputStream();

    /** Makes the amplifier reachable at ADDRESS: each connectGatt to it reaches this stand-in. */
    public void install() {
        mRadio = Executors.newSingleThreadScheduledExecutor(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "amplifier-radio");
                t.setDaemon(true);
                mRadioThread = t;
                return t;
            }
        });
        mDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        ShadowBluetoothDevice shadowDevice = shadowOf(mDevice);
        shadowDevice.setName(NAME);
        shadowDevice.setGattConnectionInterceptor(new ShadowBluetoothDevice.BluetoothGattConnectionInterceptor() {
            @Override
            public void onNewGattConnection(BluetoothGatt gatt) {
                accept(gatt);
            }
        });
    }

    public void uninstall() {
        shadowOf(mDevice).setGattConnectionInterceptor(null);
        mConnected = false;
        mRadio.shutdownNow();
    }

    /**
     * Sends one advertisement to every LE scan callback registered with the adapter, on the
     * calling thread. Returns how many callbacks got it (0 when nobody scans).
     */
    public int advertise() {
        List<BluetoothAdapter.LeScanCallback> callbacks = new ArrayList<BluetoothAdapter.LeScanCallback>(
                shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks());
        for (BluetoothAdapter.LeScanCallback callback : callbacks) {
            callback.onLeScan(mDevice, -60, scanRecord());
        }
        return callbacks.size();
    }

    public AmplifierState getState() {
        return mState;
    }

    public boolean isConnected() {
        return mConnected;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    /**
     * Flags; manufacturer data (test company id 0xFFFF) whose last six bytes, 21..26, hold the
     * address with its first byte last; zero padding to 31 bytes.
     */
    private static byte[] scanRecord() {
        byte[] record = new byte[31];
        byte[] head = {0x02, 0x01, 0x06, 0x17, (byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
        System.arraycopy(head, 0, record, 0, head.length);
        byte[] name = NAME.getBytes();
        System.arraycopy(name, 0, record, 7, Math.min(name.length, 14));
        String[] parts = ADDRESS.split(":");
        for (int i = 0; i < 6; i++) {
            record[26 - i] = (byte) Integer.parseInt(parts[i], 16);
        }
        return record;
    }

    /** A new GATT client: offer the service, watch its callbacks, connect shortly after. */
    private void accept(final BluetoothGatt gatt) {
        final ShadowBluetoothGatt shadowGatt = shadowOf(gatt);
        BluetoothGattService service = new BluetoothGattService(SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = characteristic(WRITE_UUID, BluetoothGattCharacteristic.PROPERTY_WRITE
                | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        BluetoothGattCharacteristic notify = characteristic(NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
        service.addCharacteristic(write);
        service.addCharacteristic(notify);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(write);
        shadowGatt.allowCharacteristicNotification(notify);

        synchronized (mIncoming) {
            mIncoming.reset();
        }
        mNotifyCharacteristic = characteristic(WRITE_UUID, write.getProperties());
        mGatt = gatt;
        mMtu = DEFAULT_MTU;
        mAppCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Relay(mAppCallback));
        // autoConnect: the amplifier is in range, so the link comes up by itself.
        mRadio.schedule(new Runnable() {
            @Override
            public void run() {
                if (mGatt == gatt) {
                    shadowGatt.notifyConnection(ADDRESS);
                }
            }
        }, CONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
    }

    private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
        BluetoothGattCharacteristic c = new BluetoothGattCharacteristic(uuid, properties,
                BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
        c.addDescriptor(new BluetoothGattDescriptor(CCCD_UUID,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        return c;
    }

    /**
     * Reassembles the app's frames ('A' 'R', flag, length high/low, command, params, checksum,
     * CR LF; length counts command and params) from the written chunks.
     */
    private void onWritten(byte[] chunk) {
        if (mRadio.isShutdown()) {
            return;
        }
        synchronized (mIncoming) {
            if (mIncoming.size() == 0 && !(chunk.length >= 2 && chunk[0] == 'A' && chunk[1] == 'R')) {
                Log.w(TAG, "dropped a chunk outside a frame");
                return;
            }
            mIncoming.write(chunk, 0, chunk.length);
            byte[] data = mIncoming.toByteArray();
            while (data.length >= 5) {
                int total = ((data[3] & 0xFF) << 8 | (data[4] & 0xFF)) + 8;
                if (data.length < total) {
                    break;
                }
                final byte[] frame = Arrays.copyOf(data, total);
                data = Arrays.copyOfRange(data, total, data.length);
                if (data.length > 0 && !(data.length >= 2 && data[0] == 'A' && data[1] == 'R')) {
                    data = new byte[0];
                }
                mRadio.schedule(new Runnable() {
                    @Override
                    public void run() {
                        onFrame(frame);
                    }
                }, REPLY_DELAY_MS, TimeUnit.MILLISECONDS);
            }
            mIncoming.reset();
            mIncoming.write(data, 0, data.length);
        }
    }

    /** On the radio thread: checks one frame, applies it and sends the replies. */
    private void onFrame(byte[] frame) {
        int len = frame.length - 8;
        byte sum = 0;
        for (int i = 5; i < 5 + len; i++) {
            sum += frame[i];
        }
        if (len < 2 || frame[5 + len] != sum || frame[6 + len] != 0x0D || frame[7 + len] != 0x0A) {
            Log.w(TAG, "dropped a bad frame");
            return;
        }
        byte[] command = new byte[len + 1];
        command[0] = frame[2];
        System.arraycopy(frame, 5, command, 1, len);
        for (byte[] reply : mState.handle(command)) {
            notifyFrame(reply);
        }
    }

    /** Sends one reply frame ('a' 'r' ...) as notifications of at most MTU - 3 bytes. */
    private void notifyFrame(byte[] reply) {
        int len = reply.length - 1;
        byte[] frame = new byte[len + 8];
        frame[0] = 'a';
        frame[1] = 'r';
        frame[2] = reply[0];
        frame[3] = (byte) (len >> 8);
        frame[4] = (byte) len;
        byte sum = 0;
        for (int i = 0; i < len; i++) {
            frame[5 + i] = reply[1 + i];
            sum += reply[1 + i];
        }
        frame[5 + len] = sum;
        frame[6 + len] = 0x0D;
        frame[7 + len] = 0x0A;

        int size = mMtu - 3;
        int pos = 0;
        while (pos < frame.length) {
            int n = Math.min(size, frame.length - pos);
            if (!mConnected || mAppCallback == null) {
                return;
            }
            byte[] chunk = Arrays.copyOfRange(frame, pos, pos + n);
            mNotifyCharacteristic.setValue(chunk);
            mAppCallback.onCharacteristicChanged(mGatt, mNotifyCharacteristic, chunk);
            pos += n;
        }
    }

    /**
     * Sits between the shadow and the app's callback: sees the MTU and every written chunk, and
     * lets connection changes arrive from the radio thread, as they do from a device.
     */
    private class Relay extends BluetoothGattCallback {
        private final BluetoothGattCallback mApp;

        Relay(BluetoothGattCallback app) {
            mApp = app;
        }

        @Override
        public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {
            if (Thread.currentThread() != mRadioThread) {
                if (mRadio.isShutdown()) {
                    return;
                }
                mRadio.schedule(new Runnable() {
                    @Override
                    public void run() {
                        onConnectionStateChange(gatt, status, newState);
                    }
                }, CONNECT_DELAY_MS, TimeUnit.MILLISECONDS);
                return;
            }
            mConnected = newState == BluetoothProfile.STATE_CONNECTED;
            if (!mConnected) {
                synchronized (mIncoming) {
                    mIncoming.reset();
                }
                mMtu = DEFAULT_MTU;
            }
            mApp.onConnectionStateChange(gatt, status, newState);
        }

        @Override
        public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
            mtu = Math.max(DEFAULT_MTU, Math.min(mtu, mMaxMtu));
            mMtu = mtu;
            mApp.onMtuChanged(gatt, mtu, status);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            byte[] value = characteristic.getValue();
            if (WRITE_UUID.equals(characteristic.getUuid()) && value != null) {
                onWritten(value.clone());
            }
            mApp.onCharacteristicWrite(gatt, characteristic, status);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            mApp.onServicesDiscovered(gatt, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            mApp.onCharacteristicRead(gatt, characteristic, status);
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, byte[] value,
                int status) {
            mApp.onCharacteristicRead(gatt, characteristic, value, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mApp.onDescriptorRead(gatt, descriptor, status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status, byte[] value) {
            mApp.onDescriptorRead(gatt, descriptor, status, value);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            mApp.onDescriptorWrite(gatt, descriptor, status);
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            mApp.onReadRemoteRssi(gatt, rssi, status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            mApp.onReliableWriteCompleted(gatt, status);
        }

        @Override
        public void onPhyUpdate(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            mApp.onPhyUpdate(gatt, txPhy, rxPhy, status);
        }

        @Override
        public void onPhyRead(BluetoothGatt gatt, int txPhy, int rxPhy, int status) {
            mApp.onPhyRead(gatt, txPhy, rxPhy, status);
        }
    }
}
