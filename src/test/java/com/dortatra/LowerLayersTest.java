package com.dortatra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import com.dortatra.common.DataManager;
import com.dortatra.common.LocalNetService;
import com.dortatra.entity.Room;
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
        assertEquals(1, rooms.get(0).getDeviceList().size());
    }

    @Test
    public void smartutilsDaosReadWhatTheAppDaosWrote() {
        LocalNetService.getInstance().parseRequestData(HouseData.initDatabaseReturn().toUri(0));

        DeviceDb light = new DeviceDao(RuntimeEnvironment.getApplication()).getDeviceByDeviceId("D1");
        assertNotNull(light);
        assertEquals(1030, light.getType());
        List<SceneDevice> sceneDevices = new SceneDeviceDao(RuntimeEnvironment.getApplication()).getSceneDeviceBySceneId("S1");
        assertEquals(2, sceneDevices.size());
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
        CtrlUtils.CtrlLedColorAllForTime(Color.RED, 300);
        CtrlUtils.CtrlLedColorAllForTime(Color.GREEN, 1500);
        Thread.sleep(800);
        assertTrue("green still on after the red one's time", CtrlUtils.sLedOn);
        assertEquals((byte) 255, CtrlUtils.ledCtl.getColors()[1]);
    }

    @Test
    public void weatherSaveOrUpdateReportsItsSuccess() {
        WeatherInfoDao dao = new WeatherInfoDao(RuntimeEnvironment.getApplication());
        WeatherInfo weather = new WeatherInfo();
        weather.setCityCode("101280601");
        weather.setTemperature("20");
        assertTrue(dao.saveOrUpdate(weather));
        weather.setTemperature("22");
        assertTrue(dao.saveOrUpdate(weather));
        assertEquals("22", dao.getWeatherInfoByCityCode("101280601").getTemperature());
    }
}
