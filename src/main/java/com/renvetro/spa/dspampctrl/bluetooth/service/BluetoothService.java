/*
 * Android service that holds one Bluetooth LE GATT link to an audio-effect device. It wraps
 * outgoing commands in framed packets and turns incoming notifications back into payloads.
 * onCreate registers the service with the shared BluetoothCommunicateListener, which forwards
 * connect, disconnect and send requests to it and supplies the listeners that get state changes
 * and data. After connectGatt, the callbacks run in order: connected, MTU request (API 21 and up),
 * service discovery, then client-configuration descriptor writes one at a time, until listeners
 * hear that sending may begin. Sends are framed, split to the MTU and written with pauses, while
 * notifications are parsed and split frames are buffered until complete.
 */
package com.renvetro.spa.dspampctrl.bluetooth.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.bluetooth.BluetoothServiceManager;
import com.renvetro.spa.dspampctrl.bluetooth.configuration.GattAttributes;
import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothCommunicateListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothServiceListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BtConnectionChangeListener;
import com.renvetro.spa.dspampctrl.bluetooth.listener.RecievedDataListener;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;
import com.renvetro.spa.dspampctrl.util.Utils;

import java.io.ByteArrayOutputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

public class BluetoothService extends Service implements BluetoothServiceListener {
    private static final String TAG = "BluetoothService";

    private static final int AUDIO_EFFECT_SERVICE_RUNNING_NOTIFICATION_ID = 256;

    /**
     * MTU要求の最大値
     */
    private static final int REQUEST_MTU_MAX = 153;
    /**
     * Bleパッケージヘッダサイズ：3
     */
    private static final int SYSTEM_OCCUPY_BYTES = 3;

    /**
     * Connection states stored in mConnectionState and pushed onto the DeviceInfo given to
     * setBtConnectionState; STATE_CANT_CONNECTED is set only by the handler's timeout message.
     */
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_CANT_CONNECTED = 3;

    /**
     * Milliseconds (10 s) a connect attempt may stay in STATE_CONNECTING before the handler marks
     * the device STATE_CANT_CONNECTED.
     */
    public static final int CONNECTING_TIME = 1000 * 10;

    private static final int MSG_CANT_CONNECT_DEVICE = 0;

    private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    private BluetoothGatt mBluetoothGatt;
    /**
     * Last state passed to setBtConnectionState; connect refuses to start anything while it is
     * STATE_CONNECTED.
     */
    private int mConnectionState;
    /**
     * Device of the current GATT client, set only when connect creates a new connection; the GATT
     * callbacks report state against this object.
     */
    private DeviceInfo mDeviceInfo;
    private Handler mHandler;

    /**
     * Usable ATT MTU, starting at the BLE default of 23 and raised in onMtuChanged when the peer
     * grants a larger value.
     */
    private int mSupportedMtu = 23;

    private BluetoothCommunicateListener mBluetoothCommunicateListener;
    private BtConnectionChangeListener mBtConnectionChangeListener;

    /**
     * Characteristic that outgoing frames are written to; null until service discovery finds it,
     * and sendCommunicationData drops data while it is null.
     */
    private BluetoothGattCharacteristic target_chara;

    /**
     * Client configuration descriptors waiting to be written, the one being written first.
     */
    private final LinkedList<BluetoothGattDescriptor> mPendingDescriptors = new LinkedList<BluetoothGattDescriptor>();

    /**
     * Holds the bytes of a received frame that arrived split over several notifications, until its
     * declared length is reached.
     */
    private ByteArrayOutputStream mByteArrayOutputStream;

    /**
     * Framing overhead per packet: 2 header bytes, 1 lead byte, 2 length bytes, 1 checksum byte
     * and the 2-byte terminator, so a frame is 8 bytes longer than its payload.
     */
    private static final int T_INFO_DATA_LEN = 8;
    /**
     * Index where the payload starts, after the header, the lead byte and the two length bytes.
     */
    private static final int T_VALID_DATA_START = 5;

    // Header bytes of sent packets ('A', 'R')
    private static final byte T_AUDIO_EFFECT_HEADER_1 = 65;
    private static final byte T_AUDIO_EFFECT_HEADER_2 = 82;
    // Header bytes of received packets ('a', 'r')
    private static final byte R_AUDIO_EFFECT_HEADER_1 = 97;
    private static final byte R_AUDIO_EFFECT_HEADER_2 = 114;
    // Packet terminator (CR LF)
    private static final byte T_AUDIO_EFFECT_SEPARATOR1 = 13;
    private static final byte T_AUDIO_EFFECT_SEPARATOR2 = 10;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command only posts the ongoing notification again; connections are started
        // through connectBtDevice.
        startBluetoothService();
        // START_NOT_STICKY: if the system kills the process, the service is not recreated until it
        // is started again.
        return Service.START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding is offered; other code reaches this service through the
        // BluetoothServiceListener registered in onCreate.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG, "---onCreate");
        mBluetoothCommunicateListener = BluetoothCommunicateListener.getCommunicateListener();
        // Makes this service the target of the connect, disconnect and send requests made through
        // the shared listener.
        mBluetoothCommunicateListener.setBluetoothServiceListener(this);
        // Cached once here, while the adapter-state receiver looks the listener up again on each
        // broadcast.
        mBtConnectionChangeListener = mBluetoothCommunicateListener.getBtConnectionChangeListener();
        mByteArrayOutputStream = new ByteArrayOutputStream();
        IntentFilter leServiceFilter = new IntentFilter();
        leServiceFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(broadcastReceiver, leServiceFilter);
        initHandler();
    }

    /**
     * Reacts to the phone's Bluetooth adapter being switched: every new state is forwarded, off
     * drops the GATT client, and on starts a device scan.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
                final int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                BtConnectionChangeListener btConnectionChangeListener = mBluetoothCommunicateListener.getBtConnectionChangeListener();
                if (btConnectionChangeListener != null) {
                    btConnectionChangeListener.onBtStateChange(state);
                }
                if (state == BluetoothAdapter.STATE_OFF) {
                    Log.v(TAG, "BT TURNED OFF, SO EXIT APP");
                    // Closing and dropping the GATT client makes the next connect create a new
                    // connection instead of reusing one from before the adapter went off.
                    if (mBluetoothGatt != null) {
                        mBluetoothGatt.close();
                    }
                    mBluetoothGatt = null;
                } else if (state == BluetoothAdapter.STATE_ON) {
                    Log.v(TAG, "BT TURNED on, Scan device");
                    // Scans half a second after the adapter reports on, through the manager
                    // obtained for this service context.
                    mHandler.postDelayed(new Runnable() {
                        @Override public void run() {
                            BluetoothServiceManager manager = BluetoothServiceManager.getBluetoothLeManager
                                    (BluetoothService.this);
                            if (manager != null) {
                                manager.scanDevices(true);
                            }
                        }
                    }, 500);
                }
            }
        }
    };

    private void startBluetoothService() {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        Intent mainActivityIntent = new Intent(this, HomeMainActivity.class);
        mainActivityIntent.setAction(Intent.ACTION_MAIN);
        mainActivityIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Tapping the notification opens the home activity as if it were launched from the
        // launcher.
        PendingIntent intent = PendingIntent.getActivity(this, 0, mainActivityIntent, 0);

        Notification notification;
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                this);
        builder = builder.setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getText(R.string.app_name))
                .setContentText(getText(R.string.app_notification)).setOngoing(true).setContentIntent(intent);
        notification = builder.build();
        // Posted under a fixed id, so repeated starts replace a single notification and onDestroy
        // can cancel it.
        mNotificationManager.notify(AUDIO_EFFECT_SERVICE_RUNNING_NOTIFICATION_ID, notification);
    }

    private void initHandler() {
        // Created on the thread running onCreate, so the connect timeout is handled on that
        // thread's looper.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                switch (msg.what) {
                    case MSG_CANT_CONNECT_DEVICE:
                        DeviceInfo deviceInfo = (DeviceInfo) msg.obj;
                        // Arrives CONNECTING_TIME after the last STATE_CONNECTING, unless
                        // STATE_CONNECTED removed it first.
                        setBtConnectionState(STATE_CANT_CONNECTED, deviceInfo);
                        break;
                }
            }
        };
    }

    @Override
    public void connectBtDevice(DeviceInfo deviceInfo) {
        if (deviceInfo != null) {
            Log.v(TAG, "---connectBtDevice");
            connect(deviceInfo);
        }
    }

    @Override
    public void disConnectBtDevice() {
        Log.v(TAG, "---disconnectBtDevice");
        // Only asks the link to drop: the state change arrives later in onConnectionStateChange,
        // and the GATT client is kept so connect can reuse it.
        disconnect();
    }

    /**
     * Drives the sequence connected, MTU request, service discovery and descriptor writes, and
     * passes received values to the frame parser.
     */
    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                Log.v(TAG, "Connected to GATT server.");
                // Attempts to discover services after successful connection.
                setBtConnectionState(STATE_CONNECTED, mDeviceInfo);
                // requestMtu exists from API 21; older devices go straight to discovery and keep
                // the 23-byte MTU.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (mBluetoothGatt != null) {
                        // Asks for 153 bytes; the value actually granted comes back in
                        // onMtuChanged, which then starts service discovery.
                        mBluetoothGatt.requestMtu(REQUEST_MTU_MAX);
                    }
                } else {
                    mBluetoothGatt.discoverServices();
                }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // A frame cut off by the lost link, and descriptors not yet written, end with it.
                mByteArrayOutputStream.reset();
                mPendingDescriptors.clear();
                setBtConnectionState(STATE_DISCONNECTED, mDeviceInfo);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            Log.v(TAG, "---onServicesDiscovered");
            if (mBluetoothGatt != null) {
                List<BluetoothGattService> gattServices = mBluetoothGatt.getServices();
                // The status argument is ignored, and whatever services the client now holds are
                // inspected.
                analyseService(gattServices, mDeviceInfo.getDevice());
            }
        }

        @Override
        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.v(TAG, "--onCharacteristicRead called--");
                // A successful read is parsed the same way as a notification.
                analyseCharacteristicChanged(characteristic);
            }
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            Log.v(TAG, "--onCharacteristicChanged--");
            analyseCharacteristicChanged(characteristic);
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
            Log.v(TAG, "--onCharacteristicWrite--" + status);
        }

        @Override
        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.v(TAG, "--onDescriptorRead--" + status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            Log.v(TAG, "--onDescriptorWrite--" + status);
            // The next descriptor is written once this one is done; after the last, the
            // characteristic is ready for sending.
            mPendingDescriptors.poll();
            if (!mPendingDescriptors.isEmpty()) {
                // Relies on the head of the queue being the descriptor just written; the status is
                // only logged, so a failed write advances the queue too.
                mBluetoothGatt.writeDescriptor(mPendingDescriptors.peek());
            } else if (target_chara != null && mBtConnectionChangeListener != null) {
                // Sent only once the queue has drained and a write target was found.
                mBtConnectionChangeListener.onCharacteristicNotificationSet();
            }
        }

        @Override
        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
            Log.v(TAG, "--onReadRemoteRssi--" + status);
        }

        @Override
        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
            Log.v(TAG, "--onReliableWriteCompleted--" + status);
        }

        @Override
        public void onMtuChanged(final BluetoothGatt gatt, final int mtu, final int status) {
            super.onMtuChanged(gatt, mtu, status);
            Log.v(TAG, "request mtu status-----= " + status);
            // Discovery starts whatever the status, so a refused MTU request still leads to
            // onServicesDiscovered, only with the old mSupportedMtu.
            mBluetoothGatt.discoverServices();
            if (status == BluetoothGatt.GATT_SUCCESS) {
                Log.v(TAG, "request mtu = " + mtu);
                // Example: a granted 153 gives sendCommunicationData 150-byte writes, while a
                // refusal keeps 23 and 20-byte writes.
                mSupportedMtu = mtu;
            }
        }
    };

    /**
     * Starts or resumes a GATT connection and returns true when an attempt is under way; returns
     * false when already connected, when the adapter or device is missing, or when reusing the old
     * client does not start.
     */
    public boolean connect(DeviceInfo deviceInfo) {
        boolean ret = false;

        // Already connected.
        if (mConnectionState == STATE_CONNECTED) {
            return ret;
        }

        if (mBluetoothAdapter == null || deviceInfo == null) {
            Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
            return ret;
        }

        // Previously connected device.  Try to reconnect.
        if (mDeviceInfo != null && deviceInfo.getDevice().getAddress().equals(mDeviceInfo.getDevice().getAddress())
                && mBluetoothGatt != null) {
            // Same address as the last device and a client still held: that client reconnects
            // instead of a new one being created.
            Log.d(TAG, "Trying to use an existing mBluetoothGatt for connection.");
            try {
                if (mBluetoothGatt.connect()) {
                    setBtConnectionState(STATE_CONNECTING, mDeviceInfo);

                    ret = true;
                }
                return ret;
            } catch (Exception e) {
                // If reconnecting throws, the old client is dropped and a new connection is made
                // below.
                mBluetoothGatt = null;
                e.printStackTrace();
            }
        }

        // Looks the device up again by address on the current adapter.
        final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(deviceInfo.getDevice().getAddress());
        if (device == null) {
            Log.w(TAG, "Device not found.  Unable to connect.");
            return ret;
        }

        // With autoConnect true the platform waits for the device to come into range instead of
        // failing fast, so the 10 s timer in setBtConnectionState is what reports an unreachable
        // device.
        mBluetoothGatt = device.connectGatt(this, true, mGattCallback);
        Log.d(TAG, "Trying to create a new connection.");
        mDeviceInfo = deviceInfo;
        setBtConnectionState(STATE_CONNECTING, mDeviceInfo);
        ret = true;
        return ret;
    }

    public void disconnect() {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.disconnect();
    }

    /**
     * Enables notifications on both audio-effect characteristics. Only the plain characteristic
     * becomes the write target, and listeners learn that it is ready for sending once the
     * descriptors are written.
     */
    private void analyseService(List<BluetoothGattService> gattServices, BluetoothDevice device) {
        // Services and characteristics are matched by comparing UUID.toString output, which is
        // lowercase hex with dashes, against the GattAttributes strings.
        for (BluetoothGattService gattService : gattServices) {
            Log.v(TAG, "---gattService UUID = " + gattService.getUuid().toString());
            if (GattAttributes.AUDIO_EFFECT_BLE_SERVICE_UUID.equals(gattService.getUuid().toString())) {
                List<BluetoothGattCharacteristic> gattCharacteristics = gattService.getCharacteristics();
                for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                    Log.v(TAG, "---gattCharacteristic UUID = " + gattCharacteristic.getUuid().toString());
                    if (GattAttributes.AUDIO_EFFECT_BLE_CHARACTERISTIC_NOTIFICATION_UUID.equals(gattCharacteristic.getUuid().toString
                            ())) {
                        // This characteristic only gets notifications enabled; writes never go to
                        // it.
                        setCharacteristicNotification(gattCharacteristic, true);
                    } else if (GattAttributes.AUDIO_EFFECT_BLE_CHARACTERISTIC_UUID.equals(gattCharacteristic.getUuid().toString())) {
                        // Kept as the write target for sendCommunicationData and also has its
                        // notifications enabled.
                        target_chara = gattCharacteristic;
                        setCharacteristicNotification(gattCharacteristic, true);
                    }
                }
            }
        }
        // Android runs one GATT operation at a time: the first descriptor is written here, each
        // following one from onDescriptorWrite.
        if (!mPendingDescriptors.isEmpty()) {
            mBluetoothGatt.writeDescriptor(mPendingDescriptors.peek());
        }
    }

    private void setCharacteristicNotification(BluetoothGattCharacteristic characteristic, boolean enabled) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        // Turns on local delivery of notifications; the peer sends them only after the descriptor
        // write queued below.
        mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
        // 0x2902 is the standard Client Characteristic Configuration Descriptor.
        BluetoothGattDescriptor clientConfig = characteristic.getDescriptor(UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"));
        if (enabled) {
            clientConfig.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
        } else {
            clientConfig.setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        }
        // Only queued here; analyseService starts the writes, so calling this on its own writes
        // nothing to the device.
        mPendingDescriptors.add(clientConfig);
    }

    private void analyseCharacteristicChanged(BluetoothGattCharacteristic characteristic) {
        byte[] data = characteristic.getValue();
        if (data != null) {
            Log.v(TAG, "return: [" + Utils.toHex(data, data.length) + "]");
            analyseRecievedData(data);
        }
    }

    @Override
    public void sendCommunicationData(byte[] data) {
        // Input shorter than 3 bytes, or no write target yet: nothing is sent.
        if (data == null || data.length < SYSTEM_OCCUPY_BYTES || target_chara == null) {
            return;
        }
        Log.v(TAG, "sendCommunicationData---");
        // Serializes concurrent senders so the chunks of two frames do not interleave; the sleeps
        // below run inside the lock and block the calling thread.
        synchronized (this) {
            int charaProp = target_chara.getProperties();
            if ((charaProp | BluetoothGattCharacteristic.PROPERTY_WRITE) > 0) {
                byte[] sendData = getCompleteProtocolData(data);
                if (sendData != null && sendData.length > 0) {
                    // Bytes per write are the MTU minus the 3-byte ATT write header. Example: MTU
                    // 23 gives 20, so a 45-byte frame goes out as 20, 20 and a 5-byte tail.
                    int packageLen = mSupportedMtu - SYSTEM_OCCUPY_BYTES;
                    if (sendData.length > packageLen) {
                        // Number of full chunks; integer division leaves the remainder for the
                        // tail below.
                        int packageNum = sendData.length / packageLen;
                        byte[] tempSendData = new byte[packageLen];
                        for (int i = 0; i < packageNum; i++) {
                            try {
                                // A 100 ms pause comes before every chunk, the tail included, and
                                // the result of each write is not awaited.
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            System.arraycopy(sendData, i * packageLen, tempSendData, 0, packageLen);
                            target_chara.setValue(tempSendData);
                            writeCharacteristic(target_chara);
                            Log.v(TAG, "--data send:[" + Utils.toHex(tempSendData, tempSendData.length) + "]");
                        }
                        // Remainder after the full chunks; it is 0 when the frame is an exact
                        // multiple of packageLen, and then no tail is sent.
                        byte[] endSendData = new byte[sendData.length % packageLen];
                        if (endSendData.length > 0) {
                            try {
                                Thread.sleep(100);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            System.arraycopy(sendData, packageNum * packageLen, endSendData, 0, endSendData.length);

                            target_chara.setValue(endSendData);
                            writeCharacteristic(target_chara);
                            Log.v(TAG, "--data send:[" + Utils.toHex(endSendData, endSendData.length) + "]");
                        }
                    } else {
                        // The whole frame fits in one write.
                        target_chara.setValue(sendData);
                        writeCharacteristic(target_chara);
                        Log.v(TAG, "--data send:[" + Utils.toHex(sendData, sendData.length) + "]");
                    }
                }
            }
        }
    }

    public void writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        if (mBluetoothAdapter == null || mBluetoothGatt == null) {
            Log.w(TAG, "BluetoothAdapter not initialized");
            return;
        }
        mBluetoothGatt.writeCharacteristic(characteristic);
    }

    /**
     * Builds one frame: 'A','R', the input's first byte, the payload length as 2 bytes high first,
     * the rest of the input, a checksum byte and CR LF. Example: {0x10,1,2,3} gives
     * 65,82,0x10,0,3,1,2,3,6,13,10, which is 11 bytes.
     */
    private byte[] getCompleteProtocolData(byte[] data) {
        byte[] dataSend = null;
        if (data != null) {
            int dataNewLen = T_INFO_DATA_LEN + (data.length - 1);
            int dataLen = data.length - 1;
            dataSend = new byte[dataNewLen];
            byte vailidDataSumValue = 0;
            dataSend[0] = T_AUDIO_EFFECT_HEADER_1;
            dataSend[1] = T_AUDIO_EFFECT_HEADER_2;
            dataSend[2] = data[0];
            dataSend[3] = (byte) ((dataLen >> 8) & 0xFF);
            dataSend[4] = (byte) (dataLen & 0xFF);

            for (int i = 0; i < dataLen; i++) {
                dataSend[i + 5] = data[i + 1];

                // The checksum is the byte sum of the payload, wrapping modulo 256 as byte
                // addition does; for example, 200 plus 100 gives 44.
                vailidDataSumValue += data[i + 1];
            }

            if (vailidDataSumValue > 256) {
                dataSend[dataLen + 5] = (byte) (vailidDataSumValue & 0xFF);
            } else {
                dataSend[dataLen + 5] = vailidDataSumValue;
            }

            dataSend[dataNewLen - 2] = T_AUDIO_EFFECT_SEPARATOR1;
            dataSend[dataNewLen - 1] = T_AUDIO_EFFECT_SEPARATOR2;
        }
        return dataSend;
    }

    /**
     * Reassembles incoming frames, which start with 'a','r' and have the same layout as sent ones,
     * and hands the listener the lead byte followed by the payload, without checksum or CR LF.
     */
    private void analyseRecievedData(byte[] srcData) {
        // Notifications of 4 bytes or fewer cannot start a frame, because at least the length
        // bytes at index 3 and 4 must be present; while a frame is being buffered they are its tail.
        if (srcData == null || (srcData.length <= 4 && mByteArrayOutputStream.size() == 0)) {
            return;
        }
        // Length known so far: this notification alone, or the whole buffer once this notification
        // is appended.
        int srcLenTran = srcData.length;
        if (mByteArrayOutputStream.toByteArray().length > 0) {
            mByteArrayOutputStream.write(srcData, 0, srcData.length);
            srcLenTran = mByteArrayOutputStream.toByteArray().length;
            byte[] bufferData = mByteArrayOutputStream.toByteArray();
            // Bytes 3 and 4 of the buffered frame give its payload length, read by
            // Utils.bytesToInt.
            int vailidDataLen = Utils.bytesToInt(bufferData[3], bufferData[4]);
            int newLenTran = T_INFO_DATA_LEN + vailidDataLen;
            // A total longer than the declared frame, or a negative length, discards the whole
            // buffer including this notification, so the next frame must start fresh.
            if (vailidDataLen < 0 || srcLenTran > newLenTran) {
                mByteArrayOutputStream.reset();
            } else if (srcLenTran == newLenTran) {
                mByteArrayOutputStream.reset();
                RecievedDataListener recievedDataListener = mBluetoothCommunicateListener.getRecievedDataListener();
                if (recievedDataListener != null) {
                    byte[] validData = new byte[vailidDataLen + 1];
                    validData[0] = bufferData[2];
                    System.arraycopy(bufferData, T_VALID_DATA_START, validData, 1, vailidDataLen);
                    recievedDataListener.onDataRecieved(validData);
                }
            }
        } else if (srcData[0] == R_AUDIO_EFFECT_HEADER_1 && srcData[1] == R_AUDIO_EFFECT_HEADER_2) {
            // With no frame buffered, a notification must begin with 'a','r'; anything else is
            // dropped.
            int vailidDataLen = Utils.bytesToInt(srcData[3], srcData[4]);
            if (vailidDataLen < 0) {
                return;
            }
            int newLenTran = T_INFO_DATA_LEN + vailidDataLen;
            // The whole frame came in one notification, so it is delivered without touching the
            // buffer.
            if (srcLenTran == newLenTran) {
                RecievedDataListener recievedDataListener = mBluetoothCommunicateListener.getRecievedDataListener();
                if (recievedDataListener != null) {
                    byte[] validData = new byte[vailidDataLen + 1];
                    validData[0] = srcData[2];
                    System.arraycopy(srcData, T_VALID_DATA_START, validData, 1, vailidDataLen);
                    recievedDataListener.onDataRecieved(validData);
                }
            } else if (srcLenTran < newLenTran) {
                // The first part of a longer frame starts the buffer; a notification longer than
                // its declared frame is ignored.
                mByteArrayOutputStream.write(srcData, 0, srcLenTran);
            }
        }
    }

    /**
     * Records the state in the service and on deviceInfo, runs the connect timeout, then tells the
     * listener.
     */
    private void setBtConnectionState(int state, DeviceInfo deviceInfo) {
        mConnectionState = state;
        deviceInfo.setConncectionState(state);

        if (state == STATE_CONNECTING) {
            // Each new connecting state restarts the 10 s timeout instead of adding a second one.
            mHandler.removeMessages(MSG_CANT_CONNECT_DEVICE);
            Message message = new Message();
            message.what = MSG_CANT_CONNECT_DEVICE;
            message.obj = deviceInfo;
            mHandler.sendMessageDelayed(message, CONNECTING_TIME);
        } else if (state == STATE_CONNECTED) {
            // Connected cancels the timeout; the other states leave a pending timeout in place.
            mHandler.removeMessages(MSG_CANT_CONNECT_DEVICE);
        }

        if (mBtConnectionChangeListener != null) {
            mBtConnectionChangeListener.onBtDeviceConnectionStateChange(deviceInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(broadcastReceiver);
        // The link and its callbacks end with the service.
        if (mBluetoothGatt != null) {
            mBluetoothGatt.disconnect();
            mBluetoothGatt.close();
        }
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes the ongoing notification posted by startBluetoothService.
        mNotificationManager.cancel(AUDIO_EFFECT_SERVICE_RUNNING_NOTIFICATION_ID);
    }
}
