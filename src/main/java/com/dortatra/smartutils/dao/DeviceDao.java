/*
 * Reads and writes DeviceDb rows through the xUtils DbManager that DatabaseUtils.DeviceDbUtils()
 * returns, fetched again at the start of each instance method, and holds the integer codes for
 * device type, connection status and network that those rows store. Queries either filter in SQL
 * with selector().where() or load rows and filter them in Java. Each method prints and swallows
 * database exceptions, so a failure surfaces as null, false or a default DeviceDb depending on the
 * method, and a caller must know which one it called. update(DeviceDb) reads the stored row
 * through getDeviceInfoByDevId before merging into it.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.HyLogger;

import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DeviceDao {
    private static final String TAG = DeviceDao.class.getSimpleName();

    private Context mContext = null;

    /**
     * Device type codes, stored in the type column, matched by the type queries and
     * getDeviceLight, and named in part by devTypeToString.
     */
    public final static int DEV_TYPE_BOX = 1000;
    public final static int DEV_TYPE_SENSOR_HUB = 1010;
    public final static int DEV_TYPE_SWITCH = 1020;
    public final static int DEV_TYPE_LIGHT = 1030;
    public final static int DEV_TYPE_YITUOBA = 1033;
    public final static int DEV_TYPE_LIGHT_BRIGHTNESS = 1031;
    public final static int DEV_TYPE_CURTAIN = 1040;
    public final static int DEV_TYPE_AIRCON = 1050;
    public final static int DEV_TYPE_FLOOR_HEATING = 1060;
    public final static int DEV_TYPE_FRESH_AIR = 1070;
    public final static int DEV_TYPE_AIRCON_PEER = 1080;
    public final static int DEV_TYPE_DOOR_SENSOR = 1090;
    public final static int DEV_TYPE_PROJECT = 1100;
    public final static int DEV_TYPE_AIR_CLEANER = 1110;
    public final static int DEV_TYPE_INFRARED = 1120;
    public final static int DEV_TYPE_AIR_RADIO = 1130;
    public final static int DEV_TYPE_SHOCK_SENSOR = 1140;
    public final static int DEV_TYPE_VIDEO = 1150;
    public final static int DEV_TYPE_CUPBOARD = 1160;
    public final static int DEV_TYPE_WATER_PURIFIER = 1170;
    public final static int DEV_TYPE_AIR_CLEANER_2 = 1180;
    public final static int DEV_TYPE_BOILER = 1188;

    public final static int DEV_TYPE_MATTRESS = 1190;
    public final static int DEV_TYPE_WINDOW_PUSHER = 1200;
    public final static int DEV_TYPE_BIO_RADAR = 1210;
    public final static int DEV_TYPE_GAS_SENSOR = 1220;
    public final static int DEV_TYPE_RAIN_SENSOR = 1230;
    public final static int DEV_TYPE_NOISE_SENSOR = 1240;
    public final static int DEV_TYPE_SINGLEBIO_RADAR_BATHROOM = 1250;
    public final static int DEV_TYPE_SMART_SHOES = 1260;
    public final static int DEV_TYPE_INFRARED_CURTAIN = 1270;
    public final static int DEV_TYPE_GAS_VALVE = 1300;
    public final static int DEV_TYPE_WATER_VALVE = 1310;//水阀门

    public final static int DEV_TYPE_COFFEE_MACHINE = 2288;
    public final static int DEV_TYPE_IP_ZIGBEE = 2010;
    public final static int DEV_TYPE_NETWORK_SWITCH = 2011;
    public final static int DEV_TYPE_AIR_SERVICE = 5010;
    public final static int DEV_SERVICE_PHONE = 6010;

    public final static int DEV_TYPE_REFRIGERATOR = 4488;
    public final static int DEV_TYPE_OVEN = 3388;

    /**
     * Connection status codes; update(DeviceDb) copies the status field from the incoming device
     * without checking it against these values.
     */
    public final static int Dev_STATUS_eUnused = 0;
    public final static int Dev_STATUS_eNew = 1; // new device
    public final static int Dev_STATUS_eDisconnect = 2; // disconnect device
    public final static int Dev_STATUSe_Connecting = 3;
    public final static int Dev_STATUS_eConnected = 4;
    public final static int Dev_STATUS_eReject = 5;
    public final static int Dev_STATUS_eLossconnect = 6;
    public final static int Dev_STATUS_eUnused1 = 0xFF;

    /**
     * Network codes stored in netType, matched by getDeviceByType(int, int) and named by
     * NetworkToString.
     */
    public final static int ZIGBEE_NETWORK = 1;
    public final static int BLE_NETWORK = 2;
    public final static int ETHERNET_NETWORK = 3;
    public final static int WIFI_NETWORK = 4;

    public DeviceDao(Context context) {
        this.mContext = context;
    }

    /**
     * Merges the live state of device into the stored row with the same devId and saves it,
     * returning true only when that row exists and saveOrUpdate does not throw. Identity fields
     * such as name, type, netType, macAddr, boxId and regionId keep their stored values.
     */
    public boolean update(DeviceDb device) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        DeviceDb tmp = getDeviceInfoByDevId(device.getDevId());
        boolean res = false;
        if (tmp == null) {
            return false;
        }
        try {
            // String fields are copied only when not null, so a null in the incoming device keeps
            // the stored value; int fields are always copied, so a 0 overwrites.
            if (device.getBindSw1() != null) tmp.setBindSw1(device.getBindSw1());
            if (device.getBindSw2() != null) tmp.setBindSw2(device.getBindSw2());
            tmp.setBrightness(device.getBrightness());
            tmp.setCO2(device.getCO2());
            tmp.setColor(device.getColor());
            tmp.setCurtainState(device.getCurtainState());
            // setCurtianCfg and setInfrared both write devCongfigure, so when both incoming values
            // are non-null the infrared value set next is the one saved.
            if (device.getCurtianCfg() != null) tmp.setCurtianCfg(device.getCurtianCfg());
            tmp.setDimmer(device.getDimmer());
            tmp.setHumidity(device.getHumidity());
            if (device.getInfrared() != null) tmp.setInfrared(device.getInfrared());
            tmp.setMode(device.getMode());
            tmp.setPir(device.getPir());
            tmp.setPM25(device.getPM25());
            tmp.setSetTemp(device.getSetTemp());
            tmp.setState(device.getState());
            tmp.setStatus(device.getStatus());
            tmp.setSw(device.getSw());
            tmp.setTEMP(device.getTEMP());
            // setTemperature writes the same field as setSetTemp above, and both getters read the
            // same incoming field, so the value does not change.
            tmp.setTemperature(device.getTemperature());
            tmp.setVOC(device.getVOC());
            tmp.setWind(device.getWind());
            tmp.setWipe(device.getWipe());
            db.saveOrUpdate(tmp);
            res = true;
            HyLogger.d(TAG, "==add==success");
        } catch (DbException e) {
            e.printStackTrace();
            HyLogger.d(TAG, "==add==error");
        }
        return res;
    }

    /**
     * Returns the first row whose devId matches exactly, or null when none matches or the query
     * throws.
     */
    public DeviceDb getDeviceInfoByDevId(String devId) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        DeviceDb device = null;
        try {
            device = db.selector(DeviceDb.class).where("devId", "=", devId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return device;
    }

    /**
     * Returns all rows of the given type, or null when the query throws.
     */
    public List<DeviceDb> getDevicesByType(int type) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            return db.selector(DeviceDb.class)
                    .where("type", "=", type)
                    .findAll();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns whichever matching row the query yields first, or null when the query throws; unlike
     * getDeviceByType(int, int) it gives no default object.
     */
    public DeviceDb getDeviceByType(int devType) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            return db.selector(DeviceDb.class)
                    .where("type", "=", devType)
                    .findFirst();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs the same query as getDeviceInfoByDevId, also giving null on a miss or a failure.
     */
    public DeviceDb getDeviceByDeviceId(String devId) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            return db.selector(DeviceDb.class)
                    .where("devId", "=", devId)
                    .findFirst();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Matches devId against every element of the array with an SQL IN clause, returning null when
     * the query throws.
     */
    public List<DeviceDb> getDeviceByDeviceIdList(String[] strDeviceIdList) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        HyLogger.d("UpLoadDeviceStatus", "getDeviceByDeviceIdList===strDeviceIdList:" + strDeviceIdList);
        try {
            return db.selector(DeviceDb.class)
                    .where("devId", "in", strDeviceIdList).findAll();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Filters the rows of this type in Java, using an exact, case-sensitive name comparison. Returns
     * null only for a null name. A miss or a failed query returns a fresh DeviceDb with default
     * fields (empty devId), so callers must test a field, not null.
     */
    public DeviceDb getDeviceByDeviceName(String strName, int type) {
        if(strName==null) return null;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            List<DeviceDb> devices= db.selector(DeviceDb.class)
                    .where("type", "=", type).findAll();
            if(devices!=null&&devices.size()>0) {
                for (int i = 0; i < devices.size(); i++) {
                    DeviceDb dev = devices.get(i);
                    if (strName.equals(dev.getName())) {
                        return dev;
                    }
                }
            }

            return new DeviceDb();

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return new DeviceDb();
    }


    // dimmer 为 0 时查找 dimmer 为 0 的灯，否则查找 dimmer 不为 0 的灯
    public DeviceDb getDeviceLight(int dimmer) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        DeviceDb device = null;
        try {
            if(dimmer==0) {
                device = db.selector(DeviceDb.class)
                        .where("type", "=", DEV_TYPE_LIGHT)
                        .and(WhereBuilder.b("dimmer", "=", 0))
                        .findFirst();
            }else {
                device = db.selector(DeviceDb.class)
                        .where("type", "=", DEV_TYPE_LIGHT)
                        .and(WhereBuilder.b("dimmer", "<>", 0))
                        .findFirst();
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        // A miss or a failure yields a new DeviceDb with default fields, so callers can tell it
        // apart only by its empty devId.
        if(device==null){
            device = new DeviceDb();
        }
        return device;
    }

    /**
     * Returns every stored row, or null when the query throws.
     */
    public List<DeviceDb> getAllDeviceList() {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<DeviceDb> devices = null;
        try {
            devices = db.findAll(DeviceDb.class);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return devices;
    }

    /**
     * Returns the rows assigned to one region, or null when the query throws.
     */
    public List<DeviceDb> getDeviceListByRegionId(int regionId) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<DeviceDb> devices = null;
        try {
            devices = db.selector(DeviceDb.class).where("regionId", "=", regionId).findAll();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return devices;
    }

    /**
     * Pages are counted from 1: page 3 with limit 20 gives offset (3 - 1) * 20 = 40, so rows 41 to
     * 60 of the query's order. Page 1 gives offset 0.
     */
    public List<DeviceDb> getDeviceListByPage(int page, int limit) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<DeviceDb> devices = null;
        try {
            devices = db.selector(DeviceDb.class)
                    .limit(limit)
                    .offset((page - 1) * limit)
                    .findAll();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return devices;
    }

    /**
     * Loads the row whose id is 1 and saves it back unchanged; when no such row exists nothing is
     * written.
     */
    public void update() {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            DeviceDb deviceDb = db.selector(DeviceDb.class).where("id", "=", 1).findFirst();
            if (deviceDb != null) {
                db.saveOrUpdate(deviceDb);
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * The statement has no WHERE clause, so it sets the same boxId on every row in DeviceDataBase,
     * with the value passed as a bound argument rather than spliced into the SQL.
     */
    public void updateBoxId(String boxId) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            SqlInfo sqlInfo = new SqlInfo("update DeviceDataBase set boxId=?");
            sqlInfo.addBindArg(new KeyValue("boxId", boxId));
            db.execNonQuery(sqlInfo);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * Loads all rows and scans them in Java for the first that matches both type and netType,
     * returning a new default DeviceDb on a miss or a failure.
     */
    public DeviceDb getDeviceByType(int type, int netType) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<DeviceDb> devices = null;
        DeviceDb device = null;
        try {

            devices = db.findAll(DeviceDb.class);
            if (devices != null) {
                for (Iterator<DeviceDb> it = devices.iterator(); it.hasNext(); ) {
                    DeviceDb dev = it.next();
                    if (dev.getType() == type && dev.getNetType() == netType) {
                        device = dev;
                        break;
                    }
                }

            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return device == null ? new DeviceDb() : device;

    }

    /**
     * Runs the same query as getDevicesByType, returning null when it throws.
     */
    public List<DeviceDb> getDeviceListByType(int type) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<DeviceDb> devices = null;
        try {
            devices = db.selector(DeviceDb.class).where("type", "=", type).findAll();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return devices;
    }

    /**
     * Maps the four network codes to labels; any other value, including 0, gives "error".
     */
    public static String NetworkToString(int type) {
        String name = "error";
        switch (type) {
            case ZIGBEE_NETWORK:
                name = "Zigbee";
                break;
            case BLE_NETWORK:
                name = "BLE";
                break;
            case ETHERNET_NETWORK:
                name = "Ethernet";
                break;
            case WIFI_NETWORK:
                name = "Wifi";
                break;

        }
        return name;
    }


    /**
     * Names only ten of the type codes; any other, such as DEV_TYPE_PROJECT (1100) or
     * DEV_TYPE_YITUOBA (1033), gives "error".
     */
    public static String devTypeToString(int type) {
        String name = "error";
        switch (type) {
            case DEV_TYPE_AIRCON:
                name = "Air condition";
                break;
            case DEV_TYPE_AIRCON_PEER:
                name = "Central Air condition";
                break;

            case DEV_TYPE_CURTAIN:
                name = "Curtain";
                break;

            case DEV_TYPE_DOOR_SENSOR:
                name = "door open/shut sensor";
                break;

            case DEV_TYPE_FLOOR_HEATING:
                name = "Floor heating";
                break;

            case DEV_TYPE_FRESH_AIR:
                name = "Air refreshing";
                break;

            case DEV_TYPE_LIGHT:
                name = "Light";

                break;

            case DEV_TYPE_SENSOR_HUB:
                name = "SensorHub";

                break;

            case DEV_TYPE_SWITCH:
                name = "setSwitcher Panel";

                break;

            case DEV_TYPE_BOX:
                name = "BOX";

                break;

        }
        return name;
    }
}
