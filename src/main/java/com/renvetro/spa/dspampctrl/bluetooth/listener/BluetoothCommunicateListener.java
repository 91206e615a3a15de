/*
 * Keeps one shared holder with three listener slots. Code that sets a listener and code that reads
 * it meet through the same object from getCommunicateListener. Setting a slot replaces the
 * listener in it, and a getter returns null until its slot is set, so callers check before use.
 */
package com.renvetro.spa.dspampctrl.bluetooth.listener;

/**
 * This class define some listeners which can listen communication between
 * BluetoothLeManager and UI part or BluetoothGatt part.
 *
 */
public class BluetoothCommunicateListener {
    private static BluetoothCommunicateListener mCommunicateListener = null;
    
    private BluetoothServiceListener mBluetoothServiceListener;
    
    private BtConnectionChangeListener mBtConnectionChangeListener;
    
    private RecievedDataListener mRecievedDataListener;
    
    private BluetoothCommunicateListener() {}
    
    /**
     * Synchronized so that concurrent first calls create a single instance, which is never cleared
     * afterwards.
     */
    public static synchronized BluetoothCommunicateListener getCommunicateListener() {
        if (mCommunicateListener == null) {
            mCommunicateListener = new BluetoothCommunicateListener();
        }
        return mCommunicateListener;
    }

    public BluetoothServiceListener getBluetoothServiceListener() {
        return mBluetoothServiceListener;
    }

    public void setBluetoothServiceListener(BluetoothServiceListener bluetoothServiceListener) {
        this.mBluetoothServiceListener = bluetoothServiceListener;
    }

    public BtConnectionChangeListener getBtConnectionChangeListener() {
        return mBtConnectionChangeListener;
    }

    /**
     * BluetoothServiceManager reads this slot on every scan event, so a listener set here is used
     * from the next event.
     */
    public void setBtConnectionChangeListener(BtConnectionChangeListener btConnectionChangeListener) {
        this.mBtConnectionChangeListener = btConnectionChangeListener;
    }

    public RecievedDataListener getRecievedDataListener() {
        return mRecievedDataListener;
    }

    public void setRecievedDataListener(RecievedDataListener recievedDataListener) {
        this.mRecievedDataListener = recievedDataListener;
    }
    
}
