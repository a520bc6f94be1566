/*
 * Drives the app end to end in cloud mode with the AppDriver rule against a BoxStandIn and a
 * HomeServiceStandIn on loopback addresses. Both read one temporary copy of the sample house, so
 * what the box syncs is what HomeService later serves. Before each test the services start and the
 * app's settings are pointed at them, and after each test both stop. The helpers follow the user's
 * order: sign in, scan a house code, bind rooms' boxes, reach the home page. Each test then checks
 * one flow: refusals, card control and pushes, refresh, box detail, members and scenes.
 */
package com.dortatra.engtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACException;
import com.accloud.service.ACUserDevice;
import com.accloud.service.ACUserInfo;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.AppDriver;
import com.dortatra.engtuner.activity.MainActivity;
import com.dortatra.engtuner.zxinglibrary.android.CaptureActivity;
import com.dortatra.hypushservice.hypush.PushServer;
import com.dortatra.smartutils.CommonUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.BoxStandIn;
import standin.HomeServiceStandIn;
import standin.House;

/** Cloud mode (net type 0), signed in: the AbleCloud stand-in relays to the box stand-in, HomeService keeps the house. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone: every card of a room in sight
public class CloudModeTest {
    /**
     * The test's own account. It is registered inside signIn before logging in.
     */
    private static final String ME = "13812345678";
    /**
     * A second account that binds or shares boxes before ME signs in.
     */
    private static final String OTHER = "13912345678";
    /**
     * Scanned content: the house id, a comma, then a box id. aCodeHomeServiceDoesNotKnowIsRefused
     * swaps in B0009, a box the house file lacks.
     */
    private static final String CODE = "CN440305000101,B0001";

    /**
     * Each test gets its own house file, so device states synced by the box in one test never
     * reach the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Rule
    public final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private BoxStandIn box;
    private HomeServiceStandIn homeService;

    @Before
    public void startStandIns() throws IOException {
        // The path is relative, so it resolves against the working directory the tests run from.
        House house = House.load(new File("stubs/standin/house-sample.json"));
        // otherAccountBinds binds this same physical id, which makes the room's box already owned
        // by another user.
        house.box("B0003").phyisicalId = "SB11A1010002"; // 书房 is a second box, for another account
        File houseFile = tmp.newFile("house.json");
        house.save(houseFile);
        // HomeService serves from the temp copy on port 8080. The app reaches it through the
        // homeServiceHost setting below.
        homeService = new HomeServiceStandIn(houseFile, "127.0.0.3", 8080);
        homeService.start();
        box = new BoxStandIn(houseFile, "127.0.0.2", null, null);
        // Without this sync file the refresh test could not read the box's status back from
        // homeService.house().
        box.setSyncFile(houseFile); // the box's sync.device_status uploads to HomeService
        box.start();
        System.setProperty("dortatra.http.host", "127.0.0.1");
        CommonUtil.setSettingsValue(app, "homeServiceHost", "127.0.0.3:8080");
        CommonUtil.setSettingsValue(app, "udpTarget", "127.0.0.1");
        PreferencesUtils.putString(app, "routerAddr", "127.0.0.2");
    }

    @After
    public void stopStandIns() {
        // Both are stopped even if the test failed, so the next test's services can take the same
        // addresses and port.
        box.stop();
        homeService.stop();
    }

    /** On the login screen: an account of our own, signed in. */
    private void signIn(String phone) {
        // Registering first means the login always finds the account. The instanceof check holds
        // only if the driver has finished the login by the time click returns.
        StartAndAccountTest.registerAccount(driver, phone, "abc123");
        driver.type(R.id.editUserName, phone);
        driver.type(R.id.editPassword, "abc123");
        driver.click(R.id.login);
        assertTrue(driver.current() instanceof MainActivity);
    }

    /** Scans a house code from the empty house page; the bind page lists the house's boxes. */
    private void scanHouse(String code) {
        // The scanner is never really run. finishTop hands back RESULT_OK with the code in
        // codedContent, as a scan would.
        driver.clickText("扫码添加房屋");
        driver.allowPermissions();
        assertTrue(driver.current() instanceof CaptureActivity);
        driver.finishTop(Activity.RESULT_OK, new Intent().putExtra("codedContent", code));
    }

    /** Another phone's account binds a box (and shares it with a number), then signs out. */
    private void otherAccountBinds(String physicalId, String shareWith) throws InterruptedException {
        // The account is registered through the app's screens, then logged in straight through the
        // AC library, whose callbacks are empty. settle waits for the login before binding.
        StartAndAccountTest.registerAccount(driver, OTHER, "abc123");
        AC.accountMgr().login(OTHER, "abc123", new PayloadCallback<ACUserInfo>() {
            public void success(ACUserInfo info) {
            }

            public void error(ACException e) {
            }
        });
        driver.settle();
        CountDownLatch done = new CountDownLatch(1);
        // A one-element array lets the anonymous callback store the id. If the bind fails, the id
        // stays 0 and the share below uses it.
        long[] deviceId = new long[1];
        AC.bindMgr().bindDevice("smartboxdemo", physicalId, "我的设备", new PayloadCallback<ACUserDevice>() {
            public void success(ACUserDevice device) {
                deviceId[0] = device.deviceId;
                done.countDown();
            }

            public void error(ACException e) {
                // Counting down on error too means a failed bind ends the wait at once instead of
                // running out the 10 s.
                done.countDown();
            }
        });
        // await returns false on timeout, so a callback that never comes fails here.
        assertTrue(done.await(10, TimeUnit.SECONDS));
        if (shareWith != null) {
            CountDownLatch shared = new CountDownLatch(1);
            AC.bindMgr().bindDeviceWithUser("smartboxdemo", deviceId[0], shareWith, new VoidCallback() {
                public void success() {
                    shared.countDown();
                }

                public void error(ACException e) {
                    shared.countDown();
                }
            });
            assertTrue(shared.await(10, TimeUnit.SECONDS));
        }
        // Logging out leaves ME's later sign-in as the only session.
        AC.accountMgr().logout();
    }

    /** The toast the action brings up (null when none comes in time). */
    private String toastAfter(Runnable action, long timeoutMs) {
        // Counting toasts before the action keeps an older toast from passing as the action's
        // answer. On timeout the null fails any assertEquals against expected text.
        int before = ShadowToast.shownToastCount();
        action.run();
        return driver.waitFor(() -> ShadowToast.shownToastCount() > before, timeoutMs) ? driver.latestToast() : null;
    }

    /** On the login screen: signs in, adds the house by its code, binds these rooms' boxes and opens the home page. */
    private void homeWithBoxesBound(String... rooms) {
        signIn(ME);
        scanHouse(CODE);
        // 书房 appearing means the bind page has listed the house's boxes. Each room below must then
        // bind at the first try.
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("书房"), 15000));
        for (String room : rooms) {
            assertEquals("绑定成功", toastAfter(() -> driver.clickItem(room), 10000));
        }
        // 完成 leaves the bind page for the home page.
        driver.clickText("完成");
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("主卧灯")
                && driver.screenText().contains("刷新"), 10000)); // the box answered the home page's first sync
    }

    @Test
    public void houseAddedByCodeListsItsBoxesBindsOneAndOpensTheRooms() throws Exception {
        StartAndAccountTest.startToLogin(driver);
        otherAccountBinds("SB11A1010002", null);
        signIn(ME);
        scanHouse(CODE);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("书房"), 15000));
        // The list row shows the room and its action, 添加 while unbound and 已添加 once bound.
        assertTrue(driver.screenText(), driver.screenText().contains("主卧 | 添加"));

        assertEquals("该设备已被其他用户绑定", toastAfter(() -> driver.clickItem("书房"), 10000));
        assertEquals("绑定成功", toastAfter(() -> driver.clickItem("主卧"), 10000));
        assertTrue(driver.screenText(), driver.screenText().contains("主卧 | 已添加"));

        driver.clickText("完成");
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("主卧灯"), 10000));
        // The house's scenes appear with its rooms once the home page loads.
        assertTrue(driver.screenText(), driver.screenText().contains("睡眠模式"));
    }

    @Test
    public void aCodeHomeServiceDoesNotKnowIsRefused() {
        StartAndAccountTest.startToLogin(driver);
        signIn(ME);
        // The toast's prefix is checked, and the page remains the empty-house one with its scan
        // button.
        assertTrue(toastAfter(() -> scanHouse("CN440305000101,B0009"), 10000).startsWith("二维码信息过期"));
        assertTrue(driver.screenText(), driver.screenText().contains("扫码添加房屋"));
    }

    @Test
    public void anOfflineBoxIsNotBound() {
        StartAndAccountTest.startToLogin(driver);
        signIn(ME);
        scanHouse(CODE);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("书房"), 15000));
        // The box stops after the list has loaded, so only the bind's check of the box fails. Its
        // toast names the room.
        box.stop();
        assertEquals("主卧：不在线", toastAfter(() -> driver.clickItem("主卧"), 15000));
        // A refused bind leaves the row offering 添加.
        assertTrue(driver.screenText(), driver.screenText().contains("主卧 | 添加"));
    }

    @Test
    public void aCardSwitchesTheBoxAndTheBoxChangesComeBackToTheCards() {
        StartAndAccountTest.startToLogin(driver);
        homeWithBoxesBound("主卧");
        // the home page's first loads through the cloud are answered (an answer read from before the
        // change below could come after its push)
        driver.waitFor(() -> false, 5000);
        box.setDevice("10400002", Map.of("status", 2)); // the curtain drops off at the box
        // Straight after the box's change the card still reads 在线. The later 离线 can only come from
        // an update arriving after the light command.
        assertTrue(driver.textNear("主卧窗帘"), driver.textNear("主卧窗帘").contains("在线"));

        driver.clickNear("主卧灯", R.id.imgLightSw);
        // The light's command must reach the box, which the check reads straight from the box's
        // state.
        assertTrue(driver.waitFor(() -> box.device("10300002").sw == 1, 10000));
        assertTrue(driver.textNear("主卧窗帘"), driver.waitFor(() -> driver.textNear("主卧窗帘").contains("离线"), 10000));
    }

    @Test
    public void refreshReadsTheBoxBackThroughHomeServiceAndOffersBindingWhenUnbound() throws Exception {
        StartAndAccountTest.startToLogin(driver);
        homeWithBoxesBound("主卧");
        box.setDevice("10400002", Map.of("status", 2));
        driver.click(R.id.btnRefresh);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("更新设备状态成功！"), 15000));
        assertEquals(2, homeService.house().device("10400002").status);
        assertTrue(driver.textNear("主卧窗帘"), driver.textNear("主卧窗帘").contains("离线"));

        CountDownLatch unbound = new CountDownLatch(1); // unbound from another phone of this account
        // Unbinding device 1 through the AC library plays another phone of the same account. Its
        // error callback does not count down, so a failed unbind shows as the await timing out.
        AC.bindMgr().unbindDevice("smartboxdemo", 1, new VoidCallback() {
            public void success() {
                unbound.countDown();
            }

            public void error(ACException e) {
            }
        });
        assertTrue(unbound.await(10, TimeUnit.SECONDS));
        // On the next refresh the app finds the box unbound and offers to bind it. 确定 binds again.
        driver.click(R.id.btnRefresh);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("终端:主卧 未绑定，是否现在绑定？"), 15000));
        assertEquals("绑定成功", toastAfter(() -> driver.clickText("确定"), 10000));
    }

    @Test
    public void boxDetailShowsTheBoxBindsUnbindsAndDeletesItOnlyWhenUnbound() {
        StartAndAccountTest.startToLogin(driver);
        homeWithBoxesBound("主卧");
        driver.click(R.id.btnConfig);
        assertTrue(driver.current() instanceof com.dortatra.engtuner.activity.BoxDetailActivity);
        // 在线 is awaited before reading the rest, since the detail page fills in from the box.
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("在线"), 10000));
        String screen = driver.screenText();
        assertTrue(screen, screen.contains("主卧") && screen.contains("AABBCC000001") && screen.contains("B0002")
                && screen.contains("广东省深圳市南山区科技园路 1 号1201") && screen.contains("解绑终端"));

        // Delete is refused while the box is bound.
        assertEquals("删除终端前请先解绑", toastAfter(() -> driver.click(R.id.menuDeleBox), 5000));
        // menuBind toggles the binding: unbind, bind, unbind. The toggling ends unbound, so the
        // delete below goes ahead.
        assertEquals("解绑成功", toastAfter(() -> driver.click(R.id.menuBind), 10000));
        assertEquals("绑定成功", toastAfter(() -> driver.click(R.id.menuBind), 10000));
        assertEquals("解绑成功", toastAfter(() -> driver.click(R.id.menuBind), 10000));

        // The address entry opens HouseManageActivity, and back returns to the detail page before
        // deleting.
        driver.click(R.id.menuRoomAddress);
        assertTrue(driver.current() instanceof com.dortatra.engtuner.activity.HouseManageActivity);
        driver.back();
        driver.click(R.id.menuDeleBox);
        driver.clickText("确定");
        // The toast is read right after 确定 with no wait, so the delete reports before the page
        // changes.
        assertEquals("删除成功", driver.latestToast());
        // After the delete the home page shows the other room, 客厅, and no longer 主卧.
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.current() instanceof MainActivity
                && driver.screenText().contains("客厅") && !driver.screenText().contains("主卧"), 10000));
    }

    @Test
    public void theOwnerAddsRenamesAndRemovesAMember() {
        StartAndAccountTest.startToLogin(driver);
        // OTHER must exist for the add to succeed. The unregistered number tried first is refused
        // with a toast.
        StartAndAccountTest.registerAccount(driver, OTHER, "abc123");
        homeWithBoxesBound("主卧");
        driver.click(R.id.btnConfig);
        driver.click(R.id.authorizManage);
        assertTrue(driver.current() instanceof com.dortatra.engtuner.activity.AuthorManageActivity);

        driver.click(R.id.add_authorization);
        driver.type(R.id.editUserName, "妈妈");
        driver.type(R.id.editPhone, "13700000000");
        assertEquals("该号码未注册", toastAfter(() -> driver.click(R.id.tvClear), 5000));
        driver.type(R.id.editPhone, OTHER);
        // tvClear saves the member. The list row shows name and phone as "name | phone".
        driver.click(R.id.tvClear);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("妈妈 | " + OTHER), 10000));

        // Tapping the row opens the same form for a rename, and tapping it again opens it to
        // delete.
        driver.clickItem("妈妈");
        driver.type(R.id.editUserName, "奶奶");
        driver.click(R.id.tvClear);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("奶奶 | " + OTHER), 10000));

        driver.clickItem("奶奶");
        driver.click(R.id.btnDeleteUser);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.current() instanceof com.dortatra.engtuner.activity.AuthorManageActivity
                && !driver.screenText().contains(OTHER), 10000));
    }

    @Test
    public void aMemberIsToldOnlyTheOwnerManagesMembers() throws Exception {
        StartAndAccountTest.startToLogin(driver);
        // ME is registered but not signed in while OTHER binds 主卧's box and shares it with ME.
        StartAndAccountTest.registerAccount(driver, ME, "abc123");
        otherAccountBinds("SB11A1010001", ME);
        driver.type(R.id.editUserName, ME);
        driver.type(R.id.editPassword, "abc123");
        driver.click(R.id.login);
        scanHouse(CODE);
        // The shared box shows as already added without ME binding it.
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("主卧 | 已添加"), 15000));
        driver.clickText("完成");
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("主卧灯"), 10000));
        driver.click(R.id.btnConfig);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("解绑终端"), 10000));

        // ME is a shared member, not the owner, so member management is refused and the detail
        // page stays.
        assertEquals("只有终端的主人才能管理授权成员", toastAfter(() -> driver.click(R.id.authorizManage), 10000));
        assertTrue(driver.current() instanceof com.dortatra.engtuner.activity.BoxDetailActivity);
    }

    @Test
    public void goHomeLeaveHomeAndScenesReachTheBox() {
        StartAndAccountTest.startToLogin(driver);
        // Both rooms are bound so that going home and leaving home can be checked on lights in two
        // rooms at once.
        homeWithBoxesBound("主卧", "书房");
        driver.click(R.id.btnGoHome);
        assertTrue(driver.waitFor(() -> box.device("10300002").sw == 1 && box.device("10310002").sw == 1, 10000));
        driver.click(R.id.btnLeaveHome);
        assertTrue(driver.waitFor(() -> box.device("10300002").sw == 0 && box.device("10310002").sw == 0, 10000));
        driver.clickItem("睡眠模式");
        // The scene's settings must all land on the same device for this check to pass.
        assertTrue(driver.waitFor(() -> box.device("10600001").sw == 1 && box.device("10600001").temperature == 22, 10000));
    }

    @Test
    public void aSceneSettingTheBoxDidNotGetIsReportedAsNotSaved() {
        StartAndAccountTest.startToLogin(driver);
        homeWithBoxesBound("主卧");
        // no push broker here: its service is not bound (PushManager takes no null binder)
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PushServer.class));
        driver.timeTick(); // SysService starts CloudService, which sends the screens' broadcasts
        driver.click(R.id.btnConfig);
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("解绑终端"), 10000));
        // This opens scene configuration, then the scene's button, then the light's config within
        // it.
        driver.click(R.id.menuConfScnMode);
        driver.clickNear("睡眠模式", R.id.btnScene);
        driver.clickNear("主卧灯", R.id.btnDeviceConfig);

        // The box stops just before saving, so the save reaches no box and the page reports 保存失败
        // within 15 s.
        box.stop();
        driver.click(R.id.tvClear);
        assertTrue(driver.latestToast(), driver.waitFor(() -> "保存失败".equals(driver.latestToast()), 15000));
    }
}
