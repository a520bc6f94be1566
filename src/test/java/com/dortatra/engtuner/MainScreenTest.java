/*
 * Drives the main screen under Robolectric through the AppDriver rule, checking its bottom tabs,
 * the house page, the 我 page and the account page. Most tests import the sample house into
 * LocalNetService and then sign in with StartAndAccountTest's login flow, so the rooms are already
 * there when MainActivity opens. One test instead imports the house after the no-house page shows.
 * The tests click by view id or visible text, then check driver.screenText(), the current activity
 * and shared singletons such as DataManager, the AC account manager and EventBus. Small helpers
 * find the visible fragment of a type and read text views of the current activity.
 */
package com.dortatra.engtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.accloud.cloudservice.AC;
import com.dortatra.AppDriver;
import com.dortatra.HouseData;
import com.dortatra.common.DataManager;
import com.dortatra.common.LocalNetService;
import com.dortatra.engtuner.activity.AboutActivity;
import com.dortatra.engtuner.activity.ChangePwdActivity;
import com.dortatra.engtuner.activity.HomePageFragment;
import com.dortatra.engtuner.activity.HouseNullFragment;
import com.dortatra.engtuner.activity.LoginActivity;
import com.dortatra.engtuner.activity.MainActivity;
import com.dortatra.engtuner.activity.ShowAllSceneActivity;
import com.dortatra.engtuner.activity.WebViewActivity;
import com.dortatra.util.DataParserUtil;

import java.util.ArrayList;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * Used both as the registered user name and as the text the 我 page must show.
     */
    private static final String PHONE = "13812345678";
    @Rule
    public final AppDriver driver = new AppDriver();

    /** Signs in (net type 0): the bottom tabs show. */
    private void signIn() {
        // The account is registered first, so the login below with the same user name and password
        // can succeed.
        StartAndAccountTest.startToLogin(driver);
        StartAndAccountTest.registerAccount(driver, PHONE, "abc123");
        driver.type(R.id.editUserName, PHONE);
        driver.type(R.id.editPassword, "abc123");
        driver.click(R.id.login);
        // Later steps assume MainActivity, so a failed login stops the test here.
        assertTrue(driver.current() instanceof MainActivity);
    }

    private static void importHouse() {
        // toUri(0) turns the Intent from HouseData into the string form parseRequestData reads,
        // the same form the other tests get from a box's init_database answer.
        LocalNetService.getInstance().parseRequestData(HouseData.initDatabaseReturn().toUri(0));
    }

    /**
     * Scans every fragment of the current activity and returns the first that is of the given type
     * and visible, or null. A tab that is switched away but kept hidden also gives null, so null
     * means "not showing" rather than "destroyed". The cast needs the current activity to be an
     * AppCompatActivity.
     */
    private Fragment shown(Class<? extends Fragment> page) {
        for (Fragment fragment : ((AppCompatActivity) driver.current()).getSupportFragmentManager().getFragments()) {
            if (page.isInstance(fragment) && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    /**
     * The id must name a TextView in the current activity; a missing view throws
     * NullPointerException.
     */
    private String text(int id) {
        return ((TextView) driver.current().findViewById(id)).getText().toString();
    }

    @Test
    public void bottomTabsSwitchPagesAndKeepTheirState() {
        importHouse();
        signIn();
        // Kept so the test can show later that switching tabs brings back this same instance.
        Fragment home = shown(HomePageFragment.class);
        driver.clickText("客厅");
        assertTrue(driver.screenText().contains("吊灯"));

        driver.clickText("消息");
        // After the switch, the home fragment must be hidden, not merely covered.
        assertNull(shown(HomePageFragment.class));
        assertTrue(driver.screenText().contains("今日消息"));
        driver.clickText("我");
        assertTrue(driver.screenText().contains(PHONE));
        driver.clickText("房屋");
        // assertSame proves the home page was not rebuilt, and the next line proves its chosen
        // room, 客厅 with its 吊灯, is still shown.
        assertSame(home, shown(HomePageFragment.class));
        assertTrue(driver.screenText(), driver.screenText().contains("吊灯"));
    }

    @Test
    public void houseShowsRoomsDevicesScenesAndFollowsStatus() {
        importHouse();
        signIn();
        String screen = driver.screenText();
        // Each expected string holds several texts in a row, so the order of rooms, devices and
        // statuses matters as well as their presence.
        assertTrue(screen, screen.contains("卧室 | 客厅"));
        assertTrue(screen, screen.contains("空调 | 在线"));
        driver.clickText("客厅");
        screen = driver.screenText();
        assertTrue(screen, screen.contains("全部 | 灯光 | 窗帘"));
        assertTrue(screen, screen.contains("起床 | 观影 | 睡眠"));
        // 会客 is a scene the room card leaves out; only the all-scenes page shows it, as checked at
        // the end.
        assertFalse(screen, screen.contains("会客"));
        assertEquals("24", text(R.id.tvTemperature));
        assertEquals("1", text(R.id.tvOpenCount));

        // The update turns D1 on (sw 1). settle lets the main looper run the resulting UI work, so
        // the open count goes from 1 to 2.
        DataParserUtil.updateDeviceStatus("{\"devId\":\"D1\",\"boxId\":\"B1\",\"name\":\"吊灯\",\"type\":1030,\"sw\":1,\"status\":4}");
        driver.settle();
        assertEquals("2", text(R.id.tvOpenCount));

        driver.click(R.id.showAllScene);
        assertTrue(driver.current() instanceof ShowAllSceneActivity);
        assertTrue(driver.screenText(), driver.screenText().contains("会客"));
    }

    @Test
    public void noHousePageGivesWayToTheRoomsOnceImported() {
        StartAndAccountTest.startToLogin(driver);
        // Local control with no house imported yet, so the page for no house must be what shows.
        driver.click(R.id.btnSwitchLocalWanCtrl);
        assertNotNull(shown(HouseNullFragment.class));

        importHouse();
        // settle runs the work the import posted, and that work replaces the no-house page with
        // the rooms.
        driver.settle();
        assertNull(shown(HouseNullFragment.class));
        assertNotNull(shown(HomePageFragment.class));
        assertTrue(driver.screenText(), driver.screenText().contains("卧室 | 客厅"));
    }

    @Test
    public void meShowsTheUserAirStationSwitchAboutSignOutAndCancel() {
        importHouse();
        signIn();
        driver.clickText("我");
        assertTrue(driver.screenText().contains(PHONE));

        // Each click flips the air station switch. The 房屋 tab is opened after each click to see
        // the effect: the first click hides airRadioStatus and the second shows it again.
        driver.click(R.id.switchAirRadio);
        driver.clickText("房屋");
        assertEquals(View.INVISIBLE, driver.current().findViewById(R.id.airRadioStatus).getVisibility());
        driver.clickText("我");
        driver.click(R.id.switchAirRadio);
        driver.clickText("房屋");
        assertEquals(View.VISIBLE, driver.current().findViewById(R.id.airRadioStatus).getVisibility());

        driver.clickText("我");
        driver.click(R.id.menuAbout);
        assertTrue(driver.current() instanceof AboutActivity);
        assertTrue(driver.screenText(), driver.screenText().contains("1.3.5"));
        driver.click(R.id.ToS);
        assertTrue(driver.current() instanceof WebViewActivity);
        // The first back returns from WebViewActivity to AboutActivity, and the second returns to
        // the main screen on the 我 tab.
        driver.back();
        driver.back();

        // Granting CALL_PHONE lets the cancel flow go straight on to the dial intent instead of
        // asking for the permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        driver.click(R.id.menuUserCancel);
        driver.clickText(driver.current().getString(R.string.btn_ok));
        driver.clickText(driver.current().getString(R.string.call_phone));
        // driver.outside records intents that leave the app; the last one must be the dial request
        // for the number the cancel flow shows.
        assertEquals("tel:0000-00000000", driver.outside.get(driver.outside.size() - 1).getDataString());

        // Signing out must return to the login screen, end the AC session and empty DataManager's
        // rooms.
        driver.click(R.id.btnExit);
        driver.clickText(driver.current().getString(R.string.btn_ok));
        assertTrue(driver.current() instanceof LoginActivity);
        assertFalse(AC.accountMgr().isLogin());
        assertTrue(DataManager.getInstance().getRooms().isEmpty());
    }

    @Test
    public void accountPageChangesThePasswordAndSignsOut() {
        // No house is imported here, because the account page does not need one.
        signIn();
        driver.clickText("我");
        driver.click(R.id.menuAccount);
        assertTrue(driver.screenText(), driver.screenText().contains("账号管理"));

        driver.click(R.id.menuCPassword);
        assertTrue(driver.current() instanceof ChangePwdActivity);
        driver.back();
        // Leaving the password page without saving shows this toast on the way back.
        assertEquals("密码未修改", toastText());

        driver.click(R.id.menuCPassword);
        driver.type(R.id.editOldPassword, "abc123");
        driver.type(R.id.editNewPassword, "xyz789");
        driver.type(R.id.editNewPasswordConfirm, "xyz789");
        driver.click(R.id.confirmBtn);
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals("密码修改成功", toastText());

        // Signing out and then signing in with the new password proves the change took effect.
        driver.clickText("退出登录");
        driver.clickText(driver.current().getString(R.string.btn_ok));
        assertTrue(driver.current() instanceof LoginActivity);
        driver.type(R.id.editUserName, PHONE);
        driver.type(R.id.editPassword, "xyz789");
        driver.click(R.id.login);
        assertTrue(driver.current() instanceof MainActivity);
    }

    /** The account page's own toast: a custom view. */
    private String toastText() {
        driver.settle();
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tvTextToast)).getText().toString();
    }

    @Test
    public void roomCardListsLeaveTheEventBusWithTheirScreen() {
        importHouse();
        signIn();
        driver.clickText("客厅");
        // Visiting the 灯光 and 窗帘 tabs builds their lists, so the decor view must hold at least
        // three card adapters.
        driver.clickText("灯光");
        driver.clickText("窗帘");
        List<Object> adapters = new ArrayList<>();
        cardLists(driver.current().getWindow().getDecorView(), adapters);
        assertTrue(adapters.size() >= 3);
        // Back closes the room screen, and after that no collected adapter may still be registered
        // on the default greenrobot EventBus.
        driver.back();
        for (Object adapter : adapters) {
            assertFalse(adapter.getClass().getSimpleName(), de.greenrobot.event.EventBus.getDefault().isRegistered(adapter));
        }
    }

    /**
     * Walks the view tree depth first. A RecyclerView with an adapter is recorded and not entered,
     * so lists nested inside it are not collected. A RecyclerView without an adapter is searched
     * like any other ViewGroup.
     */
    private static void cardLists(View view, List<Object> adapters) {
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            adapters.add(((RecyclerView) view).getAdapter());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                cardLists(((ViewGroup) view).getChildAt(i), adapters);
            }
        }
    }

    @Test
    public void recreatedMainScreenShowsTheHouseAlone() {
        importHouse();
        signIn();
        driver.clickText("消息");
        android.app.Activity before = driver.current();
        before.recreate(); // as on a change of configuration, with the message page showing
        // recreate builds a new activity instance. The new one must open on the house page even
        // though the 消息 page was showing before.
        assertTrue(driver.current() != before);
        assertNotNull(shown(HomePageFragment.class));
        assertNull(shown(com.dortatra.engtuner.activity.MessageFragment.class));
    }
}
