/*
 * Stores and retrieves Scene rows through the DbManager from PhoneDatabaseUtils.UserDbUtils(),
 * taken again in every method. Scenes are reached by primary key, by the id or sceneId column, or
 * by boxId. Single lookups return the first match or null, and list lookups return null when the
 * query throws. Writes return false on DbException, and deletes only print it.
 */
package com.dortatra.dao;

import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.util.PhoneDatabaseUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class SceneDao {
	private final static String TAG = SceneDao.class.getSimpleName();
	
    /**
     * Returns true only when save completes without DbException.
     */
    public boolean add(Scene scene) { 
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        boolean isSuccess = false;
        try { 
	        db.save(scene); 
	        isSuccess = true;
	        HyLogger.d(TAG, "==add==success");
        } catch (DbException e) { 
            e.printStackTrace(); 
            HyLogger.d(TAG, "==add==error");
        } 
        return isSuccess;
    } 
    
      public boolean addAll(List<Scene> scenes) { 
          DbManager db = PhoneDatabaseUtils.UserDbUtils();
          boolean isSuccess = false;
	   try { 
           // One save call covers the list, so a failing scene makes the batch report false.
           db.save(scenes); 
           isSuccess = true;
           HyLogger.d(TAG, "==add==success");
       } catch (DbException e) { 
           e.printStackTrace(); 
           HyLogger.d(TAG, "==add==error");
       } 
       return isSuccess;
   } 
	
    //根据 ID 进行 删除  
    public void delete(int id) {     
   	 DbManager db = PhoneDatabaseUtils.UserDbUtils();
		   try {
           db.deleteById(Scene.class, id); 
		   } catch (DbException e) {
           e.printStackTrace();
		   }
   }
   
   
    public void deleteScnByScnId(String scnId) {

        DbManager db = PhoneDatabaseUtils.UserDbUtils();
	   
       try {
           // The scnId argument is matched against the sceneId column, and every row with that
           // value is deleted.
           db.delete(Scene.class, WhereBuilder.b("sceneId","=",scnId));
           HyLogger.d(TAG, "==dele==success");
       } catch (DbException e) {
           e.printStackTrace();
       }
   }
    
    
    public void deleteScnByBoxId(String boxId) {
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        try {
            // Deletes all scenes tied to the box through the boxId column.
            db.delete(Scene.class, WhereBuilder.b("boxId","=",boxId));
        } catch (DbException e) {
            e.printStackTrace();
        }
    }
   
   
   
   
   //删除 表中的所有  
   public void deleteAll() {
	   DbManager db = PhoneDatabaseUtils.UserDbUtils();
	   try {
           db.delete(Scene.class); 
	   } catch (DbException e) {
           e.printStackTrace();
	   }
   }
     //获取表中的所有信息 
   public List<Scene> getSceneInfoList(){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    List<Scene> scenes = null;

		   try {
               scenes = db.findAll(Scene.class);
		   } catch (DbException e) {
              e.printStackTrace();
		   } 
		   return scenes;
	   }
   
       
       
     //根据 id  获取单个 scene
   public Scene getSceneInfoById(String id){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    Scene scn = null;

		   try {
                // The string id is compared with the id column; findFirst gives null when nothing
                // matches or the query throws.
                scn = db.selector(Scene.class).where("id","=",id).findFirst();
		   } catch (DbException e) {
		      e.printStackTrace();
		   }
		   return scn;
	   }
       
   public Scene getSceneInfoListBySceneId(String sceneId){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    Scene scn = null;

		   try {
                // Returns one Scene even though the name says list: only the first row whose
                // sceneId matches.
                scn = db.selector(Scene.class).where("sceneId","=",sceneId).findFirst();
		   } catch (DbException e) {
              e.printStackTrace();
		   }
		   return scn;
	   }
   
   public List<Scene> getSceneInfoListByBoxId(String boxId){
	   DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    List<Scene> scns = null;

		   try {
               // Returns every scene of the box, in no specified order, or null if the query
               // throws.
               scns = db.selector(Scene.class).where("boxId","=",boxId).findAll(); 
		   } catch (DbException e) {
               e.printStackTrace();
		   }
		   return scns;
	   }
}
