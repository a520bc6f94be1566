/*
 * Stores Scene rows in the database from DatabaseUtils.DeviceDbUtils(). It supports insert,
 * insert-or-update, delete by primary key or of all rows, a listing of visible scenes, and lookup
 * by sceneId. Exceptions are printed and become false or null results.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.Scene;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class SceneDao {

    private static final String TAG = "SceneDao";


    private Context mContext = null;

    public SceneDao(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 添加单条数据
     */
    public boolean add(Scene scene) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        boolean isAdded = true;

        try {
            // Plain insert. Returns false only when save throws a DbException.
            db.save(scene);
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }

        return isAdded;
    }

    /**
     * 更新一条数据记录
     */
    public boolean update(Scene scene) {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        boolean isAdded = true;

        try {
            // Updates the row with the same id when one exists and inserts the scene otherwise.
            db.saveOrUpdate(scene);
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }

        return isAdded;
    }

    /**
     * 根据ID删除某一个场景的记录
     */
    public void delete(int id) {

        DbManager db = DatabaseUtils.DeviceDbUtils();

        try {
            db.deleteById(Scene.class, id);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除所有场景的记录
     */
    public void deleteAll() {

        DbManager db = DatabaseUtils.DeviceDbUtils();

        try {
            db.delete(Scene.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得可见的场景记录
     */
    public List<Scene> getSceneList() {

        DbManager db = DatabaseUtils.DeviceDbUtils();
        List<Scene> templist = null;

        try {
            // Only rows whose visible column equals 1 are listed. Scenes with any other value,
            // NULL included, are left out here, although getSceneBySceneId still finds them.
            templist = db.selector(Scene.class).where("visible", "=", "1").findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return templist;
    }


    /**
     * 根据场景ID获取场景数据
     * */
    public Scene getSceneBySceneId(String sceneId){

        DbManager db = DatabaseUtils.DeviceDbUtils();
        Scene scene = null;

        try {
            // Looks up by the sceneId column, not by the primary key that delete(int) uses. The
            // result is null when nothing matches or on a DbException.
            scene = db.selector(Scene.class).where("sceneId", "=", sceneId).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return scene;

    }

}
