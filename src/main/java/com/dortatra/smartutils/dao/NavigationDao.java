/*
 * Stores Navigation rows in the database returned by DatabaseUtils.DeviceDbUtils() and builds
 * device lists by joining them with the DeviceDatabase table. The add, delete and lookup methods
 * use the xUtils DbManager API. getAllDeviceList runs raw SQL and maps each cursor row into a
 * DeviceDb by column name. Failures are printed and become false or null results.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;
import android.database.Cursor;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.Navigation;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class NavigationDao {

    private static final String TAG = "NavigationDao";

    private Context mContext = null;

    public NavigationDao(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 添加单条数据
     */
    public boolean add(Navigation navigation) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        boolean isAdded = true;

        try {
            // Returns false only when save throws a DbException, which is printed here.
            db.save(navigation);
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }

        return isAdded;

    }

    /**
     * 删除某一导航(navId)
     */
    public void delete(int navId) {

        DbManager db = DatabaseUtils.DeviceDbUtils();

        try {
            db.deleteById(Navigation.class, navId);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有数据记录
     */
    public void deleteAll() {

        DbManager db = DatabaseUtils.DeviceDbUtils();

        try {
            // delete with only the class and no condition removes every row of the Navigation
            // table.
            db.delete(Navigation.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得所有数据记录
     */
    public List<Navigation> getNavigationList() {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<Navigation> templist = null;

        try {
            templist = db.findAll(Navigation.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return templist;

    }

    /**
     * 获得所有锚点列表
     */
    public List<Navigation> getAnchorList() {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<Navigation> templist = null;

        try {
            // The condition keeps rows whose anchor is not the empty string. In SQL, a comparison
            // with a NULL anchor is not true, so rows with no anchor value are left out as well as
            // empty ones.
            templist = db.selector(Navigation.class)
                    .where("anchor", "!=", "")
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return templist;

    }

    /**
     * 获得所有家居设备数据
     */
    public List<DeviceDb> getAllDeviceList() {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<DeviceDb> templist = null;

        StringBuilder sb = new StringBuilder();
        // The left join keeps each Navigation row. When no DeviceDatabase row shares its devId,
        // then name, macAddr, status and devCongfigure come back NULL, and Android's cursor turns
        // these into null for getString and 0 for getInt. devId and type are read from the
        // Navigation side. A devId that matches two device rows produces two entries.
        sb.append("select a.[devId],b.[name],a.[type],b.[macAddr],b.status,b.[devCongfigure] from Navigation a left join DeviceDatabase b ");
        sb.append("on a.[devId]=b.devId");

        try {
            Cursor cursor = db.execQuery(sb.toString());

            if (cursor != null) {

                // The list is created before any row is read. A join with no rows therefore gives
                // an empty list, while a DbException from execQuery gives null.
                templist = new ArrayList<>();
                while (cursor.moveToNext()) {
                    // The column indices are looked up again for every row. They depend only on
                    // the result columns, so the same values come back each time.
                    int devIdIndex = cursor.getColumnIndex("devId");
                    int nameIndex = cursor.getColumnIndex("name");
                    int typeIndex = cursor.getColumnIndex("type");
                    int macAddrIndex = cursor.getColumnIndex("macAddr");
                    int statusIndex = cursor.getColumnIndex("status");
                    int devCongfigureIndex = cursor.getColumnIndex("devCongfigure");

                    DeviceDb item = new DeviceDb();
                    item.setName(cursor.getString(nameIndex));
                    item.setDevId(cursor.getString(devIdIndex));
                    item.setType(cursor.getInt(typeIndex));
                    item.setMacAddr(cursor.getString(macAddrIndex));
                    item.setStatus(cursor.getInt(statusIndex));
                    item.setDevCongfigure(cursor.getString(devCongfigureIndex));
                    templist.add(item);
                }
                cursor.close();
            }
        } catch (DbException e) {
            e.printStackTrace();
        }

        return templist;

    }

    /**
     * 根据ID获取实体
     */
    public Navigation getNavigationById(String navId) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        Navigation navigation = null;

        try {

            // navId is a String compared against the id column. findFirst returns the first match
            // or null, and a DbException also leaves the result null.
            navigation = db.selector(Navigation.class)
                    .where("id", "=", navId)
                    .findFirst();

        } catch (DbException e) {
            e.printStackTrace();
        }
        return navigation;
    }

}
