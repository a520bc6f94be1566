/*
 * Runs the app from the command line rather than checking it. It reads system properties to seed
 * settings, preferences, an account and a house, starts the splash screen with the launcher
 * intent, then plays a script of actions separated by ';'. After the start and after every action,
 * show waits for a screen. It then prints the screen's class and texts, any new toasts and intents
 * to other apps, and saves a numbered PNG. One AppDriver carries all the steps, so each action
 * works on whatever activity is current when it runs, in the order given in the property.
 */
package com.dortatra;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;

import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.activity.SplashScreenActivity;
import com.dortatra.engtuner.zxinglibrary.android.CaptureActivity;
import com.dortatra.hypushservice.hypush.PushServer;
import com.dortatra.smartutils.CommonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app's start command (see README): launches SplashScreenActivity as the launcher does,
 * through the real SysApplication, prints the texts on each screen and writes a PNG of it.
 * -Dapp.actions takes steps separated by ';': "click:<text>", "type:<id name>=<text>",
 * "wait:<ms>", "back", "swipe" (a finger drawn up the screen), "allow" (the permission asked), "scan:<code>" (the camera allowed, the scanner reads the code),
 * "sms:<id name>" (the last texted verification code typed there), "item:<text>" (a list row),
 * "tap:<id name>[@<text>]" (the view with that id, by that text), "link:<words>" (the link over those
 * words in a text), "seek:<text>=<0..1>" (a finger on the seek bar by that text, at that fraction of
 * its width) and "relaunch" (the screens left, then the launcher's intent again). Each toast, and
 * each intent to another app, is printed once, when shown. -Dapp.settings="key=value,..." go into the app's settings (App_Settings:
 * udpTarget, homeServiceHost) and -Dapp.prefs="key=value,..." into the AbleCloud SDK's preferences
 * (routerAddr) before the start. -Dapp.account="phone,password" makes that account with the
 * account service first (as another phone would); -Dapp.house="box address" saves the house of
 * the box there (its answer to com.dortatra.init_database), as a phone that has added it before.
 * -Dapp.qualifiers the device (Robolectric's qualifiers, e.g. w360dp-h1000dp, a tall phone).
 * Not part of the test suite (its name does not end in Test).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /**
     * All seeding runs before driver.start: settings, preferences, the account, the house and the
     * qualifiers are in place before any activity is created.
     */
    @Test
    public void run() throws Exception {
        AppDriver driver = new AppDriver();
        // Each entry is split at its first '=' only, so a value may itself contain '=': "k=a=b"
        // stores key k with value a=b. Entries with no '=' are skipped, including the single empty
        // entry left when the property is unset.
        for (String setting : System.getProperty("app.settings", "").split(",")) {
            if (setting.contains("=")) {
                CommonUtil.setSettingsValue(RuntimeEnvironment.getApplication(), setting.split("=", 2)[0], setting.split("=", 2)[1]);
            }
        }
        // Parsed the same way as the settings loop, but the pairs go to PreferencesUtils.
        for (String pref : System.getProperty("app.prefs", "").split(",")) {
            if (pref.contains("=")) {
                PreferencesUtils.putString(RuntimeEnvironment.getApplication(), pref.split("=", 2)[0], pref.split("=", 2)[1]);
            }
        }
        // Only exactly two comma-separated parts make an account. An unset property splits into
        // one empty part, and a password holding a comma gives three parts, so neither registers.
        String[] account = System.getProperty("app.account", "").split(",");
        if (account.length == 2) {
            com.accloud.cloudservice.AC.init(RuntimeEnvironment.getApplication(), "", 0); // the account service
            com.dortatra.engtuner.StartAndAccountTest.registerAccount(driver, account[0], account[1]);
        }
        if (!System.getProperty("app.house", "").isEmpty()) {
            // Posts the init_database intent, written as its URI string, to port 25035 of the
            // given host. The reply text goes to LocalNetService.parseRequestData, the same entry
            // LowerLayersTest uses for a box's answer, so the house is stored before the first
            // screen.
            java.net.HttpURLConnection post = (java.net.HttpURLConnection) new java.net.URL(
                    "http://" + System.getProperty("app.house") + ":25035/").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(new Intent("com.dortatra.init_database").toUri(0).getBytes("UTF-8"));
            com.dortatra.common.LocalNetService.getInstance().parseRequestData(
                    new String(post.getInputStream().readAllBytes(), "UTF-8"));
        }
        if (!System.getProperty("app.qualifiers", "").isEmpty()) {
            RuntimeEnvironment.setQualifiers(System.getProperty("app.qualifiers"));
        }
        // Pictures go to target/screens unless app.screens names another directory.
        File out = new File(System.getProperty("app.screens", "target/screens"));
        // Kept in a variable so that relaunch starts the splash screen again with the same intent.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        driver.start(SplashScreenActivity.class, launcher);
        // A condition that is never met makes waitFor act as a plain pause of the given length;
        // here it gives the splash screen 500 ms before the first capture.
        driver.waitFor(() -> false, 500);
        // Step 0 is the first screen, and action i is printed and saved as step i + 1, so 00.png
        // is the start and 01.png follows the first action.
        show(driver, out, 0, "start");
        // Empty entries are skipped but still use up an index, so "back;;back" saves 01.png and
        // 03.png with no 02.png.
        String[] actions = System.getProperty("app.actions", "").split(";");
        for (int i = 0; i < actions.length; i++) {
            String action = actions[i].trim();
            if (action.isEmpty()) {
                continue;
            }
            // Each substring length matches its prefix: 6 for "click:", 5 for "type:", 4 for
            // "sms:" and "tap:". A renamed prefix needs its length changed too.
            if (action.startsWith("click:")) {
                driver.tap(action.substring(6));
            } else if (action.startsWith("type:")) {
                String[] field = action.substring(5).split("=", 2);
                // The id name is resolved against the activity current at this step, so the field
                // must be on that screen; getIdentifier returns 0 for an unknown name.
                int id = driver.current().getResources().getIdentifier(field[0], "id", driver.current().getPackageName());
                driver.type(id, field[1]);
            } else if (action.startsWith("wait:")) {
                // Both calls get the same milliseconds, so "wait:2000" pauses for 2000 ms and also
                // passes 2000 ms to the driver.
                driver.waitFor(() -> false, Long.parseLong(action.substring(5)));
                driver.pass(Long.parseLong(action.substring(5))); // the app's own clock too
            } else if ("back".equals(action)) {
                driver.back();
            } else if ("swipe".equals(action)) {
                driver.swipeUp();
            } else if ("allow".equals(action)) {
                driver.allowPermissions();
            } else if (action.startsWith("scan:")) {
                // the camera allowed if asked, then the code held up to it
                if (!(driver.current() instanceof CaptureActivity)) {
                    driver.allowPermissions();
                }
                driver.scan(action.substring(5));
            } else if (action.startsWith("sms:")) {
                // the last verification code the account service texted, typed into the field named
                String code = null;
                // Every log line for the tag is scanned in order, and a later match overwrites an
                // earlier one, so the last texted code wins. Lines without a match leave code as
                // it was, and it stays null when nothing matched.
                for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("ACAccountMgr")) {
                    // The lazy .*? lets the group take the first run of six digits after the
                    // prefix: "SMS to 100: code 123456" gives 123456.
                    Matcher m = Pattern.compile("SMS to \\d+: .*?(\\d{6})").matcher(item.msg);
                    code = m.find() ? m.group(1) : code;
                }
                driver.type(driver.current().getResources().getIdentifier(action.substring(4), "id", driver.current().getPackageName()), code);
            } else if (action.startsWith("link:")) {
                driver.clickLink(action.substring(5));
            } else if (action.startsWith("seek:")) {
                // A fraction that is not a number makes Float.parseFloat throw, which ends the
                // run.
                String[] at = action.substring(5).split("=", 2);
                driver.seek(at[0], Float.parseFloat(at[1]));
            } else if ("relaunch".equals(action)) {
                // Reuses the launcher intent kept above, then pauses 500 ms as the first start
                // does.
                driver.relaunch(SplashScreenActivity.class, launcher);
                driver.waitFor(() -> false, 500);
            } else if (action.startsWith("item:")) {
                driver.clickItem(action.substring(5));
            } else if (action.startsWith("tap:")) {
                // "tap:<view id name>" or "tap:<view id name>@<text on screen>": the view with that id (by that text)
                String[] target = action.substring(4).split("@", 2);
                int id = driver.current().getResources().getIdentifier(target[0], "id", driver.current().getPackageName());
                if (target.length > 1) {
                    driver.clickNear(target[1], id);
                } else {
                    driver.tap(id);
                }
            }
            // Every action, including one that matches no branch and so does nothing, is followed
            // by a 300 ms pause, the tick and a capture.
            driver.waitFor(() -> false, 300);
            driver.timeTick(); // the host's minute tick: SysApplication's watchdog starts SysService
            show(driver, out, i + 1, action);
        }
    }

    /**
     * Index of the first entry in driver.outside not yet printed. It only grows, and being static
     * it carries over between show calls, so each outgoing intent is printed once in the whole
     * run.
     */
    private static int outsideSeen;

    private static void show(AppDriver driver, File out, int step, String action) {
        // between two screens (one closed from a timer thread, the next not yet started): wait for it
        driver.waitFor(() -> driver.current() != null, 5000);
        // With no screen after the wait, the closed line is printed. Toasts and outgoing intents
        // are still printed below, but no picture is taken.
        if (driver.current() == null) {
            System.out.println("== " + step + " " + action + " -> (no screen: the app is closed)");
        } else {
            System.out.println("== " + step + " " + action + " -> " + driver.current().getClass().getSimpleName());
            System.out.println(driver.screenText());
        }
        for (String toast : driver.newToasts()) {
            System.out.println("(toast) " + toast);
        }
        for (; outsideSeen < driver.outside.size(); outsideSeen++) {
            System.out.println("(to another app) " + driver.outside.get(outsideSeen).toUri(0));
        }
        if (driver.current() == null) {
            return;
        }
        // The file is named by the step with at least two digits: step 3 is 03.png, and step 100
        // would be 100.png.
        File png = new File(out, String.format("%02d.png", step));
        // A failed capture is printed and swallowed, so one bad picture does not end the run.
        try {
            driver.screenshot(png);
            System.out.println("(screen) " + png.getPath());
        } catch (Throwable e) {
            System.out.println("(no picture: " + e + ")");
        }
    }
}
