/*
 * Carries one event as a type label, an optional payload object and a success flag; the constants
 * are the labels that senders and listeners compare against eventType. Instances are plain mutable
 * holders: each constructor fills some of the fields, and setters can replace any of them later
 * without synchronization.
 */
package com.dortatra.util;

/**
 * 事件实体
 */
public class EventInfo {
    public final static String ACTION_UPDATE_DEVICE_STATUS = "update_device_status";
    public final static String ACTION_UPDATE_DEVICE_SCENE_INFO = "update_device_scene_info";
    public final static String ACTION_UPDATE_TODAY_MESSAGE_UNREAD_COUNT = "update_today_message_unread_count";
    public final static String ACTION_UPDATE_ALERT_MESSAGE_UNREAD_COUNT = "update_alert_message_unread_count";
    public final static String ACTION_SYNC_DEVICE_STATUS = "sync_device_status";
    public final static String ACTION_INIT_DATABASE_SUCCESS = "action_init_database_success";
    public final static String ACTION_INIT_DATABASE_SUCCESS_ONLY = "action_init_database_success_only";
    public final static String ACTION_EDIT_DATABASE_BOX = "action_edit_database_box";

    public final static String ACTION_CLEAR_TODAY_MESSAGE = "clear_today_message";
    public final static String ACTION_CLEAR_ALERT_MESSAGE = "clear_alert_message";
    /**
     * The only label written in dotted com.dortatra. form, yet, like the others, it is just a
     * string compared with eventType.
     */
    public final static String ACTION_WIT_UPDATE_SCENE_DEVICE_LIST_RETURN = "com.dortatra.update.scene_device_list_return";
    public final static String ACTION_BOX_DEVICE_FAILED_OFFLINE = "box_device_failed_offline";
    public final static String ACTION_BOX_DEVICE_FAILED_ERROR = "box_device_failed_error";

    public final static String ACTION_TEST_DEVICE_STATUS_SUCCESS = "test_device_status_success";
    public final static String ACTION_TEST_DEVICE_STATUS_ERROR = "test_device_status_error";


    public final static String ACTION_SYNC_DEVICE_STATUS_FAILED = "sync_device_status_failed";
    public final static String ACTION_SYNC_DEVICE_STATUS_FAILED_UNBIND = "sync_device_status_failed_unbind";

    public final static String ERROR_SEND_TIMER_UPLOAD = "send_http_timer_upload_error";
    public final static String ERROR_SEND_TIMER_REMOVE = "send_http_timer_remove_error";
    public final static String ERROR_SEND_INIT_DATA = "send_http_init_data_error";
    public final static String ERROR_SEND_UPDATE_SCENE_DEVICE_LIST = "send_http_update_scene_device_list_error";

    private String eventType;
    private Object eventObj;
    /**
     * Defaults to false; only the three-argument constructor or the setter changes it.
     */
    private boolean successed = false;

    /**
     * Leaves the payload null and the success flag false.
     */
    public EventInfo(String eventType) {
        this.eventType = eventType;
    }

    public EventInfo(String eventType, Object object) {
        this.eventType = eventType;
        this.eventObj = object;
    }

    /**
     * Stores the String argument as the payload, so getEventObj returns that string and callers
     * must cast it back.
     */
    public EventInfo(String eventType, String type, boolean successed) {
        this.eventType = eventType;
        this.eventObj = type;
        this.successed = successed;
    }

    public Object getEventObj() {
        return eventObj;
    }

    public void setEventObj(Object eventObj) {
        this.eventObj = eventObj;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public boolean isSuccessed() {
        return successed;
    }

    public void setSuccessed(boolean successed) {
        this.successed = successed;
    }
}
