/*
 * Stores, deletes and lists ServiceInfo records in the database that DatabaseUtils.DeviceDbUtils()
 * returns; each method catches DbException and only prints it, so callers see failure as false,
 * null or nothing.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.ServiceInfo;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ServiceInfoDao {

    private static final String TAG = "ServiceInfoDao";
    private Context mContext = null;

    public ServiceInfoDao(Context context){
        mContext = context;
    }

    /**
     * Inserts a new row; true means save returned without a DbException.
     */
    public boolean add(ServiceInfo serviceInfo){
        boolean isSuccess = false;
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.save(serviceInfo);
            isSuccess = true;
        } catch (DbException e) {
            e.printStackTrace();
        }
        return isSuccess;
    }

    /**
     * Deletes by primary key; nothing tells the caller whether a row existed.
     */
    public void delete(int id){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.deleteById(ServiceInfo.class,id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void deleteAll(){
        DbManager db = DatabaseUtils.DeviceDbUtils();
        try {
            db.delete(ServiceInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns all rows, or null when findAll throws.
     */
    public List<ServiceInfo> getServiceInfoList() {
        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<ServiceInfo> serviceInfoList = null;
        try {
            serviceInfoList = db.findAll(ServiceInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        return serviceInfoList;
    }

}
