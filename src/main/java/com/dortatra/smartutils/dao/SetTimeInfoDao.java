/*
 * Manages SetTimeInfo rows in the DeviceDbUtils() database: single and batch inserts, deletes by
 * primary key, by devId or of all rows, an enable-flag update keyed on TimerId, and reads of all
 * rows or of rows filtered by devId or id. Each method catches DbException itself and, where it
 * reports at all, reports it as false or null.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.SetTimeInfo;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SetTimeInfoDao {

    private static final String TAG = "SetTimeInfoDao";
    private Context mContext = null;

    public SetTimeInfoDao(Context context){
        mContext = context;
    }

    public boolean add(SetTimeInfo setTime){
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.save(setTime);
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * 批量添加
     * @param setTimeInfoList
     * @return
     */
    public boolean addAll(List<SetTimeInfo> setTimeInfoList){
        // A null or empty list returns false before the database is touched, so false here does
        // not always mean a write failed.
        if(setTimeInfoList==null || setTimeInfoList.size()==0){
            return false;
        }
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            // Items are saved one at a time and no enclosing transaction is opened here, so if the
            // third of five saves throws, the first two stay stored and the method returns false.
            for(SetTimeInfo setTimeInfo:setTimeInfoList){
                db.save(setTimeInfo);
            }
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public boolean deleteByDevId(String devId){
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            // Removes every row with this devId; returns true even when no row matched.
            db.delete(SetTimeInfo.class, WhereBuilder.b("devId", "=", devId));
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public boolean setEnable(long timerId,int enable){
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            // Both numbers are concatenated into the SQL text, and execNonQuery reports no row
            // count, so this returns true even when no row has that TimerId.
            db.execNonQuery("Update SetTimeInfo Set enable="+enable+" Where TimerId="+timerId);
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    public void delete(int id){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.deleteById(SetTimeInfo.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.delete(SetTimeInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public List<SetTimeInfo> getSetTimeInfoList() {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<SetTimeInfo> setTimeInfoList = null;
        try {
            setTimeInfoList = db.findAll(SetTimeInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return setTimeInfoList;
    }

    public SetTimeInfo getSetTimeInfoByBoxId(String boxId) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        SetTimeInfo setTimeInfo = null;
        try {
            // Compares the boxId argument against the id column and returns the first match, or
            // null when none matches or the query throws.
            setTimeInfo = db.selector(SetTimeInfo.class).where("id","=",boxId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return setTimeInfo;
    }

    public List<SetTimeInfo> getSetTimeInfoByDevId(String devId) {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<SetTimeInfo> setTimeInfoList = null;
        try {
            setTimeInfoList = db.selector(SetTimeInfo.class).where("devId","=",devId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return setTimeInfoList;
    }

}
