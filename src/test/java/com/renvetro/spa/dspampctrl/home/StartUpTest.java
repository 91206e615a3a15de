/*
 * Runs the app from launch through connection, handshake, disconnect, exit and Settings, using
 * AppDriver and the StandInAmplifier it connects to. Each test builds its own AppDriver. Tests
 * built with 1 expect the installer menu and the value 1 under key 129, and tests built with 0
 * expect the user menu and the user-mode values. Expected values come from the amplifier's
 * AmplifierState, so the test checks what RecievedDataHandler stored and what the screens show
 * against it. Replies arrive after the triggering call returns, so checks on their results first
 * go through AppDriver.waitFor with a condition.
 */
package com.renvetro.spa.dspampctrl.home;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.AppDriver;
import com.renvetro.spa.dspampctrl.R;
import com.renvetro.spa.dspampctrl.amplifier.AmplifierState;
import com.renvetro.spa.dspampctrl.amplifier.StandInAmplifier;
import com.renvetro.spa.dspampctrl.bluetooth.service.BluetoothService;
import com.renvetro.spa.dspampctrl.common.AudioEffectApplication;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.connection.ConnectionMainActivity;
import com.renvetro.spa.dspampctrl.setting.SettingMainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 7: launch, Bluetooth start-up, connect, handshake, disconnect, exit and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class StartUpTest {

    /**
     * Assigned in each test because the constructor argument differs per test; tearDown closes it.
     */
    private AppDriver mDriver;

    @After
    public void tearDown() throws Exception {
        // Only handshakeCompletesAtSmallestMtu sets this property. Clearing it keeps the small MTU
        // from reaching later tests that run in the same JVM.
        System.clearProperty("amplifier.mtu");
        mDriver.close();
    }

    @Test
    public void launchOpensHomeStartsServiceAndScans() {
        mDriver = new AppDriver(1);
        mDriver.launch();
        assertFalse(mDriver.home.isFinishing());
        NotificationManager notifications = (NotificationManager) mDriver.app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Launch alone posts one notification and lists one Bluetooth device, yet leaves the
        // amplifier unconnected.
        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        assertEquals(1, ((AudioEffectApplication) mDriver.app).getBluetoothDevices().size());
        assertFalse(mDriver.amp.isConnected());
    }

    @Test
    public void savedAmplifierIsReconnectedByItself() throws Exception {
        mDriver = new AppDriver(1);
        // Saves the amplifier's address under the same preference key that
        // installerHandshakeShowsInstallerMenu finds filled after a manual connect. It is written
        // before launch, so launch starts with a saved address.
        mDriver.app.getSharedPreferences("audio_effect_share_preference", 0).edit()
                .putString("audio_effect_bluetooth_address", StandInAmplifier.ADDRESS).commit();
        mDriver.launch();
        final RecievedDataHandler handler = RecievedDataHandler.getRecievedDataHandler(mDriver.app);
        // Waits for the sound data name, which is filled late in the handshake; the amplifier must
        // be connected by then.
        AppDriver.waitFor(() -> handler.getmCurrentSoundDataName() != null);
        assertTrue(mDriver.amp.isConnected());
    }

    @Test
    public void installerHandshakeShowsInstallerMenu() throws Exception {
        mDriver = new AppDriver(1);
        HomeMainActivity home = mDriver.launchAndConnect();
        AmplifierState amp = mDriver.amp.getState();
        RecievedDataHandler handler = RecievedDataHandler.getRecievedDataHandler(mDriver.app);
        // Connecting stores the amplifier's address in the preferences that
        // savedAmplifierIsReconnectedByItself fills by hand.
        assertEquals(StandInAmplifier.ADDRESS, mDriver.app.getSharedPreferences("audio_effect_share_preference", 0)
                .getString("audio_effect_bluetooth_address", null));
        // RecievedDataHandler keys its maps by the command code a reply carries. As
        // CommandQueueTest shows, a reply with code 0x0083 is stored under 131. Key 129 holds 1 in
        // installer mode.
        assertEquals(Integer.valueOf(1), handler.getHU_DATA_I().get(129));
        assertEquals(amp.getSerialNumber(), handler.getHU_DATA_S().get(131));
        assertEquals(amp.getSoftwareVersion(), handler.getHU_DATA_S().get(133));
        assertEquals(amp.getSpeakerName(), handler.getmCurrentAmpName());
        // Index 1 of the amplifier's first output array must equal the position of the first
        // stored speaker row.
        assertEquals(amp.getOutput(0)[1], handler.getmSpeakerDataBean().get(0).getPosition());
        assertEquals(amp.getSoundName(), handler.getmCurrentSoundDataName());
        final Button sound = (Button) home.findViewById(R.id.id_home_second_btn);
        // The second home button becomes visible only once the handshake finishes, so the test
        // waits before checking its enabled state and label.
        AppDriver.waitFor(() -> sound.getVisibility() == View.VISIBLE);
        assertTrue(sound.isEnabled());
        assertEquals(home.getString(R.string.s_home_sound_settings), sound.getText().toString());
    }

    /** At the smallest MTU a reply comes in 20-byte notifications; some frames end in a short one. */
    @Test
    public void handshakeCompletesAtSmallestMtu() throws Exception {
        // Set before the driver is built and connected. Finding the serial number intact under key
        // 131 shows that the reply split into 20-byte pieces was joined again.
        System.setProperty("amplifier.mtu", "23");
        mDriver = new AppDriver(1);
        mDriver.launchAndConnect();
        RecievedDataHandler handler = RecievedDataHandler.getRecievedDataHandler(mDriver.app);
        assertEquals(mDriver.amp.getState().getSerialNumber(), handler.getHU_DATA_S().get(131));
    }

    @Test
    public void userHandshakeShowsUserMenu() throws Exception {
        mDriver = new AppDriver(0);
        HomeMainActivity home = mDriver.launchAndConnect();
        AmplifierState amp = mDriver.amp.getState();
        RecievedDataHandler handler = RecievedDataHandler.getRecievedDataHandler(mDriver.app);
        // In user mode the handshake also stores the listening position, the equalizer preset and
        // the woofer level under keys 2181, 2183 and 2185.
        assertEquals(Integer.valueOf(amp.getUserPosition()), handler.getHU_DATA_I().get(2181));
        assertEquals(Integer.valueOf(amp.getUserEq()), handler.getHU_DATA_I().get(2183));
        assertEquals(Integer.valueOf(amp.getWooferLevel()), handler.getHU_DATA_I().get(2185));
        final View woofer = home.findViewById(R.id.id_home_third_btn);
        // The third home button appears only after the user-mode handshake. The first button's
        // label shows that the user menu was chosen.
        AppDriver.waitFor(() -> woofer.getVisibility() == View.VISIBLE);
        assertEquals(home.getString(R.string.s_home_positon_setting),
                ((Button) home.findViewById(R.id.id_home_first_btn)).getText().toString());
    }

    @Test
    public void tapOnConnectedRowDisconnectsAfterConfirm() throws Exception {
        mDriver = new AppDriver(1);
        HomeMainActivity home = mDriver.launchAndConnect();
        home.findViewById(R.id.id_home_bt_connection_btn).performClick();
        ConnectionMainActivity connection = mDriver.open(home, ConnectionMainActivity.class);
        ListView list = (ListView) connection.findViewById(R.id.id_connection_device_list);
        // Row 0 is the connected amplifier. Clicking it opens a confirmation dialog instead of
        // disconnecting at once.
        shadowOf(list).performItemClick(0);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.id_connected_warning_dialog_yes_btn).performClick();
        final AudioEffectApplication app = (AudioEffectApplication) mDriver.app;
        // The app's connection state goes to 0 once the link drops. Then the amplifier side must
        // be unconnected and the dialog gone.
        AppDriver.waitFor(() -> app.getmConnectionState() == 0);
        assertFalse(mDriver.amp.isConnected());
        assertFalse(confirm.isShowing());
    }

    /** Back only asks; OK stops the service, which ends the link, and the process goes. */
    @Test
    public void backOnHomeExitsAfterConfirm() throws Exception {
        mDriver = new AppDriver(1);
        HomeMainActivity home = mDriver.launchAndConnect();
        // Both down and up are sent, as a real key press does. The activity must not be finishing
        // afterwards, because back only opens the exit dialog.
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(home.isFinishing());
        android.app.AlertDialog exit = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs pending main-looper work so that the positive button's stopService call is
        // recorded.
        AppDriver.idle(0);
        // Robolectric only records a stopService call and does not run the service's teardown. So
        // the test calls destroy on the driver's service itself, and that is what ends the link.
        assertEquals(BluetoothService.class.getName(), shadowOf(mDriver.app).getNextStoppedService().getComponent().getClassName());
        mDriver.service.destroy();
        AppDriver.waitFor(() -> !mDriver.amp.isConnected());
        // The process kill is checked only after the looper has been advanced by 600, which gives
        // delayed work after the disconnect time to run.
        AppDriver.idle(600);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void settingsShowAmplifierVersions() throws Exception {
        mDriver = new AppDriver(1);
        HomeMainActivity home = mDriver.launchAndConnect();
        home.findViewById(R.id.id_home_setting_btn).performClick();
        SettingMainActivity settings = mDriver.open(home, SettingMainActivity.class);
        AmplifierState amp = mDriver.amp.getState();
        // "1.0" is the app version that the test build reports. The other rows must repeat the
        // strings the amplifier returned.
        assertEquals("1.0", text(settings, R.id.id_settings_info_app_version_text));
        assertEquals(amp.getSoftwareVersion(), text(settings, R.id.id_settings_info_dsp_amp_version_text));
        assertEquals(amp.getSerialNumber(), text(settings, R.id.id_settings_info_serial_number_text));
        assertEquals(amp.getBtVersion(), text(settings, R.id.id_settings_info_bt_version_text));
        assertEquals(amp.getFirmwareVersion(), text(settings, R.id.id_settings_info_maestro_firmware_version_text));
        assertEquals(amp.getInfoSerial(), text(settings, R.id.id_settings_info_maestro_serial_number_text));
    }

    /** In user mode the Drive row stays hidden when the amplifier connects while Settings is open. */
    @Test
    public void settingsHideDriveRowInUserMode() throws Exception {
        mDriver = new AppDriver(0);
        // Launches without connecting, so Settings is already open when the connect and its
        // handshake happen.
        HomeMainActivity home = mDriver.launch();
        home.findViewById(R.id.id_home_setting_btn).performClick();
        SettingMainActivity settings = mDriver.open(home, SettingMainActivity.class);
        mDriver.connect();
        assertEquals(View.GONE, settings.findViewById(R.id.id_settings_google_drive_layout).getVisibility());
    }

    /**
     * Reads the text of a TextView by id, for comparing the info rows as strings.
     */
    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
