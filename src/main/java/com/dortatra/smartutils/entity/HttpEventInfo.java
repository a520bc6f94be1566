/*
 * Wraps one internal event: a type string taken from the EVENT_ constants, an untyped payload
 * object and a success flag. The type is a plain string, so an event is matched to its kind by the
 * string value, and the constant values are what tell the kinds apart.
 */
package com.dortatra.smartutils.entity;

/**
 * 用于中间件内部的事件封装
 */
public class HttpEventInfo {

    // 用户接入模块
    public static final String EVENT_AccessUpMessageInfo = "AccessUpMessageInfo";              // 推送消息
    public static final String EVENT_AccessUpAllData = "AccessUpAllData";                      // 上传所有设备
    public static final String EVENT_AccessGetAllData = "AccessGetAllData";                    // 获取所有设备
    public static final String EVENT_AccessUpScnDevList = "AccessUpScnDevList";                // 上传场景设备列表
    public static final String EVENT_AccessGetDeviceDb = "AccessGetDeviceDb";                  // 获取设备数据库
    public static final String EVENT_AccessUpDevDb = "AccessUpDevDb";                          // 上传设备数据库
    public static final String EVENT_AccessSceneDev = "AccessSceneDev";                        // 场景下的设备列表
    public static final String EVENT_AccessUpBoxInfo = "AccessUpBoxInfo";                      // 上传盒子列表
    public static final String EVENT_AccessVerifyBarCode = "AccessVerifyBarCode";              // 验证二维码
    public static final String EVENT_AccessRefreshBarCode = "AccessRefreshBarCode";            // 刷新二维码
    public static final String EVENT_AccessUpSetTimeInfoList = "AccessUpSetTimeInfoList";    // 上传定时设置列表
    public static final String EVENT_AccessUpSetTimeInfo = "AccessUpSetTimeInfo";              // 上传定时设置
    public static final String EVENT_AccessDeleSetTimeInfo = "AccessDeleSetTimeInfo";          // 删除定时设置

    /**
     * Held as Object, so a reader must cast it to the class that goes with eventType; nothing here
     * checks that the two fit.
     */
    private Object eventObj;              // 不同的事件类型对应至属于事件的实例对象
    private String eventType;             // 事件类型
    /**
     * Starts false and changes only through setSuccessed.
     */
    private boolean successed = false;    // 处理是否成功

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public Object getEventObj() {
        return eventObj;
    }

    public void setEventObj(Object eventObj) {
        this.eventObj = eventObj;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }
}
