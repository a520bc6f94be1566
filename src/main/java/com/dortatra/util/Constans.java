/*
 * Collects the app's shared literals: broadcast action strings, field keys, numeric codes for
 * device types, modes, wind speeds and message states, and a lookup from numeric error codes to
 * Chinese messages. Nearly every member is a compile-time constant, which Java copies into each
 * class that reads it, so changing a value requires rebuilding every user. BOXID and
 * DEVICE_BAR_CODE are the exception: they are computed once when the class is first initialized,
 * and the second is built from the first.
 */
package com.dortatra.util;

public class Constans {

    /**
     * A compile-time true, so branches guarded by it stay in the build, and flipping it only takes
     * effect in classes that are recompiled.
     */
    public static final boolean IsDebug = true;
    public static final String APP_SETTINGS = "App_Settings";
    public static final String START_AUTHORITY = "start_authority";
    /**
     * A full base URL with scheme, port and trailing slash, so a relative path can be appended
     * directly without adding a separator.
     */
    public static final String BOX_IP = "http://192.168.2.14:8080/";

    /**
     * Evaluated once at class initialization, so the value stays fixed for the life of the
     * process; it is not a compile-time constant, so readers see it through the field rather than
     * through an inlined copy.
     */
    public static final String BOXID = CommonUtils.getUUID();
    /**
     * Must stay declared after BOXID: static fields initialize in source order, and reading BOXID
     * before its initializer ran would give null, producing the text WIT100#null.
     */
    public static final String DEVICE_BAR_CODE = "WIT100#" + Constans.BOXID;

    /**
     * 支持控制
     */
    public static final boolean SUPPORT_CTRL = true;

    /**
     * 默认远程意图Action
     */
    public static final String DEFAULT_REMOTE_INTENT_CLASS = "AbleCloudIntent";
    /**
     * 默认登录接口
     */
    public static final String DEFAULT_LOGIN_CLASS = "AbleCloudLogin";
    /**
     * 默认辅助类包名
     */
    public static final String DEFAULT_UTIL_PACKAGE = "com.dortatra.engtuner.ablecloud.util";
    /**
     * The key starts with a capital P, and key lookups are case-sensitive, so physicalId would not
     * match it.
     */
    public static final String DEVICE_PHISICAL_ID = "PhysicalId";

    /**
     * Field keys for records, where each value is the exact key text; note that FIELD_RESULT below
     * maps to the word return, not result.
     */
    public static final String FIELD_DEVICE_TYPE = "deviceType";
    public static final String FIELD_MACADDR = "macAddr";
    public static final String FIELD_NICKNAME = "nickname";
    /**
     * FIELD_DEVICEID is deviceId while FIELD_DEV_ID below is devId; they are different keys, not
     * aliases.
     */
    public static final String FIELD_DEVICEID = "deviceId";
    public static final String FIELD_ID = "id";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_SW = "sw";
    public static final String FIELD_WIND = "wind";
    public static final String FIELD_TEMPERATURE = "temperature";
    public static final String FIELD_MODE = "mode";
    public static final String FIELD_REPEAT = "repeat";
    public static final String FIELD_REPEATDATE = "repeatDate";
    public static final String FIELD_TRIGGERTIME = "triggerTime";
    public static final String FIELD_MESSAGE = "message";
    public static final String FIELD_READ = "read";
    public static final String FIELD_BOX_ID = "boxId";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_EVENT = "event";
    public static final String FIELD_EVENTID = "eventId";
    /**
     * The value intentId differs in case from Params.IntentId, which is intentID, so the two
     * constants address different keys.
     */
    public static final String FIELD_INTENT_ID = "intentId";
    public static final String FIELD_DEV_ID = "devId";
    public static final String FIELD_DEV_MAC = "devMAC";
    public static final String FIELD_DEV_NAME = "devName";
    public static final String FIELD_RESULT = "return";
    public static final String JSON_FIELD_COMMAND = "command";
    /**
     * Same text as Params.SceneID, so either constant reads the same key.
     */
    public static final String SceneID = "sceneID";
    /**
     * ACTION_VOICE and ACTION_VOICE_VOICE2TEXT hold the same string. A filter for one therefore
     * also receives broadcasts sent with the other, and a receiver cannot tell which name the
     * sender used.
     */
    public static final String ACTION_VOICE = "com.dortatra.voice.voice2text";
    public static final String ACTION_VOICE_VOICE2TEXT = "com.dortatra.voice.voice2text";
    public static final String ACTION_VOICE_TEXT2VOICE = "com.dortatra.voice.text2voice";
    public static final String ACTION_VOICE_START = "com.dortatra.voice.start";
    /**
     * Present here but absent from Intents, which has no reset action.
     */
    public static final String ACTION_VOICE_RESET = "com.dortatra.voice.reset";
    public static final String ACTION_VOICE_STOP = "com.dortatra.voice.stop";
    public static final String ACTION_VOICE_PARAMETER = "com.dortatra.voice.parameter";
    public static final String ACTION_VOICE_ERROR = "com.dortatra.voice.error";
    public static final String ACTION_VOICE_STATE_VOLUME = "com.dortatra.voice.state.volume";
    public static final String ACTION_TEXT_TRIGGER = "com.dortatra.text.trigger";
    /**
     * Every com.dortatra.control.* action in this class begins with this, including the air cleaner
     * one, so a prefix test matches all of them. Scene actions use com.dortatra.scene. and do not
     * match.
     */
    public static final String ACTION_CONTROL_PREFIX = "com.dortatra.control.";
    public static final String ACTION_CONTROL_SWITCH = "com.dortatra.control.switch";
    /**
     * Starts with com.dortatra.switch. rather than the control prefix, so a prefix test on
     * ACTION_CONTROL_PREFIX does not catch it, unlike ACTION_CONTROL_SWITCH.
     */
    public static final String ACTION_WIT_SWITCH_TRIGGER = "com.dortatra.switch.trigger";
    /**
     * Differs from Intents.ACTION_CONTROL_SCENETRIGGER, which is com.dortatra.control.sceneTrigger.
     * Action matching is exact, so sender and receiver must take the value from the same class.
     */
    public static final String ACTION_CONTROL_SCENETRIGGER = "com.dortatra.scene.trigger";
    public static final String ACTION_WIT_SCENE_GO_HOME = "com.dortatra.scene.mode.go_home";
    public static final String ACTION_WIT_SCENE_MODE_LEAVE = "com.dortatra.scene.mode.leave";
    /**
     * Its value begins with the value of ACTION_WIT_SCENE_MODE_LEAVE, so a startsWith test on the
     * leave action matches both; only an equality test tells them apart.
     */
    public static final String ACTION_WIT_SCENE_MODE_LEAVE_FORWARD = "com.dortatra.scene.mode.leave.forward";
    public static final String ACTION_WIT_SCENE_GET_SCENELIST = "com.dortatra.scene.getSceneList";
    public static final String ACTION_CONTROL_AIRCONDITION = "com.dortatra.control.aircondition";
    public static final String ACTION_TEXT_TIMER_AIRCONDITION = "com.dortatra.timer.aircondition";
    public static final String ACTION_CONTROL_FLOORHEATING = "com.dortatra.control.floorheating";
    public static final String ACTION_CONTROL_FRESHAIR = "com.dortatra.control.freshAir";
    public static final String ACTION_WIT_INFO_FRESHAIR = "com.dortatra.info.freshAir";
    public static final String ACTION_WIT_CONTROL_AIRCLEANER = "com.dortatra.control.aircleaner";
    public static final String ACTION_CONTROL_CURTAIN = "com.dortatra.control.curtain";
    public static final String ACTION_CONTROL_PROJECTOR = "com.dortatra.control.projector";
    public static final String ACTION_CONTROL_JBY = "com.dortatra.control.jby";
    public static final String ACTION_CONTROL_LIGHT = "com.dortatra.control.light";
    public static final String ACTION_DEVICE_ADD = "com.dortatra.device.add";
    public static final String ACTION_DEVICE_REMOVE = "com.dortatra.device.remove";
    public static final String ACTION_BOX_RENAME = "com.dortatra.box.rename";
    public static final String ACTION_HCP_UPDATED = "com.dortatra.box.hcpupdated";
    public static final String ACTION_WIT_GET_CURRENT_WEATHER = "com.dortatra.get.current.weather";
    public static final String ACTION_WIT_REQUEST_CURRENT_LOCATION = "com.dortatra.request.current.location";
    public static final String ACTION_WIT_WIFI_AP_SCAN = "com.dortatra.wifi.ap.scan";
    /**
     * Follows the same pattern: the finished action is the scan action's string with .finished
     * appended, so a prefix test on the scan action also matches this one.
     */
    public static final String ACTION_WIT_WIFI_AP_SCAN_FINISHED = "com.dortatra.wifi.ap.scan.finished";
    public static final String ACTION_CONNECT_SHOW_QRCODE = "com.dortatra.connect.showQRcode";
    public static final String ACTION_CONNECT_CHECK_FINAL_KEY = "com.dortatra.connect.checkFinalKey";
    public static final String ACTION_WIT_BOX_HCP_CONNECTED = "com.dortatra.box.hcpconnected";
    public static final String ACTION_WIT_BOX_HCP_DISCONNECTED = "com.dortatra.box.hcpdisconnected";
    public static final String ACTION_DEVICE_GET_STATUS = "com.dortatra.device.getStatus";
    /**
     * ACTION_WIT_DEVICE_STATUS_CHANGE, com.dortatra.device.statusChange, begins with this value,
     * so only exact comparison separates the two.
     */
    public static final String ACTION_DEVICE_RET_STATUS = "com.dortatra.device.status";
    public static final String ACTION_RETURN = "com.dortatra.return";
    public static final String ACTION_DEVICE_RENAME = "com.dortatra.device.rename";
    public static final String ACTION_SCENE_RENAME = "com.dortatra.scene.rename";
    public static final String ACTION_TEXT_ALERT_TRIGGER = "com.dortatra.alert.trigger";
    /**
     * A platform broadcast string, outside the com.dortatra namespace.
     */
    public static final String ACTION_USB_STATUS = "android.hardware.usb.action.USB_STATE";

    /**
     * HCP与空气波动相关Broadcast Action
     */
    public static final String ACTION_PROXIMITY_IR_IN = "com.cust.android.AM312_DOWN";    // 空气波动进入广播事件
    public static final String ACTION_PROXIMITY_IR_OUT = "com.cust.android.AM312_UP";    // 空气波动离开广播事件

    /**
     * 讯飞唤醒相关Broadcast Action
     */
    public static final String ACTION_VOICE_PREFIX_WAKEUP = "com.cust.android.IFLYTEK_DOWN";    // 讯飞唤醒事件
    public static final String ACTION_VOICE_PREFIX_WAKEUP_END = "com.cust.android.IFLYTEK_UP";    // 讯飞唤醒离开事件

    /**
     * The action text reads even.trigger and is matched exactly as written, so receivers should
     * compare against this constant rather than a retyped string.
     */
    public static final String ACTION_EVEN_TRIGGER = "com.dortatra.even.trigger";
    public static final String ACTION_WIT_DEVICE_STATUS_CHANGE = "com.dortatra.device.statusChange";
    //服务器向HCP推送消息
    public static final String ACTION_TEXT_SYSTEM_MESSAGE_TRIGGER = "com.dortatra.systemMessage.trigger"; //推送系统提示消息
    /**
     * Shares the trigger's trailing comment, but its value ends in remove, which makes it a
     * separate action.
     */
    public static final String ACTION_TEXT_SYSTEM_MESSAGE_REMOVE = "com.dortatra.systemMessage.remove"; //推送系统提示消息
    public static final String ACTION_TEXT_TIMER_FRESHAIR = "com.dortatra.timer.freshAir"; //推送定时器控制新风消息
    /**
     * Ends in floorHeating with a capital H, while Intents.ACTION_TEXT_TIMER_FLOORHEATING ends in
     * floorheating; action matching is case-sensitive, so these are two different actions.
     */
    public static final String ACTION_TEXT_TIMER_FLOORHEATING = "com.dortatra.timer.floorHeating"; //推送定时器控制地热消息
    public static final String ACTION_TEXT_PERSON_CLOCK_TRIGGER = "com.dortatra.personalClock.trigger"; //推送个人闹钟消息
    /**
     * The value ends in tigger and is matched exactly as written; Intents holds the identical
     * string.
     */
    public static final String ACTION_TEXT_TODAY__MESSAGE_TRIGGER = "com.dortatra.todayMessage.tigger"; //推送今日要闻消息

    /**
     * Message type tags are compared as uppercase text; MESSAGE_TYPE_DAILY_INFO carries TEXT, not
     * a word taken from its name.
     */
    public static final String MESSAGE_TYPE_SYSTEM_INFO = "SYSTEM";
    public static final String MESSAGE_TYPE_FAULT = "FAULT";
    public static final String MESSAGE_TYPE_EVENT = "EVENT";
    public static final String MESSAGE_TYPE_ALARM = "ALARM";
    public static final String MESSAGE_TYPE_DAILY_INFO = "TEXT";

    /**
     * A time of day held as a 24-hour hour:minute string rather than as a number.
     */
    public static final String CLEAR_TODAY_MESSAGE_TIME = "22:30";

    /**
     * Unlike the trigger and remove actions above, this refresh action has no copy in Intents.
     */
    public static final String ACTION_TEXT_SYSTEM_MESSAGE_REFRESH = "com.dortatra.systemMessage.refresh";


    public static final String VOICE_CMD_KEY = "text";
    public static final String SUB_DOMAIN = "subDomain";

    /**
     * Status codes 0 to 5, one per state, so each can serve as a distinct switch case.
     */
    public static final int MSG_NO_CONNECT = 0;
    public static final int MSG_OPERATOR_START = 1;
    public static final int MSG_OPERATOR_SUCCESS = 2;
    public static final int MSG_OPERATOR_FAIL = 3;
    public static final int MSG_DOWNLOAD_FILE_FAIL = 4;
    public static final int MSG_DOWNLOAD_FILE_SUCCESS = 5;


    /**
     * Device type codes start at 1, leaving 0 unassigned.
     */
    public static final int DEVICE_TYPE_AIRCON = 1;
    public static final int DEVICE_TYPE_FLOORHEATING = 2;
    public static final int DEVICE_TYPE_FRESHAIR = 3;

    public static final int WIND_SPEED_AUTO = 0;//风速(0:自动,1:低,2:中,3:高)
    public static final int WIND_SPEED_LOW = 1;//风速(0:自动,1:低,2:中,3:高)
    public static final int WIND_SPEED_MIDDLE = 2;//风速(0:自动,1:低,2:中,3:高)
    public static final int WIND_SPEED_HGITH = 3;//风速(0:自动,1:低,2:中,3:高)

    public static final int EVENT_TYPE_AIR_RADIO = 1;
    public static final int EVENT_TYPE_TOPBOX_SENSOR = 2;//智能网关传感器


    /**
     * Air conditioner mode codes run from 1 to 5 with no gaps.
     */
    public static final int AIRCON_TYPE_COLD = 1;//制冷
    public static final int AIRCON_TYPE_HOT = 2;//制热
    public static final int AIRCON_TYPE_WIND = 3;//送风
    public static final int AIRCON_TYPE_DRGING = 4;//除湿
    public static final int AIRCON_TYPE_AUTO = 5;//自动

    /**
     * Temperature bounds of 16 and 30, a span of 14 degrees; they are bare integers with no unit
     * attached in code.
     */
    public static final int MAX_TEMPERATURE_VALUE = 30;
    public static final int MIN_TEMPERATURE_VALUE = 16;

    //地暖加热方式 1节能 2舒适
    public static final int WARM_TYPE_SAVE_POWER = 1;
    /**
     * Comfort is 2 here but 1 in FLOOR_HEATING_MODE_COMFORTABLE below, and saving is 1 here but 2
     * there, so a value from one pair cannot be passed as the other unchanged.
     */
    public static final int WARM_TYPE_COMFORTABLE = 2;

    public static final int FLOOR_HEATING_MODE_COMFORTABLE = 1;
    public static final int FLOOR_HEATING_MODE_SAVE = 2;

    public static final String PARAM_NAME_ROOM_TYPE = "roomType";

    /**
     * Off is 0 and on is 1, the same numbers as NET_TYPE_WAN and NET_TYPE_LAN in AppContants, so
     * the int alone does not say which set it belongs to.
     */
    public static final int DEVICE_CLOSE = 0;
    public static final int DEVICE_OPEN = 1;

    public static final int REQUESTCODE_CHANGE_PWD = 100;

    public final static String KEY_DEVICE_LIST = "DeviceList";
    public final static String KEY_CURRENT_HOUSE_ID = "CurrentHouseId";
    public final static String KEY_REFRESH_DATA = "RefreshData";

    /**
     * Network kinds are numbered from 1 to 4, leaving 0 unassigned.
     */
    public static final int ZIGBEE_NETWORK = 1;
    public static final int BLE_NETWORK = 2;
    public static final int ETHERNET_NETWORK = 3;
    public static final int WIFI_NETWORK = 4;

    /**
     * Maps an error code to a Chinese message through a switch over 1984 to 1999. The codes 1994
     * and 1996 have no case, and any code without a case, including those two and 0, leaves msg at
     * null, which is then returned. For example, 1993 yields the request-timeout text and 2000
     * yields null, so callers must handle a null result before showing it.
     */
    public static String getMsgByErrorCode(int code) {
        String msg = null;
        switch (code) {
            case 1984:
                msg = "CRC校验错误";
                break;
            case 1985:
                msg = "需要先调用connect接口";
                break;
            case 1986:
                msg = "手机没有WiFi连接";
                break;
            case 1987:
                msg = "手机无法连接外网";
                break;
            case 1988:
                msg = "局域网无法搜索到错误";
                break;
            case 1989:
                msg = "解密出错";
                break;
            case 1990:
                // This message ends with a full-width colon, unlike the others in the switch.
                msg = "终端离线或没有绑定：";
                break;
            case 1991:
                msg = "无效的参数";
                break;
            case 1992:
                msg = "需要先调用登录接口";
                break;
            case 1993:
                msg = "请求超时";
                break;
            case 1995:
                msg = "json序列化出错";
                break;
            case 1997:
                msg = "返回无效的ACMsg格式";
                break;
            case 1998:
                msg = "网络出错";
                break;
            case 1999:
                msg = "内部错误";
                break;
        }
        return msg;
    }

    /**
     * Baseline values for PM2.5, VOC and CO2 readings; no unit or comparison rule is attached to
     * them here.
     */
    public static final int BASE_PM25_VALUE = 100;
    public static final int BASE_VOC_VALUE = 20;

    public static final int BASE_CO2_VALUE = 1000;
}
