package com.renvetro.spa.dspampctrl.connection.Listener;

import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;

import java.util.ArrayList;

/**
 * This interface is a event listening interface. When a event
 * (such as Bluetooth devices changed or Bluetooth state changed)
 * happened, the UI shall updated,using this
 * interface realize listen.
 *
 */
public interface BtDeviceInfoChangeListener {

    /**
     * Called with true while a Bluetooth scan runs and false once it stops.
     */
    public void onBtScanStateChanged(boolean isScanning);

    /**
     * Receives the full current device list, not only the entries that changed.
     */
    public void onBtDeviceInfoChanged(final ArrayList<DeviceInfo> devices);
}
