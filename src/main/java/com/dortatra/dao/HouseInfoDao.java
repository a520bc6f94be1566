/*
 * Saves, deletes and looks up HouseInfo rows through the DbManager from
 * PhoneDatabaseUtils.UserDbUtils(), fetched on each call. Writes return false and reads return
 * null when the library throws DbException; deletes only print the exception.
 */
package com.dortatra.dao;

import com.dortatra.entity.HouseInfo;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.util.PhoneDatabaseUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class HouseInfoDao {
	private final static String TAG = HouseInfoDao.class.getSimpleName();
    /**
     * Returns true only if save completes; on DbException the trace is printed, an error is logged
     * and false is returned.
     */
    public boolean add(HouseInfo houseInfo) {
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        boolean isSuccess = false;
        try {
            db.save(houseInfo);
            isSuccess = true;
            HyLogger.d(TAG, "==add==success");
        } catch (DbException e) {
            e.printStackTrace();
            HyLogger.d(TAG, "==add==error");
        }
        return isSuccess;
    }



	public boolean addAll(List<HouseInfo> houseInfos) { 
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        boolean isSuccess = false;
	    try { 
	        // The list goes to a single save call, so one failing row makes the whole batch report
	        // false.
	        db.save(houseInfos); 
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
	            // A failure here is only printed, so the caller cannot tell whether the row was
	            // removed.
	            db.deleteById(HouseInfo.class, id); 
		   } catch (DbException e) {
		       e.printStackTrace();
		   }
	   }
   
   //删除 表中的所有  
   public void deleteAll() {
	   DbManager db = PhoneDatabaseUtils.UserDbUtils();
	   try {
            db.delete(HouseInfo.class);
	   } catch (DbException e) {
	       e.printStackTrace();
	   }
   }
   //获取表中的所有信息 
   public List<HouseInfo> getHouseInfoList(){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    List<HouseInfo> houseInfos = null;

		   try {
               // null is returned when findAll throws, so check before iterating.
               houseInfos = db.findAll(HouseInfo.class);
		   } catch (DbException e) {
		      e.printStackTrace();
		   }
		   
		   return houseInfos;
	   }
       //根据 houseId 获取单个 HouseInfo
   public HouseInfo getHouseInfoByHouseId(String houseId){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    HouseInfo houseInfo = null;

		   try {
                // findFirst gives null when no house has this houseId, which looks the same as a
                // failed query.
                houseInfo = db.selector(HouseInfo.class).where("houseId","=",houseId).findFirst();
		   } catch (DbException e) {
		      e.printStackTrace();
		   }
		   return houseInfo;
	   }
}
