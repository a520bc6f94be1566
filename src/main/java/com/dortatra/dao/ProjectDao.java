/*
 * Manages Project rows with the DbManager from PhoneDatabaseUtils.UserDbUtils(), fetched in each
 * method. It writes no log lines: failures are printed as stack traces, and add and addAll report
 * them as false while getProjectList reports them as null.
 */
package com.dortatra.dao;

import com.dortatra.smartutils.entity.Project;
import com.dortatra.util.PhoneDatabaseUtils;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class ProjectDao {
	private final static String TAG = "ProjectDao";
	public boolean add(Project project) { 
		DbManager db = PhoneDatabaseUtils.UserDbUtils();
        boolean isSuccess = false;
	   try { 
           // Returns true only when save finishes without DbException.
           db.save(project); 
           isSuccess = true;
       } catch (DbException e) { 
           e.printStackTrace(); 
       } 
       return isSuccess;
   } 
   
   public boolean addAll(List<Project> projects) { 
       DbManager db = PhoneDatabaseUtils.UserDbUtils();
       boolean isSuccess = false;
       try { 
           // A single save call covers the list, so any DbException yields false for all of it.
           db.save(projects); 
           isSuccess = true;
       } catch (DbException e) { 
           e.printStackTrace(); 
       } 
       return isSuccess;
   } 
	
    //根据 ID 进行 删除  
    public void delete(int id) {     
   	 DbManager db = PhoneDatabaseUtils.UserDbUtils();
		   try {
           // A failure is only printed, so the caller gets no signal that the row may remain.
           db.deleteById(Project.class, id); 
		   } catch (DbException e) {
            e.printStackTrace();
		   }
   }
   
   public void deleteProjectByHouseId(String houseId) {
       DbManager db = PhoneDatabaseUtils.UserDbUtils();
       try {
           // Removes every project whose houseId column matches the given value.
           db.delete(Project.class, WhereBuilder.b("houseId","=",houseId));
       } catch (DbException e) {
           e.printStackTrace();
       }
   }
   
   
   //删除 表中的所有  
   public void deleteAll() {
	   DbManager db = PhoneDatabaseUtils.UserDbUtils();
	   try {
           db.delete(Project.class); 
	   } catch (DbException e) {
           e.printStackTrace();
	   }
   }
   //获取表中的所有信息 
   public List<Project> getProjectList(){
	    DbManager db = PhoneDatabaseUtils.UserDbUtils();
	    List<Project> projects = null;

		   try {
               // Stays null if findAll throws, so callers must handle null.
               projects = db.findAll(Project.class);
		   } catch (DbException e) {
              e.printStackTrace();
		   } 
		   return projects;
	   }
}
