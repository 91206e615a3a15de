/*
 * Holds one app-wide SharedPreferences file in static fields and stores a Bluetooth address in it.
 * initSharePre must run before saveBluetoothAddress, getBlurtoothAddress or destroySharePre,
 * because all three use the static field directly.
 */
package com.renvetro.spa.dspampctrl.db;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreference {

    private static final String SHARE_PREFERENCE_NAME = "audio_effect_share_preference";

    private static final String BLUETOOTH_ADDRESS = "audio_effect_bluetooth_address";

    private static final String TAG = "SharedPreference";

    private static Context context;

    private static SharedPreferences sharedPreferences;

    public static void initSharePre(Context mContext) {
        // Later calls are ignored until destroySharePre resets the field, so the first Context
        // passed is the one kept.
        if (sharedPreferences == null) {
            context = mContext;
            sharedPreferences = mContext.getSharedPreferences(
                    SHARE_PREFERENCE_NAME, Context.MODE_PRIVATE);
            sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
        }
    }

    public static void destroySharePre() {
        sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
        sharedPreferences = null;
        context = null;
    }

    public static void saveBluetoothAddress(String address) {
        // commit writes synchronously, and its boolean result is discarded.
        sharedPreferences.edit().putString(BLUETOOTH_ADDRESS, address).commit();
    }

    public static String getBlurtoothAddress() {
        // Returns null when no address has been saved.
        return sharedPreferences.getString(BLUETOOTH_ADDRESS, null);

    }

    /**
     * SharedPreferences holds registered listeners only weakly, so this static field keeps the
     * listener alive; its callback does nothing.
     */
    private static SharedPreferences.OnSharedPreferenceChangeListener listener = new SharedPreferences.OnSharedPreferenceChangeListener() {

        @Override
        public void onSharedPreferenceChanged(
                SharedPreferences sharedPreferences, String key) {

        }
    };

}
