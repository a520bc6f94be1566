/*
 * Turns incoming Intents into stored records, then reads or updates those records. Four savers
 * copy extras into a MessageInfo tagged with a msg-type constant and add it through
 * MessageInfoDao; two more save clock records through their own DAOs. The delete helpers build a
 * DAO for each call. The read-status and query helpers go straight to the DbManager from
 * DatabaseUtils.MessageDbUtils, filtering on type and read flag. popMsgActivity opens one of two
 * screens depending on the message kind.
 */
package com.dortatra.smartutils;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dortatra.smartutils.dao.ClockMessageDao;
import com.dortatra.smartutils.dao.MessageInfoDao;
import com.dortatra.smartutils.dao.PersonClockDao;
import com.dortatra.smartutils.entity.ClockMessage;
import com.dortatra.smartutils.entity.MessageInfo;
import com.dortatra.smartutils.entity.PersonalClock;

import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;

public class MessageUtils {
    public static final String TAG = MessageUtils.class.getSimpleName();
    // 消息分类
    public static final int MSG_TYPE_ALERT_MESSAGE = 2;  // 告警消息
    public static final int MSG_TYPE_SYSTEM_MESSAGE = 3; // 系统消息
    public static final int MSG_TYPE_PERSONAL_MESSAGE = 4; // 个人消息
    /**
     * Today messages use 1; the four msg types take the values 1 to 4, although they are declared
     * out of order.
     */
    public static final int MSG_TYPE_TODAY_MESSAGE = 1;

    //  系统消息分类
    public static final int EVENT_FLOORHEATING_AIRCON_CLASH = 1;
    public static final int EVENT_FLOORHEATING_DOOR_CLASH = 2;
    public static final int EVENT_FRESH_DOOR_CLASH = 3;
    public static final int EVENT_AIR_STANDARD = 4;
    public static final int EVENT_DOOR_AIRCON_CLASH = 5;
    //  今日信息中间展示的提示文字的颜色值
    public static final int COLOR_HINT_TODAY_MSG = 0xff00ccff;

    /**
     * Saves an alert message. The time extra falls back to the current epoch milliseconds.
     * alertType is read as an int extra under the literal key alertType and defaults to 0. Errors
     * while building or adding are printed and swallowed, so the returned object is filled in but
     * may not be stored.
     */
    public static MessageInfo saveEvent(Context context, Intent intent) {
        MessageInfo messageInfo = new MessageInfo();
        long time;
        String deviceId, title, content;
        int alertType;

        time = intent.getLongExtra(Params.Time, System.currentTimeMillis());
        deviceId = intent.getStringExtra(Params.DeviceId);
        alertType = intent.getIntExtra("alertType", 0);
        title = intent.getStringExtra(Params.Title);
        content = intent.getStringExtra(Params.Content);

        try {
            messageInfo.setTitle(title);
            messageInfo.setContent(content);
            messageInfo.setMsgType(MSG_TYPE_ALERT_MESSAGE);
            messageInfo.setAlertType(alertType);
            messageInfo.setSysMsgType(0);
            messageInfo.setDeviceId(deviceId);
            messageInfo.setCreateDate(time);
            messageInfo.setIsRead(0);

            MessageInfoDao dao = new MessageInfoDao(context);
            dao.add(messageInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return messageInfo;
    }

    /**
     * Saves a personal message. Unlike saveEvent, alertType comes in as a string and is parsed
     * before the try block. A missing or non-numeric value therefore throws NumberFormatException
     * to the caller, and nothing is saved.
     */
    public static MessageInfo saveText(Context context, Intent intent) {
        HyLogger.d(TAG, "==saveText==");
        MessageInfo messageInfo = new MessageInfo();
        long time;
        int alertType;
        String title, content, deviceId;
        time = intent.getLongExtra(Params.Time, System.currentTimeMillis());
        alertType = Integer.parseInt(intent.getStringExtra("alertType"));
        title = intent.getStringExtra(Params.Title);
        content = intent.getStringExtra(Params.Content);
        deviceId = intent.getStringExtra(Params.DeviceId);
        try {
            messageInfo.setTitle(title);
            messageInfo.setContent(content);
            messageInfo.setMsgType(MSG_TYPE_PERSONAL_MESSAGE);
            messageInfo.setAlertType(alertType);
            messageInfo.setDeviceId(deviceId);
            messageInfo.setSysMsgType(0);
            messageInfo.setDeviceId("");
            messageInfo.setCreateDate(time);
            messageInfo.setIsRead(0);

            MessageInfoDao dao = new MessageInfoDao(context);
            dao.add(messageInfo);

            HyLogger.d(TAG, "==saveText==success");
        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.d(TAG, "==saveText==error:" + e.getMessage());
        }

        return messageInfo;
    }

    /**
     * Copies the clock extras into a ClockMessage and adds it without a try block, so any
     * exception from the DAO reaches the caller. Time and triggerTime are read as strings here.
     * Missing int extras become 0. deviceType comes from the caller, not from the Intent.
     */
    public static void saveClockMessage(Context context, Intent intent, int deviceType) {
        ClockMessage clock = new ClockMessage();
        clock.setBoxId(intent.getStringExtra(Params.BoxId));
        clock.setDeviceId(intent.getStringExtra(Params.DeviceId));
        clock.setMacAddr(intent.getStringExtra(Params.MacAddress));
        clock.setTime(intent.getStringExtra(Params.Time));
        clock.setSw(intent.getIntExtra(Params.Sw, 0));
        clock.setMode(intent.getIntExtra(Params.Mode, 0));
        clock.setTemperature(intent.getIntExtra(Params.Temperature, 0));
        clock.setWind(intent.getIntExtra(Params.Wind, 0));
        clock.setTriggerTime(intent.getStringExtra(Params.TriggerTime));
        clock.setRepeat(intent.getIntExtra(Params.Repeat, 0));
        clock.setRepeatDate(intent.getStringExtra("repeatDate"));
        clock.setDeviceType(deviceType);
        ClockMessageDao dao = new ClockMessageDao(context);
        dao.add(clock);
    }

    /**
     * Follows the same pattern for a personal clock: missing string extras become null, missing
     * int extras become 0, and the add is not guarded by a try block.
     */
    public static void savePersonClock(Context context, Intent intent) {
        PersonalClock clock = new PersonalClock();
        clock.setBoxId(intent.getStringExtra(Params.BoxId));
        clock.setRead(intent.getIntExtra(Params.Read, 0));
        clock.setNickname(intent.getStringExtra("nickname"));
        clock.setMessage(intent.getStringExtra(Params.Message));
        clock.setTriggerTime(intent.getStringExtra(Params.TriggerTime));
        clock.setRepeat(intent.getIntExtra(Params.Repeat, 0));
        clock.setRepeatDate(intent.getStringExtra("repeatDate"));
        PersonClockDao dao = new PersonClockDao(context);
        dao.add(clock);
    }

    /**
     * 添加今日消息
     *
     * @param context
     * @param intent
     * @return
     */
    public static MessageInfo saveTodayMessage(Context context, Intent intent) {
        MessageInfo messageInfo = new MessageInfo();
        long time;
        String title, content, deviceId;
        time = intent.getLongExtra(Params.Time, System.currentTimeMillis());
        title = intent.getStringExtra(Params.Title);
        content = intent.getStringExtra(Params.Content);
        deviceId = intent.getStringExtra(Params.DeviceId);

        try {
            messageInfo.setTitle(title);
            messageInfo.setContent(content);
            messageInfo.setMsgType(MSG_TYPE_TODAY_MESSAGE);
            messageInfo.setAlertType(0);
            messageInfo.setSysMsgType(0);
            messageInfo.setDeviceId(deviceId);
            messageInfo.setCreateDate(time);
            messageInfo.setIsRead(0);

            MessageInfoDao dao = new MessageInfoDao(context);
            dao.add(messageInfo);

            HyLogger.d(TAG, "==saveText==success");
        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.d(TAG, "==saveText==error:" + e.getMessage());
        }

        return messageInfo;
    }

    /**
     * 根据消息类型删除消息
     *
     * @param context
     * @param msgType
     */
    public static void deleteMessageByMsgType(Context context, int msgType) {
        // A new DAO is built on every call; nothing is kept between calls.
        MessageInfoDao dao = new MessageInfoDao(context);
        dao.deleteMessageByMsgType(msgType);
    }

    /**
     * 系统消息通知
     *
     * @param context
     * @param intent
     */
    public static MessageInfo saveSystemMessage(Context context, Intent intent) {
        MessageInfo messageInfo = new MessageInfo();
        long time;
        String deviceId, title, content;
        int sysMsgType;
        time = intent.getLongExtra(Params.Time, System.currentTimeMillis());
        title = intent.getStringExtra(Params.Title);
        content = intent.getStringExtra(Params.Content);
        deviceId = intent.getStringExtra(Params.DeviceId);
        // A missing extra gives 0, the value the other savers store, so the delete below is then
        // run for 0.
        sysMsgType = intent.getIntExtra("sysMsgType", 0);
        try {
            messageInfo.setTitle(title);
            messageInfo.setContent(content);
            messageInfo.setMsgType(MSG_TYPE_SYSTEM_MESSAGE);
            messageInfo.setAlertType(0);
            messageInfo.setSysMsgType(sysMsgType);
            messageInfo.setDeviceId(deviceId);
            messageInfo.setCreateDate(time);
            messageInfo.setIsRead(0);

            MessageInfoDao dao = new MessageInfoDao(context);
            dao.deleteMessageBySysMsgType(sysMsgType);
            dao.add(messageInfo);

            HyLogger.d(TAG, "==saveText==success");
        } catch (Exception e) {
            e.printStackTrace();
            HyLogger.d(TAG, "==saveText==error:" + e.getMessage());
        }

        return messageInfo;
    }

    /**
     * 根据系统类型删除系统消息
     *
     * @param context
     * @param sysMsgType
     */
    public static void deleteMessageBySysMsgType(Context context, int sysMsgType) {
        MessageInfoDao dao = new MessageInfoDao(context);
        dao.deleteMessageBySysMsgType(sysMsgType);
    }

    /**
     * 根据系统消息类型，删除对应的消息
     *
     * @param context
     * @param sysMsgTypes
     */

    public static void deleteMessageBySysMsgType(Context context, int[] sysMsgTypes) {
        MessageInfoDao dao = new MessageInfoDao(context);
        for (int j = 0; j < sysMsgTypes.length; j++) {
            dao.deleteMessageBySysMsgType(sysMsgTypes[j]);
        }
    }

    /**
     * 根据消息类型，删除对应的消息
     *
     * @param context
     * @param msgTypes
     */
    public static void deleteMessageByMsgType(Context context, int[] msgTypes) {
        MessageInfoDao dao = new MessageInfoDao(context);
        for (int j = 0; j < msgTypes.length; j++) {
            dao.deleteMessageByMsgType(msgTypes[j]);
        }
    }


    public static void deleteMessageById(Context context, int messageId) {
        MessageInfoDao dao = new MessageInfoDao(context);
        dao.deleteMessageById(messageId);
    }


    /**
     * 根据消息类型设置消息已读状态
     *
     * @param msgType
     * @param isRead  0:未读；1：已读
     */
    public static void setMessageIsReadByMsgType(int msgType, int isRead) {
        DbManager manager = DatabaseUtils.MessageDbUtils();
        try {
            String sql = String.format("Update MessageInfo Set isRead=%d Where MsgType=%d", isRead, msgType);
            manager.execNonQuery(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据消息类型获取消息集合
     */
    public static List<MessageInfo> getMessageByMsgType(int msgType) {
        List<MessageInfo> infoList = null;
        DbManager manager = DatabaseUtils.MessageDbUtils();
        try {
            infoList = manager.selector(MessageInfo.class).where("msgType", "=", msgType).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * 根据消息类型和是否已读获取消息集合
     */
    public static List<MessageInfo> getMessageByMsgType(int msgType, int isRead) {
        List<MessageInfo> infoList = null;
        DbManager manager = DatabaseUtils.MessageDbUtils();
        try {
            infoList = manager.selector(MessageInfo.class).where("msgType", "=", msgType).and("isRead", "=", isRead).findAll();
        } catch (DbException e) {
            e.printStackTrace();
        }
        return infoList;
    }

    /**
     * Only the exact strings EVENT and TEXT open a screen. Each goes to an activity in the
     * com.dortatra.smartbox package with the MsgType extra set to that same string. Any other
     * value, including null, does nothing.
     */
    public static void popMsgActivity(Context context, String msgType) {
        Bundle bundle = new Bundle();
        if ("EVENT".equals(msgType)) { // 系统消息走这
            bundle.putString("MsgType", "EVENT");
            CommonUtil.startActivity(context, "com.dortatra.smartbox", "activity.TextSysEventActivity", bundle);
        } else if ("TEXT".equals(msgType)) {
            bundle.putString("MsgType", "TEXT");
            CommonUtil.startActivity(context, "com.dortatra.smartbox", "activity.TextTodayInfoActivity", bundle);
        }
    }
}
