package com.dortatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;

import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.activity.SplashScreenActivity;
import com.dortatra.engtuner.zxinglibrary.android.CaptureActivity;
import com.dortatra.hypushservice.hypush.PushServer;
import com.dortatra.smartutils.CommonUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Arrays;

/**
 * The app's start command (see README): launches SplashScreenActivity as the launcher does,
 * through the real SysApplication, prints the texts on each screen and writes a PNG of it.
 * -Dapp.actions takes steps separated by ';': "click:<text>" (a tap on the text, in a popup in
 * front, a dialog or the screen: it goes to the row or button under the text), "tap:<id name>"
 * (the view with that id on screen: a button without text), "type:<id name>=<text>",
 * "wait:<ms>", "back", "scan:<text>" (the camera allowed if asked, then a QR code with the text
 * held up to the scanner). -Dapp.settings="key=value,..." go into the app's settings
 * (App_Settings: udpTarget, homeServiceHost) and -Dapp.prefs="key=value,..." into the AbleCloud
 * SDK's preferences (routerAddr) before the start; -Dapp.qualifiers the device (Robolectric's
 * qualifiers, e.g. w360dp-h1000dp, a tall phone). Not part of the test suite (its name does not
 * end in Test).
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
        if (!System.getProperty("app.qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers"));
        }
        driver.refuseBinding(PushServer.class); // no MQTT broker in these runs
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
                driver.tap(action.substring(6));
            } else if (action.startsWith("tap:")) {
                driver.tap(driver.current().getResources().getIdentifier(action.substring(4), "id", driver.current().getPackageName()));
            } else if (action.startsWith("scan:")) {
                scan(driver, action.substring(5));
            } else if (action.startsWith("type:")) {
                String[] field = action.substring(5).split("=", 2);
                int id = driver.current().getResources().getIdentifier(field[0], "id", driver.current().getPackageName());
                driver.type(id, field[1]);
            } else if (action.startsWith("wait:")) {
                driver.waitFor(() -> false, Long.parseLong(action.substring(5)));
            } else if ("back".equals(action)) {
                driver.back();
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

    /** The camera allowed if the screen asks for it, then a QR code held up to the scanner's camera. */
    private static void scan(AppDriver driver, String text) throws Exception {
        Activity top = driver.current();
        ShadowActivity.PermissionsRequest asked = shadowOf(top).getLastRequestedPermission();
        if (!(top instanceof CaptureActivity) && asked != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions);
            top.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
            top = driver.current();
        }
        Camera camera = ReflectionHelpers.getField(top, "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400);
        byte[] frame = new byte[size.width * size.height * 3 / 2]; // NV21: luminance, then chroma
        Arrays.fill(frame, (byte) 128);
        int left = (size.width - code.getWidth()) / 2;
        int upper = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                int cx = x - left;
                int cy = y - upper;
                boolean black = cx >= 0 && cy >= 0 && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
                frame[y * size.width + x] = (byte) (black ? 0 : 255);
            }
        }
        shadowOf(camera).invokePreviewCallback(frame);
        driver.settle();
    }
}
