/*
 * Persists BoxInfo rows through the xUtils DbManager that PhoneDatabaseUtils.UserDbUtils()
 * returns, fetched again inside each method, so no connection is held between calls. Writes report
 * success as a boolean that is false only when the library throws DbException. Deletes swallow the
 * error, and reads return null when the query throws. Rows are addressed either by primary key or
 * by matching the boxId, houseId or phyisicalId column against the given string.
 */
package com.dortatra.dao;

import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.util.PhoneDatabaseUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class BoxInfoDao {
    private final static String TAG = BoxInfoDao.class.getSimpleName();
    /**
     * Inserts one row; true means save returned without DbException, and false means the exception
     * was printed and logged.
     */
    public boolean add(BoxInfo boxInfo) { 
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        boolean isSuccess = false;
        try { 
	        db.save(boxInfo); 
            isSuccess = true;
            HyLogger.d(TAG, "==add==success");
        } catch (DbException e) { 
            e.printStackTrace(); 
            HyLogger.d(TAG, "==add==error");
        } 
        return isSuccess;
    } 
    
    /**
     * The whole list goes to one save call, so a DbException anywhere yields false for the entire
     * batch; the exception message is logged before the generic error line.
     */
    public boolean addAll(List<BoxInfo> boxInfos) { 
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        boolean isSuccess = false;
	    try { 
	        db.save(boxInfos); 
	        isSuccess = true;
	        HyLogger.d(TAG, "==add==success");
	    } catch (DbException e) { 
	        e.printStackTrace(); 
			HyLogger.d(TAG, "===add==error:" + e.getMessage());
            HyLogger.d(TAG, "==add==error");
	    } 
	    return isSuccess;
	} 
	
    /**
     * Writes only the ableDeviceId column, on every row whose boxId equals this record's boxId,
     * and ignores the other fields of boxInfo. A boxId that matches no row changes nothing and
     * still returns true.
     */
    public boolean updateAbleDeviceId(BoxInfo boxInfo) { 
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        boolean isSuccess = false;
        try { 
	        db.update(BoxInfo.class, WhereBuilder.b("boxId","=",boxInfo.getBoxId()), new KeyValue("ableDeviceId", boxInfo.getAbleDeviceId()));
            isSuccess = true;
            HyLogger.d(TAG, "==add==success");
        } catch (DbException e) { 
            e.printStackTrace(); 
            HyLogger.d(TAG, "==add==error");
        } 
        return isSuccess;
    } 
	
      /**
       * 添加 & 修改 
       */
       public boolean update(BoxInfo boxInfo) {
		   DbManager db = PhoneDatabaseUtils.UserDbUtils();
           boolean isSuccess = false;
		   try {
               // saveOrUpdate inserts when no row carries this record's primary key and otherwise
               // overwrites that row, unlike updateAbleDeviceId, which touches one column.
               db.saveOrUpdate(boxInfo);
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
            db.deleteById(BoxInfo.class, id);
	   } catch (DbException e) {
	       e.printStackTrace();
	   }
   }
   
   public void deleteBoxInfoByBoxId(String boxId) {
	   DbManager db = PhoneDatabaseUtils.UserDbUtils();
       try {
           db.delete(BoxInfo.class, WhereBuilder.b("boxId","=",boxId));
       } catch (DbException e) {
           e.printStackTrace();
       }
   }
   
   //删除 集合 中的数据  
   public void deleteList(List<BoxInfo> boxInfos) {     
	   DbManager db = PhoneDatabaseUtils.UserDbUtils();
	   // Each element gets its own try, so a DbException on one record is printed and the loop
	   // carries on with the rest; a null list throws before any delete.
	   for (BoxInfo boxInfo : boxInfos) {
		   try {
                db.delete(boxInfo);
                HyLogger.d(TAG, "==dele==success");
		   } catch (DbException e) {
                e.printStackTrace();
		   }
	   }
   }
   //删除 表中的所有  
   public void deleteAll() {
	   DbManager db = PhoneDatabaseUtils.UserDbUtils();
	   try {
            db.delete(BoxInfo.class);
	   } catch (DbException e) {
	       e.printStackTrace();
	   }
   }  
     //获取表中的所有信息 
   public List<BoxInfo> getBoxInfoList(){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    List<BoxInfo> boxInfos = null;

		   try {
               // null is returned when findAll throws, so callers must check before iterating.
               boxInfos = db.findAll(BoxInfo.class);
		   } catch (DbException e) {
		      e.printStackTrace();
		   }
		   
		   return boxInfos;
	   }
         //根据 boxId 获取单个 BoxInfo
   public BoxInfo getBoxInfoByBoxId(String boxId){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    BoxInfo boxInfo = null;

		   try {
                // findFirst yields null when no row has this boxId, which callers see the same way
                // as a failed query.
                boxInfo = db.selector(BoxInfo.class).where("boxId","=",boxId).findFirst();
		   } catch (DbException e) {
		      e.printStackTrace();
		   }
		   return boxInfo;
	   }

    public List<BoxInfo> getBoxInfoListByHouseId(String houseId){
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        List<BoxInfo> boxInfos = null;

        try {
            // Returns all boxes whose houseId column matches, in no specified order, or null when
            // the query throws.
            boxInfos = db.selector(BoxInfo.class).where("houseId","=",houseId).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return boxInfos;
    }
       
        //根据 phyisicalId 获取单个 BoxInfo
   public BoxInfo getBoxInfoByPhyisicalId(String physicalId){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    BoxInfo boxInfo = null;

		   try {
                // The column is named phyisicalId, so the physicalId argument is compared against
                // that column.
                boxInfo = db.selector(BoxInfo.class).where("phyisicalId","=",physicalId).findFirst();
		   } catch (DbException e) {
		      e.printStackTrace();
		   }
		   return boxInfo;
	   }

}
