/*
 * Turns server or local-network payloads into stored rows and app-wide notifications for projects,
 * scenes, scene devices, devices, timers, boxes and messages. Most string-based parsers read a
 * JSON object whose one named field holds an Intent URI; Intent.parseUri decodes it, and its
 * string extras hold JSON arrays that Gson maps to entity lists for the DAOs. Other overloads read
 * the same extras straight from a received Intent. Results go out in two ways: EventBus posts of
 * an EventInfo keyed by an action string, with a success flag, and broadcasts that carry ids such
 * as PhysicalId to the next request. The saveDatabase overloads and the two delete helpers handle
 * bulk saves, deleting by box, device or house key before inserting.
 */
package com.dortatra.util;

import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.dao.ProjectDao;
import com.dortatra.dao.SceneDao;
import com.dortatra.dao.SceneDeviceDao;
import com.dortatra.dao.SetTimeInfoDao;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.dao.MessageInfoDao;
import com.dortatra.smartutils.entity.AllDataInfo;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.smartutils.entity.MessageInfo;
import com.dortatra.smartutils.entity.Project;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.smartutils.entity.SceneDevice;
import com.dortatra.smartutils.entity.SetTimeInfo;
import com.ypy.eventbus.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DataParserUtil {
    /**
     * Log tag for most methods; the timer, box and device-status methods log under the fixed tag
     * "SysService" instead.
     */
    private static final String TAG = DataParserUtil.class.getSimpleName();

    /**
     * Fills the project table from a reply shaped like {"projectInfo": "<intent uri>"}, where the
     * decoded intent's projectList extra is a JSON array of Project. Nothing is posted or
     * broadcast, so callers learn of the outcome only through the stored rows.
     */
    public static void getProjectInfoList(Context context, String result) {
        HyLogger.e(TAG, "==getProjectInfoList==result：" + result);
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getString throws JSONException when projectInfo is absent, and the first catch below
            // handles it, so no partial save happens.
            String projectInfo = jsonObject.getString("projectInfo");
            // Flag 0 makes parseUri read the plain intent-URI form; a malformed string throws
            // URISyntaxException, which falls to the generic catch.
            Intent intent = Intent.parseUri(projectInfo, 0);
            String strProjectList = intent.getStringExtra("projectList");
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
            // Project objects rather than maps.
            Type typeProjectList = new TypeToken<List<Project>>() {
            }.getType();
            // Gson returns null when the extra is missing or empty, which is the null case handled
            // just below.
            List<Project> projectList = gson.fromJson(strProjectList, typeProjectList);

            ProjectDao projectDao = new ProjectDao();
            if (null != projectList) {
                projectDao.addAll(projectList);
                HyLogger.e(TAG, "======getProjectInfoList===projectList.size：" + projectList.size());
            } else {
                HyLogger.e(TAG, "======getProjectInfoList===projectList is null");
            }


        } catch (JSONException e) {
            e.printStackTrace();
            HyLogger.e(TAG, "======getProjectInfoList===error:" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.e(TAG, "======getProjectInfoList===error:" + e.getMessage());
        }
    }

    /**
     * Stores the scene list and the scene-device list carried in the sceneInfo field's intent URI.
     * It then broadcasts a first device-status request, so the device paging starts only after
     * both lists have been handled.
     */
    public static void getSceneList(Context context, String result) {
        HyLogger.e(TAG, "=========================onSuccess=========================");
        HyLogger.e(TAG, "result：" + result);
        try {
            // 解析数据
            JSONObject jsonObject = new JSONObject(result);
            String sceneInfo = jsonObject.getString("sceneInfo");
            Intent intent = Intent.parseUri(sceneInfo, 0);
            // The key is lowercase "scenelist", unlike "sceneDeviceList" beside it;
            // saveDatabase(Intent) reads the same spellings.
            String strSceneList = intent.getStringExtra("scenelist");
            String strSceneDeviceList = intent.getStringExtra("sceneDeviceList");
            Gson gson = new Gson();
            Type typeSceneList = new TypeToken<List<Scene>>() {
            }.getType();
            Type typeSceneDeviceList = new TypeToken<List<SceneDevice>>() {
            }.getType();
            List<Scene> sceneList = gson.fromJson(strSceneList, typeSceneList);
            List<SceneDevice> sceneDeviceList = gson.fromJson(strSceneDeviceList, typeSceneDeviceList);
            SceneDao sceneDao = new SceneDao();
            SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
            // Each list is checked on its own, so a reply that carries scenes but no scene devices
            // still saves the scenes.
            if (null != sceneList) {
                sceneDao.addAll(sceneList);
                HyLogger.e(TAG, "======getSceneList===sceneList.size：" + sceneList.size());
            } else {
                HyLogger.e(TAG, "======getSceneList===sceneList is null");
            }

            if (null != sceneDeviceList) {
                sceneDeviceDao.addAll(sceneDeviceList);
                HyLogger.e(TAG, "======getSceneList===sceneDeviceList.size：" + sceneDeviceList.size());
            } else {
                HyLogger.e(TAG, "======getSceneList===sceneDeviceList is null");
            }

            // Opens device-status paging at page 1 with 5 items. getDeviceList reads PageIndex,
            // PageSize and PhysicalId back from the reply, so these extra names must stay matched
            // with it.
            Intent deviceIntent = new Intent("com.dortatra.device.getStatus");
            deviceIntent.putExtra("PageSize", 5);
            deviceIntent.putExtra("PageIndex", 1);
            // The ids are copied from the decoded sceneInfo intent, not from the outer JSON; a
            // missing extra is put as a null string.
            deviceIntent.putExtra("PhysicalId", intent.getStringExtra("PhysicalId"));
            deviceIntent.putExtra("boxId", intent.getStringExtra("boxId"));
            deviceIntent.putExtra("phoneId", intent.getStringExtra("phoneId"));
            context.sendBroadcast(deviceIntent);

        } catch (JSONException e) {
            e.printStackTrace();
            HyLogger.e(TAG, "======getSceneList===error：" + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.e(TAG, "======getSceneList===error：" + e.getMessage());
        }
    }

    /**
     * Turns a server yes/no for a scene-device edit into a local update. The new row is built from
     * the request intent's extras, not from the reply, and an event with action
     * com.dortatra.update.scene_device is posted in every path.
     */
    public static void updateSceneDevice(Context context, String result, Intent intent) {
        HyLogger.e(TAG, "============setTimeInfo=============onSuccess=========================");
        HyLogger.e(TAG, "result：" + result);

        // The event is made before the try block so that each outcome, including a thrown
        // exception, reaches the single post at the end with a flag set.
        EventInfo eventInfo = new EventInfo("com.dortatra.update.scene_device");
        try {
            // 解析数据
            JSONObject jsonObject = new JSONObject(result);
            // getBoolean throws when result is missing or is not a boolean, and that path posts a
            // failure.
            boolean isSuccess = jsonObject.getBoolean("result");
            if (isSuccess) {
                // A fresh object is filled rather than one loaded from the database. Any attribute
                // missing from the intent becomes -1; for example, a request that holds only
                // brightness 80 updates with color, mode, runstate, sw, temperature and wind all
                // set to -1.
                SceneDevice sceneDevice = new SceneDevice();
                sceneDevice.setDevId(intent.getStringExtra("deviceId"));
                sceneDevice.setSceneId(intent.getStringExtra("sceneID"));

                sceneDevice.setBrightness(intent.getIntExtra("brightness", -1));
                sceneDevice.setColor(intent.getIntExtra("color", -1));
                sceneDevice.setMode(intent.getIntExtra("mode", -1));
                sceneDevice.setRunstate(intent.getIntExtra("runstate", -1));
                sceneDevice.setSw(intent.getIntExtra("sw", -1));
                sceneDevice.setTemperature(intent.getIntExtra("temperature", -1));
                sceneDevice.setWind(intent.getIntExtra("wind", -1));
                sceneDevice.setBoxId(intent.getStringExtra("boxId"));

                SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
                // The success flag comes from what the DAO's update returns, so a true server
                // result with a false update is still reported as failed.
                boolean isUpdate = sceneDeviceDao.update(sceneDevice);
                if (isUpdate) {
                    eventInfo.setSuccessed(true);
                    HyLogger.d(TAG, "======ACTION_WIT_UPDATE_SCENE_DEVICE===success===");
                } else {
                    eventInfo.setSuccessed(false);
                    HyLogger.d(TAG, "======ACTION_WIT_UPDATE_SCENE_DEVICE===false===");
                }
            } else {
                eventInfo.setSuccessed(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            eventInfo.setSuccessed(false);
        } catch (Exception e) {
            e.printStackTrace();
            eventInfo.setSuccessed(false);
        }
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * Saves one page of devices from the deviceinfo field's intent URI, then either asks for the
     * next status page or, when the reply has no paging, posts update_device_scene_info to signal
     * the end. Unlike the other parsers it has one catch for every exception.
     */
    public static void getDeviceList(Context context, String result) {
        HyLogger.e(TAG, "==getDeviceList==result：" + result);
        try {
            // 解析数据
            JSONObject jsonObject = new JSONObject(result);
            String deviceinfo = jsonObject.getString("deviceinfo");
            Intent intent = Intent.parseUri(deviceinfo, 0);
            String strDeviceList = intent.getStringExtra("devices");
            Gson gson = new Gson();
            Type typeDeviceList = new TypeToken<List<DeviceDb>>() {
            }.getType();
            List<DeviceDb> deviceDbList = gson.fromJson(strDeviceList, typeDeviceList);
            DeviceInfoDao deviceInfoDao = new DeviceInfoDao();

            if (null != deviceDbList) {
                deviceInfoDao.addAll(deviceDbList);
                HyLogger.e(TAG, "======getDeviceList===deviceDbList.size：" + deviceDbList.size());
            } else {
                HyLogger.e(TAG, "======getDeviceList===deviceDbList is null");
            }

            // The defaults choose the branch: with no PageIndex extra the value is -1 and paging
            // stops. PageSize defaults to 4 when absent.
            int pageIndex = intent.getIntExtra("PageIndex", -1);
            int pageSize = intent.getIntExtra("PageSize", 4);
            String physicalId = intent.getStringExtra("PhysicalId");

            // The request carries the same PageIndex it received, not an advanced one. For
            // example, a reply with PageIndex 2 and no PageSize sends a new request with PageIndex
            // 2 and PageSize 4.
            if (pageIndex != -1) {
                Intent getDeviceStatusIntent = new Intent("com.dortatra.device.getStatus");
                getDeviceStatusIntent.putExtra("PageIndex", pageIndex);
                getDeviceStatusIntent.putExtra("PageSize", pageSize);
                getDeviceStatusIntent.putExtra("PhysicalId", physicalId);

                context.sendBroadcast(getDeviceStatusIntent);
            } else {
                // deviceDbList can be null here, so the size is logged as 0 in that case to avoid
                // a NullPointerException.
                HyLogger.e(TAG, "deviceDbList.size:：" + (deviceDbList == null ? 0 : deviceDbList.size()));
                EventInfo eventInfo = new EventInfo("update_device_scene_info");
                EventBus.getDefault().post(eventInfo);
            }

        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.e(TAG, "======getSceneList===error：" + e.getMessage());
        }
    }

    /**
     * Saves one timer after the server confirms it, using the fields from the request intent. The
     * timeId extra picks the row to reuse, and each path posts com.dortatra.timer.set with the
     * outcome.
     */
    public static void setTimeInfo(Context context, String result, Intent intent) {
        HyLogger.e(TAG, "============setTimeInfo=============onSuccess=========================");
        HyLogger.e(TAG, "result：" + result);

        EventInfo eventInfo = new EventInfo("com.dortatra.timer.set");
        try {
            // 解析数据
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("result");
            if (isSuccess) {
                SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
                // A missing timeId reads as 0, so requests without one all look up and write under
                // id 0.
                long timeId = intent.getLongExtra("timeId", 0);
                // Reusing the stored object keeps any fields this method does not set; a new
                // SetTimeInfo is made only when none is found.
                SetTimeInfo setTimeInfo = setTimeInfoDao.getSetTimeInfoByTimeId(timeId);
                if (null == setTimeInfo) {
                    setTimeInfo = new SetTimeInfo();
                }
                setTimeInfo.setTimerId(timeId);
                setTimeInfo.setTime(intent.getLongExtra("time", 0));
                setTimeInfo.setContent(intent.getStringExtra("message"));
                setTimeInfo.setWeekday(intent.getStringExtra("repeat"));
                // enable defaults to 1 and devType to 0. The device attributes below default to
                // -1, as in updateSceneDevice.
                setTimeInfo.setEnable(intent.getIntExtra("enable", 1));
                setTimeInfo.setDevId(intent.getStringExtra("deviceId"));
                setTimeInfo.setDevType(intent.getIntExtra("devType", 0));

                setTimeInfo.setSw(intent.getIntExtra("sw", -1));
                setTimeInfo.setBrightness(intent.getIntExtra("brightness", -1));
                setTimeInfo.setColor(intent.getIntExtra("color", -1));
                setTimeInfo.setTemperature(intent.getIntExtra("temperature", -1));
                setTimeInfo.setMode(intent.getIntExtra("mode", -1));
                setTimeInfo.setWind(intent.getIntExtra("wind", -1));
                setTimeInfo.setRunstate(intent.getIntExtra("runstate", -1));

                // Whether add inserts or replaces the reused row depends on the DAO; the event
                // reports success once add returns, since its result is not checked.
                setTimeInfoDao.add(setTimeInfo);
                eventInfo.setSuccessed(true);
            } else {
                eventInfo.setSuccessed(false);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            eventInfo.setSuccessed(false);
        } catch (Exception e) {
            e.printStackTrace();
            eventInfo.setSuccessed(false);
        }
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * Same timer save as the overload above, but the success flag is a boolean result extra on the
     * intent itself, with no JSON to parse. A missing result reads as false and posts a failure.
     */
    public static void setTimeInfo(Context context, Intent intent) {
        HyLogger.e("SysService", "============setTimeInfo=============onSuccess=========================");

        EventInfo eventInfo = new EventInfo("com.dortatra.timer.set");
        try {
            // 解析数据
            boolean isSuccess = intent.getBooleanExtra("result", false);
            if (isSuccess) {
                SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
                long timeId = intent.getLongExtra("timeId", 0);
                SetTimeInfo setTimeInfo = setTimeInfoDao.getSetTimeInfoByTimeId(timeId);
                if (null == setTimeInfo) {
                    setTimeInfo = new SetTimeInfo();
                }
                setTimeInfo.setTimerId(timeId);
                setTimeInfo.setTime(intent.getLongExtra("time", 0));
                setTimeInfo.setContent(intent.getStringExtra("message"));
                setTimeInfo.setWeekday(intent.getStringExtra("repeat"));
                setTimeInfo.setEnable(intent.getIntExtra("enable", 1));
                setTimeInfo.setDevId(intent.getStringExtra("deviceId"));
                setTimeInfo.setDevType(intent.getIntExtra("devType", 0));

                setTimeInfo.setSw(intent.getIntExtra("sw", -1));
                setTimeInfo.setBrightness(intent.getIntExtra("brightness", -1));
                setTimeInfo.setColor(intent.getIntExtra("color", -1));
                setTimeInfo.setTemperature(intent.getIntExtra("temperature", -1));
                setTimeInfo.setMode(intent.getIntExtra("mode", -1));
                setTimeInfo.setWind(intent.getIntExtra("wind", -1));
                setTimeInfo.setRunstate(intent.getIntExtra("runstate", -1));

                setTimeInfoDao.add(setTimeInfo);
                eventInfo.setSuccessed(true);
            } else {
                eventInfo.setSuccessed(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            eventInfo.setSuccessed(false);
        }
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * Replaces every stored timer of one device with the list in the setTimeInfoList field's
     * intent URI. The read extra key is "SetTimeInfoList", with a capital S, inside a field named
     * in lowercase.
     */
    public static void getTimeInfoList(Context context, String result) {
        HyLogger.e("SysService", "=========================onSuccess=========================");
        HyLogger.e("SysService", "result：" + result);
        try {
            // 解析数据
            JSONObject jsonObject = new JSONObject(result);
            String setTimeInfoList = jsonObject.getString("setTimeInfoList");
            Intent intent = Intent.parseUri(setTimeInfoList, 0);
            String deviceId = intent.getStringExtra("deviceId");
            String strSetTimeInfoList = intent.getStringExtra("SetTimeInfoList");
            Gson gson = new Gson();
            Type typeSetTimeInfoList = new TypeToken<List<SetTimeInfo>>() {
            }.getType();
            SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
            List<SetTimeInfo> setTimeInfoList1 = gson.fromJson(strSetTimeInfoList, typeSetTimeInfoList);
            // The new list is added only when DeleteByDevId reports true, so a false result keeps
            // the old rows and skips the new ones.
            boolean isDeleted = setTimeInfoDao.DeleteByDevId(deviceId);
            if (isDeleted) {
                setTimeInfoDao.addAll(setTimeInfoList1);
            }

            // The event is posted with success true whichever way the delete went. If an exception
            // is thrown earlier, nothing is posted at all, so subscribers get no failure event
            // from this method.
            EventInfo eventInfo = new EventInfo("com.dortatra.timer.getTimer");
            eventInfo.setSuccessed(true);
            EventBus.getDefault().post(eventInfo);

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the box list from the boxInfo field's intent URI, then broadcasts
     * com.dortatra.get_scene.list with the PhysicalId, which leads on to the scene fetch.
     */
    public static void getBoxInfoList(Context context, String result) {
        HyLogger.e("SysService", "=========================onSuccess=========================");
        HyLogger.e("SysService", "result：" + result);
        try {
            // 解析数据
            JSONObject jsonObject = new JSONObject(result);
            String boxInfo = jsonObject.getString("boxInfo");
            Intent intent = Intent.parseUri(boxInfo, 0);
            String strBoxList = intent.getStringExtra("boxList");
            Gson gson = new Gson();
            Type typeBoxInfo = new TypeToken<List<BoxInfo>>() {
            }.getType();
            List<BoxInfo> boxInfoList = gson.fromJson(strBoxList, typeBoxInfo);
            BoxInfoDao boxInfoDao = new BoxInfoDao();
            // boxInfoList is passed to addAll without a null check; whatever the DAO does with
            // null, the size log below then throws and the generic catch handles it after the
            // broadcast has gone out.
            boxInfoDao.addAll(boxInfoList);

            Intent getSceneListIntent = new Intent("com.dortatra.get_scene.list");
            getSceneListIntent.putExtra("PhysicalId", intent.getStringExtra("PhysicalId"));
            // The broadcast goes out before the size log, so a request is sent even when the later
            // line throws.
            context.sendBroadcast(getSceneListIntent);

            HyLogger.e("SysService", "======onSuccess===boxInfoList.size：" + boxInfoList.size());

        } catch (JSONException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Intent-based version of the box save. It also forwards boxId and phoneId to the scene-list
     * broadcast, which getSceneList later copies into its device-status request.
     */
    public static void getBoxInfoList(Context context, Intent intent) {
        try {
            String strBoxList = intent.getStringExtra("boxList");
            Gson gson = new Gson();
            Type typeBoxInfo = new TypeToken<List<BoxInfo>>() {
            }.getType();
            List<BoxInfo> boxInfoList = gson.fromJson(strBoxList, typeBoxInfo);
            BoxInfoDao boxInfoDao = new BoxInfoDao();
            boxInfoDao.addAll(boxInfoList);

            Intent getSceneListIntent = new Intent("com.dortatra.get_scene.list");
            getSceneListIntent.putExtra("PhysicalId", intent.getStringExtra("PhysicalId"));
            getSceneListIntent.putExtra("boxId", intent.getStringExtra("boxId"));
            getSceneListIntent.putExtra("phoneId", intent.getStringExtra("phoneId"));
            context.sendBroadcast(getSceneListIntent);

            HyLogger.e("SysService", "======onSuccess===boxInfoList.size：" + boxInfoList.size());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lets a caller whose network request failed post a failure under the same action string a
     * parser would have used, so subscribers waiting on that action get a false result.
     */
    public static void getDataOnFailure(String action) {
        EventInfo eventInfo = new EventInfo(action);
        eventInfo.setSuccessed(false);
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * Deletes a timer locally once the server's result is true. The post reports success only when
     * both the server result and deleteByTimerId return true.
     */
    public static void removeTimeInfo(Context context, String result, Intent intent) {
        HyLogger.e("SysService", "============setTimeInfo=============onSuccess=========================");
        HyLogger.e("SysService", "result：" + result);
        EventInfo eventInfo = new EventInfo("com.dortatra.timer.remove");
        try {
            // 解析数据
            JSONObject jsonObject = new JSONObject(result);
            boolean isSuccess = jsonObject.getBoolean("result");
            if (isSuccess) {
                SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
                // A missing timeId reads as 0, so the delete is then tried with id 0.
                boolean isDelete = setTimeInfoDao.deleteByTimerId(intent.getLongExtra("timeId", 0));
                if (isDelete) {
                    eventInfo.setSuccessed(true);
                } else {
                    eventInfo.setSuccessed(false);
                }
            } else {
                eventInfo.setSuccessed(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            eventInfo.setSuccessed(false);
        }
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * Intent-based version of the timer removal; the result extra defaults to false, so an intent
     * without it posts a failure without touching the database.
     */
    public static void removeTimeInfo(Context context, Intent intent) {
        HyLogger.e("SysService", "============setTimeInfo=============onSuccess=========================");
        EventInfo eventInfo = new EventInfo("com.dortatra.timer.remove");
        try {
            // 解析数据
            boolean isSuccess = intent.getBooleanExtra("result", false);
            if (isSuccess) {
                SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
                boolean isDelete = setTimeInfoDao.deleteByTimerId(intent.getLongExtra("timeId", 0));
                if (isDelete) {
                    eventInfo.setSuccessed(true);
                } else {
                    eventInfo.setSuccessed(false);
                }
            } else {
                eventInfo.setSuccessed(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            eventInfo.setSuccessed(false);
        }
        EventBus.getDefault().post(eventInfo);
    }

    /**
     * Applies one device's status JSON. There is no try block, so a malformed string makes Gson
     * throw JsonSyntaxException to the caller.
     */
    public static void updateDeviceStatus(String strDeviceInfo) {

        Gson gson = new Gson();
        DeviceDb deviceDb = gson.fromJson(strDeviceInfo, DeviceDb.class);
        if (null != deviceDb) {
            DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
            // The event is posted only when update returns true; a failed update posts nothing.
            if (deviceInfoDao.update(deviceDb)) {
                // The single device is wrapped in a list so subscribers to update_device_status
                // get the same payload type as from the batch overload.
                List<DeviceDb> deviceDbList = new ArrayList<>();
                deviceDbList.add(deviceDb);
                EventInfo eventInfo = new EventInfo("update_device_status", deviceDbList);
                EventBus.getDefault().post(eventInfo);
            }
        }
    }

    /**
     * Batch status update from the devices extra. The whole parsed list is posted once updateAll
     * reports true; a null list or a false result only logs.
     */
    public static void updateDeviceStatus(Intent intent) {
        try {
            String strDeviceList = intent.getStringExtra("devices");

            HyLogger.e("SysService", "================updateDeviceStatus========strDeviceList：=" + strDeviceList);

            Gson gson = new Gson();
            Type typeDeviceInfo = new TypeToken<List<DeviceDb>>() {
            }.getType();
            List<DeviceDb> deviceDbList = gson.fromJson(strDeviceList, typeDeviceInfo);

            if (null != deviceDbList) {
                DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
                boolean isUpdateAll = deviceInfoDao.updateAll(deviceDbList);
                if (isUpdateAll) {
                    EventInfo eventInfo = new EventInfo("update_device_status", deviceDbList);
                    EventBus.getDefault().post(eventInfo);
                    HyLogger.e("SysService", "================updateDeviceStatus=========onSuccess=========================");
                } else {
                    HyLogger.e("SysService", "================updateDeviceStatus=========onFailure=========================");
                }
            } else {
                HyLogger.e("SysService", "================updateDeviceStatus=========onFailure=========================");
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unpacks an AllDataInfo into the six-list saveDatabase. No duplicate deletion runs first, and
     * a null argument throws, since nothing here catches.
     */
    public static void saveDatabase(AllDataInfo allDataInfo) {
        saveDatabase(allDataInfo.getScene(), allDataInfo.getSceneDevice(),
                allDataInfo.getDeviceDb(), allDataInfo.getSetTimeInfo(),
                allDataInfo.getBoxInfo(), allDataInfo.getProject());
    }

    /**
     * Saves a full data set received as intent extras, such as over the local network. Each JSON
     * array is parsed and the delete-by-key pass runs before the insert pass; if the order were
     * reversed, the inserted rows could match the delete keys as well.
     */
    public static void saveDatabase(Intent intent) {
        try {
            String strSceneList = intent.getStringExtra("scenelist");
            String strSceneDeviceList = intent.getStringExtra("sceneDeviceList");
            String strDeviceList = intent.getStringExtra("devices");
            String strSetTimeInfoList = intent.getStringExtra("SetTimeInfoList");
            String strBoxList = intent.getStringExtra("boxList");
            String strProjectList = intent.getStringExtra("projectList");
            Gson gson = new Gson();
            Type typeSceneList = new TypeToken<List<Scene>>() {
            }.getType();
            Type typeSceneDeviceList = new TypeToken<List<SceneDevice>>() {
            }.getType();
            Type typeDeviceInfo = new TypeToken<List<DeviceDb>>() {
            }.getType();
            Type typeSetTimeInfo = new TypeToken<List<SetTimeInfo>>() {
            }.getType();
            Type typeBoxInfo = new TypeToken<List<BoxInfo>>() {
            }.getType();
            Type typeProjectList = new TypeToken<List<Project>>() {
            }.getType();

            List<Scene> sceneList = gson.fromJson(strSceneList, typeSceneList);
            List<SceneDevice> sceneDeviceList = gson.fromJson(strSceneDeviceList, typeSceneDeviceList);
            List<DeviceDb> deviceDbList = gson.fromJson(strDeviceList, typeDeviceInfo);
            List<SetTimeInfo> setTimeInfoList = gson.fromJson(strSetTimeInfoList, typeSetTimeInfo);
            List<BoxInfo> boxInfoList = gson.fromJson(strBoxList, typeBoxInfo);
            // Any missing extra yields a null list; both helpers below skip null or empty lists,
            // so a partial intent updates only the tables it carries.
            List<Project> projectList = gson.fromJson(strProjectList, typeProjectList);

            // Stored rows are keyed by box id for boxes, scenes and scene devices, by device id
            // for devices and timers, and by house id for projects, taken from each incoming
            // element.
            deleDuplicateData(sceneList, sceneDeviceList, deviceDbList, setTimeInfoList, boxInfoList, projectList);

            HyLogger.d(TAG, "saveDatabase===局域网，添加保存数据");
            saveDatabase(sceneList, sceneDeviceList, deviceDbList, setTimeInfoList, boxInfoList, projectList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts each non-empty list through its own DAO in a fixed order: scenes, scene devices,
     * devices, timers, boxes, projects. Null and empty lists are skipped without touching their
     * tables.
     */
    public static void saveDatabase(List<Scene> sceneList, List<SceneDevice> sceneDeviceList, List<DeviceDb> deviceDbList,
                                    List<SetTimeInfo> setTimeInfoList, List<BoxInfo> boxInfoList, List<Project> projectList) {
        SceneDao sceneDao = new SceneDao();
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
        BoxInfoDao boxInfoDao = new BoxInfoDao();
        ProjectDao projectDao = new ProjectDao();

        if (null != sceneList && !sceneList.isEmpty()) {
            sceneDao.addAll(sceneList);
        }
        if (null != sceneDeviceList && !sceneDeviceList.isEmpty()) {
            sceneDeviceDao.addAll(sceneDeviceList);
        }
        if (null != deviceDbList && !deviceDbList.isEmpty()) {
            deviceInfoDao.addAll(deviceDbList);
        }
        if (null != setTimeInfoList && !setTimeInfoList.isEmpty()) {
            setTimeInfoDao.addAll(setTimeInfoList);
        }
        if (null != boxInfoList && !boxInfoList.isEmpty()) {
            boxInfoDao.addAll(boxInfoList);
        }
        if (null != projectList && !projectList.isEmpty()) {
            projectDao.addAll(projectList);
        }

    }


    /**
     * Stores pushed messages from the messageList extra and posts com.dortatra.push.message. The
     * list is returned only after a save of at least one item; a missing, empty or unparseable
     * extra returns null and posts nothing.
     */
    public static List<MessageInfo> saveMessage(Context context, Intent intent) {
        HyLogger.d(TAG, "==saveMessage==start");
        List<MessageInfo> messageInfoList = null;
        try {
            String strMessageList = intent.getStringExtra("messageList");
            // The Ip extra is only written to the log.
            String ip = intent.getStringExtra("Ip");
            HyLogger.d(TAG, "===saveMessage===ip:" + ip);

            Gson gson = new Gson();

            Type typeMessageInfo = new TypeToken<List<MessageInfo>>() {
            }.getType();

            messageInfoList = gson.fromJson(strMessageList, typeMessageInfo);

            if (null != messageInfoList && messageInfoList.size() > 0) {
                // Unlike the other DAOs in this class, MessageInfoDao is built with the Context.
                MessageInfoDao messageInfoDao = new MessageInfoDao(context);
                messageInfoDao.addAll(messageInfoList);

                HyLogger.d(TAG, "==saveMessage==messageInfoDao.addAll(messageInfoList)==success");

                EventInfo eventInfo = new EventInfo("com.dortatra.push.message");
                eventInfo.setSuccessed(true);
                EventBus.getDefault().post(eventInfo);
                return messageInfoList;
            }

        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.d(TAG, "==saveMessage====fail");
        }
        return null;
    }

    /**
     * 删除重复数据
     */
    public static void deleDuplicateData(List<Scene> sceneList, List<SceneDevice> sceneDeviceList, List<DeviceDb> deviceDbList,
                                         List<SetTimeInfo> setTimeInfoList, List<BoxInfo> boxInfoList, List<Project> projectList) {
        SceneDao sceneDao = new SceneDao();
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
        BoxInfoDao boxInfoDao = new BoxInfoDao();
        ProjectDao projectDao = new ProjectDao();
        if (null != boxInfoList && !boxInfoList.isEmpty()) {
            for (BoxInfo boxInfo : boxInfoList) {
                boxInfoDao.deleteBoxInfoByBoxId(boxInfo.getBoxId());
            }
        }
        if (null != sceneList && !sceneList.isEmpty()) {
            for (Scene scene : sceneList) {
                sceneDao.deleteScnByBoxId(scene.getBoxId());
            }
        }
        if (null != deviceDbList && !deviceDbList.isEmpty()) {
            for (DeviceDb deviceDb : deviceDbList) {
                deviceInfoDao.deleDeviceDbByDevId(deviceDb.getDevId());
            }
        }
        if (null != sceneDeviceList && !sceneDeviceList.isEmpty()) {
            for (SceneDevice sceneDevice : sceneDeviceList) {
                sceneDeviceDao.deleteScnDevByBoxId(sceneDevice.getBoxId());
            }
        }
        if (null != setTimeInfoList && !setTimeInfoList.isEmpty()) {
            for (SetTimeInfo setTimeInfo : setTimeInfoList) {
                setTimeInfoDao.deleSetTimeInfoByDevId(setTimeInfo.getDevId());
            }
        }
        if (null != projectList && !projectList.isEmpty()) {
            for (Project project : projectList) {
                projectDao.deleteProjectByHouseId(project.getHouseId());
            }

        }
    }

    /**
     * 删除数据
     */
    public static void deleUnIncludeData(List<Scene> sceneList, List<SceneDevice> sceneDeviceList, List<DeviceDb> deviceDbList,
                                         List<SetTimeInfo> setTimeInfoList, List<BoxInfo> boxInfoList, List<Project> projectList) {
        SceneDao sceneDao = new SceneDao();
        SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
        DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
        SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
        BoxInfoDao boxInfoDao = new BoxInfoDao();
        ProjectDao projectDao = new ProjectDao();
        if (null != boxInfoList && !boxInfoList.isEmpty()) {
            for (BoxInfo boxInfo : boxInfoList) {
                boxInfoDao.deleteBoxInfoByBoxId(boxInfo.getBoxId());
            }
        }
        if (null != sceneList && !sceneList.isEmpty()) {
            for (Scene scene : sceneList) {
                sceneDao.deleteScnByBoxId(scene.getBoxId());
            }
        }
        if (null != deviceDbList && !deviceDbList.isEmpty()) {
            for (DeviceDb deviceDb : deviceDbList) {
                deviceInfoDao.deleDeviceDbByDevId(deviceDb.getDevId());
            }
        }
        if (null != sceneDeviceList && !sceneDeviceList.isEmpty()) {
            for (SceneDevice sceneDevice : sceneDeviceList) {
                sceneDeviceDao.deleteScnDevByBoxId(sceneDevice.getBoxId());
            }
        }
        if (null != setTimeInfoList && !setTimeInfoList.isEmpty()) {
            for (SetTimeInfo setTimeInfo : setTimeInfoList) {
                setTimeInfoDao.deleSetTimeInfoByDevId(setTimeInfo.getDevId());
            }
        }
        if (null != projectList && !projectList.isEmpty()) {
            for (Project project : projectList) {
                projectDao.deleteProjectByHouseId(project.getHouseId());
            }

        }
    }
}
