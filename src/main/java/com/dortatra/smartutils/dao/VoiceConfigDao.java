/*
 * Builds and queries VoiceConfig rows that link a voice command text to devices listed in the
 * DeviceDataBase table, all through DatabaseUtils.DeviceDbUtils(). The init methods fill
 * VoiceConfig with one enabled row per device of a given type using INSERT ... SELECT, creating
 * the table first when it is missing, and setEnable and the delete methods change those rows
 * later. getMainDeviceList joins the enabled rows for one voice text back to DeviceDataBase and
 * maps each result into a DeviceDb by column name. Every method catches its own exceptions and
 * prints them.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;
import android.database.Cursor;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.VoiceConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.db.table.TableEntity;
import org.xutils.ex.DbException;

public class VoiceConfigDao {

    /**
     * Voice texts stored as keys in the voiceText column; initLightData writes the same text as
     * VOICE_TEXT_LIGHT as a literal in its SQL, so the two must change together.
     */
    public static final String VOICE_TEXT_LIGHT="开关灯";
    public static final String VOICE_TEXT_AIRCON="开关空调";
    public static final String VOICE_TEXT_FLOORHEAT="开关地暖";
    public static final String VOICE_TEXT_FRESHAIR="开关新风";
    public static final String VOICE_TEXT_CURTAIN = "开关窗帘";

    /**
     * Values of the enable column; the init methods write 1 and getMainDeviceList filters on 1
     * directly in its SQL.
     */
    public static final int DISABLE = 0;
    public static final int ENABLE = 1;
    private static final String TAG = "BoxInfoDao";
    private Context mContext = null;

    public VoiceConfigDao(Context context){
        mContext = context;
    }

    public boolean add(VoiceConfig voiceConfig){
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.save(voiceConfig);
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Copies devId, name and type of every DeviceDataBase row with type 1030 or 1031 into
     * VoiceConfig with enable 1. Existing VoiceConfig rows are not checked, so calling it twice
     * inserts each device twice.
     */
    public boolean initLightData(){
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO VoiceConfig");
        sb.append(" ");
        sb.append("(voiceText,devId,devName,type,enable)");
        sb.append(" ");
        sb.append("select '开关灯',devId,name,type,1 from DeviceDataBase Where type = 1030");
        sb.append(" or type = 1031");
        try {
            TableEntity<VoiceConfig> table = db.getTable(VoiceConfig.class);
            try {
                // The raw INSERT needs the table to exist, and saving an entity through the
                // DbManager creates it. A failure here is only printed and the INSERT is still
                // attempted; if that then throws, the method returns false.
                if (!table.tableIsExist()) {
                    db.save(table.createEntity());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            db.execNonQuery(sb.toString());
            HyLogger.d(TAG,"initLightData:"+sb.toString());
            isSuccess = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 初始化主控设备的数据,如空调，周年机，地暖等
     * @param type
     * @param voiceText
     * @return
     */
    public boolean initMainDevData(int type,String voiceText){
        // Works like initLightData, but for one device type and any voice text, and repeat calls
        // duplicate rows in the same way.
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        StringBuilder sb = new StringBuilder();
        sb.append("INSERT INTO VoiceConfig");
        sb.append(" ");
        sb.append("(voiceText,devId,devName,type,enable)");
        sb.append(" ");
        // The voice text is bound as a parameter, while the int type is appended to the SQL text;
        // with type 5 the SELECT ends in "Where type = 5".
        sb.append("select ?,devId,name,type,1 from DeviceDataBase Where type = "+type);
        SqlInfo sqlInfo = new SqlInfo(sb.toString());
        sqlInfo.addBindArg(new KeyValue("voiceText", String.valueOf(voiceText)));
        try {
            TableEntity<VoiceConfig> table = db.getTable(VoiceConfig.class);
            try {
                if (!table.tableIsExist()) {
                    db.save(table.createEntity());
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
            db.execNonQuery(sqlInfo);
            HyLogger.d(TAG,"initLightData:"+sb.toString());
            isSuccess = true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public void deleteAll(){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.delete(VoiceConfig.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Removes all VoiceConfig rows for this devId, whichever voice text they carry.
     */
    public void deleteByDevId(String devId){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.delete(VoiceConfig.class, WhereBuilder.b("devId", "=", devId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes enable only on the first row found for devId. Other rows for the same device keep
     * their value, and an unknown devId changes nothing.
     */
    public void setEnable(String devId,int enable) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            VoiceConfig voiceConfig = db.selector(VoiceConfig.class).where("devId","=",devId).findFirst();
            if(voiceConfig!=null){
                voiceConfig.setEnable(enable);
                db.saveOrUpdate(voiceConfig);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts by loading every row into memory; a failed query gives 0, the same as an empty table.
     */
    public int getVoiceConfigListCount() {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<VoiceConfig> voiceConfigList = null;
        try {
            voiceConfigList = db.findAll(VoiceConfig.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        if(voiceConfigList==null){
            return 0;
        }else {
            return voiceConfigList.size();
        }
    }

    public List<VoiceConfig> getVoiceConfigListByType(int type) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<VoiceConfig> voiceConfigList = null;
        try {
            voiceConfigList = db.selector(VoiceConfig.class).where("type","=",type).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return voiceConfigList;
    }

    public List<VoiceConfig> getVoiceConfigListByVoiceText(String voiceText) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<VoiceConfig> voiceConfigList = null;
        try {
            voiceConfigList = db.selector(VoiceConfig.class).where("voiceText","=",voiceText).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return voiceConfigList;
    }

    /**
     * Returns the DeviceDataBase rows of the devices enabled for this voice text. The list is
     * empty when there are none, and the result is null when the query throws.
     */
    public List<DeviceDb> getMainDeviceList(String voiceText){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<DeviceDb> mainDevList = null;
        StringBuilder sb = new StringBuilder();
        // Because of the left join, a VoiceConfig row whose devId has no matching device still
        // yields a result row, with every DeviceDataBase column null.
        sb.append("select b.* from VoiceConfig a left join DeviceDataBase b on a.devId = b.devId");
        sb.append(" ");
        sb.append("where a.enable=1 And a.voiceText=?");
        SqlInfo sqlInfo = new SqlInfo(sb.toString());
        sqlInfo.addBindArg(new KeyValue("voiceText", String.valueOf(voiceText)));
        try {
            Cursor cursor = db.execQuery(sqlInfo);
            if(cursor!=null){
                mainDevList = new ArrayList<>();
                while (cursor.moveToNext()) {
                    DeviceDb device = new DeviceDb();
                    int idxDevId = cursor.getColumnIndex("devId");
                    int idxName = cursor.getColumnIndex("name");
                    int idxDevType = cursor.getColumnIndex("type");
                    int idxMacAddr = cursor.getColumnIndex("macAddr");
                    int idxBoxId = cursor.getColumnIndex("boxId");
                    int idxRegionId = cursor.getColumnIndex("regionId");
                    int idxBrightness = cursor.getColumnIndex("brightness");
                    int idxMode = cursor.getColumnIndex("mode");
                    int idxWind = cursor.getColumnIndex("wind");
                    int idxWipe = cursor.getColumnIndex("wipe");
                    int idxTemperature = cursor.getColumnIndex("temperature");
                    int idxDevCongfigure = cursor.getColumnIndex("devCongfigure");
                    int idxGwDevId = cursor.getColumnIndex("gwDevId");

                    device.setBrightness(cursor.getInt(idxBrightness));
                    device.setName(cursor.getString(idxName));
                    device.setDevId(cursor.getString(idxDevId));
                    device.setType(cursor.getInt(idxDevType));
                    device.setMacAddr(cursor.getString(idxMacAddr));
                    device.setRegionId(cursor.getInt(idxRegionId));
                    device.setBoxId(cursor.getString(idxBoxId));
                    device.setMode(cursor.getInt(idxMode));
                    device.setWind(cursor.getInt(idxWind));
                    device.setWipe(cursor.getInt(idxWipe));
                    device.setTemperature(cursor.getInt(idxTemperature));
                    device.setDevCongfigure(cursor.getString(idxDevCongfigure));
                    device.setGwDevId(cursor.getString(idxGwDevId));

                    mainDevList.add(device);
                }
                cursor.close();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return mainDevList;
    }

}
