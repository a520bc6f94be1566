/*
 * Drives 8-channel relay devices, picked out by a gateway id containing "1033", by sending one
 * "com.dortatra.control.light8" broadcast per gateway with a swN extra for each channel. The
 * scene, leave-home and go-home entry points collect the matching device ids and a de-duplicated
 * gateway list, then hand both to CtrLight8Broadcast, which sets each channel from the scene or
 * forces it off or on. VoiceCtrLight8 instead switches every non-relay device one by one through
 * CtrlLight and builds the relay broadcasts inline. The static fields are scratch state shared by
 * every instance and call, and each loop resets the flag to 0 after use.
 */
package com.dortatra.smartutils.ctrl;

import android.content.Context;
import android.content.Intent;

import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.DeviceDao;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.dao.SceneDao;
import com.dortatra.smartutils.entity.SceneDevice;

import java.util.ArrayList;
import java.util.List;

public class CtrLight8 extends Controller {
    private final static String TAG = "CtrLight8";
    private static int deviceIdLength = 0;//设备编号长度
    private static String subDeviceId = "";//设备编号
    /**
     * Serves two jobs: inside GetDevGwList it marks that a gateway id is already listed, and
     * inside the broadcast loops it marks that at least one device matched the current gateway.
     * Both rely on it being 0 on entry, which holds only because each user sets it back to 0
     * before returning.
     */
    private static int gwDeviceIdFlag = 0;//同一网关标示

    public CtrLight8() {
    }

    /**
     * Only scene devices that still have a stored record and sit on a "1033" gateway are used;
     * SceneDevices must not be null, since its size is read first.
     */
    public void SceneCtrLight8(Context context, String sceneId, List<SceneDevice> SceneDevices, DeviceDb device, DeviceDao deviceDao) {
        SceneDao mSceneDao = new SceneDao(context);//场景dao
        List<String> list = new ArrayList<>();//8路继电器场景下设备编号集合
        List<String> gwList = new ArrayList<>();//8路继电器场景的网关Id集合
        int length = SceneDevices.size();
        for (int i = 0; i < length; i++) {
            String devId = SceneDevices.get(i).getDevId();
            // A scene device with no stored record is skipped quietly rather than failing the
            // whole scene.
            DeviceDb storedDevice = deviceDao.getDeviceByDeviceId(devId);
            if (storedDevice != null) {
                String driverId = storedDevice.getGwDevId();//网关设备id
                // The stored record's gateway id must be non-null, as contains is called on it
                // directly.
                if (driverId.contains("1033")) {
                    //拿到指定条件下的所有设备id
                    list.add(storedDevice.getDevId());
                    //拿到指定条件下的所有网关id，并且去除重复id
                    gwList = GetDevGwList(gwList, storedDevice);
                }
            }
        }

        mSceneDao.getSceneBySceneId(sceneId).getSceneName();
        // "普通模式" contains neither "离家" nor "回家", so each channel takes its sw value from the
        // matching SceneDevice.
        CtrLight8Broadcast(context, gwList, list, deviceDao, "普通模式", SceneDevices);
    }

    /**
     * Acts on every device in AllDevices whose gateway id contains "1033", and each of those
     * gateway ids must be non-null.
     */
    public void LeaveSceneCtrLight8(Context context, List<DeviceDb> AllDevices, DeviceDao deviceDao) {
        List<String> list = new ArrayList<>();//8路继电器场景下全部设备id集合
        List<String> gwList = new ArrayList<>();//8路继电器场景的网关Id集合
        for (DeviceDb device : AllDevices) {
            String driverId = device.getGwDevId();//网关设备id
            if (driverId.contains("1033")) {
                //拿到指定条件下的所有设备id
                list.add(device.getDevId());
                //拿到指定条件下的所有网关id，并且去除重复id
                gwList = GetDevGwList(gwList, device);
            }
        }
        // A name containing "离家" makes CtrLight8Broadcast send 0 on every listed channel and
        // ignore scene data, so null is passed for SceneDevices.
        CtrLight8Broadcast(context, gwList, list, deviceDao, "离家模式", null);
    }

    /**
     * Same collection as LeaveSceneCtrLight8; only the mode name passed on at the end differs.
     */
    public void goHomeSceneCtrLight8(Context context, List<DeviceDb> AllDevices, DeviceDao deviceDao) {
        List<String> list = new ArrayList<>();//8路继电器场景下全部设备id集合
        List<String> gwList = new ArrayList<>();//8路继电器场景的网关Id集合
        for (DeviceDb device : AllDevices) {
            String driverId = device.getGwDevId();//网关设备id
            if (driverId.contains("1033")) {
                //拿到指定条件下的所有设备id
                list.add(device.getDevId());
                //拿到指定条件下的所有网关id，并且去除重复id
                gwList = GetDevGwList(gwList, device);
            }
        }
        // A name containing "回家" makes every listed channel 1.
        CtrLight8Broadcast(context, gwList, list, deviceDao, "回家模式", null);
    }

    /**
     * Non-relay devices get one CtrlLight command each. Relay devices are only gathered by gateway
     * here and then switched together by one broadcast per gateway.
     */
    public void VoiceCtrLight8(Context context, List<DeviceDb> devices, CtrlLight mCtrlLight, int localRegionId, boolean lightSwitch) {
        //8路继电器处理（开始）-------------------------------------------------------------------------------
        List<String> gwList = new ArrayList<>();  //网关id集合
        for (DeviceDb mDeviceDb : devices) {
            String driverId = mDeviceDb.getGwDevId();//网关设备id
            //产品编码:1033是8路继电器
            if (driverId.contains("1033")) {
                //拿到指定条件下的所有网关id，并且去除重复id
                gwList = GetDevGwList(gwList, mDeviceDb);
                // Relay devices skip the per-device command below; their state travels only in the
                // gateway broadcast built after this loop.
                continue;
            }
            // The passed-in mCtrlLight is replaced for every non-relay device, so the caller's
            // instance is never used to send anything.
            mCtrlLight = new CtrlLight(context, mDeviceDb.getBoxId(), mDeviceDb.getDevId(),
                    mDeviceDb.getMacAddr(), mDeviceDb.getRegionId(), localRegionId);

            // Devices of type DEV_TYPE_LIGHT take a plain on/off, while every other type is driven
            // by brightness, 255 for on and 0 for off.
            if (mDeviceDb.getType() == DeviceDao.DEV_TYPE_LIGHT) {
                mCtrlLight.setSwitcher(lightSwitch);
                if (lightSwitch) {
                    HyLogger.d(TAG, "=======quickLightSwitch==true==devName111:" + mDeviceDb.getName());
                } else {
                    HyLogger.d(TAG, "=======quickLightSwitch==false==devName222:" + mDeviceDb.getName());
                }
            } else {
                if (lightSwitch) {
                    mCtrlLight.setBrightness(255);
                } else {
                    mCtrlLight.setBrightness(0);
                }
            }
            CommonUtil.excute(context, mCtrlLight);

        }
        //8路继电器处理（结束）-------------------------------------------------------------------------------
        for (int j = 0; j < gwList.size(); j++) {
            // A fresh intent per gateway, so channel extras from one gateway never leak into the
            // next.
            Intent intentLight = new Intent();
            intentLight.setAction("com.dortatra.control.light8");
            HyLogger.d(TAG, "*********** 网关数量 : " + gwList.size());
            for (DeviceDb mDeviceDb : devices) {
                if (gwList.get(j).equals(mDeviceDb.getGwDevId())) {
                    // Every matching device overwrites macAddr and deviceId, so the intent carries
                    // the MAC of the last matching device in the list.
                    intentLight.putExtra("macAddr", mDeviceDb.getMacAddr());
                    intentLight.putExtra("deviceId", mDeviceDb.getGwDevId());
                    gwDeviceIdFlag = 1;
                    deviceIdLength = mDeviceDb.getDevId().length();

                    // A device id shorter than 4 characters still sets the flag, so the gateway's
                    // broadcast goes out with macAddr and deviceId but no channel extra for that
                    // device.
                    if (deviceIdLength >= 4) {
                        subDeviceId = mDeviceDb.getDevId().substring(deviceIdLength - 4, deviceIdLength);
                        HyLogger.d(TAG, "*********** intentLight2  subDeviceId : " + subDeviceId);
                        // The last four digits select the channel with an offset of one: "0000" is
                        // sw1 and "0007" is sw8, so id "AB0003" sets sw4. Suffixes outside 0000 to
                        // 0007 add nothing, and a repeated suffix keeps the later device's value.
                        switch (subDeviceId) {
                            case "0001":
                                intentLight.putExtra("sw2", lightSwitch ? 1 : 0);
                                break;
                            case "0002":
                                intentLight.putExtra("sw3", lightSwitch ? 1 : 0);
                                break;
                            case "0003":
                                intentLight.putExtra("sw4", lightSwitch ? 1 : 0);
                                break;
                            case "0004":
                                intentLight.putExtra("sw5", lightSwitch ? 1 : 0);
                                break;
                            case "0005":
                                intentLight.putExtra("sw6", lightSwitch ? 1 : 0);
                                break;
                            case "0006":
                                intentLight.putExtra("sw7", lightSwitch ? 1 : 0);
                                break;
                            case "0007":
                                intentLight.putExtra("sw8", lightSwitch ? 1 : 0);
                                break;
                            case "0000":
                                intentLight.putExtra("sw1", lightSwitch ? 1 : 0);
                                break;
                        }
                    }
                }
            }
            // Only gateways with at least one matching device in the list get a broadcast.
            if (gwDeviceIdFlag == 1) {
                context.sendBroadcast(intentLight);
                HyLogger.d(TAG, "*********** intentLight : " + intentLight.toUri(0));
            }
            // Cleared here so the next gateway, and later calls that share this static flag, start
            // from 0.
            gwDeviceIdFlag = 0;
        }
    }

    /**
     * Appends the device's gateway id when it is not yet in gwList and returns that same list, so
     * ids stay unique and in first-seen order. For example, with gwList ["g1"], a device on "g1"
     * sets the flag, nothing is added and the flag goes back to 0.
     */
    private List<String> GetDevGwList(List<String> gwList, DeviceDb mDeviceDb) {
        if (gwList.size() != 0) {
            for (int i = 0; i < gwList.size(); i++) {
                if (mDeviceDb.getGwDevId().equals(gwList.get(i))) {
                    gwDeviceIdFlag = 1;
                    break;
                }
            }
            // The flag stays 0 only if the loop found no equal id, which requires it to be 0 when
            // this method starts.
            if (gwDeviceIdFlag == 0)
                gwList.add(mDeviceDb.getGwDevId());
            gwDeviceIdFlag = 0;
        } else
            gwList.add(mDeviceDb.getGwDevId());
        return gwList;
    }

    /**
     * For each gateway, sends one "com.dortatra.control.light8" intent carrying a swN extra per channel
     * in list. Every id in list must resolve through deviceDao, and it is looked up again on each
     * gateway pass.
     */
    private void CtrLight8Broadcast(Context context, List<String> gwList, List<String> list, DeviceDao deviceDao, String sceneName, List<SceneDevice> SceneDevices) {
        for (int j = 0; j < gwList.size(); j++) {
            Intent intentLight = new Intent();
            intentLight.setAction("com.dortatra.control.light8");
            HyLogger.d(TAG, "*********** 网关数量 : " + gwList.size());
            for (int h = 0; h < list.size(); h++) {
                // Performs a database lookup for every device on every gateway pass, so the cost
                // grows as gateways times devices.
                DeviceDb mDeviceDb = deviceDao.getDeviceByDeviceId(list.get(h));
                HyLogger.d(TAG, "*********** 设备数量: " + list.size() + ",设备网关:" + mDeviceDb.getGwDevId());
                if (gwList.get(j).equals(mDeviceDb.getGwDevId())) {
                    SceneDevice matchedDevice = null;
                    // For leave and return modes the scene data is dropped, so matchedDevice stays
                    // null and the forced 0 or 1 values below are used instead.
                    if (sceneName.contains("离家") || sceneName.contains("回家")) {
                        SceneDevices = null;
                    }
                    // In normal mode each listed device whose id ends in 0000 to 0007 must appear
                    // in SceneDevices, because its matchedDevice is read for the sw value.
                    if (SceneDevices != null) {
                        for (int u = 0; u < SceneDevices.size(); u++) {
                            if (SceneDevices.get(u).getDevId().equals(mDeviceDb.getDevId())) {
                                matchedDevice = SceneDevices.get(u);
                                break;
                            }
                        }
                    }
                    // As in VoiceCtrLight8, the last matching device sets macAddr and deviceId for
                    // the whole gateway intent.
                    intentLight.putExtra("macAddr", mDeviceDb.getMacAddr());
                    intentLight.putExtra("deviceId", mDeviceDb.getGwDevId());
                    gwDeviceIdFlag = 1;
                    deviceIdLength = mDeviceDb.getDevId().length();
                    if (deviceIdLength >= 4) {
                        subDeviceId = mDeviceDb.getDevId().substring(deviceIdLength - 4, deviceIdLength);
                        HyLogger.d(TAG, "*********** 开关键值 : " + subDeviceId + "设备id:" + mDeviceDb.getDevId());
                        // Uses the same suffix-to-channel offset as VoiceCtrLight8 ("0000" to sw1,
                        // up to "0007" to sw8). In each case a "离家" name gives 0, a "回家" name
                        // gives 1, and any other name copies the scene device's sw value.
                        switch (subDeviceId) {
                            case "0001":
                                if (sceneName.contains("离家")) {
                                    intentLight.putExtra("sw2", 0);
                                } else if (sceneName.contains("回家")) {
                                    intentLight.putExtra("sw2", 1);
                                } else {
                                    intentLight.putExtra("sw2", matchedDevice.getSw());
                                }
                                break;
                            case "0002":
                                if (sceneName.contains("离家")) {
                                    intentLight.putExtra("sw3", 0);
                                } else if (sceneName.contains("回家")) {
                                    intentLight.putExtra("sw3", 1);
                                } else {
                                    intentLight.putExtra("sw3", matchedDevice.getSw());
                                }
                                break;
                            case "0003":
                                if (sceneName.contains("离家")) {
                                    intentLight.putExtra("sw4", 0);
                                } else if (sceneName.contains("回家")) {
                                    intentLight.putExtra("sw4", 1);
                                } else {
                                    intentLight.putExtra("sw4", matchedDevice.getSw());
                                }
                                break;
                            case "0004":
                                if (sceneName.contains("离家")) {
                                    intentLight.putExtra("sw5", 0);
                                } else if (sceneName.contains("回家")) {
                                    intentLight.putExtra("sw5", 1);
                                } else {
                                    intentLight.putExtra("sw5", matchedDevice.getSw());
                                }
                                break;
                            case "0005":
                                if (sceneName.contains("离家")) {
                                    intentLight.putExtra("sw6", 0);
                                } else if (sceneName.contains("回家")) {
                                    intentLight.putExtra("sw6", 1);
                                } else {
                                    intentLight.putExtra("sw6", matchedDevice.getSw());
                                }
                                break;
                            case "0006":
                                if (sceneName.contains("离家")) {
                                    intentLight.putExtra("sw7", 0);
                                } else if (sceneName.contains("回家")) {
                                    intentLight.putExtra("sw7", 1);
                                } else {
                                    intentLight.putExtra("sw7", matchedDevice.getSw());
                                }
                                break;
                            case "0007":
                                if (sceneName.contains("离家")) {
                                    intentLight.putExtra("sw8", 0);
                                } else if (sceneName.contains("回家")) {
                                    intentLight.putExtra("sw8", 1);
                                } else {
                                    intentLight.putExtra("sw8", matchedDevice.getSw());
                                }
                                break;
                            case "0000":
                                if (sceneName.contains("离家")) {
                                    intentLight.putExtra("sw1", 0);
                                } else if (sceneName.contains("回家")) {
                                    intentLight.putExtra("sw1", 1);
                                } else {
                                    intentLight.putExtra("sw1", matchedDevice.getSw());
                                }
                                break;
                        }
                    }
                }
            }
            // Sent only when some device in the list belongs to this gateway.
            if (gwDeviceIdFlag == 1) {
                context.sendBroadcast(intentLight);
                HyLogger.d(TAG, "*********** intentLight : " + intentLight.toUri(0));
            }
            // Cleared before the next gateway pass and before any later call that reads this
            // shared static flag.
            gwDeviceIdFlag = 0;
        }
    }
}
