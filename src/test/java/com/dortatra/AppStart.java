package com.dortatra;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.activity.SplashScreenActivity;
import com.dortatra.hypushservice.hypush.PushServer;
import com.dortatra.smartutils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start command (see README): launches SplashScreenActivity as the launcher does,
 * through the real SysApplication, prints the texts on each screen and writes a PNG of it.
 * -Dapp.actions takes steps separated by ';': "click:<text>", "type:<id name>=<text>",
 * "wait:<ms>", "back", "swipe" (a finger drawn up the screen), "allow" (the permission asked), "scan:<text>" (a QR code held up to the
 * camera on top), "tap:<id name>@<text>" (the view with that id by a text: a card's switch by its
 * name), "item:<text>" (a list, grid or popup menu item). -Dapp.settings="key=value,..." go into
 * the app's settings (App_Settings: udpTarget, homeServiceHost) and -Dapp.prefs="key=value,..."
 * into the AbleCloud SDK's preferences (routerAddr) before the start. Not part of the test suite
 * (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        for (String setting : System.getProperty("app.settings", "").split(",")) {
            if (setting.contains("=")) {
                CommonUtil.setSettingsValue(RuntimeEnvironment.getApplication(), setting.split("=", 2)[0], setting.split("=", 2)[1]);
            }
        }
        for (String pref : System.getProperty("app.prefs", "").split(",")) {
            if (pref.contains("=")) {
                PreferencesUtils.putString(RuntimeEnvironment.getApplication(), pref.split("=", 2)[0], pref.split("=", 2)[1]);
            }
        }
        // no MQTT broker in these runs: the push service is not there to bind (the code names its broker)
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(
                new ComponentName(RuntimeEnvironment.getApplication(), PushServer.class));
        File out = new File(System.getProperty("app.screens", "target/screens"));
        driver.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        driver.waitFor(() -> false, 500);
        show(driver, out, 0, "start");
        String[] actions = System.getProperty("app.actions", "").split(";");
        for (int i = 0; i < actions.length; i++) {
            String action = actions[i].trim();
            if (action.isEmpty()) {
                continue;
            }
            if (action.startsWith("click:")) {
                driver.clickText(action.substring(6));
            } else if (action.startsWith("type:")) {
                String[] field = action.substring(5).split("=", 2);
                int id = driver.current().getResources().getIdentifier(field[0], "id", driver.current().getPackageName());
                driver.type(id, field[1]);
            } else if (action.startsWith("wait:")) {
                driver.waitFor(() -> false, Long.parseLong(action.substring(5)));
                driver.pass(Long.parseLong(action.substring(5))); // the app's own clock too
            } else if ("back".equals(action)) {
                driver.back();
            } else if ("swipe".equals(action)) {
                driver.swipeUp();
            } else if ("allow".equals(action)) {
                driver.allowPermissions();
            } else if (action.startsWith("scan:")) {
                driver.scan(action.substring(5));
            } else if (action.startsWith("tap:")) {
                String[] near = action.substring(4).split("@", 2);
                driver.clickNear(near[1], driver.current().getResources().getIdentifier(near[0], "id", driver.current().getPackageName()));
            } else if (action.startsWith("item:")) {
                driver.clickItem(action.substring(5));
            }
            driver.waitFor(() -> false, 300);
            driver.timeTick(); // the host's minute tick: SysApplication's watchdog starts SysService
            show(driver, out, i + 1, action);
        }
    }

    private static void show(AppDriver driver, File out, int step, String action) {
        System.out.println("== " + step + " " + action + " -> " + driver.current().getClass().getSimpleName());
        System.out.println(driver.screenText());
        String toast = driver.latestToast();
        if (toast != null) {
            System.out.println("(toast) " + toast);
        }
        File png = new File(out, String.format("%02d.png", step));
        try {
            driver.screenshot(png);
            System.out.println("(screen) " + png.getPath());
        } catch (Throwable e) {
            System.out.println("(no picture: " + e + ")");
        }
    }
}
