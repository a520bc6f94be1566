/*
 * Runs the local-network channel between this phone and nearby boxes, and exists as a single
 * shared instance. init reads the current IP and builds an announcement string from a SiblingBox.
 * It hands that string to a UDP client and registers itself with a UDP server; both use port
 * 25031. It then starts an HTTP server on 25035 and registers a broadcast receiver. Intents go out
 * as URI strings over HTTP, to one box looked up by boxId or to every box of BOX_MODEL. Incoming
 * intent strings and HTTP replies become DataParserUtil calls and EventBus events. Nothing can be
 * sent or handled until init has set sContext.
 */
package com.dortatra.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.accloud.utils.LogUtil;
import com.dortatra.dao.SceneDeviceDao;
import com.dortatra.http.HttpClient;
import com.dortatra.http.HttpServer;
import com.dortatra.http.UdpClient;
import com.dortatra.http.UdpServer;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.MessageInfo;
import com.dortatra.smartutils.entity.SceneDevice;
import com.dortatra.util.AppContants;
import com.dortatra.util.CommonUtils;
import com.dortatra.util.DataParserUtil;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class LocalNetService {
	public static final String TAG = "LocalNetService";

	/**
	 * This action is registered on the receiver and is also the EventInfo name. A local broadcast
	 * of it is answered with an EventBus event that carries the box list from sUdpServer.
	 */
	public static final String ACTION_GET_BOX_LIST_ONLINE = "action.getboxlist.online";

	// ID
	public static final String PhoneId = CommonUtils.getUUID();

	// 本地设备型号
	public static final String BOX_MODEL = "SM11A101";

	// 本地设备数据
	private static SiblingBox box = new SiblingBox();

	/**
	 * Default target for the UDP announcement. init replaces the client when the "udpTarget"
	 * setting is non-empty.
	 */
	private static final String UDP_SERVERIP = "255.255.255.255";

	/**
	 * Client and server are built with the same port, so this device sends and listens for
	 * announcements on one port.
	 */
	private static final int UDP_SERVERPORT = 25031;
	private static final int HTTP_SERVERPORT = 25035;

	// 本地设备数据文本
	private static String sThisBoxInfo = "";

	// 本机MAC地址
	private static String sMacAddr = "AABBCC445566";

	// 本机家ID
	private static String sHouseId = "CN440300010001";

	// 本机IP地址
	private static String sIpAddr = "127.0.0.1"; // default local address

	private static LocalNetService localNetService = null;

	/**
	 * Null until init runs; registerBroadcast and onRemoteIntent check it before use.
	 */
	public Context sContext = null;
	private static final String BOX_UI_PACKAGE_NAME = "com.dortatra.engtuner";
	private static final String BOX_UI_ACTIVITY_HEADER = "activity";

	/**
	 * Created when the instance is constructed, with the broadcast address. init may swap it
	 * before any thread starts.
	 */
	private UdpClient sUdpClient = new UdpClient(UDP_SERVERIP, UDP_SERVERPORT);
	private UdpServer sUdpServer = new UdpServer(UDP_SERVERPORT);
	private HttpClient sHttpClient = new HttpClient(HTTP_SERVERPORT);
	private HttpServer sHttpServer = new HttpServer(HTTP_SERVERPORT);

	private ArrayList<SiblingBox> boxList = null;

	private LocalNetService() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static LocalNetService getInstance() {
		if (localNetService == null) {
			localNetService = new LocalNetService();
		}
		return localNetService;
	}

	/**
	 * Order matters here. The IP is read before the announcement is built, so the text carries the
	 * current address. The text is set on the client before its thread starts. The server thread
	 * is started 500 ms before the client.
	 */
	public void init(Context context) {
		HyLogger.d(TAG, "====init===");
		sContext = context;
		// The "udpTarget" setting points the announcement elsewhere than the broadcast address.
		String udpTarget = CommonUtil.getSettingsValue(context, "udpTarget");
		if (!udpTarget.isEmpty()) {
			sUdpClient = new UdpClient(udpTarget, UDP_SERVERPORT);
		}
		getNetInfo(); // 获取当前IP
		buildThisPhoneInfo(); // 构造本机设备信息
		sUdpClient.setBoxInfo(sThisBoxInfo); // 设置UDP broadcast msg
		sUdpServer.setManager(this); // 设置UDP broadcast receive msg setting

		sHttpServer.setContext(context);
		// Any exception here, including an interrupted sleep, is printed and swallowed.
		// registerBroadcast still runs afterwards.
		try {
			new Thread(sUdpServer).start();
			Thread.sleep(500); // wait server starting
			new Thread(sUdpClient).start(); // starting client broadcast
			sHttpServer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
		registerBroadcast();
	}

	public ArrayList<SiblingBox> getBoxList() {
		return boxList;
	}

	public void setBoxList(ArrayList<SiblingBox> boxList) {
		this.boxList = boxList;
	}

	/**
	 * Actions with no dedicated branch in mReceiver fall into its default branch and are forwarded
	 * to the box named by their "boxId" extra. These include timer.set, timer.remove,
	 * timer.getTimer, device.getStatus, scene.mode.go_home, update.scene_device_list and
	 * timer.upload.
	 */
	private void registerBroadcast() {
		IntentFilter filter = new IntentFilter();
		// 一键回家/离家广播监听
		filter.addAction("com.dortatra.scene.mode.go_home");
		// 添加测试广播
		filter.addAction("com.dortatra.http.SERVER.TEST");
		filter.addAction("com.dortatra.device.getStatus");
		// 添加todayMessage广播
		filter.addAction("com.dortatra.todayMessage.tigger");
		// 添加告警滑窗广播
		filter.addAction("com.dortatra.alert.trigger");
		//添加设置定时器广播
		filter.addAction("com.dortatra.timer.set");
		//添加删除定时广播
		filter.addAction("com.dortatra.timer.remove");
		//添加获取定时信息
		filter.addAction("com.dortatra.timer.getTimer");
		// 更新场景设备
		filter.addAction("com.dortatra.update.scene_device");
		// 在线盒子列表
		filter.addAction(ACTION_GET_BOX_LIST_ONLINE);
		// TIME_TICK arrives every minute; with the wifi state change, it drives the IP refresh in
		// the receiver.
		filter.addAction(Intent.ACTION_TIME_TICK);
		// wifi state change msg
		filter.addAction("android.net.wifi.STATE_CHANGE");
		
		filter.addAction("com.dortatra.update.scene_device_list");
		
		filter.addAction("com.dortatra.timer.upload");
		// With a null context nothing is registered, and local broadcasts are never forwarded.
		if (sContext != null) {
			// From Android 13 the receiver is registered as not exported, so broadcasts from other
			// apps are not delivered to it.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
				sContext.registerReceiver(mReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				sContext.registerReceiver(mReceiver, filter);
			}
		}
	}

	/**
	 * Turns local broadcasts into remote requests, box-list answers or an IP refresh.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// While the net type is WAN every action is ignored, including the periodic IP
			// refresh.
			if (HY.getCurrentNetType() == AppContants.NET_TYPE_WAN) {
				return;
			}

			String action = intent.getAction();
			HyLogger.d(TAG, "===mReceiver==action:" + action);

			// Registered, but it does nothing.
			if ("com.dortatra.http.SERVER.TEST".equals(action)) {
				// test http
			} else if ("com.dortatra.alert.trigger".equals(action)) {
				// Fans the intent out to every box of BOX_MODEL; each copy carries that box's id.
				postRemoteIntentAll(intent);
			} else if ("com.dortatra.todayMessage.tigger".equals(action)) { // today's
																		// message
				postRemoteIntentAll(intent);
			} else if ("com.dortatra.update.scene_device".equals(action)) {
				// Routed to the single box named in the extra, with this phone's id added so the
				// reply can be matched.
				String boxId = intent.getStringExtra("boxId");
				intent.putExtra("phoneId", PhoneId);
				postRemoteIntent(boxId, intent);
			} else if (ACTION_GET_BOX_LIST_ONLINE.equals(action)) {
				EventInfo eventInfo = new EventInfo(ACTION_GET_BOX_LIST_ONLINE);
				// A non-empty list posts success with the list as the event object. An empty list
				// posts failure with no object.
				if (sUdpServer.getBoxList().size() > 0) {
					eventInfo.setSuccessed(true);
					eventInfo.setEventObj(sUdpServer.getBoxList());
				} else {
					eventInfo.setSuccessed(false);
				}
				EventBus.getDefault().post(eventInfo);
			} else if (Intent.ACTION_TIME_TICK.equals(action) || "android.net.wifi.STATE_CHANGE".equals(action)) {
				// every one minutes or network if change then refresh ip
				getNetInfo();
				// Rebuilds the announcement with the new IP and hands it to the running client, so
				// later announcements advertise the new address.
				buildThisPhoneInfo();
				sUdpClient.setBoxInfo(sThisBoxInfo);
				HyLogger.d(TAG, "======action_ACTION_TIME_TICK==refresh ip:" + sIpAddr);
			} else {
		
				// The generic route: a missing "boxId" extra makes postRemoteIntent return without
				// sending.
				String boxId = intent.getStringExtra("boxId");
				intent.putExtra("phoneId", PhoneId);
				postRemoteIntent(boxId, intent);

				HyLogger.d("app", "action:" + intent.getAction() + "==boxId:" + boxId);
			}
		}
	};

	// client start, send request date to server
	void postRemoteIntent(String boxId, Intent intent) {
		// A null boxId or intent sends nothing. The target IP comes from sUdpServer.findIpByBoxId,
		// and the intent travels as its toUri(0) string.
		if (boxId == null || intent == null) {
			return;
		}

		String ipAddr = sUdpServer.findIpByBoxId(boxId);
		// The receiving side rebuilds the intent with Intent.parseUri(str, 0), so the flags on
		// both sides must agree.
		String str = intent.toUri(0);
		// udp replace by http request
		sHttpClient.sendRequestWithHttpURLConnection(ipAddr, str, sContext);
	}
	
	/**
		 * 局域网内下发消息到所有盒子
		 */
		void postRemoteIntentAll(Intent intent) {
			// Sends to every box in sUdpServer's list whose model is BOX_MODEL, skipping other
			// models.
			if (intent == null) {
				return;
			}
			// The same Intent object is reused. Its "boxId" extra is overwritten before each
			// serialization, so each request names its own box. Afterwards the caller's intent
			// holds the last matching box's id.
			for (SiblingBox box : sUdpServer.getBoxList()) {
				if (BOX_MODEL.equals(box.model)) {
					intent.putExtra("boxId", box.boxId);
					String str = intent.toUri(0);
					sHttpClient.sendRequestWithHttpURLConnection(box.ipAddr, str, sContext);
				}
			}
		}
		
		/**
		 * Like postRemoteIntentAll, but only boxes whose houseId equals the given one receive the
		 * intent. An empty list is logged and nothing is sent.
		 */
		void postRemoteIntentByHouseId(Intent intent, String houseId) {
			
			HyLogger.d(TAG , "慢内网访问intent===" + intent);
			
			if (intent == null) {
				return;
			}
			ArrayList<SiblingBox> boxList = sUdpServer.getBoxList();
			if(boxList != null && !boxList.isEmpty()) {
				HyLogger.d(TAG , "慢内网访问boxList==udpserver=" + boxList.size());
				for (SiblingBox box : boxList) {
					if (BOX_MODEL.equals(box.model) && 
							box.houseId.equals(houseId)) {
						intent.putExtra("boxId", box.boxId);
						String str = intent.toUri(0);
						sHttpClient.sendRequestWithHttpURLConnection(box.ipAddr, str, sContext);
					}
				}
			} else {
				HyLogger.d(TAG , "慢内网访问boxList==为空=" + boxList);
			}
		}
		
		/**
		 * Narrows the house filter further to a single boxId. Unlike the two-argument form, an
		 * empty list is not logged.
		 */
		void postRemoteIntentByHouseId(Intent intent, String houseId, String boxId) {
			if (intent == null) {
				return;
			}
			ArrayList<SiblingBox> boxList = sUdpServer.getBoxList();
			if(boxList != null && !boxList.isEmpty()) {
				for (SiblingBox box : boxList) {
					if (BOX_MODEL.equals(box.model) && 
							box.houseId.equals(houseId) &&
								box.boxId.equals(boxId)) {
						intent.putExtra("boxId", box.boxId);
						String str = intent.toUri(0);
						sHttpClient.sendRequestWithHttpURLConnection(box.ipAddr, str, sContext);
					}
				}
			}
		}

		
	// service server
	public void onRemoteIntent(String str) {
		// Handles an intent string sent by a box. A null string, an unparsable string or a missing
		// context ends the call without effect.
		if (str == null) {
			return;
		}
		
		Intent intent = null;
		try {
			// On a parse error the exception is printed and intent stays null, so the check below
			// returns.
			intent = Intent.parseUri(str, 0);
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		if (intent == null || sContext == null) {
			return;
		}
		
		HyLogger.d(TAG, "===onRemoteIntent:" + intent.getAction());
		// This check is a separate if, outside the else-if chain below. The actions differ, so one
		// intent still reaches at most one handler.
		if (intent.getAction().equals("com.dortatra.get_boxinfo_list")) {
			// 解析获取设备列表
			DataParserUtil.getBoxInfoList(sContext, intent);
		}
		if (intent.getAction().equals("com.dortatra.device.statusChange")) {
			// 更新设备状态
			LogUtil.e("pppsj", "action===" + intent.getAction());
			DataParserUtil.updateDeviceStatus(intent);
		} else if (intent.getAction().equals("com.dortatra.timer.remove")) {
			// 删除定时
			DataParserUtil.removeTimeInfo(sContext, intent);
		} else if (intent.getAction().equals("com.dortatra.timer.set")) {
			// 添加定时
			DataParserUtil.setTimeInfo(sContext, intent);
		}
		else if (intent.getAction().equals("com.dortatra.push.message")) {// 通过guard推送过来的告警消息进行弹窗
			HyLogger.d(TAG, "==onRemoteIntent==str:" + str);
			// The message is saved first, and the first saved entry supplies the text and alert
			// type. The activity launched is "activity.TextAlarmInfoActivity" in
			// BOX_UI_PACKAGE_NAME, with alertType passed as a string.
			List<?> list = DataParserUtil.saveMessage(sContext, intent);
			MessageInfo info = (MessageInfo) list.get(0);
			String message = info.getContent();
			int alertType = info.getAlertType();
			Bundle bundle = new Bundle();
			bundle.putString("message", message);
			bundle.putString("alertType", alertType + "");
			String className = BOX_UI_ACTIVITY_HEADER + ".TextAlarmInfoActivity";
			CommonUtil.startActivity(sContext, BOX_UI_PACKAGE_NAME, className, bundle);
		} else if(intent.getAction().equals("com.dortatra.update.scene_device")) {
			// A false "result" posts failure without touching the database. On true, a SceneDevice
			// is built from the extras, with -1 for missing numbers. The event then reports
			// dao.update's outcome instead.
			boolean result = intent.getBooleanExtra("result", false);
			EventInfo eventInfo = new EventInfo("com.dortatra.update.scene_device");
			if(result) {
				SceneDevice sceneDevice = new SceneDevice();
				sceneDevice.setDevId(intent.getStringExtra("deviceId"));
				sceneDevice.setSceneId(intent.getStringExtra("sceneID"));
				sceneDevice.setBrightness(intent.getIntExtra("brightness", -1));
				sceneDevice.setColor(intent.getIntExtra("color", -1));
				sceneDevice.setMode(intent.getIntExtra("mode", -1));
				sceneDevice.setRunstate(intent.getIntExtra("runstate", -1));
				sceneDevice.setSw(intent.getIntExtra("sw", -1));
				sceneDevice.setTemperature(intent.getIntExtra("temperature", -1));
				sceneDevice.setWind(intent.getIntExtra("wind", -1));
				sceneDevice.setBoxId(intent.getStringExtra("boxId"));
				SceneDeviceDao dao = new SceneDeviceDao();
				result = dao.update(sceneDevice); 
			}
			eventInfo.setSuccessed(result);
			EventBus.getDefault().post(eventInfo);
		}
	}

	/**
	 * Fills the shared box from Build.MODEL, the stored MAC, house and IP, and a boxId from
	 * CommonUtils.getUUID(). It stores the resulting "WIT#ip:...#regionId:..." text and returns
	 * it; regionId is never set here.
	 */
	private String buildThisPhoneInfo() {
		if (box == null) {
			box = new SiblingBox();
		}
		box.model = Build.MODEL;
		// Reassigned on every call, unlike PhoneId, which is read once at class load.
		box.boxId = CommonUtils.getUUID();
		box.macAddr = sMacAddr;
		box.houseId = sHouseId;
		box.ipAddr = sIpAddr;
		sThisBoxInfo = box.buildInfo();
		return sThisBoxInfo;
	}

	/**
	 * Only the UDP client is stopped; the UDP server thread, the HTTP server and the receiver are
	 * left as they are.
	 */
	public void close() {
		sUdpClient.stop();
	}

	/**
	 * Needs sContext to be set; init and the receiver call it only after it is assigned.
	 */
	private void getNetInfo() {
		sIpAddr = CommonUtil.getIpAddress(sContext);
		HyLogger.d(TAG, "====pad Ip Address:" + sIpAddr);
	}

	/**
	 * parse http request data received from HttpSever
	 */
	public void parseRequestData(String str) {
		// Handles replies received through the HTTP client. Each recognised action becomes an
		// EventBus event; any other action is only logged.
		try {
			Intent intent = Intent.parseUri(str, 0);
			if (intent != null) {
				String action = intent.getAction();
				if("com.dortatra.init_database_return".equals(action)) {//初始化数据结果
					DataParserUtil.saveDatabase(intent);
					// The reply is saved before DataManager counts it as finished, and only then
					// is the success event posted.
					DataManager.getInstance().finishOneRequest();
					EventInfo eventInfo = new EventInfo("action_init_database_success");
					eventInfo.setSuccessed(true);
					EventBus.getDefault().post(eventInfo);
				} else if("com.dortatra.update.scene_device_list_return".equals(action)) {//更新所有场景设备result
					HyLogger.d(TAG, "=LocalNetService==ACTION_WIT_UPDATE_SCENE_DEVICE_LIST_RETURN===");
					boolean result = intent.getBooleanExtra("result", false);
					EventInfo eventInfo = new EventInfo("com.dortatra.update.scene_device_list_return");
					eventInfo.setSuccessed(result);
					EventBus.getDefault().post(eventInfo);
				} else if("com.dortatra.timer.set".equals(action) || 
						"com.dortatra.timer.remove".equals(action) || 
						"com.dortatra.timer.set_enable".equals(action)||
						"com.dortatra.timer.upload".equals(action)) {//定时操作result
					// The event is named with the reply's own action, so listeners tell timer set,
					// remove, enable and upload apart by that string.
					boolean result = intent.getBooleanExtra("result", false);
					EventInfo eventInfo = new EventInfo(intent.getAction());
					eventInfo.setSuccessed(result);
					EventBus.getDefault().post(eventInfo);
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		
		// Runs even when parsing failed, so the raw response is always logged.
		HyLogger.d(TAG, "response:" + str);
	}
	
	/**
	 * 处理http请求失败
	 */
	public void dealHttpRequestError(String str){
		// Receives the URI of a request that failed and turns its action into an "_error" event.
		// Empty or null input is ignored.
		if(str == null || str.isEmpty()) {
			return;
		}
		try {
			Intent intent = Intent.parseUri(str, 0);
			if (intent != null) {
				String action = intent.getAction();
				if("com.dortatra.init_database".equals(action)) {//初始化数据结果
					// The failed request still counts as finished. The error event is posted only
					// once DataManager reports the whole batch done.
					DataManager.getInstance().finishOneRequest();
					if(DataManager.getInstance().isRequestDataFinished()) {
						EventInfo eventInfo = new EventInfo("send_http_init_data_error");
						EventBus.getDefault().post(eventInfo);
					}
				} else if("com.dortatra.update.scene_device_list".equals(action)) {//更新所有场景设备result
					EventInfo eventInfo = new EventInfo("send_http_update_scene_device_list_error");
					EventBus.getDefault().post(eventInfo);
				} else if("com.dortatra.timer.remove".equals(action)) {//删除定时result
					EventInfo eventInfo = new EventInfo("send_http_timer_remove_error");
					EventBus.getDefault().post(eventInfo);
				} else if("com.dortatra.timer.upload".equals(action)) {//定时结果上报
					EventInfo eventInfo = new EventInfo("send_http_timer_upload_error");
					EventBus.getDefault().post(eventInfo);
				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}
}
