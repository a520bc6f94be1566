/*
 * Gathers the phone's view of boxes, devices, scenes and projects. The local requestData variants
 * send an init_database Intent to boxes through LocalNetService and set requestCount to the number
 * of boxes addressed. Each finishOneRequest call lowers that count by one, and
 * isRequestDataFinished turns true once it reaches zero. The Online variants hand the work to
 * CloudService and leave the count alone. The read methods create fresh DAO objects on every call;
 * getRooms turns the stored boxes and devices into sorted Room entries for display, and clearAll
 * empties the tables.
 */
package com.dortatra.common;

import android.content.Intent;
import android.text.TextUtils;

import com.dortatra.ablecloud.CloudService;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.dao.ProjectDao;
import com.dortatra.dao.SceneDao;
import com.dortatra.dao.SceneDeviceDao;
import com.dortatra.dao.SetTimeInfoDao;
import com.dortatra.entity.AirRadio;
import com.dortatra.entity.Room;
import com.dortatra.smartutils.ctrl.Controller;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.smartutils.entity.Project;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.smartutils.entity.SceneDevice;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataManager {

    private static final String TAG = "DataManager";
    private static DataManager dataManager;
    /**
     * Answers still awaited for the last local requestData call; each requestData overwrites the
     * count instead of adding to it, so an overlapping request resets it.
     */
    private int requestCount;

    private DataManager() {
    }

    public static DataManager getInstance() {
        if (dataManager == null) {
            dataManager = new DataManager();
        }
        return dataManager;
    }

    public boolean isRequestDataFinished() {
        // Zero or below counts as finished, so extra finishOneRequest calls still report done.
        return requestCount <= 0;
    }


    public void finishOneRequest() {
        // There is no lower bound: for example, a count of 2 reaches 0 after two calls, and a
        // third call makes it -1, which is still finished.
        requestCount = requestCount - 1;

    }

    /*
       请求本地数据
     */
    public void requestData() {
        // With no known boxes the count starts at 0, so isRequestDataFinished is true at once and
        // nothing is awaited.
        if (LocalNetService.getInstance().getBoxList() == null) {
            requestCount = 0;
        } else {
            // One answer is expected per known box, because the Intent below is posted to all
            // boxes.
            requestCount = LocalNetService.getInstance().getBoxList().size();
        }

        // The phoneId extra carries LocalNetService.PhoneId along with the request.
        Intent intent = new Intent("com.dortatra.init_database");
        intent.putExtra("phoneId", LocalNetService.PhoneId);

        //将消息发送到所有box
        LocalNetService.getInstance().postRemoteIntentAll(intent);
    }

    /*
   请求本地数据
 */
    public void requestData(String houseId) {
        if (LocalNetService.getInstance().getBoxList() == null) {
            requestCount = 0;
        } else {
            requestCount = 0; // the boxes asked below: those of this house
            // Only boxes whose houseId equals the argument are counted; houseId must not be null,
            // since equals is called on it. For example, boxes in houses A, A and B give a count
            // of 2 for A.
            for (SiblingBox box : LocalNetService.getInstance().getBoxList()) {
                if (houseId.equals(box.houseId)) {
                    requestCount++;
                }
            }
        }

        Intent intent = new Intent("com.dortatra.init_database");
        intent.putExtra("phoneId", LocalNetService.PhoneId);

        //根据houseId将指定的消息发送指定的box
        LocalNetService.getInstance().postRemoteIntentByHouseId(intent, houseId);
    }

    /*
     请求本地数据
   */
    public void requestData(String houseId, String boxId) {
        if (LocalNetService.getInstance().getBoxList() == null) {
            requestCount = 0;
        } else {
            requestCount = 0; // the boxes asked below: this box of this house
            for (SiblingBox box : LocalNetService.getInstance().getBoxList()) {
                // Both ids must match, and every list entry that matches is counted, so duplicate
                // entries raise the count.
                if (houseId.equals(box.houseId) && boxId.equals(box.boxId)) {
                    requestCount++;
                }
            }
        }

        Intent intent = new Intent("com.dortatra.init_database");
        intent.putExtra("phoneId", LocalNetService.PhoneId);

        //根据houseId将指定的消息发送指定的box
        LocalNetService.getInstance().postRemoteIntentByHouseId(intent, houseId, boxId);
    }

    /*
      请求远程数据
    */
    public void requestDataOnline(String houseId, String boxId){
        // Cloud requests do not touch requestCount, so isRequestDataFinished says nothing about
        // them.
        CloudService.getInstance().getAllData(houseId, boxId);
    }

    /*
      请求远程关键数据
    */
    public void requestSertainDataOnline(String houseId, String boxId) {
        CloudService.getInstance().getSpecifiedBoxDevices(houseId, boxId);
    }

    /*
     请求远程数据
   */
    public void requestDataOnline(String houseId){
        CloudService.getInstance().getAllData(houseId);
    }

    /*
     请求远程数据,到本地首页显示
   */
    public void requestDataOnlineToShow(String houseId){
        CloudService.getInstance().getOnlyLocalDataToShow(houseId);
    }

    /**
     * Empties the box, device, scene, scene-device, set-time and project tables; nothing is
     * reloaded here, so the read methods see empty tables until data is stored again.
     */
    public void clearAll(){
        BoxInfoDao boxInfoDao = new BoxInfoDao();
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        SceneDao sceneDao = new SceneDao();
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
        SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
        ProjectDao projectDao = new ProjectDao();

        boxInfoDao.deleteAll();
        deviceInfoDao.deleteAll();
        sceneDao.deleteAll();
        sceneDeviceDao.deleteAll();
        setTimeInfoDao.deleteAll();
        projectDao.deleteAll();
    }

    /**
     * Builds the full room list through getRooms and returns the first room, in sorted name order,
     * whose physical id equals the argument. It returns null when there are no boxes or no match.
     * Gateway rooms get their box's physical id as well, so the first matching name wins.
     */
    public Room getRoom(String phyisicalId) {
        List<Room> rooms = getRooms();
        if (rooms == null) {
            return null;
        }
        for (Room room : rooms) {
            if (room.getPhysicalId().equals(phyisicalId)) {
                return room;
            }
        }
        return null;
    }

    /**
     * Returns one Room per stored box plus one extra Room per gateway device found in that box; it
     * returns null, not an empty list, when the box list read gives null.
     */
    public List<Room> getRooms() {
        List<Room> rooms = new ArrayList<>();
        BoxInfoDao boxInfoDao = new BoxInfoDao();
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        SceneDao sceneDao = new SceneDao();

        List<BoxInfo> boxInfoList = boxInfoDao.getBoxInfoList();
        if (boxInfoList == null) {
            return null;
        }

        for (BoxInfo boxInfo : boxInfoList) {

            Room room = new Room();
            List<DeviceDb> deviceDbs = deviceInfoDao.getDeviceInfoByBoxId(boxInfo.getBoxId());
            // The three copies serve different roles: list 1 is scanned for gateways, and lists 2
            // and 3 are searched for their children. Only the original deviceDbs is trimmed, and
            // scanning the copies is what lets those removals run without a
            // ConcurrentModificationException.
            List<DeviceDb> deviceDbList1 = new ArrayList<>();
            List<DeviceDb> deviceDbList2 = new ArrayList<>();
            List<DeviceDb> deviceDbList3 = new ArrayList<>();
            if (deviceDbs != null) {
                deviceDbList1.addAll(deviceDbs);
                deviceDbList2.addAll(deviceDbs);
                deviceDbList3.addAll(deviceDbs);
                //判断是否为zigbee网关
                for (DeviceDb deviceDb : deviceDbList1) {
                    // A gateway here is a device of type 2010 whose name contains the A# marker;
                    // both conditions must hold.
                    if (deviceDb.getType() == 2010 && deviceDb.getName().contains("A#")) {
                        Room gatewayRoom = new Room();
                        gatewayRoom.setIsIp2Zigbee(1);
                        //保存该网关下所有子设备
                        List<DeviceDb> deviceDbList = new ArrayList<>();
                        String name = deviceDb.getName();
                        if (name.contains("A#")) {
                            // Every A# occurrence is removed, so the name A#Hall shows as Hall.
                            name = name.replace("A#", "");
                        }
                        gatewayRoom.setBoxName(name);
                        gatewayRoom.setBoxId(deviceDb.getBoxId());
                        // The gateway room takes its box's physical id but the gateway device's
                        // own box id.
                        gatewayRoom.setPhyisicalId(boxInfo.getPhyisicalId());
                        //遍历子设备，找到跟网关对应的子设备
                        for (DeviceDb deviceDb1 : deviceDbList2) {
                            // First level: devices whose gwDevId equals this gateway's devId.
                            if (deviceDb.getDevId().equals(deviceDb1.getGwDevId())) {
                                deviceDbList.add(deviceDb1);
                            }
                        }

                        // This snapshot of the first level is needed because deviceDbList grows
                        // inside the loop below, and iterating it directly would fail.
                        List<DeviceDb> deviceDbList4 = new ArrayList<>(deviceDbList);
                        //找到二级节点对应的设备加进来
                        if (deviceDbList4.size() != 0) {
                            for (DeviceDb deviceDb1 : deviceDbList4) {
                                for (DeviceDb deviceDb2 : deviceDbList3) {
                                    // Second level: devices whose gwDevId is a first-level devId;
                                    // deeper levels are not followed. For example, gateway G with
                                    // child C (gwDevId G), grandchild D (gwDevId C) and
                                    // great-grandchild E (gwDevId D) gives [C, D], and E stays
                                    // with the box.
                                    if (deviceDb1.getDevId().equals(deviceDb2.getGwDevId())) {
                                        deviceDbList.add(deviceDb2);
                                    }
                                }
                            }
                        }

                        gatewayRoom.setDeviceList(deviceDbList);

                        rooms.add(gatewayRoom);
                        // Removing the gateway and its collected children from deviceDbs keeps
                        // them out of the box's own room built below.
                        deviceDbs.remove(deviceDb);
                        for (DeviceDb deviceDb1 : deviceDbList) {
                            //将属于网关的子设备移除
                            deviceDbs.remove(deviceDb1);
                        }
                    }
                }
            }
            // The box's own room is always added, even when it has no devices or all of them went
            // to gateway rooms.
            room.setIsIp2Zigbee(0);
            room.setBoxName(boxInfo.getName());
            room.setBoxId(boxInfo.getBoxId());
            room.setPhyisicalId(boxInfo.getPhyisicalId());

            List<DeviceDb> deviceDbslist = new ArrayList<>();
            if (deviceDbs != null) {
                if (deviceDbs.size() != 0) {
                    for (DeviceDb deviceDb : deviceDbs) {

                        // Devices of the types listed here are left off the room's display list,
                        // but they still get the physical id set at the end of the loop.
                        if (deviceDb.getType() != DeviceDao.DEV_TYPE_DOOR_SENSOR
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_SWITCH
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_SHOCK_SENSOR
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_AIR_RADIO
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_CUPBOARD
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_WATER_PURIFIER
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_AIR_CLEANER_2
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_MATTRESS
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_WINDOW_PUSHER
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_BIO_RADAR
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_GAS_SENSOR
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_RAIN_SENSOR
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_NOISE_SENSOR
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_SINGLEBIO_RADAR_BATHROOM
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_SMART_SHOES
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_GAS_VALVE
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_WATER_VALVE
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_INFRARED
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_INFRARED_CURTAIN
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_BOILER
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_COFFEE_MACHINE
                                && deviceDb.getType() != 3388
                                && deviceDb.getType() != 4488
                                && deviceDb.getType() != DeviceDao.DEV_TYPE_NETWORK_SWITCH) {

                            if (deviceDb.getType() == DeviceDao.DEV_TYPE_VIDEO) {
                                // Video devices are inserted at index 0, so they lead the list,
                                // with the last one met ending up first.
                                deviceDbslist.add(0, deviceDb);
                            } else {

                                // Other shown devices keep DAO order unless their name contains
                                // the H# marker.
                                if (!deviceDb.getName().contains("H#")) {
                                    deviceDbslist.add(deviceDb);
                                }
                            }
                        }
                        // Set on every device remaining in the box, whether shown or not.
                        deviceDb.setPhyisicalId(boxInfo.getPhyisicalId());
                    }
                }
            }
            List<Scene> scenes = sceneDao.getSceneInfoListByBoxId(boxInfo.getBoxId());
            if (scenes != null) {

                if (scenes.size() != 0) {
                    // 首页只显示前面的32个情景
                    if (scenes.size() > 32) {
                        room.setSceneList(scenes.subList(0, 32));
                    } else {
                        room.setSceneList(scenes);
                    }
                }
            }

            room.setDeviceList(deviceDbslist);
            rooms.add(room);

        }


        // Rooms are sorted by box name with String.compareTo, which is case-sensitive, and rooms
        // with null or empty names go after all named ones. For example: Kitchen, Office, then the
        // unnamed ones.
        Collections.sort(rooms, new Comparator<Room>() {
            @Override
            public int compare(Room lhs, Room rhs) {
                if (TextUtils.isEmpty(lhs.getBoxName())) {
                    return TextUtils.isEmpty(rhs.getBoxName()) ? 0 : 1;
                }
                if (TextUtils.isEmpty(rhs.getBoxName())) {
                    return -1; // boxes without a name go last
                }
                return lhs.getBoxName().compareTo(rhs.getBoxName());
            }
        });
        return rooms;
    }

    /**
     * Returns the first project in the DAO's order, or null when there are none.
     */
    public Project getProject() {
        ProjectDao projectDao = new ProjectDao();
        List<Project> list = projectDao.getProjectList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list.get(0);
    }


    /**
     * An empty table gives null rather than an empty list, so callers must check for null.
     */
    public List<Project> getProjects() {
        ProjectDao projectDao = new ProjectDao();
        List<Project> list = projectDao.getProjectList();
        if (list == null || list.isEmpty()) {
            return null;
        }
        return list;
    }

    public List<Scene> getScenes(String boxId) {
        SceneDao sceneDao = new SceneDao();
        return sceneDao.getSceneInfoListByBoxId(boxId);
    }

    public List<SceneDevice> getSceneDevices(String sceneId) {
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
        return sceneDeviceDao.getSceneDeviceBySceneId(sceneId);
    }

    public List<DeviceDb> getDevices(String boxId) {
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        return deviceInfoDao.getDeviceInfoByBoxId(boxId);
    }

    public DeviceDb getDevice(String devId) {
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        return deviceInfoDao.getDeviceInfoByDevId(devId);
    }

    public AirRadio getAirRadio() {
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        // Looks up a device by the air-radio type and wraps whatever comes back in a new AirRadio
        // on every call.
        DeviceDb deviceDb = deviceInfoDao.getDeviceInfoByDevType(DeviceDao.DEV_TYPE_AIR_RADIO);
        return new AirRadio(deviceDb);
    }

    public void invoke(Controller controller) {
    }
}
