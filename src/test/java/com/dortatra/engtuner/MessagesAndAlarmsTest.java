/*
 * Tests the message tab, box alarms and the pushes that travel between the app and a BoxStandIn
 * box, with one test going through an MQTT broker. A test may first seed MessageInfo rows with
 * saved(). startSignedIn then writes the app settings, starts the box, feeds its init_database
 * answer to LocalNetService, signs in and fires a minute tick. After that the UI is driven through
 * AppDriver and checked through counts, list rows, toasts and the box's house. The box and broker
 * fields are set during a test so that stop() can shut down whichever of them were started.
 */
package com.dortatra.engtuner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.accloud.utils.PreferencesUtils;
import com.dortatra.AppDriver;
import com.dortatra.common.LocalNetService;
import com.dortatra.engtuner.activity.MainActivity;
import com.dortatra.engtuner.activity.MessageDetailActivity;
import com.dortatra.engtuner.activity.SetTimeListActivity;
import com.dortatra.engtuner.activity.TextAlarmInfoActivity;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.dao.MessageInfoDao;
import com.dortatra.smartutils.entity.MessageInfo;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import standin.BoxStandIn;

@RunWith(RobolectricTestRunner.class)
public class MessagesAndAlarmsTest {
    /**
     * The same URI is given to the app settings and to the box in the broker test, and startBroker
     * checks that port.
     */
    private static final String BROKER = "tcp://127.0.0.1:1883";
    /**
     * Base time for seeded messages: message i is created i minutes after it, so a higher number
     * means a newer message.
     */
    private static final long T0 = 1700000000000L;

    private final Application app = RuntimeEnvironment.getApplication();
    @Rule
    public final AppDriver driver = new AppDriver();
    private BoxStandIn box;
    private Process broker;

    /**
     * Each field is checked for null because not every test starts a box or a broker. broker also
     * stays null when a broker was already running, so stop() never destroys a process it did not
     * start.
     */
    @After
    public void stop() {
        if (box != null) {
            box.stop();
        }
        if (broker != null) {
            broker.destroy();
        }
    }

    /** The box on 127.0.0.2 (the router address), announcing to the phone on 127.0.0.1. */
    private static BoxStandIn localBox() throws IOException {
        return new BoxStandIn(new File("stubs/standin/house-sample.json"), "127.0.0.2", "127.0.0.1", "127.0.0.1");
    }

    /**
     * The box started, with its house already on the phone (the box's init_database answer
     * saved); the app's start, signed in: the message tab is shown only under cloud control.
     * Then the host's minute tick (SysService: the local network and the pushes).
     */
    private void startSignedIn(BoxStandIn box) throws IOException {
        // All settings and the router address are written before the box and the app start.
        CommonUtil.setSettingsValue(app, "udpTarget", "127.0.0.1");
        CommonUtil.setSettingsValue(app, "homeServiceHost", "127.0.0.3:8080");
        CommonUtil.setSettingsValue(app, "brokerUri", BROKER);
        PreferencesUtils.putString(app, "routerAddr", "127.0.0.2");
        System.setProperty("dortatra.http.host", "127.0.0.1");
        this.box = box;
        box.start();
        // The box's own answer to init_database is parsed directly, so the phone has the house
        // without waiting for discovery.
        LocalNetService.getInstance().parseRequestData(box.handle(new Intent("com.dortatra.init_database").toUri(0)));
        StartAndAccountTest.startToLogin(driver);
        StartAndAccountTest.registerAccount(driver, "13812345678", "abc123");
        driver.type(R.id.editUserName, "13812345678");
        driver.type(R.id.editPassword, "abc123");
        driver.click(R.id.login);
        // The minute tick starts the host's periodic work described above, after login.
        driver.timeTick();
    }

    /** Messages saved on the phone before the start: remind ones (msgType 2) and today ones (1). */
    private void saved(int remind, int today) {
        List<MessageInfo> list = new ArrayList<>();
        for (int i = 1; i <= remind + today; i++) {
            MessageInfo m = new MessageInfo();
            m.setMsgType(i <= remind ? 2 : 1);
            m.setTitle((i <= remind ? "提醒" : "今日") + i);
            m.setContent("内容" + i);
            m.setCreateDate(T0 + i * 60000L);
            list.add(m);
        }
        new MessageInfoDao(app).addAll(list);
    }

    /** The rows of the list on screen (its header and footer left out), once it is loaded. */
    private int rows() {
        // Waits up to 5 s for the adapter and subtracts the two extra entries of header and
        // footer. If the adapter never appears, the next line throws, because the wait's result is
        // ignored.
        driver.waitFor(() -> ((ListView) driver.view(android.R.id.list)).getAdapter() != null, 5000);
        return ((ListView) driver.view(android.R.id.list)).getAdapter().getCount() - 2;
    }

    private String text(int id) {
        View view = driver.view(id);
        // A view that is not found reads as an empty string, which the tests treat as no count
        // shown.
        return view == null ? "" : ((TextView) view).getText().toString();
    }

    @Test
    public void messageTabCountsPagesAndOpensReadsAndDeletesAMessage() throws IOException {
        saved(21, 1);
        startSignedIn(localBox());
        driver.clickText("消息");
        assertEquals("21", text(R.id.tvRemindCount));
        assertEquals("1", text(R.id.tvTodayMsgCount));
        // The first page holds 20 of the 21 remind messages, and pulling past the end loads the
        // 21st.
        assertEquals(20, rows());
        driver.drag(R.id.pull_refresh_list, -2000); // to the end of the list
        driver.drag(R.id.pull_refresh_list, -400); // and past it: the next page
        assertTrue(driver.waitFor(() -> rows() == 21, 5000));

        driver.clickText("提醒21");
        assertTrue(driver.current() instanceof MessageDetailActivity);
        assertEquals("提醒21", text(R.id.msgTitleTv));
        assertEquals("内容21", text(R.id.msgContentTv));
        // The expected date is formatted in the JVM's default time zone, for T0 plus 21 minutes.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(T0 + 21 * 60000L)), text(R.id.createDateTv));
        // Deleting the opened message and confirming returns to the tab with one remind message
        // fewer, 21 down to 20.
        driver.click(R.id.tvClear);
        driver.clickText("确定");
        assertTrue(driver.current() instanceof MainActivity);
        assertEquals("20", text(R.id.tvRemindCount));
        // A positive drag pulls down at the top of the list, which reloads the first page.
        driver.drag(R.id.pull_refresh_list, 2000); // refresh: back to the first page
        assertTrue(driver.waitFor(() -> rows() == 20 && !driver.screenText().contains("提醒21"), 5000));

        driver.clickText("今日消息");
        assertTrue(driver.waitFor(() -> driver.screenText().contains("今日22"), 5000));
        // Opening the only today message and coming back must empty its count.
        driver.clickText("今日22");
        driver.back();
        assertEquals("", text(R.id.tvTodayMsgCount));
    }

    @Test
    public void clearEmptiesTheTabAfterConfirmingThenSaysThereIsNothing() throws IOException {
        saved(2, 0);
        startSignedIn(localBox());
        driver.clickText("消息");
        driver.clickText("清空");
        assertTrue(driver.screenText(), driver.screenText().contains("确定清空所有提醒消息？"));
        driver.clickText("确定");
        // Once the clear is confirmed, the list is empty and the remind count is gone. A second
        // clear then reports that there is nothing to clear.
        assertEquals("操作成功", driver.latestToast());
        assertEquals(0, rows());
        assertEquals("", text(R.id.tvRemindCount));

        driver.clickText("清空");
        assertEquals("没有提醒消息", driver.latestToast());
    }

    @Test
    public void boxAlarmShowsUntilConfirmedAndJoinsTheRemindList() throws IOException {
        startSignedIn(localBox());
        driver.clickText("消息");
        // waitFor calls pushAlarm again and again until it returns true or 10 s pass.
        assertTrue(driver.waitFor(() -> box.pushAlarm("客厅烟雾报警"), 10000));
        assertTrue(driver.toString(), driver.waitForActivity(TextAlarmInfoActivity.class, 5000));
        assertTrue(driver.screenText(), driver.screenText().contains("客厅烟雾报警"));
        // Back does not close the alarm screen; only ReBtnConfirm does.
        driver.back();
        assertTrue(driver.current() instanceof TextAlarmInfoActivity);

        driver.click(R.id.ReBtnConfirm);
        assertTrue(driver.current() instanceof MainActivity);
        // The confirmed alarm is now a remind message: the count is 1 and the list has one row.
        assertEquals("1", text(R.id.tvRemindCount));
        assertEquals(1, rows());
        assertTrue(driver.screenText(), driver.screenText().contains("客厅烟雾报警"));
    }

    @Test
    public void brokerCarriesTheBoxPushesAndThePhoneBroadcasts() throws IOException {
        // The broker is started before the box and the app so that both can connect to it.
        broker = startBroker();
        // the box away from the router address and the phone's HTTP server: only the broker joins them
        BoxStandIn box = new BoxStandIn(new File("stubs/standin/house-sample.json"), "127.0.0.4", null, null);
        box.setBroker(BROKER);
        startSignedIn(box);
        assertTrue(driver.screenText().contains("主卧灯 | 在线"));
        // Each outer attempt sets the device's status to 0 at the box and then gives the screen
        // 500 ms to show 离线. The outer wait repeats this for up to 20 s, so the push is sent again
        // until it gets through the broker.
        assertTrue(driver.waitFor(() -> box.setDevice("10300002", Map.of("status", 0))
                && driver.waitFor(() -> driver.screenText().contains("主卧灯 | 离线"), 500), 20000));

        box.pushAlarm("书房燃气报警");
        assertTrue(driver.waitForActivity(TextAlarmInfoActivity.class, 5000));
        assertTrue(driver.screenText().contains("书房燃气报警"));
        driver.click(R.id.ReBtnConfirm);

        // The box's house is changed while holding its monitor, the same lock the later read
        // takes.
        synchronized (box.house()) {
            box.house().SetTimeInfoList.clear(); // the box lost its timers: the phone's upload brings them back
        }
        driver.clickText("客厅");
        driver.clickText("空调");
        driver.click(R.id.btnSetTime);
        assertTrue(driver.current() instanceof SetTimeListActivity);
        // unloadBtn uploads the phone's timers. The wait below then watches the box until exactly
        // one timer is back.
        driver.click(R.id.unloadBtn);
        assertTrue(driver.waitFor(() -> {
            synchronized (box.house()) {
                return box.house().SetTimeInfoList.size() == 1;
            }
        }, 5000));
    }

    /** The broker on 127.0.0.1:1883: a running one, or else Debian's mosquitto started here. */
    private static Process startBroker() throws IOException {
        if (answers()) {
            return null;
        }
        Process process = new ProcessBuilder("mosquitto", "-p", "1883").redirectErrorStream(true)
                .redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
        Runtime.getRuntime().addShutdownHook(new Thread(process::destroy)); // should the test not end
        for (int i = 0; i < 50 && !answers(); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                break;
            }
        }
        assertTrue("mosquitto did not start", answers());
        return process;
    }

    /**
     * True when a TCP connection to the broker port opens. try-with-resources closes the probe
     * socket at once.
     */
    private static boolean answers() {
        try (Socket socket = new Socket("127.0.0.1", 1883)) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    @Test
    public void rowOfAMessageWithoutTitleShowsNoOtherMessagesTitle() throws IOException {
        // 19 titled messages plus one untitled and oldest message make 20, one full page, with the
        // untitled one as the last row.
        saved(19, 0);
        MessageInfo untitled = new MessageInfo();
        untitled.setMsgType(2);
        untitled.setContent("内容0");
        untitled.setCreateDate(T0); // the oldest: the last row
        new MessageInfoDao(app).add(untitled);
        startSignedIn(localBox());
        driver.clickText("消息");
        // Scrolling makes rows rebind, so the untitled row can come back in a view that held
        // another message's title.
        driver.drag(R.id.pull_refresh_list, -2000); // down the list: rows scrolled off come back
        ListView list = (ListView) driver.view(android.R.id.list);
        String title = null;
        // Only rows that are currently attached are searched. If the untitled row is not among
        // them, title stays null and the assertion fails with the screen text as its message.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView content = list.getChildAt(i).findViewById(R.id.msgContentTv);
            if (content != null && "内容0".equals(content.getText().toString())) {
                title = ((TextView) list.getChildAt(i).findViewById(R.id.msgTitleTv)).getText().toString();
            }
        }
        assertEquals(driver.screenText(), "", title);
    }

    @Test
    public void pullingUpPastTheLastPageAddsNothing() throws IOException {
        // 21 messages of each type give each tab two pages: 20 rows, then one more.
        saved(21, 21);
        startSignedIn(localBox());
        driver.clickText("消息");
        for (String tab : new String[]{"提醒", "今日消息"}) {
            driver.clickText(tab);
            assertTrue(tab, driver.waitFor(() -> rows() == 20, 5000));
            driver.drag(R.id.pull_refresh_list, -2000);
            driver.drag(R.id.pull_refresh_list, -400); // the second, last page
            assertTrue(tab, driver.waitFor(() -> rows() == 21, 5000));
            driver.drag(R.id.pull_refresh_list, -2000); // a new adapter shows the list from its top
            driver.drag(R.id.pull_refresh_list, -400); // past the last page again
            // assertFalse on the wait means the row count stayed 21 for the whole 2 s, so the
            // extra pull added nothing.
            assertFalse(tab, driver.waitFor(() -> rows() != 21, 2000));
        }
    }
}
