package com.renvetro.spa.dspampctrl;

import com.renvetro.spa.dspampctrl.bluetooth.device.DeviceInfo;
import com.renvetro.spa.dspampctrl.common.AudioEffectApplication;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: Robolectric hosts the app as Android would, from the manifest's application and
 * launcher activity, beside the stand-in amplifier (mode from -Damplifier.mode, default 1). It
 * prints the screen on show and the amplifiers the scan found.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Robolectric leaves a non-daemon thread running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        AppDriver driver = new AppDriver(Integer.getInteger("amplifier.mode", 1));
        driver.launch();
        System.out.println("Screen: " + AppDriver.screen(driver.home));
        for (DeviceInfo device : ((AudioEffectApplication) driver.app).getBluetoothDevices()) {
            System.out.println("Amplifier found: " + device.getBtAddress() + " (" + device.getDevice().getName() + ")");
        }
        driver.close();
    }
}
