/*
 * Drives the app's start and account screens under Robolectric against the account stub: the
 * consent notice on the splash screen, sign-in, local control, registration and password reset.
 * The helpers must run in order. startToLogin accepts consent, which initialises the cloud, and
 * only after that can registerAccount reach AC.accountMgr(), whose store stays null before init.
 * lastCode then reads back the verification code that the stub writes to the log. Robolectric
 * gives each test a fresh application, so accounts and preferences made in one test do not carry
 * into the next.
 */
package com.dortatra.engtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACUserInfo;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.AppDriver;
import com.dortatra.common.HY;
import com.dortatra.engtuner.activity.LoginActivity;
import com.dortatra.engtuner.activity.MainActivity;
import com.dortatra.engtuner.activity.SetPasswordActivity;
import com.dortatra.engtuner.activity.SplashScreenActivity;
import com.dortatra.engtuner.activity.WebViewActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class StartAndAccountTest {
    /**
     * An eleven-digit number that the sign-in screen accepts as well formed, unlike the five-digit
     * "12345" used below to reach the format check.
     */
    private static final String PHONE = "13812345678";

    @Rule
    public final AppDriver driver = new AppDriver();

    /** The app's start on a new install: consent, then the login screen. */
    static void startToLogin(AppDriver driver) {
        driver.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.clickText("同意");
        // The screen text is the assertion message, so a start that never reaches LoginActivity
        // reports the screen it stopped on.
        assertTrue(driver.screenText(), driver.waitForActivity(LoginActivity.class, 15000));
    }

    /** The last verification code the account service texted to a number. */
    static String lastCode(String phone) {
        // Stays null when no log line for the number holds a code; a null code is then passed on,
        // and the stub's useCode rejects it.
        String code = null;
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("ACAccountMgr");
        for (ShadowLog.LogItem item : logs) {
            // Every matching line overwrites code, so the last code sent wins. The lazy .*? before
            // the six-digit group takes the first six-digit run after the colon. For example, "SMS
            // to 13812345678: your verification code is 042719" gives "042719". The stub's %06d
            // zero-padding keeps every code at six digits.
            Matcher m = Pattern.compile("SMS to " + phone + ": .*?(\\d{6})").matcher(item.msg);
            if (m.find()) {
                code = m.group(1);
            }
        }
        return code;
    }

    /** Makes an account through the account service, as another phone would. */
    public static void registerAccount(AppDriver driver, String phone, String password) {
        // sendVerifyCode stores the code under the number and logs it before returning, so
        // lastCode can read it in the next step. Both callbacks are empty, so the helper's outcome
        // shows only in each test's later steps.
        AC.accountMgr().sendVerifyCode(phone, 1, new VoidCallback() {
            public void success() {
            }

            public void error(ACException e) {
            }
        });
        driver.settle();
        // register needs the code last sent to that number and uses it up; email and nickname are
        // passed as null.
        AC.accountMgr().register(null, phone, password, null, lastCode(phone), new PayloadCallback<ACUserInfo>() {
            public void success(ACUserInfo info) {
            }

            public void error(ACException e) {
            }
        });
        driver.settle();
        // The stub's register also signs the new account in, so this removes its login key again;
        // isLogin is then false and the account acts as one made on another phone.
        AC.accountMgr().logout();
    }

    @Test
    public void firstStartAsksConsentThenInitsCloudAndShowsLogin() {
        // Set before start so the start-up reads it; after consent the same value comes back from
        // AC.getRouterAddress(), so the preference is handed to the cloud.
        PreferencesUtils.putString(RuntimeEnvironment.getApplication(), "routerAddr", "127.0.0.2");
        driver.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // On a first start the consent notice is shown before the splash routes anywhere.
        assertTrue(driver.screenText(), driver.screenText().contains("用户协议和隐私条款提示"));

        driver.clickText("同意");
        assertTrue(driver.waitForActivity(LoginActivity.class, 15000));
        // After agreeing, isFirstRun must read false and isACinit true. The defaults passed (true
        // and false) make both assertions fail if the keys were never written.
        assertFalse(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "isFirstRun", true));
        assertTrue(PreferencesUtils.getBoolean(RuntimeEnvironment.getApplication(), "isACinit", false));
        assertEquals("127.0.0.2", AC.getRouterAddress());
    }

    @Test
    public void refusedConsentClosesTheAppAndAsksAgainNextStart() {
        driver.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.clickText("不同意并退出APP>>");
        // No current activity means that refusing closes the splash without opening another
        // screen.
        assertEquals(null, driver.current());

        driver.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // The notice shows again, so refusing records nothing that would mark the first run as
        // done.
        assertTrue(driver.screenText().contains("用户协议和隐私条款提示"));
    }

    @Test
    public void signInChecksFieldsRefusesAWrongPasswordAndOpensTheHouse() {
        startToLogin(driver);
        registerAccount(driver, PHONE, "abc123");

        // The screen checks in this order, one toast per click: empty number, then empty password,
        // then number format. So "12345" with a password filled in reaches the format check.
        driver.click(R.id.login);
        assertEquals("请输入电话号码", driver.latestToast());
        driver.type(R.id.editUserName, "12345");
        driver.click(R.id.login);
        assertEquals("请输入密码", driver.latestToast());
        driver.type(R.id.editPassword, "abc123");
        driver.click(R.id.login);
        assertEquals("请输入正确的电话号码", driver.latestToast());

        driver.type(R.id.editUserName, PHONE);
        // A registered, well-formed number with the wrong password fails in the stub's login with
        // ERROR_WRONG_PASSWORD, and the user stays on LoginActivity.
        driver.type(R.id.editPassword, "wrong1");
        driver.click(R.id.login);
        assertEquals("登录失败，请检查网络或密码是否正确", driver.latestToast());
        assertTrue(driver.current() instanceof LoginActivity);

        // The password given to registerAccount opens MainActivity and leaves the account signed
        // in, with the number saved under "user_name".
        driver.type(R.id.editPassword, "abc123");
        driver.click(R.id.login);
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals(PHONE, PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "user_name"));
        assertEquals(0, HY.getCurrentNetType());
        assertTrue(AC.accountMgr().isLogin());
    }

    @Test
    public void localControlOpensTheHouseWithoutAccount() {
        startToLogin(driver);
        // Local control skips sign-in altogether: MainActivity opens while the account stub stays
        // signed out.
        driver.click(R.id.btnSwitchLocalWanCtrl);
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals(1, HY.getCurrentNetType());
        assertFalse(AC.accountMgr().isLogin());
    }

    @Test
    public void registerTakesANewNumberAndTheCodeItWasSent() {
        startToLogin(driver);
        // Registered first so that asking for a code for this number shows the
        // R.string.phone_registed toast.
        registerAccount(driver, "13900000000", "abc123");
        HY.setCurrentNetType(1); // a phone that was in local control before
        driver.click(R.id.btnRegister);

        driver.type(R.id.editUserName, "13900000000");
        driver.click(R.id.btnRequestCode);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_registed), driver.latestToast());

        driver.type(R.id.editUserName, PHONE);
        driver.click(R.id.btnRequestCode);
        // The code the stub logged for PHONE; it must exist so the screen can be given first a
        // wrong code and then the right one.
        String code = lastCode(PHONE);
        assertNotNull(code);
        // Picks a code that cannot match: "000000", or "111111" when the real code is "000000".
        // For example, a sent "042719" gets "000000" typed.
        driver.type(R.id.editVerifyCode, code.equals("000000") ? "111111" : "000000");
        driver.click(R.id.checkBox);
        driver.click(R.id.btnNext);
        assertEquals("验证码错误", driver.latestToast());

        // The stub's useCode removes a code only when it matches, so the wrong guess above leaves
        // this code still good.
        driver.type(R.id.editVerifyCode, code);
        driver.click(R.id.btnNext);
        assertTrue(driver.current() instanceof SetPasswordActivity);
        driver.type(R.id.editPasswordFirst, "abc123");
        // The confirmation differs by one character and must be refused with
        // R.string.password_not_same.
        driver.type(R.id.editPasswordConfirm, "abc124");
        driver.click(R.id.confirmBtn);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.password_not_same), driver.latestToast());
        driver.type(R.id.editPasswordConfirm, "abc123");
        driver.click(R.id.confirmBtn);
        assertTrue(driver.current() instanceof MainActivity);
        assertTrue(AC.accountMgr().isLogin());
        // The success toast is the string with the number appended, so it ends in 13812345678.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.register_aty_register_success) + PHONE, driver.latestToast());
        // kept as a sign-in keeps the user: the cloud, and the number (the Me tab, the box's owner)
        assertEquals(0, HY.getCurrentNetType());
        assertEquals(PHONE, PreferencesUtils.getString(RuntimeEnvironment.getApplication(), "user_name"));
    }

    @Test
    public void forgottenPasswordNeedsAKnownNumberAndResetsIt() {
        startToLogin(driver);
        registerAccount(driver, PHONE, "abc123");
        // Opens the reset flow from the login screen, for the account registerAccount made.
        driver.click(R.id.btnForgetPwd);

        // A number with no account is refused with R.string.phone_unregisted, the opposite check
        // to registration.
        driver.type(R.id.editUserName, "13900000001");
        driver.click(R.id.btnRequestCode);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.phone_unregisted), driver.latestToast());

        driver.type(R.id.editUserName, PHONE);
        driver.click(R.id.btnRequestCode);
        driver.type(R.id.editVerifyCode, lastCode(PHONE));
        driver.click(R.id.checkBox);
        driver.click(R.id.btnNext);
        driver.type(R.id.editPasswordFirst, "new456");
        driver.type(R.id.editPasswordConfirm, "new456");
        // After the reset the app returns to LoginActivity, not MainActivity, even though the
        // stub's resetPassword signs the account in.
        driver.click(R.id.confirmBtn);
        assertTrue(driver.toString(), driver.current() instanceof LoginActivity);

        driver.type(R.id.editUserName, PHONE);
        driver.type(R.id.editPassword, "new456");
        // Signing in with new456 passes only if the reset replaced the stored password hash.
        driver.click(R.id.login);
        assertTrue(driver.current() instanceof MainActivity);
    }

    @Test
    public void privacyLinkOpensTheAgreement() {
        driver.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        // The agreement link sits on the consent notice and can be followed before agreeing.
        driver.clickLink("《服务协议及隐私政策》");
        assertTrue(driver.current() instanceof WebViewActivity);
    }

    @Test
    public void splashLeftBeforeItRoutesOpensNothingLater() {
        driver.start(SplashScreenActivity.class, new Intent(Intent.ACTION_MAIN));
        driver.clickText("同意");
        driver.back(); // while it waits for the cloud to be ready
        // waitFor must stay false for the whole 6000 ms: once the splash is left, no activity may
        // come up, even after the cloud is ready.
        assertFalse(driver.toString(), driver.waitFor(() -> driver.current() != null, 6000));
    }
}
