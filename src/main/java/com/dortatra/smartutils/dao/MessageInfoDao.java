/*
 * Reads and writes MessageInfo rows through the xUtils DbManager returned by
 * DatabaseUtils.MessageDbUtils(), which every method fetches again instead of keeping it in a
 * field. Messages fall into two groups by msgType: value 1 and every other value. The paging and
 * counting methods come in matching pairs over that split, so a caller can page one group and size
 * it with the count from the same group. Each method catches the exception from the database,
 * prints it, and reports failure as false, null or 0 instead of throwing. setMessageRead changes
 * isRead from 0 to 1, which moves a row out of the unread counts but not the totals.
 */
package com.dortatra.smartutils.dao;

import android.content.Context;
import android.database.Cursor;

import com.dortatra.smartutils.DatabaseUtils;
import com.dortatra.smartutils.entity.MessageInfo;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;

public class MessageInfoDao {

    public static final int DEV_TYPE_SWITCH = 102;  //开关
    public static final int DEV_TYPE_LIGHT = 103;   //灯光
    public static final int DEV_TYPE_CURTAIN = 104; //窗帘
    public static final int DEV_TYPE_AIRCON = 105;  //空调
    public static final int DEV_TYPE_DOOR = 106;    //门

    private Context mContext = null;

    public MessageInfoDao(Context mContext) {
        this.mContext = mContext;
    }


    /**
     * 添加单条数据
     */
    public boolean add(MessageInfo msginfo) {

        DbManager db = DatabaseUtils.MessageDbUtils();
        boolean isAdded = true;

        // Returns false only when save throws a DbException. The exception is printed and not
        // rethrown, so callers learn nothing else about the failure.
        try {
            db.save(msginfo);
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }
        return isAdded;

    }

    /**
     * 批量添加数据
     */
    public boolean addAll(List<MessageInfo> datalist) {

        DbManager db = DatabaseUtils.MessageDbUtils();
        boolean isAdded = true;

        // Rows are saved one at a time with no transaction in this method. If the third of five
        // items fails, the first two stay stored, the last two are skipped, and the method returns
        // false. An empty list saves nothing and returns true. A null list throws a
        // NullPointerException, which is not caught here.
        try {
            Iterator<MessageInfo> iterator = datalist.iterator();
            while (iterator.hasNext()) {
                MessageInfo messageInfo = iterator.next();
                db.save(messageInfo);
            }
        } catch (DbException e) {
            e.printStackTrace();
            isAdded = false;
        }

        return isAdded;

    }

    /***
     * 根据信息类型删除
     * @param msgType 信息类型
     */
    public void deleteMessageByMsgType(int msgType) {

        DbManager db = DatabaseUtils.MessageDbUtils();

        try {
            // Removes every row whose msgType equals the argument. Failures are only printed, so a
            // caller cannot tell a failed delete from one that matched no rows.
            db.delete(MessageInfo.class, WhereBuilder.b("msgType", "=", msgType));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /***
     * 根据系统信息类型删除
     * @param sysMsgType 系统信息类型
     */
    public void deleteMessageBySysMsgType(int sysMsgType) {

        DbManager db = DatabaseUtils.MessageDbUtils();

        try {
            // Same pattern as the msgType delete, but keyed on the sysMsgType column.
            db.delete(MessageInfo.class, WhereBuilder.b("sysMsgType", "=", sysMsgType));
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /***
     * 根据_ID删除
     */
    public void deleteMessageById(int _ID) {

        DbManager db = DatabaseUtils.MessageDbUtils();

        try {
            // Deletes by the entity's primary key. No result tells the caller whether a row with
            // that key existed.
            db.deleteById(MessageInfo.class, _ID);
        } catch (DbException e) {
            e.printStackTrace();
        }

    }

    /***
     * 根据当天年月日或者类型获取记录
     * @param time 当天年月日
     * @param msgType 记录类型
     * @return List<MessageInfo>
     */
    public List<MessageInfo> getMessageInfoList(Date time, String msgType) {

        DbManager db = DatabaseUtils.MessageDbUtils();
        List<MessageInfo> list = null;

        try {
            // The two conditions are joined with OR, so a row comes back when its time equals the
            // given Date or its msgType equals the given string, not only when both hold. time is
            // an equality test, so only rows stored with exactly that value match. The result is
            // null when the query throws.
            list = db.selector(MessageInfo.class)
                    .where("time", "=", time)
                    .or(WhereBuilder.b("msgType", "=", msgType))
                    .findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;

    }

    /***
     * 获取所有记录
     */
    public List<MessageInfo> getMessageInfoList() {

        DbManager db = DatabaseUtils.MessageDbUtils();
        List<MessageInfo> list = null;

        try {
            // A DbException leaves list null, so callers must check for null before iterating.
            list = db.findAll(MessageInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }

        return list;

    }

    /**
     * 分页获取今日信息（msgType=1）
     */
    public List<MessageInfo> getTodayMessageByPage(int pageIndex, int pageSize) {

        DbManager db = DatabaseUtils.MessageDbUtils();
        List<MessageInfo> list = null;

        try {
            // The true flag sorts createDate in descending order, newest first. The offset is
            // pageSize * pageIndex, with pageIndex counting from 0. For example, pageIndex 2 with
            // pageSize 20 skips 40 rows and returns rows 41 to 60 of that order. Any exception,
            // not only DbException, is caught and yields null.
            list = db.selector(MessageInfo.class).where("msgType", "=", 1).orderBy("createDate", true).limit(pageSize)
                    .offset(pageSize * pageIndex).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 分页获取提醒信息（msgType!=1）
     */
    public List<MessageInfo> getRemindMessageByPage(int pageIndex, int pageSize) {

        DbManager db = DatabaseUtils.MessageDbUtils();
        List<MessageInfo> list = null;

        try {
            // Same paging as getTodayMessageByPage, but over rows whose msgType is not 1. This
            // page matches the total from getRemindMessageCount.
            list = db.selector(MessageInfo.class).where("msgType", "!=", 1).orderBy("createDate", true).limit(pageSize)
                    .offset(pageSize * pageIndex).findAll();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return list;
    }

    /**
     * 根据ID获取实体
     */
    public MessageInfo getMessageById(int _ID) {

        DbManager db = DatabaseUtils.MessageDbUtils();
        MessageInfo messageInfo = null;

        try {
            // findFirst gives null when no row has this id, and an exception also gives null, so
            // the two cases look the same to the caller.
            messageInfo = db.selector(MessageInfo.class).where("id", "=", _ID).findFirst();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return messageInfo;
    }

    /**
     * 今日信息记录条数
     */
    public int getTodayMessageCount() {

        int count = 0;
        DbManager db = DatabaseUtils.MessageDbUtils();

        try {
            // The cursor holds one row with the count in column 0. count stays 0 when the query
            // throws or the cursor is null or empty.
            Cursor cursor = db.execQuery("select count(id) from MessageInfo where msgType=1");

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 获得今日未查看信息记录条数
     */
    public int getTodayMessageUnReadCount() {

        int count = 0;
        DbManager db = DatabaseUtils.MessageDbUtils();

        try {
            // The isRead=0 condition counts unread rows only. A row that setMessageRead sets to 1
            // drops out of this count but stays in getTodayMessageCount.
            Cursor cursor = db.execQuery("select count(id) from MessageInfo where msgType=1 and isRead=0");

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 获得提醒信息记录条数
     */
    public int getRemindMessageCount() {
        int count = 0;
        DbManager db = DatabaseUtils.MessageDbUtils();
        try {
            // In SQL, msgType!=1 is not true for a NULL msgType, and neither is msgType=1. Rows
            // with a NULL msgType are therefore counted in neither group.
            Cursor cursor = db.execQuery("select count(id) from MessageInfo where msgType!=1");
            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return count;
    }

    /**
     * 获得提醒信息未查看记录条数
     */
    public int getRemindMessageUnReadCount() {

        int count = 0;
        DbManager db = DatabaseUtils.MessageDbUtils();

        try {
            // Unread counterpart of getRemindMessageCount, and it uses the same isRead=0 test as
            // getTodayMessageUnReadCount.
            Cursor cursor = db.execQuery("select count(id) from MessageInfo where msgType!=1 and isRead=0");

            if (cursor != null) {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(0);
                    cursor.close();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return count;
    }

    /**
     * 设置信息为已读状态
     */
    public boolean setMessageRead(int _Id) {

        DbManager db = DatabaseUtils.MessageDbUtils();
        boolean isUpdated = true;

        String sql = "update MessageInfo set isRead=1 where id=" + _Id;

        try {
            // execNonQuery reports no row count, so this returns true even when no row has that
            // id. It returns false only when the statement throws a DbException.
            db.execNonQuery(sql);
        } catch (DbException e) {
            e.printStackTrace();
            isUpdated = false;
        }

        return isUpdated;
    }
}
