/*
 * Checks the layers under the screens on Robolectric's application. It covers how HouseData's
 * init_database answer is saved and read back, both as rooms and through the smartutils DAOs, and
 * how the minute tick starts SysService. It also covers UdpServer continuing after a malformed
 * packet, the network helpers with no Wi-Fi or Ethernet, timed LED colours and the weather DAO's
 * writes. Tests that need a house load it themselves through LocalNetService.parseRequestData.
 */
package com.dortatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import android.graphics.Color;

import com.dortatra.common.DataManager;
import com.dortatra.common.LocalNetService;
import com.dortatra.common.SysService;
import com.dortatra.entity.Room;
import com.dortatra.http.UdpServer;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.ctrl.CtrlUtils;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.dao.SceneDeviceDao;
import com.dortatra.smartutils.dao.WeatherInfoDao;
import com.dortatra.smartutils.entity.SceneDevice;
import com.dortatra.smartutils.entity.WeatherInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LowerLayersTest {

    @Test
    public void initDatabaseReturnIsSavedAndReadBackAsRooms() {
        LocalNetService.getInstance().parseRequestData(HouseData.initDatabaseReturn().toUri(0));

        List<Room> rooms = DataManager.getInstance().getRooms();
        assertEquals(2, rooms.size());
        Room livingRoom = rooms.get(1); // sorted by name: 卧室 before 客厅
        assertEquals("客厅", livingRoom.getBoxName());
        assertEquals("P1", livingRoom.getPhysicalId());
        // the air station (1130) is not a card of its own
        assertEquals(2, livingRoom.getDeviceList().size());
        assertEquals("S1", livingRoom.getSceneList().get(0).getSceneId());
        // Room 0 is 卧室, box B2, whose only device is D4.
        assertEquals(1, rooms.get(0).getDeviceList().size());
    }

    @Test
    public void smartutilsDaosReadWhatTheAppDaosWrote() {
        // The test passes only if the DAOs built here read back what parseRequestData wrote.
        LocalNetService.getInstance().parseRequestData(HouseData.initDatabaseReturn().toUri(0));

        DeviceDb light = new DeviceDao(RuntimeEnvironment.getApplication()).getDeviceByDeviceId("D1");
        assertNotNull(light);
        assertEquals(1030, light.getType());
        List<SceneDevice> sceneDevices = new SceneDeviceDao(RuntimeEnvironment.getApplication()).getSceneDeviceBySceneId("S1");
        assertEquals(2, sceneDevices.size());
    }

    @Test
    public void aBoxWithoutANameIsListedLast() {
        Intent answer = HouseData.initDatabaseReturn();
        // B1 has no name here; it must still be listed, after the named room, rather than dropped
        // or placed first.
        answer.putExtra("boxList", "[{\"boxId\":\"B1\",\"phyisicalId\":\"P1\",\"houseId\":\"H1\",\"regionId\":0},"
                + "{\"boxId\":\"B2\",\"phyisicalId\":\"P2\",\"name\":\"卧室\",\"houseId\":\"H1\",\"regionId\":0}]");
        LocalNetService.getInstance().parseRequestData(answer.toUri(0));

        List<Room> rooms = DataManager.getInstance().getRooms();
        assertEquals("卧室", rooms.get(0).getBoxName());
        assertEquals("B1", rooms.get(1).getBoxId());
    }

    @Test
    public void theMinuteTickStartsSysServiceOnce() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
        // The broadcast is delivered only when the main looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Exactly one start is expected: the first getNextStartedService call takes it, and the
        // second finds none.
        assertEquals(SysService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void aMalformedAnnouncementDoesNotStopTheNextFromBeingHeard() throws Exception {
        int port;
        // Binding port 0 lets the system choose a free port; the socket is closed again so the
        // server can bind that port.
        try (DatagramSocket free = new DatagramSocket(0)) {
            port = free.getLocalPort();
        }
        UdpServer server = new UdpServer(port);
        server.setManager(LocalNetService.getInstance());
        Thread listening = new Thread(server);
        // Daemon, so a server thread still blocked on its socket does not keep the JVM alive after
        // the test.
        listening.setDaemon(true);
        listening.start();

        try (DatagramSocket phone = new DatagramSocket()) {
            // The first announcement has every field empty; the second is well formed and names
            // box B9 at 127.0.0.2.
            for (String announcement : new String[] {"WIT#ip:#mac:#sn#pm:#house:#regionId:",
                    "WIT#ip:127.0.0.2#mac:00#sn:B9#pm:SM11A101#house:H1#regionId:0"}) {
                Thread.sleep(300); // the server's socket is bound again between packets
                byte[] data = announcement.getBytes(StandardCharsets.UTF_8);
                phone.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), port));
            }
        }
        // Polls every 50 ms for up to 3 seconds, since the server handles packets on its own
        // thread.
        long end = System.currentTimeMillis() + 3000;
        while (server.findIpByBoxId("B9") == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
        }
        // Stopped before the assertion, so the server is stopped whether or not the address
        // arrived.
        server.stop();
        assertEquals("127.0.0.2", server.findIpByBoxId("B9"));
    }

    @Test
    public void ipAddressWithoutWifiIsNotTheZeroAddress() {
        // Robolectric's phone has no Wi-Fi connection: its Wi-Fi address reads 0
        assertNotEquals("0.0.0.0", CommonUtil.getIpAddress(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void ethernetOnAPhoneWithoutEthernetIsNotConnected() {
        assertFalse(CommonUtil.getNetworkConnected(RuntimeEnvironment.getApplication(), CommonUtil.NETWORK_TYPE_ETH));
    }

    @Test
    public void aTimedLedColourLastsItsOwnTimeAfterAnEarlierOne() throws InterruptedException {
        // Red for 300 ms, then green for 1500 ms straight after. At 800 ms red's time is over but
        // green's is not, so the LED must still be on and show green.
        CtrlUtils.CtrlLedColorAllForTime(Color.RED, 300);
        CtrlUtils.CtrlLedColorAllForTime(Color.GREEN, 1500);
        Thread.sleep(800);
        assertTrue("green still on after the red one's time", CtrlUtils.sLedOn);
        // Color.GREEN has green 255 and red and blue 0; the test expects 255 at index 1 of the
        // colours.
        assertEquals((byte) 255, CtrlUtils.ledCtl.getColors()[1]);
    }

    @Test
    public void weatherSaveOrUpdateReportsItsSuccess() {
        WeatherInfoDao dao = new WeatherInfoDao(RuntimeEnvironment.getApplication());
        WeatherInfo weather = new WeatherInfo();
        // The same city code is saved twice, so the second call must update the stored row. Both
        // calls must return true, and the read-back shows the later temperature.
        weather.setCityCode("101280601");
        weather.setTemperature("20");
        assertTrue(dao.saveOrUpdate(weather));
        weather.setTemperature("22");
        assertTrue(dao.saveOrUpdate(weather));
        assertEquals("22", dao.getWeatherInfoByCityCode("101280601").getTemperature());
    }
}
