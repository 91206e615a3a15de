package com.renvetro.spa.dspampctrl;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.renvetro.spa.dspampctrl.ampDataMemory.AmpDataMemoryActivity;
import com.renvetro.spa.dspampctrl.amplifier.StandInAmplifier;
import com.renvetro.spa.dspampctrl.bluetooth.BluetoothServiceManager;
import com.renvetro.spa.dspampctrl.bluetooth.listener.BluetoothCommunicateListener;
import com.renvetro.spa.dspampctrl.bluetooth.service.BluetoothService;
import com.renvetro.spa.dspampctrl.common.communication.RecievedDataHandler;
import com.renvetro.spa.dspampctrl.common.communication.SendingDataHandler;
import com.renvetro.spa.dspampctrl.connection.ConnectionMainActivity;
import com.renvetro.spa.dspampctrl.db.SharedPreference;
import com.renvetro.spa.dspampctrl.home.HomeMainActivity;
import com.renvetro.spa.dspampctrl.soundSetting.SoundSettingActivity;
import com.renvetro.spa.dspampctrl.welcome.WelcomeMainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays Android's part for the tests and the start: it launches the app from its launcher
 * activity beside the stand-in amplifier, starts what the app asks to start, delivers the user's
 * answers, and opens the screens the app starts. All decisions stay with the app's own code.
 */
public class AppDriver {

    public final StandInAmplifier amp;
    public final Application app = RuntimeEnvironment.getApplication();
    public HomeMainActivity home;
    public ServiceController<BluetoothService> service;
    private final Map<Activity, ActivityController<?>> mControllers = new HashMap<Activity, ActivityController<?>>();

    /** mode 0 is the amplifier's user mode, 1 its installer mode. */
    public AppDriver(int mode) {
        System.setProperty("amplifier.mode", String.valueOf(mode));
        amp = new StandInAmplifier();
        amp.install();
    }

    /** Launcher activity, the service the app starts, the splash handing over, Allow on the location request. */
    public HomeMainActivity launch() {
        WelcomeMainActivity welcome = Robolectric.buildActivity(WelcomeMainActivity.class).setup().get();
        Intent service = shadowOf(app).getNextStartedService();
        this.service = Robolectric.buildService(BluetoothService.class, service).create().startCommand(0, 1);
        idle(1100);
        home = open(welcome, HomeMainActivity.class);
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        if (request != null) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        amp.advertise();
        return home;
    }

    /** Launches, then connects. */
    public HomeMainActivity launchAndConnect() throws Exception {
        launch();
        return connect();
    }

    /** Connects from Home's connection screen and waits until the handshake is through. */
    public HomeMainActivity connect() throws Exception {
        home.findViewById(R.id.id_home_bt_connection_btn).performClick();
        final ConnectionMainActivity connection = open(home, ConnectionMainActivity.class);
        ListView list = (ListView) connection.findViewById(R.id.id_connection_device_list);
        shadowOf(list).performItemClick(0);
        final RecievedDataHandler handler = RecievedDataHandler.getRecievedDataHandler(app);
        waitFor(() -> connection.isFinishing() && handler.getHU_DATA_S().get(245) != null && (amp.getState().getMode() == 0 ? handler.getHU_DATA_I().get(2185) != null : handler.getmCurrentSoundDataName() != null));
        return home;
    }

    /** Home's sound settings, then the amplifier's current setup: the sound menu. */
    public SoundSettingActivity openCurrentSoundSetting() throws Exception {
        final View sound = home.findViewById(R.id.id_home_second_btn);
        waitFor(() -> sound.getVisibility() == View.VISIBLE && sound.isEnabled());
        sound.performClick();
        AmpDataMemoryActivity memories = open(home, AmpDataMemoryActivity.class);
        memories.findViewById(R.id.id_amp_data_memory_cur_memory_name_tv).performClick();
        return open(memories, SoundSettingActivity.class);
    }

    /** A row of the sound menu, the speakers tapped on the car diagram, then Next. */
    public <T extends Activity> T openSoundEditor(SoundSettingActivity menu, int row, Class<T> type, int... speakerViews) {
        shadowOf((ListView) menu.findViewById(R.id.id_sound_setting_list_view)).performItemClick(row);
        idle(0);
        for (int id : speakerViews) {
            menu.findViewById(id).performClick();
        }
        menu.findViewById(R.id.id_sound_setting_next_tv).performClick();
        return open(menu, type);
    }

    /** The activity that from started last, created and shown as Android would. */
    public <T extends Activity> T open(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        mControllers.put(controller.get(), controller);
        idle(0);
        return controller.get();
    }

    /** Drives the lifecycle of an activity that open() created, as Android would. */
    public ActivityController<?> controller(Activity activity) {
        return mControllers.get(activity);
    }

    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the main looper in step with real time until the condition holds (replies come from the stand-in's thread). */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            idle(10);
            Thread.sleep(10);
        }
    }

    /** The activity's class and the texts of its visible views, as a user sees the screen. */
    public static String screen(Activity activity) {
        StringBuilder text = new StringBuilder(activity.getClass().getSimpleName());
        collect(activity.getWindow().getDecorView(), text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    /** Ends the run: the amplifier goes away and the app's singletons go with their process. */
    public void close() throws Exception {
        amp.uninstall();
        reset();
    }

    /** The app's singletons outlive a test in one JVM, as they would not outlive a process. */
    public static void reset() throws Exception {
        clear(BluetoothCommunicateListener.class, "mCommunicateListener");
        clear(BluetoothServiceManager.class, "sInstance");
        clear(SendingDataHandler.class, "mInstance");
        clear(RecievedDataHandler.class, "sInstance");
        clear(SoundSettingActivity.class, "mInstance");
        SharedPreference.destroySharePre();
    }

    private static void clear(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, null);
    }
}
