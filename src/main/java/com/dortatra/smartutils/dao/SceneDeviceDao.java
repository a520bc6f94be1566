/*
 * Stores scene-device rows through the DbManager that DatabaseUtils.DeviceDbUtils() returns,
 * fetched again on every call. New rows are inserted with save. Changes are merged into an
 * existing row found by sceneId plus devId, where a -1 in an incoming field means keep the stored
 * value. Reads return either the whole table or the rows of one scene, mapped by hand from a raw
 * cursor. Every method catches database errors itself, and where it reports them at all it does so
 * as false or null rather than by throwing.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;
import android.database.Cursor;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.SceneDevice;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.ex.DbException;

public class SceneDeviceDao {

    private static final String TAG = "SceneDeviceDao";

    private Context mContext = null;

    public SceneDeviceDao(Context context){
        mContext = context;
    }

    /**
     * Inserts the entity as a new row with save; true only when no DbException was thrown.
     */
    public boolean add(SceneDevice sceneDevice){
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.save(sceneDevice);
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Passes each item to update, so an item with no stored row for its sceneId and devId is not
     * inserted. The boolean from update is ignored: true means only that the loop ended without an
     * exception, and a null list throws inside the try and yields false.
     */
    public boolean addList(List<SceneDevice> sceneDeviceList){
        boolean isSuccess = false;
        try {
            for (SceneDevice sceneDevice:sceneDeviceList){
                update(sceneDevice);
            }
            isSuccess = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Looks up the stored row with the same sceneId and devId, copies onto it only those fields of
     * the argument that are not -1, then writes that stored row back. Returns false when no row
     * matches or a DbException occurs.
     */
    public boolean update(SceneDevice sceneDevice){
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            SceneDevice tempSceneDevice = db.selector(SceneDevice.class).where("sceneId","=",sceneDevice.getSceneId()).and("devId","=",sceneDevice.getDevId()).findFirst();
            HyLogger.d(TAG,"====update==start==devId:"+sceneDevice.getDevId()+"==sceneId:"+sceneDevice.getSceneId());
            // For example, an argument with brightness 80 and every other numeric field -1 changes
            // only the stored brightness to 80, and the rest keep their stored values; boxId is
            // never copied.
            if(tempSceneDevice!=null){
                if(sceneDevice.getBrightness()!=-1){
                    tempSceneDevice.setBrightness(sceneDevice.getBrightness());
                }

                if(sceneDevice.getColor()!=-1){
                    tempSceneDevice.setColor(sceneDevice.getColor());
                }

                if(sceneDevice.getMode()!=-1){
                    tempSceneDevice.setMode(sceneDevice.getMode());
                }

                if(sceneDevice.getRunstate()!=-1){
                    tempSceneDevice.setRunstate(sceneDevice.getRunstate());
                }

                if(sceneDevice.getSw()!=-1){
                    tempSceneDevice.setSw(sceneDevice.getSw());
                }

                if(sceneDevice.getTemperature()!=-1){
                    tempSceneDevice.setTemperature(sceneDevice.getTemperature());
                }

                if(sceneDevice.getWind()!=-1){
                    tempSceneDevice.setWind(sceneDevice.getWind());
                }

                // Saving the fetched object rather than the argument keeps the stored primary key,
                // so saveOrUpdate updates that row instead of adding another.
                db.saveOrUpdate(tempSceneDevice);
                HyLogger.d(TAG,"==update sceneDevice success==");
                isSuccess = true;
            }else {
                HyLogger.d(TAG,"====update==tempSceneDevice=null==");
            }

        } catch (DbException e) {
            e.printStackTrace();
            HyLogger.d(TAG,"====update==fail1:"+e.getMessage());
        }
        return isSuccess;
    }

    /**
     * Removes the row whose primary key equals id; neither a missing id nor a failure is reported
     * to the caller.
     */
    public void delete(int id){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.deleteById(SceneDevice.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.delete(SceneDevice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns every stored row, or null when findAll throws.
     */
    public List<SceneDevice> getAllSceneDeviceList() {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<SceneDevice> sceneDeviceList = null;
        try {
            sceneDeviceList = db.findAll(SceneDevice.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return sceneDeviceList;
    }

    /**
     * Runs a parameterised query and maps each cursor row into a SceneDevice by column name.
     * Returns an empty list when nothing matches and null when the query throws.
     */
    public List<SceneDevice> getSceneDeviceBySceneId(String sceneId) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        StringBuilder sb = new StringBuilder();
        sb.append("select * from SceneDevice where sceneId=?");
        SqlInfo sqlInfo = new SqlInfo(sb.toString());
        // String.valueOf turns a null sceneId into the text "null", which is then bound as the
        // parameter.
        sqlInfo.addBindArg(new KeyValue("sceneId", String.valueOf(sceneId)));
        List<SceneDevice> sceneDeviceList = null;
        Cursor cursor = null;
        try {
            cursor = db.execQuery(sqlInfo);
            if(cursor!=null){
                sceneDeviceList = new ArrayList<>();
                while (cursor.moveToNext()){
                    SceneDevice sceneDevice = new SceneDevice();
                    int idIndex = cursor.getColumnIndex("id");
                    int temperatureIndex = cursor.getColumnIndex("temperature");
                    int windIndex = cursor.getColumnIndex("wind");
                    int modeIndex = cursor.getColumnIndex("mode");
                    int colorIndex = cursor.getColumnIndex("color");
                    int swIndex = cursor.getColumnIndex("sw");
                    int sceneIdIndex = cursor.getColumnIndex("sceneId");
                    int brightnessIndex = cursor.getColumnIndex("brightness");
                    int devidIndex = cursor.getColumnIndex("devId");
                    int runstateIndex = cursor.getColumnIndex("runstate");
                    int boxIdIndex = cursor.getColumnIndex("boxId");

                    sceneDevice.setId(cursor.getInt(idIndex));
                    sceneDevice.setTemperature(cursor.getInt(temperatureIndex));
                    sceneDevice.setWind(cursor.getInt(windIndex));
                    sceneDevice.setMode(cursor.getInt(modeIndex));
                    sceneDevice.setColor(cursor.getInt(colorIndex));
                    sceneDevice.setSw(cursor.getInt(swIndex));
                    sceneDevice.setSceneId(cursor.getString(sceneIdIndex));
                    sceneDevice.setBrightness(cursor.getInt(brightnessIndex));
                    sceneDevice.setDevId(cursor.getString(devidIndex));
                    sceneDevice.setRunstate(cursor.getInt(runstateIndex));
                    sceneDevice.setBoxId(cursor.getString(boxIdIndex));

                    sceneDeviceList.add(sceneDevice);
                }

            }
        }catch (DbException e) {
            e.printStackTrace();
        }finally {
            try {
                // If execQuery threw, cursor is still null here, and the exception from this call
                // is caught by the inner handler.
                cursor.close();
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return sceneDeviceList;
    }

}
