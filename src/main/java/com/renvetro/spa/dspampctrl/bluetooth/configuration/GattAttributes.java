/*
 * Holds the GATT service and characteristic UUID strings, each a 16-bit value written in the
 * standard 128-bit Bluetooth base UUID form.
 */
package com.renvetro.spa.dspampctrl.bluetooth.configuration;

public class GattAttributes {
    
    public static String AUDIO_EFFECT_BLE_SERVICE_UUID = "0000a032-0000-1000-8000-00805f9b34fb";
    public static String AUDIO_EFFECT_BLE_CHARACTERISTIC_UUID = "0000a040-0000-1000-8000-00805f9b34fb";
    
    public static String AUDIO_EFFECT_BLE_CHARACTERISTIC_NOTIFICATION_UUID = "0000a041-0000-1000-8000-00805f9b34fb";
}
