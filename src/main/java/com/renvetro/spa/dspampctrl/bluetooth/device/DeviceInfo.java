package com.renvetro.spa.dspampctrl.bluetooth.device;

import android.bluetooth.BluetoothDevice;

/**
 * The information of bluetooth devices.
 *
 */
public class DeviceInfo {

    /**
     * The change of device connection state.
     * The bluetooth device is disconnected.
     */
    public static final int BT_CONNECTION_STATE_DISCONNECTED = 0;
    
    /**
     * The change of device connection state.
     * The bluetooth device is connecting.
     */
    public static final int BT_CONNECTION_STATE_CONNECTING = 1;
    
    /**
     * The change of device connection state.
     * The bluetooth device is connected.
     */
    public static final int BT_CONNECTION_STATE_CONNECTED = 2;
    
    /**
     * The change of device connection state.
     * The bluetooth device was already connected system, can't
     * connected by application. Now it can disconnect device,
     * but can't master the device operation.  
     */
    public static final int BT_CONNECTION_STATE_CANT_CONNECTED = 3;
    
    /**
     * Meant to hold a BT_CONNECTION_STATE_* value; it starts at 0, which is
     * BT_CONNECTION_STATE_DISCONNECTED.
     */
    private int mConncectionState;
    
    private BluetoothDevice mDevice;
    
    /**
     * Stored apart from mDevice, and nothing keeps the two in step.
     */
    private String mBtAddress;

    public int getConncectionState() {
        return mConncectionState;
    }

    /**
     * Any int is accepted; the value is not checked against the BT_CONNECTION_STATE_* constants.
     */
    public void setConncectionState(int conncectionState) {
        this.mConncectionState = conncectionState;
    }

    public BluetoothDevice getDevice() {
        return mDevice;
    }

    public void setDevice(BluetoothDevice device) {
        this.mDevice = device;
    }

    public String getBtAddress() {
        return mBtAddress;
    }

    public void setBtAddress(String btAddress) {
        this.mBtAddress = btAddress;
    }
    
}
