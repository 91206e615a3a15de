package com.renvetro.spa.dspampctrl.bluetooth.listener;

import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;

/**
 * This class define communicate between BluetoothLeManager and BluetoothGatt.
 *
 */
public interface BluetoothServiceListener {
    /**
     * send connection data to BLE devices.
     * @param deviceInfo The used bluetooth devices info, includers addresses etc.
     */
    public void connectBtDevice(DeviceInfo deviceInfo);
    
    /**
     * Disconnect an existing connection or cancel a pending connection.
     *
     */
    public void disConnectBtDevice();
    
    /**
     * Send communication data in bluetooth communication.
     * @param data The used bluetooth devices will send data.
     */
    public void sendCommunicationData(byte[] data);
}
