/*
 * Checks scene configuration and device timers from the app's start, against a BoxStandIn box and
 * a HomeServiceStandIn server built fresh for each test. Before each test, standIns() gives each
 * of them its own temporary copy of the sample house, writes the app settings and refuses the
 * PushServer binding; stopStandIns stops both afterwards. Most tests enter local control through
 * startLocalWithHouse, work the scene or timer screens, and then read the results back. Results
 * are read from the box's house under its lock through atBox, from HomeService through
 * homeServiceHouse, and from the phone's DAOs, toasts or recorded broadcasts. A few tests call
 * PortsUtils uploads directly and check what HomeService receives.
 */
package com.dortatra.engtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import android.widget.ToggleButton;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.AppDriver;
import com.dortatra.ablecloud.CloudService;
import com.dortatra.common.DataManager;
import com.dortatra.common.LocalNetService;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.dao.SetTimeInfoDao;
import com.dortatra.engtuner.activity.MainActivity;
import com.dortatra.engtuner.activity.SceneConfigActivity;
import com.dortatra.engtuner.activity.SceneDetailActivity;
import com.dortatra.engtuner.activity.SceneListActivity;
import com.dortatra.engtuner.activity.SetTimeListActivity;
import com.dortatra.hypushservice.hypush.PushServer;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.PortsUtils;
import com.dortatra.smartutils.dao.HouseIdDao;
import com.dortatra.smartutils.dao.SceneDeviceDao;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.smartutils.entity.HouseId;
import com.dortatra.smartutils.entity.HttpEventInfo;
import com.dortatra.smartutils.entity.Project;
import com.dortatra.smartutils.entity.SceneDevice;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ypy.eventbus.EventBus;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.stream.Collectors;

import standin.BoxStandIn;
import standin.HomeServiceStandIn;
import standin.House;

/**
 * Scene configuration and device timers, from the app's start against the box stand-in and the
 * HomeService replacement. Local mode gets the house from the box's own init_database answer.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp") // a tall phone: the room's cards show without scrolling
public class ScenesAndTimersTest {
    /**
     * devId of the living-room air conditioner in the sample house, used in scene S0001 and in its
     * timers.
     */
    private static final String AIRCON = "10500001";
    /**
     * TimerId of the timer the sample house already has. A newly added timer is found as the one
     * with any other id.
     */
    private static final long MORNING_TIMER = 1700000000001L;

    @Rule
    public final AppDriver driver = new AppDriver();
    private final Application app = RuntimeEnvironment.getApplication();
    private BoxStandIn box;
    private HomeServiceStandIn homeService;

    @Before
    public void standIns() throws IOException {
        // Each side gets its own temporary copy, so the sample file itself is never handed to
        // either of them.
        box = new BoxStandIn(copyOfSampleHouse(), "127.0.0.2", "127.0.0.1", "127.0.0.1");
        box.start();
        homeService = new HomeServiceStandIn(copyOfSampleHouse(), "127.0.0.3", 8080);
        homeService.start();
        System.setProperty("dortatra.http.host", "127.0.0.1");
        CommonUtil.setSettingsValue(app, "udpTarget", "127.0.0.1");
        CommonUtil.setSettingsValue(app, "homeServiceHost", "127.0.0.3:8080");
        PreferencesUtils.putString(app, "routerAddr", "127.0.0.2");
        // Keeps the app from binding PushServer during these tests.
        driver.refuseBinding(PushServer.class);
    }

    @After
    public void stopStandIns() {
        box.stop();
        homeService.stop();
    }

    private static File copyOfSampleHouse() throws IOException {
        File file = File.createTempFile("house", ".json");
        // The copy is removed only when the JVM exits, not at the end of each test.
        file.deleteOnExit();
        Files.write(file.toPath(), Files.readAllBytes(new File("stubs/standin/house-sample.json").toPath()));
        return file;
    }

    /** Local control from the app's start; the house from the box's own init_database answer. */
    private void startLocalWithHouse() {
        StartAndAccountTest.startToLogin(driver);
        driver.click(R.id.btnSwitchLocalWanCtrl);
        // The tick starts local discovery. The wait below needs all three room entries the box
        // announces before the house is loaded.
        driver.timeTick();
        assertTrue("the box's three rooms announced", driver.waitFor(() -> LocalNetService.getInstance().getBoxList() != null
                && LocalNetService.getInstance().getBoxList().size() == 3, 15000));
        LocalNetService.getInstance().parseRequestData(box.handle(new Intent("com.dortatra.init_database").toUri(0)));
        driver.settle();
        driver.tap("客厅");
    }

    /** The air conditioner's card (the room's 空调 tab) and its timer button. */
    private void openAirconTimers() {
        // This can only be called with the room screen open, as startLocalWithHouse leaves it.
        driver.tap("空调");
        driver.tap("定时");
        assertTrue(driver.current() instanceof SetTimeListActivity);
    }

    /**
     * Reads the box's house while holding its monitor, the same lock the tests take when they
     * change it, so each read sees a complete state.
     */
    private <T> T atBox(Function<House, T> read) {
        synchronized (box.house()) {
            return read.apply(box.house());
        }
    }

    /**
     * Gives null when the scene has no such device, so callers that read a field from the result
     * need the device to be present.
     */
    private static House.SceneDevice sceneDevice(House house, String sceneId, String devId) {
        return house.sceneDevices(sceneId).stream().filter(d -> d.devId.equals(devId)).findFirst().orElse(null);
    }

    private static House.Timer timer(House house, long timerId) {
        return house.SetTimeInfoList.stream().filter(t -> t.TimerId == timerId).findFirst().orElse(null);
    }

    /**
     * Turns the checked IOException into an AssertionError, so this can be used inside waitFor
     * lambdas.
     */
    private House homeServiceHouse() {
        try {
            return homeService.house();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    /** From the room's scene card to the air conditioner's target in 回家模式, changed and saved. */
    private void configureAirconInHomeScene() {
        driver.tap(R.id.btnConfig);
        driver.tap("配置场景");
        assertTrue(driver.current() instanceof SceneListActivity);
        String scenes = driver.screenText();
        // This room lists 回家模式 and 观影模式, but not 离家模式.
        assertTrue(scenes, scenes.contains("回家模式") && scenes.contains("观影模式") && !scenes.contains("离家模式"));
        driver.tap("回家模式");
        assertTrue(driver.current() instanceof SceneDetailActivity);
        assertTrue(driver.screenText(), driver.screenText().contains("打开 26℃ 中风"));
        driver.tap("客厅空调");
        assertTrue(driver.current() instanceof SceneConfigActivity);
        driver.click(R.id.btnTempUp);
        driver.tap("模式");
        driver.tap("制热");
        driver.tap("风力");
        driver.tap("高风");
        driver.tap("保存");
    }

    @Test
    public void sceneTargetSavedIsAtTheBoxInTheDatabaseAndAtHomeService() {
        startLocalWithHouse();
        configureAirconInHomeScene();

        assertTrue(driver.waitFor(() -> "保存成功".equals(driver.latestToast()), 10000));
        // After the success toast, the same target must be found in three places: at the box, in
        // the phone's SceneDevice table and at HomeService.
        House.SceneDevice atBox = atBox(h -> sceneDevice(h, "S0001", AIRCON));
        assertEquals(27, atBox.temperature);
        assertEquals(0, atBox.mode);
        assertEquals(3, atBox.wind);
        SceneDevice saved = new SceneDeviceDao(app).getSceneDeviceBySceneId("S0001").stream()
                .filter(d -> d.getDevId().equals(AIRCON)).findFirst().get();
        assertEquals(27, saved.getTemperature());
        assertEquals(3, saved.getWind());
        House.SceneDevice atHomeService = sceneDevice(homeServiceHouse(), "S0001", AIRCON);
        assertEquals(27, atHomeService.temperature);
        assertEquals(0, atHomeService.mode);
        assertEquals(3, atHomeService.wind);

        // Back returns to the scene detail, whose summary must now show the new target.
        driver.back();
        String detail = driver.screenText();
        assertTrue(detail, detail.contains("客厅吊灯") && detail.contains("打开 27℃ 高风"));
    }

    @Test
    public void sceneSaveTheBoxDoesNotAnswerIsToldAndNothingChanges() {
        startLocalWithHouse();
        // The box is stopped after the house is loaded, so the save fails and HomeService keeps
        // the old 26.
        box.stop();
        configureAirconInHomeScene();

        assertTrue(driver.waitFor(() -> "保存失败".equals(driver.latestToast()), 10000));
        assertEquals(26, sceneDevice(homeServiceHouse(), "S0001", AIRCON).temperature);
    }

    @Test
    public void timerAddedIsAtTheBoxAndHomeServiceThenDeletedIsGoneAgain() {
        startLocalWithHouse();
        openAirconTimers();
        assertTrue(driver.screenText(), driver.screenText().contains("周一 周二 周三 周四 周五"));

        driver.tap("添加");
        TimePicker picker = driver.current().findViewById(R.id.timePicker);
        // TimePicker.setHour and setMinute need API 23 or later under Robolectric.
        picker.setHour(7);
        picker.setMinute(30);
        driver.tap("重复");
        for (String day : new String[]{"周一", "周二", "周三", "周四", "周五"}) {
            driver.tap(day);
        }
        driver.tap("确定");
        driver.tap("开关机");
        driver.tap("关机");
        driver.click(R.id.btnTempUp);
        driver.tap("保存并应用");

        // The box then holds the morning timer plus the new one, so the new one is picked out by
        // its id.
        assertTrue(driver.waitFor(() -> atBox(h -> h.SetTimeInfoList.size()) == 2, 10000));
        House.Timer added = atBox(h -> h.SetTimeInfoList.stream().filter(t -> t.TimerId != MORNING_TIMER).findFirst().get());
        assertEquals(AIRCON, added.devId);
        assertEquals("0,6", added.weekday);
        assertEquals(0, added.sw);
        assertEquals(17, added.temperature);
        // Calendar reads the stored time in the default time zone, where it must be 07:30.
        Calendar time = Calendar.getInstance();
        time.setTimeInMillis(added.time);
        assertEquals(7, time.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time.get(Calendar.MINUTE));
        assertTrue(driver.waitFor(() -> timer(homeServiceHouse(), added.TimerId) != null, 10000));
        // The timer list closes by itself once the save is answered.
        assertTrue(driver.waitFor(() -> !(driver.current() instanceof SetTimeListActivity), 10000)); // closes on the answer

        openAirconTimers();
        // The new timer's row is found by its day text, then deleted and confirmed.
        driver.tap("周日 周六");
        driver.tap("删除定时");
        driver.tap("确定");
        // The timer must be gone at the box, from SetTimeInfoDao and from HomeService, while the
        // morning timer remains.
        assertTrue(driver.waitFor(() -> atBox(h -> timer(h, added.TimerId)) == null, 10000));
        assertTrue(driver.waitFor(() -> new SetTimeInfoDao().getSetTimeInfoByTimeId(added.TimerId) == null, 10000));
        assertTrue(driver.waitFor(() -> timer(homeServiceHouse(), added.TimerId) == null, 10000));
        assertTrue(atBox(h -> timer(h, MORNING_TIMER)) != null);
    }

    @Test
    public void timerSwitchedOffThenAllUploadedAreAtTheBoxAndHomeService() {
        startLocalWithHouse();
        openAirconTimers();
        // The list holds only the morning timer, so this toggles it off. The upload must then
        // carry enable 0 to both the box and HomeService.
        driver.tap(R.id.switchStatus);
        driver.tap("上传定时");

        assertTrue(driver.waitFor(() -> atBox(h -> timer(h, MORNING_TIMER).enable) == 0, 10000));
        assertTrue(driver.waitFor(() -> timer(homeServiceHouse(), MORNING_TIMER).enable == 0, 10000));
    }

    @Test
    public void libraryUploadsOfTimersAndBoxesReachHomeService() {
        startLocalWithHouse();
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream(); // the HomeService stand-in's log
        // System.out is captured because HomeServiceStandIn logs its requests there. The finally
        // block restores it and prints the capture, so the log is still shown when the assertion
        // fails.
        System.setOut(new PrintStream(log, true));
        try {
            new PortsUtils(app).AccessUpSetTimeInfo();
            new com.dortatra.smartutils.dao.BoxInfoDao(app).uploadToCloud();
            // Both library uploads must be seen, each with a non-empty array.
            assertTrue(driver.waitFor(() -> log.toString().contains("<- uploadSetTimeInfo [{")
                    && log.toString().contains("AppUploadHouseAndBoxInfo [{"), 10000));
        } finally {
            System.setOut(out);
            out.print(log);
        }
    }

    @Test
    public void timerUploadTheBoxDoesNotAnswerIsTold() {
        startLocalWithHouse();
        openAirconTimers();
        // The box stops after the list is open, so only the upload finds it gone: the timeout
        // toast shows and the list stays open.
        box.stop();
        driver.tap("上传定时");

        assertTrue(driver.waitFor(() -> "网络超时!".equals(driver.latestToast()), 10000));
        assertTrue(driver.current() instanceof SetTimeListActivity);
    }

    @Test
    public void sceneTargetSavedInCloudModeNeedsTheBoxBoundThenReachesBoxAndHomeService() {
        StartAndAccountTest.startToLogin(driver);
        StartAndAccountTest.registerAccount(driver, "13812345678", "abc123");
        driver.type(R.id.editUserName, "13812345678");
        driver.type(R.id.editPassword, "abc123");
        driver.click(R.id.login);
        assertTrue(driver.current() instanceof MainActivity);
        driver.timeTick();
        // The house is loaded from the cloud by its id, and the screen's 完成 is tapped once it
        // shows.
        DataManager.getInstance().requestDataOnline("CN440305000101");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("完成"), 10000));
        driver.tap("完成");
        driver.tap("客厅");

        configureAirconInHomeScene();
        // The box has no cloud device id yet, so the save is refused with this toast.
        assertEquals("当前设备尚未绑定，不能修改场景配置", driver.latestToast());
        // The four backs leave the scene screens before the box is bound.
        driver.back();
        driver.back();
        driver.back();
        driver.back();
        CloudService.getInstance().bindDevice(new BoxInfoDao().getBoxInfoByBoxId("B0001"));
        // The box counts as bound once its stored ableDeviceId is no longer 0. The same save then
        // succeeds and reaches both the box and HomeService.
        assertTrue(driver.waitFor(() -> new BoxInfoDao().getBoxInfoByBoxId("B0001").getAbleDeviceId() != 0, 10000));

        configureAirconInHomeScene();
        assertTrue(driver.waitFor(() -> "保存成功".equals(driver.latestToast()), 10000));
        assertEquals(27, atBox(h -> sceneDevice(h, "S0001", AIRCON)).temperature);
        assertEquals(27, sceneDevice(homeServiceHouse(), "S0001", AIRCON).temperature);
    }

    /** Records the HomeService library's upload events. */
    public static class Uploads {
        public final List<HttpEventInfo> events = new ArrayList<>();

        public void onEvent(HttpEventInfo event) {
            events.add(event);
        }
    }

    @Test
    public void projectUploadIsReportedAsAProjectUpload() {
        Uploads uploads = new Uploads();
        EventBus.getDefault().register(uploads);
        Project project = new Project();
        project.setHouseId("CN440305000101");
        new PortsUtils(app).AccessUpProject(Collections.singletonList(project));

        assertTrue(driver.waitFor(() -> !uploads.events.isEmpty(), 10000));
        // The first event must name AccessUpProject and report success.
        assertEquals("AccessUpProject", uploads.events.get(0).getEventType());
        assertTrue(uploads.events.get(0).isSuccessed());
    }

    @Test
    public void allDataUploadGivesEachBoxTheHouseIdWithItsOwnSuffix() throws IOException {
        // A concurrent map, because requests are recorded on the server's threads while the test
        // thread reads them.
        Map<String, String> bodies = new ConcurrentHashMap<>();
        // A second HomeServiceStandIn that records the last body of each operation before
        // answering as usual. The app is switched to it just below.
        HomeServiceStandIn recording = new HomeServiceStandIn(copyOfSampleHouse(), "127.0.0.5", 8080) {
            @Override
            public synchronized String handle(String operation, String body) throws IOException {
                bodies.put(operation, body);
                return super.handle(operation, body);
            }
        };
        recording.start();
        CommonUtil.setSettingsValue(app, "homeServiceHost", "127.0.0.5:8080");
        HouseId houseId = new HouseId();
        houseId.setHouseId("H1");
        new HouseIdDao(app).add(houseId);
        for (String id : new String[]{"H1,01", "H1,02", "H1"}) { // the last as a box gives it: no suffix
            BoxInfo box = new BoxInfo();
            box.setBoxId("B" + id);
            box.setHouseId(id);
            new com.dortatra.smartutils.dao.BoxInfoDao(app).add(box);
        }
        try {
            new PortsUtils(app).AccessUpAllData(false, "");
            assertTrue(driver.waitFor(() -> bodies.containsKey("uploadAllDataInfo"), 10000));
        } finally {
            recording.stop();
        }
        List<String> houseIds = new ArrayList<>();
        // Reads houseId from each entry of the boxInfo array in the recorded body, in order.
        for (JsonElement box : JsonParser.parseString(bodies.get("uploadAllDataInfo")).getAsJsonObject().getAsJsonArray("boxInfo")) {
            houseIds.add(box.getAsJsonObject().get("houseId").getAsString());
        }
        // Every box keeps its own houseId, with or without a suffix, in the order the boxes were
        // added.
        assertEquals(Arrays.asList("H1,01", "H1,02", "H1"), houseIds);
    }

    @Test
    public void sceneWithoutDevicesOpensItsEmptyDetail() {
        // The box loses all scene devices before the app loads the house, so 回家模式 has an empty
        // detail that must still open.
        synchronized (box.house()) {
            box.house().sceneDeviceList.clear();
        }
        startLocalWithHouse();
        driver.tap(R.id.btnConfig);
        driver.tap("配置场景");
        driver.tap("回家模式");
        assertTrue(driver.current() instanceof SceneDetailActivity);
    }

    @Test
    public void timerSwitchedOffStaysOffWhenItsRowIsBoundAgainAndNewTimerTitlesItsTime() {
        startLocalWithHouse();
        openAirconTimers();
        driver.tap(R.id.switchStatus);
        ((BaseAdapter) ((ListView) driver.view(R.id.setTimeListView)).getAdapter()).notifyDataSetChanged();
        driver.settle();
        assertFalse(((ToggleButton) driver.view(R.id.switchStatus)).isChecked());

        driver.tap("添加");
        // The time item of a new timer must carry its own title.
        assertEquals("时间", ((TextView) driver.view(R.id.timeSelectItem).findViewById(R.id.tvTitle)).getText().toString());
    }

    @Test
    public void sceneCurtainWithAnotherRunStateSavedUntouchedKeepsIt() {
        // The lambda sets runstate 0 at the box before the app loads the house. Saving the curtain
        // without touching it must leave 0.
        atBox(h -> sceneDevice(h, "S0003", "10400001").runstate = 0);
        startLocalWithHouse();
        driver.tap(R.id.btnConfig);
        driver.tap("配置场景");
        driver.tap("观影模式");
        driver.tap("客厅窗帘");
        driver.tap("保存");

        assertTrue(driver.waitFor(() -> "保存成功".equals(driver.latestToast()), 10000));
        assertEquals(0, (int) atBox(h -> sceneDevice(h, "S0003", "10400001").runstate));
    }

    @Test
    public void timerUploadHomeServiceFailingIsToldAndTheListStays() {
        startLocalWithHouse();
        openAirconTimers();
        // Only HomeService is stopped, so the box accepts the upload, but the server step fails
        // with its own toast while the list stays open.
        homeService.stop();
        driver.tap("上传定时");

        assertTrue(driver.waitFor(() -> "定时信息上传到服务器失败".equals(driver.latestToast()), 10000));
        assertTrue(driver.current() instanceof SetTimeListActivity);
    }

    @Test
    public void timerUploadsCarryTheBoxPhysicalId() {
        startLocalWithHouse();
        openAirconTimers();
        driver.tap("上传定时");
        // The first upload returns to MainActivity, and then a new timer is added and saved.
        assertTrue(driver.waitFor(() -> driver.current() instanceof MainActivity, 10000));
        openAirconTimers();
        driver.tap("添加");
        driver.tap("保存并应用");

        // Robolectric records every broadcast the app sent. Both the upload and the save must have
        // sent a timer-upload intent carrying the box's PhysicalId.
        List<Intent> uploads = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "com.dortatra.timer.upload".equals(i.getAction())).collect(Collectors.toList());
        assertEquals(2, uploads.size());
        for (Intent upload : uploads) {
            assertEquals("SB11A1010001", upload.getStringExtra("PhysicalId"));
        }
    }
}
