package com.renvetro.spa.dspampctrl.bluetooth.listener;

/**
 * This class define communicate between BluetoothGattManager and BluetoothManagerService.
 *
 */
public interface RecievedDataListener {
    
    /**
     * When the data is received.
     * @param data The recieved data.
     */
    public void onDataRecieved(byte[] data);
}
