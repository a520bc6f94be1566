/*
 * Runs the app in local network control against BoxStandIn instances that announce themselves on
 * loopback addresses. Each test works on a fresh temp copy of house-local.json. Before each test
 * it clears boxes earlier tests discovered in the LocalNetService singleton, and afterwards it
 * resets the static net type to cloud. The helpers set up local control and wait for both boxes,
 * add the house by scan, then check each action by polling the box's own device state.
 */
package com.dortatra.engtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.accloud.utils.PreferencesUtils;
import com.dortatra.AppDriver;
import com.dortatra.common.HY;
import com.dortatra.common.LocalNetService;
import com.dortatra.common.SiblingBox;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.engtuner.activity.LoginActivity;
import com.dortatra.engtuner.activity.MainActivity;
import com.dortatra.engtuner.activity.ShowAllSceneActivity;
import com.dortatra.hypushservice.hypush.PushServer;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.util.CommonUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import standin.BoxStandIn;
import standin.House;

/** Net type 1 (局域网控制): the phone finds the box stand-in on the loopback network and talks to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp") // a tall phone: every card of a room in sight
public class LocalModeTest {
    /**
     * Scanned alone, this code is refused. With ",B1" after it, box B1 is asked for the house.
     */
    private static final String HOUSE = "CN440305000201"; // src/test/resources/house-local.json

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppDriver driver = new AppDriver();
    private BoxStandIn box;
    /**
     * Only scannedCodeLoadsTheHouseFromTheBox creates this, which is why stopBox checks for null.
     */
    private BoxStandIn neighbour;

    @Before
    public void startBox() throws Exception {
        // Writes go to a temp copy, so the resource stays the same for every test.
        File house = File.createTempFile("house", ".json");
        house.deleteOnExit();
        Files.copy(getClass().getResourceAsStream("/house-local.json"), house.toPath(), StandardCopyOption.REPLACE_EXISTING);
        box = new BoxStandIn(house, "127.0.0.2", "127.0.0.1", "127.0.0.1");
        box.start();
        System.setProperty("dortatra.http.host", "127.0.0.1");
        CommonUtil.setSettingsValue(app, "udpTarget", "127.0.0.1");
        PreferencesUtils.putString(app, "routerAddr", "127.0.0.2");
        // no MQTT broker in these tests: the push service is not there to bind
        shadowOf(app).declareComponentUnbindable(new ComponentName(app, PushServer.class));
        // The singleton outlives each test. Without clearing it, found() could report a box
        // announced by an earlier test. The list is null until some box has been found.
        if (LocalNetService.getInstance().getBoxList() != null) {
            LocalNetService.getInstance().getBoxList().clear(); // boxes an earlier test's phone found
        }
    }

    @After
    public void stopBox() {
        box.stop();
        if (neighbour != null) {
            neighbour.stop();
        }
        // HY's net type is static, and signedInUserSwitchesBetweenLocalAndCloudOnBothPages expects
        // to start at 0.
        HY.setCurrentNetType(0);
    }

    /** The start, the minute's tick (SysService), local control and the box's announcements. */
    private void startLocal() {
        // The tick starts SysService before the switch to local control. Both B1 and B2 must be
        // found within 15 s.
        StartAndAccountTest.startToLogin(driver);
        driver.timeTick();
        driver.click(R.id.btnSwitchLocalWanCtrl);
        assertTrue(driver.waitFor(() -> found("B1") != null && found("B2") != null, 15000));
    }

    private static SiblingBox found(String boxId) {
        List<SiblingBox> boxes = LocalNetService.getInstance().getBoxList();
        // The loop reads a copy, so the list can change while it is scanned. A null list reads as
        // empty.
        for (SiblingBox b : boxes == null ? new ArrayList<SiblingBox>() : new ArrayList<>(boxes)) {
            if (boxId.equals(b.boxId)) {
                return b;
            }
        }
        return null;
    }

    /** 扫码添加房屋: the camera shown the house's code. */
    private void addHouse() {
        driver.click(R.id.btnAddHouse);
        driver.allowPermissions();
        driver.scan(HOUSE + ",B1");
        // The 床头灯 card appearing means the house's devices have loaded from the box.
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("床头灯"), 15000));
    }

    private void awaitBox(String devId, Predicate<House.Device> state) {
        // The message argument is evaluated before waitFor runs, so a failure shows the device as
        // it was before the wait.
        assertTrue(House.GSON.toJson(box.device(devId)), driver.waitFor(() -> state.test(box.device(devId)), 5000));
    }

    private boolean cardOn(String name, int switchId) {
        ImageView sw = (ImageView) driver.findNear(name, switchId);
        // The card counts as on when its switch image was created from img_sw_on.
        return shadowOf(sw.getDrawable()).getCreatedFromResId() == R.drawable.img_sw_on;
    }

    private void select(String name, int selectButtonId) {
        // The tap goes to the btnSelect inside the view found near the card, then settle lets the
        // choice take effect.
        driver.findNear(name, selectButtonId).findViewById(R.id.btnSelect).performClick();
        driver.settle();
    }

    @Test
    public void localControlFindsTheBoxesTheBoxAnnounces() {
        startLocal();
        SiblingBox b2 = found("B2");
        // These fields come from the box's announcement, made from its own address 127.0.0.2.
        assertEquals("127.0.0.2", b2.ipAddr);
        assertEquals(HOUSE, b2.houseId);
        assertEquals("SM11A101", b2.model);
    }

    @Test
    public void scannedCodeLoadsTheHouseFromTheBox() throws Exception {
        House other = new House(); // a neighbour's box on the same network: not asked, not waited for
        other.boxList.add(House.GSON.fromJson("{\"boxId\": \"X1\", \"houseId\": \"CN440305000301\"}", House.Box.class));
        neighbour = new BoxStandIn(other, "127.0.0.3", "127.0.0.1", "127.0.0.1");
        neighbour.start();
        startLocal();
        // Waiting for X1 puts the neighbour's box on the list before scanning, so the load below
        // is shown to ignore it.
        assertTrue(driver.waitFor(() -> found("X1") != null, 15000));
        driver.click(R.id.btnAddHouse);
        driver.allowPermissions();
        driver.scan(HOUSE); // no box after a comma: refused, and the button takes a scan again
        assertTrue(driver.waitFor(() -> "获取房屋数据失败".equals(driver.latestToast()), 5000));
        assertTrue(driver.view(R.id.btnAddHouse).isEnabled());
        // This time is taken after the refused scan, so the 20 s watcher below is timed from the
        // scan that loads.
        long scanned = System.currentTimeMillis();
        driver.click(R.id.btnAddHouse);
        driver.scan(HOUSE + ",B1");
        assertTrue(driver.screenText(), driver.waitFor(() -> driver.screenText().contains("床头灯"), 15000));

        String screen = driver.screenText();
        assertTrue(screen, screen.contains("星河湾 5栋 802") && screen.contains("卧室") && screen.contains("睡眠"));
        driver.clickText("客厅");
        driver.pass(1000); // the pager's scroll to the room
        screen = driver.screenText();
        assertTrue(screen, screen.contains("吊灯") && screen.contains("空调") && screen.contains("观影"));
        // The loaded house's 8 devices are stored in the local database.
        assertEquals(8, new DeviceInfoDao().getDeviceInfoList().size());
        // the time-out watcher (20 s) ends with the answers: no "请求超时" after a load
        driver.waitFor(() -> false, 21000 - (System.currentTimeMillis() - scanned));
        assertNotEquals("请求超时", driver.latestToast());
    }

    @Test
    public void cardsSetTheBoxDevicesAndFollowTheBox() {
        startLocal();
        addHouse();

        driver.clickNear("床头灯", R.id.imgLightSw);
        awaitBox("L2", d -> d.sw == 1);
        assertTrue(cardOn("床头灯", R.id.imgLightSw));
        // The change starts at the box, so only a push can turn the card off and update the
        // database row.
        box.setDevice("L2", Map.of("sw", 0)); // switched off at the wall: the box pushes it
        assertTrue(driver.waitFor(() -> !cardOn("床头灯", R.id.imgLightSw), 5000));
        assertEquals(0, new DeviceInfoDao().getDeviceInfoByDevId("L2").getSw());

        driver.clickNear("卧室窗帘", R.id.btnFirstCurtainOpen);
        // The curtain buttons map to runstate 1 for open, 0 for pause and 2 for close.
        awaitBox("C2", d -> d.runstate == 1);
        driver.clickNear("卧室窗帘", R.id.btnFirstCurtainPause);
        awaitBox("C2", d -> d.runstate == 0);
        driver.clickNear("卧室窗帘", R.id.btnFirstCurtainClose);
        awaitBox("C2", d -> d.runstate == 2);

        driver.clickNear("地暖", R.id.imgFloorheatSw);
        awaitBox("F1", d -> d.sw == 1);
        driver.clickNear("地暖", R.id.btnTempUp);
        // Each press of the up button must land on the box as one more degree.
        awaitBox("F1", d -> d.temperature == 23);

        driver.clickNear("新风", R.id.imgFreshAirSw);
        // Switching on also sets wind 2, and the card shows it as "2X".
        awaitBox("N1", d -> d.sw == 1 && d.wind == 2);
        assertTrue(driver.waitFor(() -> driver.screenText().contains("2X"), 5000)); // the box's wind on the card
        // The first selector sets the wind speed, the second opens a mode list and the third opens
        // a humidity list.
        select("新风", R.id.freshairModeView1);
        awaitBox("N1", d -> d.wind == 3);
        select("新风", R.id.freshairModeView2);
        driver.clickItem("内循环");
        awaitBox("N1", d -> d.mode == 4);
        select("新风", R.id.freshairModeView3);
        driver.clickItem("自动加湿");
        awaitBox("N1", d -> d.HUM == 1);

        driver.clickText("客厅");
        driver.pass(1000); // the pager's scroll to the room
        driver.clickNear("空调", R.id.imgAirconSw);
        awaitBox("A1", d -> d.sw == 1);
        select("空调", R.id.airconWindView1);
        awaitBox("A1", d -> d.wind == 1);
        select("空调", R.id.airconModeView2);
        driver.clickItem("制热");
        awaitBox("A1", d -> d.mode == 2);
        driver.clickNear("空调", R.id.btnTempUp);
        awaitBox("A1", d -> d.temperature == 27);

        // The slider is set to the middle. Its progress is turned into the box's brightness scale,
        // and a result above 0 keeps the light switched on.
        SeekBar dimmer = driver.seek("筒灯", 0.5f);
        int brightness = CommonUtils.percentToBrightnessValue(dimmer.getProgress());
        assertTrue(brightness > 0);
        awaitBox("D1", d -> d.brightness == brightness && d.sw == 1);

        driver.clickNear("布帘", R.id.btnSecondCurtainOpen); // the second panel of a two-panel curtain
        awaitBox("C1", d -> d.runstate == 1);
    }

    @Test
    public void freshAirAndDimmerTabsShowTheBoxStatusAndSetTheirDevices() {
        startLocal();
        addHouse();
        driver.touch("新风"); // the room's fresh-air tab: its own cards
        driver.pass(1000);

        driver.clickNear("新风", R.id.imgFreshAirSw);
        awaitBox("N1", d -> d.sw == 1 && d.wind == 2);
        select("新风", R.id.freshairModeView3);
        driver.clickItem("自动加湿");
        awaitBox("N1", d -> d.HUM == 1);
        // The tab's card starts 在线. Status 0 from the box must turn it to 离线.
        awaitStatus("新风", R.id.tvFreshAirStatus, "N1");

        driver.clickText("客厅");
        driver.pass(1000);
        driver.touch("调光灯");
        driver.pass(1000);
        awaitStatus("筒灯", R.id.tvDimLightStatus, "D1");
    }

    /** A card on its own tab reads 在线, and 离线 once its box reports it offline. */
    private void awaitStatus(String card, int statusId, String devId) {
        // Status 0 here and status 2 in the cloud tests both read as 离线 on a card.
        assertEquals("在线", ((TextView) driver.findNear(card, statusId)).getText().toString());
        box.setDevice(devId, Map.of("status", 0));
        assertTrue(driver.waitFor(() -> "离线".equals(((TextView) driver.findNear(card, statusId)).getText().toString()), 5000));
    }

    @Test
    public void scenesAndGoingHomeOrOutRunAtTheBox() {
        startLocal();
        addHouse();
        driver.clickText("客厅");
        driver.pass(1000); // the pager's scroll to the room

        driver.clickItem("观影"); // the room's scenes, 回家 and 离家 left out
        // The 观影 scene must set this brightness on the box.
        awaitBox("D1", d -> d.brightness == 60);
        driver.clickNear("场景", R.id.showAllScene);
        assertTrue(driver.current() instanceof ShowAllSceneActivity);
        // The page of all scenes runs 会客 as well, which opens the curtain.
        driver.clickItem("会客");
        awaitBox("C1", d -> d.runstate == 1);
        driver.back();

        driver.click(R.id.btnGoHome); // every box: 客厅 by its 回家 scene, 卧室 (none) all on
        awaitBox("A1", d -> d.sw == 1);
        awaitBox("F1", d -> d.sw == 1);
        driver.click(R.id.btnLeaveHome);
        awaitBox("A1", d -> d.sw == 0);
        awaitBox("L1", d -> d.sw == 0);
    }

    @Test
    public void signedInUserSwitchesBetweenLocalAndCloudOnBothPages() {
        // Sign-in happens through the screens, and the tick starts SysService. A signed-in user
        // starts in cloud mode, type 0.
        StartAndAccountTest.startToLogin(driver);
        StartAndAccountTest.registerAccount(driver, "13812345679", "abc123");
        driver.type(R.id.editUserName, "13812345679");
        driver.type(R.id.editPassword, "abc123");
        driver.click(R.id.login);
        driver.timeTick();
        assertEquals(0, HY.getCurrentNetType());

        // backBtn toggles the mode on the no-house page, and the bottom tabs, with their 消息 entry,
        // show only in cloud mode.
        driver.click(R.id.backBtn); // "no house": 本地控制
        assertEquals(1, HY.getCurrentNetType());
        assertFalse(driver.screenText().contains("消息")); // no bottom tabs in local control
        driver.click(R.id.backBtn); // the back arrow: to the cloud again, signed in
        assertEquals(0, HY.getCurrentNetType());
        assertTrue(driver.screenText().contains("消息"));
        // A third toggle returns to local mode. Both boxes must be found again before the house is
        // added.
        driver.click(R.id.backBtn);
        assertTrue(driver.waitFor(() -> found("B1") != null && found("B2") != null, 15000));
        addHouse();

        // The home page's switch shows the mode it goes to: 远程控制 in local mode and 本地控制 in cloud
        // mode.
        assertTrue(driver.screenText().contains("远程控制"));
        driver.click(R.id.btnSwitchLocalWanCtrl);
        assertEquals(0, HY.getCurrentNetType());
        assertTrue(driver.screenText().contains("本地控制") && driver.screenText().contains("消息"));
        driver.click(R.id.btnSwitchLocalWanCtrl);
        assertEquals(1, HY.getCurrentNetType());
    }

    @Test
    public void cloudControlWithoutAnAccountSendsToSignIn() {
        startLocal();
        // Without an account, cloud control is refused with the no-login hint. The app opens
        // LoginActivity and stays in local mode.
        driver.click(R.id.backBtn);
        assertEquals(app.getString(R.string.no_login_hint), driver.latestToast());
        assertTrue(driver.toString(), driver.current() instanceof LoginActivity);
        assertEquals(1, HY.getCurrentNetType());
    }

    @Test
    public void dimmerTabLampFollowsTheBrightnessTheBoxReports() {
        startLocal();
        addHouse();
        driver.clickText("客厅");
        driver.pass(1000);
        driver.touch("调光灯");
        driver.pass(1000);
        // Brightness 200 from the box must switch the tab's lamp image to ic_lamp_pre.
        box.setDevice("D1", Map.of("brightness", 200));
        assertTrue(driver.waitFor(() -> shadowOf(((ImageView) driver.findNear("筒灯", R.id.imgDimLight)).getDrawable())
                .getCreatedFromResId() == R.drawable.ic_lamp_pre, 5000));
    }

    @Test
    public void addingAHouseNoBoxAnswersForTimesOutAndTakesAScanAgain() {
        startLocal();
        addHouse();
        driver.tap(R.id.addBox);
        driver.scan(HOUSE); // no box after a comma: refused, and the button takes a scan again
        // A refused scan leaves the add button enabled and no progress view.
        assertTrue(driver.waitFor(() -> driver.view(R.id.addBox).isEnabled() && driver.view(R.id.progressNetwork) == null, 5000));
        driver.tap(R.id.addBox); // another house: no box here answers for it
        driver.scan("CN440305000999,B9");
        // A code no box answers for keeps the button disabled with progress shown. After up to 20
        // s, the time-out re-enables it and shows 请求超时.
        assertFalse(driver.view(R.id.addBox).isEnabled());
        assertTrue(driver.view(R.id.progressNetwork) != null);
        assertTrue(driver.waitFor(() -> driver.view(R.id.addBox).isEnabled() && driver.view(R.id.progressNetwork) == null, 20000));
        assertEquals("请求超时", driver.latestToast());
    }
}
