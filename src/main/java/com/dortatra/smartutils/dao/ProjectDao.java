/*
 * Stores Project rows in the database from DatabaseUtils.DeviceDbUtils(). It offers insert,
 * insert-or-update, bulk insert, delete by id, delete of all rows, a full listing and lookup by
 * houseId. The write methods return false when the DbManager throws a DbException, and the read
 * methods then return null.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.Project;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class ProjectDao {

    private static final String TAG = "ProjectDao";

    private Context mContext = null;

    public ProjectDao(Context mContext) {
        this.mContext = mContext;
    }

    /**
     * 添加单条数据
     */
    public boolean add(Project project) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        boolean isAdded = true;

        try {
            db.save(project);
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }
        return isAdded;
    }

    /**
     * 更新单条数据
     */
    public boolean update(Project project) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        boolean isAdded = true;

        try {
            // saveOrUpdate updates the row when one with the same id already exists and inserts it
            // otherwise, whereas add only inserts. The flag keeps the name isAdded but reports
            // success for either outcome.
            db.saveOrUpdate(project);
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }
        return isAdded;
    }

    /**
     * 批量添加数据
     */
    public boolean addAll(List<Project> projectList) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        boolean isAdded = true;

        try {
            // The whole list goes to a single save call, unlike MessageInfoDao.addAll, which saves
            // the items one by one.
            db.save(projectList);
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }

        return isAdded;
    }

    /**
     * 根据ID删除某一个项目的记录
     */
    public void delete(int id) {

        DbManager db = DatabaseUtils.DeviceDbUtils();

        try {
            db.deleteById(Project.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 删除所有记录
     */
    public void deleteAll() {

        DbManager db = DatabaseUtils.DeviceDbUtils();

        try {
            // With no condition, this removes every Project row.
            db.delete(Project.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /**
     * 获得房产数据记录
     */
    public List<Project> getProjectList() {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<Project> templist = null;

        try {
            templist = db.findAll(Project.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return templist;
    }

    /**
     * 根据houseId获得房产数据记录
     */
    public Project getProject(String houseId) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        Project project = null;

        try {
            // If several rows share the houseId, only the first is returned. If none matches, the
            // result is null, and a DbException also gives null.
            project = db.selector(Project.class)
                    .where("houseId", "=", houseId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return project;
    }
}
