/*
 * Declares broadcast action strings, each a copy of the same-named constant in Constans except for
 * two. ACTION_CONTROL_SCENETRIGGER and ACTION_TEXT_TIMER_FLOORHEATING share a name with Constans
 * but not a value, so a sender and receiver using either one match only if both read the same
 * class. Constans also has actions with no counterpart here, such as the voice reset action and
 * the control prefix. All are compile-time constants, inlined into each reader at build time, so
 * an edit here reaches only recompiled classes.
 */
package com.dortatra.util;

public class Intents {
	/**
	 * Same value as ACTION_VOICE_VOICE2TEXT below, so the two names are interchangeable for
	 * matching.
	 */
	public static final String ACTION_VOICE = "com.dortatra.voice.voice2text";
	public static final String ACTION_VOICE_VOICE2TEXT = "com.dortatra.voice.voice2text";
	public static final String ACTION_VOICE_TEXT2VOICE = "com.dortatra.voice.text2voice";
	public static final String ACTION_VOICE_START = "com.dortatra.voice.start";
	public static final String ACTION_VOICE_STOP = "com.dortatra.voice.stop";
	public static final String ACTION_VOICE_PARAMETER = "com.dortatra.voice.parameter";
	public static final String ACTION_VOICE_ERROR = "com.dortatra.voice.error";
	public static final String ACTION_TEXT_TRIGGER = "com.dortatra.text.trigger";
	/**
	 * Identical to Constans.ACTION_CONTROL_SWITCH, so either class can supply it to sender and
	 * receiver.
	 */
	public static final String ACTION_CONTROL_SWITCH = "com.dortatra.control.switch";
	/**
	 * Not the Constans value, which is com.dortatra.scene.trigger.
	 */
	public static final String ACTION_CONTROL_SCENETRIGGER = "com.dortatra.control.sceneTrigger";
	public static final String ACTION_CONTROL_AIRCONDITION = "com.dortatra.control.aircondition";
	public static final String ACTION_TEXT_TIMER_AIRCONDITION = "com.dortatra.timer.aircondition";
	public static final String ACTION_CONTROL_FLOORHEATING = "com.dortatra.control.floorheating";
	public static final String ACTION_CONTROL_FRESHAIR = "com.dortatra.control.freshAir";
	public static final String ACTION_WIT_INFO_FRESHAIR = "com.dortatra.info.freshAir";
	public static final String ACTION_WIT_CONTROL_AIRCLEANER = "com.dortatra.control.aircleaner";
	public static final String ACTION_CONTROL_CURTAIN = "com.dortatra.control.curtain";
	public static final String ACTION_CONTROL_PROJECTOR = "com.dortatra.control.projector";
	public static final String ACTION_CONTROL_JBY = "com.dortatra.control.jby";
	public static final String ACTION_CONTROL_LIGHT = "com.dortatra.control.light";
	public static final String ACTION_DEVICE_ADD = "com.dortatra.device.add";
	public static final String ACTION_DEVICE_REMOVE = "com.dortatra.device.remove";
	public static final String ACTION_BOX_RENAME = "com.dortatra.box.rename";
	public static final String ACTION_WIT_GET_CURRENT_WEATHER = "com.dortatra.get.current.weather";
	public static final String ACTION_WIT_REQUEST_CURRENT_LOCATION = "com.dortatra.request.current.location";
	public static final String ACTION_CONNECT_SHOW_QRCODE = "com.dortatra.connect.showQRcode";
	public static final String ACTION_CONNECT_CHECK_FINAL_KEY = "com.dortatra.connect.checkFinalKey";
	public static final String ACTION_DEVICE_GET_STATUS = "com.dortatra.device.getStatus";
	public static final String ACTION_DEVICE_RET_STATUS = "com.dortatra.device.status";
	public static final String ACTION_RETURN = "com.dortatra.return";
	public static final String ACTION_DEVICE_RENAME = "com.dortatra.device.rename";
	public static final String ACTION_SCENE_RENAME = "com.dortatra.scene.rename";
	public static final String ACTION_TEXT_ALERT_TRIGGER = "com.dortatra.alert.trigger";

	/**
	 * HCP与空气波动相关Broadcast Action
	 */
	public static final String ACTION_PROXIMITY_IR_IN = "com.cust.android.AM312_DOWN";	// 空气波动进入广播事件
	public static final String ACTION_PROXIMITY_IR_OUT = "com.cust.android.AM312_UP";	// 空气波动离开广播事件

	/**
	 * 讯飞唤醒相关Broadcast Action
	 */
	public static final String ACTION_VOICE_PREFIX_WAKEUP = "com.cust.android.IFLYTEK_DOWN";	// 讯飞唤醒事件
	public static final String ACTION_VOICE_PREFIX_WAKEUP_END = "com.cust.android.IFLYTEK_UP";	// 讯飞唤醒离开事件
	public static final String ACTION_VOICE_STATE_VOLUME = "com.dortatra.voice.state.volume";

    /**
     * Reads even.trigger, identical to Constans.ACTION_EVEN_TRIGGER, and is matched exactly as
     * written.
     */
    public static final String ACTION_EVEN_TRIGGER = "com.dortatra.even.trigger";
    public static final String ACTION_WIT_DEVICE_STATUS_CHANGE = "com.dortatra.device.statusChange";

    public static final String ACTION_TEXT_SYSTEM_MESSAGE_TRIGGER = "com.dortatra.systemMessage.trigger"; //推送系统提示消息
    public static final String ACTION_TEXT_SYSTEM_MESSAGE_REMOVE = "com.dortatra.systemMessage.remove"; //推送系统提示消息
    public static final String ACTION_TEXT_TIMER_FRESHAIR = "com.dortatra.timer.freshAir"; //推送定时器控制新风消息
    /**
     * Ends in lowercase floorheating, while Constans uses floorHeating; exact, case-sensitive
     * action matching treats them as different strings.
     */
    public static final String ACTION_TEXT_TIMER_FLOORHEATING = "com.dortatra.timer.floorheating"; //推送定时器控制地热消息
    public static final String ACTION_TEXT_PERSON_CLOCK_TRIGGER = "com.dortatra.personalClock.trigger"; //推送个人闹钟消息
    /**
     * Matches Constans exactly, including the tigger spelling, so either constant reaches the same
     * receivers.
     */
    public static final String ACTION_TEXT_TODAY__MESSAGE_TRIGGER = "com.dortatra.todayMessage.tigger"; //推送今日要闻消息
}
