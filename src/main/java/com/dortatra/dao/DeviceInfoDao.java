/*
 * Stores and queries DeviceDb rows through the DbManager returned by
 * PhoneDatabaseUtils.UserDbUtils(), taken anew in every method. Most methods wrap one library call
 * and return false or null on DbException; deletes only print it. update is a merge rather than a
 * plain write: it loads the stored device by devId, copies state fields from the incoming object
 * onto it and saves the loaded record. updateAll runs that merge for each element of a list.
 */
package com.dortatra.dao;

import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.util.PhoneDatabaseUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class DeviceInfoDao {
	private final static String TAG = DeviceInfoDao.class.getSimpleName();
		  /**
		   * Returns true only when save completes without DbException; a failure is printed and
		   * logged and yields false.
		   */
		  public boolean add(DeviceDb deviceDb) { 
			  DbManager db = PhoneDatabaseUtils.UserDbUtils();
              boolean isSuccess = false;
			   try { 
		           db.save(deviceDb);
                   isSuccess = true;
		           HyLogger.d(TAG, "==add==success");
		       } catch (DbException e) { 
		           e.printStackTrace(); 
                   HyLogger.d(TAG, "==add==error");
		       } 
		       return isSuccess;
		   } 
		      /**
		       * 修改已有的设备，设备不存在时返回 false
		       */
		       public boolean update(DeviceDb deviceDb) {
                   // The stored row is the base of the write, so a devId with no stored device
                   // returns false before any database work. Columns not copied below keep their
                   // stored values.
                   DeviceDb device = getDeviceInfoByDevId(deviceDb.getDevId());
                   if(null == device){
                       return false;
                   }
				   DbManager db = PhoneDatabaseUtils.UserDbUtils();
                   boolean isSuccess = false;
				   try {
                      // Four fields, bindSw1, bindSw2, curtianCfg and infrared, are copied only
                      // when the incoming value is non-null, so a partial update leaves their
                      // stored values intact. Every other copied field is overwritten with
                      // whatever the incoming object holds.
                      if(deviceDb.getBindSw1() != null)
                          device.setBindSw1(deviceDb.getBindSw1());
                      if(deviceDb.getBindSw2() != null)
                          device.setBindSw2(deviceDb.getBindSw2());
                      device.setBrightness(deviceDb.getBrightness());
                      device.setCO2(deviceDb.getCO2());
                      device.setColor(deviceDb.getColor());
                      device.setCurtainState(deviceDb.getCurtainState());
                      if(deviceDb.getCurtianCfg() != null)
                          device.setCurtianCfg(deviceDb.getCurtianCfg());
                      device.setDimmer(deviceDb.getDimmer());
                      device.setHumidity(deviceDb.getHumidity());
                      if(deviceDb.getInfrared() != null)
                          device.setInfrared(deviceDb.getInfrared());
                      device.setMode(deviceDb.getMode());
                      device.setPir(deviceDb.getPir());
                      device.setPM25(deviceDb.getPM25());
                      device.setSetTemp(deviceDb.getSetTemp());
                      device.setState(deviceDb.getState());
                      device.setStatus(deviceDb.getStatus());
                      device.setSw(deviceDb.getSw());
                      device.setTEMP(deviceDb.getTEMP());
                      device.setTemperature(deviceDb.getTemperature());
                      device.setVOC(deviceDb.getVOC());
                      device.setWind(deviceDb.getWind());
                      device.setWipe(deviceDb.getWipe());
					   // Saving the loaded record rather than the argument keeps the stored row's
					   // primary key, so saveOrUpdate overwrites that row.
					   db.saveOrUpdate(device);
                      isSuccess =true;
					   HyLogger.d(TAG, "==add==success");
				   } catch (DbException e) {
					   e.printStackTrace();
                      HyLogger.d(TAG, "==add==error");
				   }
                   return isSuccess;
			   }

           /**
            * 批量修改
            */
           public boolean updateAll(List<DeviceDb> deviceDbs) {
                boolean isSuccess = false;
                // A null or empty list returns false without touching the database.
                if(deviceDbs == null || deviceDbs.size() == 0){
                    return false;
                }

               try{
                   // The boolean from update is not checked, so a device missing from the table or
                   // a failed save still leaves the result true. Only an exception escaping the
                   // loop, such as one from a null element, makes it false and skips the remaining
                   // elements.
                   for(DeviceDb deviceDb : deviceDbs){
                       update(deviceDb);
                       HyLogger.d(TAG, " update device:"+ deviceDb.getName());
                   }
                   isSuccess = true;
               } catch(Exception ex){
                   ex.printStackTrace();
               }

               return  isSuccess;
           }

			  public boolean addAll(List<DeviceDb> deviceDbs) { 
			       DbManager db = PhoneDatabaseUtils.UserDbUtils();
                   boolean isSuccess = false;
			       try { 
				       // One save call covers the whole list, so a DbException anywhere reports
				       // false for the batch.
				       db.save(deviceDbs);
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
			            db.deleteById(DeviceDb.class, id); 
				   } catch (DbException e) {
				       e.printStackTrace();
				   }
			   }
			   
			   public void deleteByBoxid(String boxid) {     
			        DbManager db = PhoneDatabaseUtils.UserDbUtils();
				   try {
			            // Removes every device whose boxId column matches, however many there are.
			            db.delete(DeviceDb.class,WhereBuilder.b("boxId","=",boxid)); 
				   } catch (DbException e) {
				       e.printStackTrace();
				   }
			   }
			   
			 
			   
			   public void deleDeviceDbByDevId(String devId){
			       DbManager db = PhoneDatabaseUtils.UserDbUtils();
				   try {
                       // Matches on the devId column, so all rows sharing that devId are removed,
                       // not a single primary key.
                       db.delete(DeviceDb.class,WhereBuilder.b("devId","=",devId));
                       HyLogger.d(TAG, "==dele==success");
				   } catch (DbException e) {
				       e.printStackTrace();
				   }
			   	}
			   
			   
			   //删除 表中的所有  
			   public void deleteAll() {
				   DbManager db = PhoneDatabaseUtils.UserDbUtils();
				   try {
			            db.delete(DeviceDb.class);  
				   } catch (DbException e) {
				       e.printStackTrace();
				   }
			   }  
			     //获取表中的所有信息 
			   public List<DeviceDb> getDeviceInfoList(){
				    DbManager db = PhoneDatabaseUtils.UserDbUtils();
				    List<DeviceDb> deviceDbs = null;

					   try {
							   // Stays null when findAll throws, so callers must check before use.
							   deviceDbs = db.findAll(DeviceDb.class); 
					   } catch (DbException e) {
					      e.printStackTrace();
					   } 
					   
					   return deviceDbs;
				   }
				   
				   
				   public List<DeviceDb> getDeviceInfoByBoxId(String boxId){
					   DbManager db = PhoneDatabaseUtils.UserDbUtils();
					    List<DeviceDb> deviceDbs = null;

						   try {
								   // Results come sorted by type, and by name within each type;
								   // null is returned when the query throws.
								   deviceDbs = db.selector(DeviceDb.class).where("boxId","=",boxId).orderBy("type").orderBy("name").findAll();
						   } catch (DbException e) {
						      e.printStackTrace();
						   }
						   return deviceDbs;
					   }
					  
   public DeviceDb getDeviceInfoByDevId(String devId){
	   DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    DeviceDb deviceDb = null;

		   try {
				  // update uses this as its lookup; findFirst returns null when no row has the
				  // devId.
				  deviceDb = db.selector(DeviceDb.class).where("devId","=",devId).findFirst(); 
		   } catch (DbException e) {
		      e.printStackTrace();
		   }
		   return deviceDb;
	   }

    public DeviceDb getDeviceInfoByDevType(int type){
        DbManager db = PhoneDatabaseUtils.UserDbUtils();
        DeviceDb deviceDb = null;

        try {
            // type is compared as an int, and because no ordering is given, this query does not
            // define which of several devices of one type comes first.
            deviceDb = db.selector(DeviceDb.class).where("type","=",type).findFirst();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return deviceDb;
    }
}
