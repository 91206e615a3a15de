package com.renvetro.spa.dspampctrl.bluetooth.listener;

import android.bluetooth.BluetoothDevice;

import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;

/**
 * Only the one instance registered in BluetoothCommunicateListener receives these calls.
 */
public interface BtConnectionChangeListener {
    /**
     * Call when the bluetooth state is change.
     * @param btState The change of bluetooth state.
     */
    public void onBtStateChange(int btState);
    /**
     * Call when scan change.
     * @param whetherScan Say if the bluetooth is scanning devices.
     */
    public void onBtScanChange(boolean whetherScan);
    /**
     * Call when bluetooth devices are found.
     * @param btDevice The found bluetooth device.
     */
    public void onBtDeviceFoundChange(BluetoothDevice btDevice, String address);

    /**
     * The state in btDevice holds one of the DeviceInfo BT_CONNECTION_STATE_* values.
     */
    public void onBtDeviceConnectionStateChange(DeviceInfo btDevice);
    /**
     * Call when the bluetooth characteristic notification is set.
     */
    public void onCharacteristicNotificationSet();
}
