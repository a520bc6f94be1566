/*
 * Relays app intents to the user's boxes through the AC bind manager, handles their replies, binds
 * boxes to the account and watches their property pushes, and pulls house data over HTTP into the
 * local database. The receiver that init registers catches local broadcasts, looks the target box
 * up in BoxInfoDao and sends the intent as a URI string. Replies are parsed back into intents by
 * onRequestSuccess, and send errors go through onRequestFailed. Screens get results either as
 * EventBus events or as OnLoginResult codes posted to the main thread. init must run first, so
 * that the context, the subscriptions and the receiver exist.
 */
package com.dortatra.ablecloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.cloudservice.VoidCallback;
import com.accloud.service.ACBindMgr;
import com.accloud.service.ACDeviceDataMgr;
import com.accloud.service.ACDeviceMsg;
import com.accloud.service.ACException;
import com.accloud.service.ACUserDevice;
import com.google.gson.Gson;
import com.dortatra.R;
import com.dortatra.common.DataManager;
import com.dortatra.common.HY;
import com.dortatra.common.SiblingBox;
import com.dortatra.dao.BoxInfoDao;
import com.dortatra.dao.DeviceInfoDao;
import com.dortatra.dao.SceneDao;
import com.dortatra.dao.SceneDeviceDao;
import com.dortatra.dao.SetTimeInfoDao;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.PortsUtils;
import com.dortatra.smartutils.dao.DeviceDb;
import com.dortatra.smartutils.entity.AllDataInfo;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.smartutils.entity.SceneDevice;
import com.dortatra.smartutils.entity.SetTimeInfo;
import com.dortatra.smartutils.interfaces.OnLoginResult;
import com.dortatra.util.AppContants;
import com.dortatra.util.DataParserUtil;
import com.dortatra.util.EventInfo;
import com.ypy.eventbus.EventBus;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

public class CloudService {

	/**
	 * Lazily created by getInstance and then reused, so the receiver, context and property
	 * receiver below all belong to one object.
	 */
	private static CloudService cloudService = null;

	public static final String TAG = "CloudService";

	public static final String ACTION_GET_BOX_LIST_ONLINE = "action.getboxlist.online";

	/**
	 * Stamped as the "phoneId" extra on intents forwarded to a single box, so the box can tell
	 * which phone sent them.
	 */
	public static final String PhoneId = Build.SERIAL;// 芯片唯一id;

	public static final String BOX_MODEL = "SM11A101";

	private static ACBindMgr bindMgr = null;

	private static SiblingBox box = new SiblingBox();

	private static String sThisBoxInfo = "";

	private static String sMacAddr = "AABBCC445566";

	private static String sHouseId = "CN440300010001";

	/**
	 * Set only by init. While it is null, bind failures show no toast and registerBroadcast
	 * registers nothing.
	 */
	public Context sContext = null;

	private ArrayList<SiblingBox> boxList;

	/** The SDK answers on a thread of its own; the screens' OnLoginResult results are handed to the main thread. */
	private static final Handler main = new Handler(Looper.getMainLooper());

	/**
	 * Forwards the locally broadcast actions listed in registerBroadcast to boxes. Actions with a
	 * "boxId" extra go to that one box, and trigger actions go to every stored box.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// When HY.getCurrentNetType() reports NET_TYPE_LAN nothing is relayed, so the remote
			// path is used only off the local network.
			int netType = HY.getCurrentNetType();
			if (netType == AppContants.NET_TYPE_LAN)
				return;

			final String action = intent.getAction();
			HyLogger.d(TAG, "===mReceiver==action:" + action);

			// Scene-device updates go to the box named in the "boxId" extra, tagged with this
			// phone's id before the intent is serialized.
			if ("com.dortatra.update.scene_device".equals(action)) {
				String boxId = intent.getStringExtra("boxId");
				intent.putExtra("phoneId", PhoneId);
				postRemoteIntent(boxId, intent);
			} else if ("com.dortatra.todayMessage.tigger".equals(action)) {
				// Today-message triggers are not tied to a box and go to every box in the local
				// table.
				postRemoteIntentAll(intent);
			} else if ("com.dortatra.alert.trigger".equals(action)) {
				postRemoteIntentAll(intent);
			} else if ("com.dortatra.http.SERVER.TEST".equals(action)) {

			} else {
				// Any other filtered action, such as timer set or remove, follows the same
				// single-box path. A missing "boxId" extra makes postRemoteIntent return without
				// sending.
				String boxId = intent.getStringExtra("boxId");
				intent.putExtra("phoneId", PhoneId);
				postRemoteIntent(boxId, intent);
				HyLogger.d("app", "action:" + intent.getAction() + "==boxId:"
						+ boxId);
			}
		}
	};

	private CloudService() {

	}

	/**
	 * Creates the instance on first call and returns the same object afterwards.
	 */
	public static CloudService getInstance() {
		if (cloudService == null) {
			cloudService = new CloudService();
		}
		return cloudService;
	}


	/**
	 * 发送intent消息给指定盒子
	 */
	public void postRemoteIntent(String boxId, Intent intent) {
		// Resolves the id against the local box table and sends to the first row whose boxId
		// matches. If no row matches, nothing is sent and no event is posted.
		if (boxId == null || intent == null) {
			return;
		}
		BoxInfoDao dao = new BoxInfoDao();
		List<BoxInfo> list = dao.getBoxInfoList();
		if (list != null && !list.isEmpty()) {
			for (BoxInfo boxIdInfo : list) {
				// getBoxId() is dereferenced on each stored row, so every stored box is expected
				// to carry an id.
				if (boxIdInfo.getBoxId().equals(boxId)) {
					postRemoteIntent(boxIdInfo, intent);
					break;
				}
			}
		}
	}

	/**
	 * 发送intent消息给指定盒子
	 */
	public void postRemoteIntentForTest(String boxId, Intent intent) {
		// Same lookup as postRemoteIntent, but it hands off to the test variant, which reports
		// through test_device_status_* events instead of onRequestSuccess.
		if (boxId == null || intent == null) {
			return;
		}
		BoxInfoDao dao = new BoxInfoDao();
		List<BoxInfo> list = dao.getBoxInfoList();
		if (list != null && !list.isEmpty()) {
			for (BoxInfo boxIdInfo : list) {
				if (boxIdInfo.getBoxId().equals(boxId)) {
					postRemoteIntentForTest(boxIdInfo, intent);
					break;
				}
			}
		}
	}

	/**
	 * 发送intent消息给所有盒子
	 */
	public void postRemoteIntentAll(Intent intent) {
		// Sends the same intent once per stored box, one independent send each, so a failure on
		// one box does not stop the others.
		if (intent == null) {
			return;
		}
		BoxInfoDao dao = new BoxInfoDao();
		List<BoxInfo> list = dao.getBoxInfoList();
		if (list != null && !list.isEmpty()) {
			for (final BoxInfo boxInfo : list) {
				postRemoteIntent(boxInfo, intent);
			}
		}
	}

	/**
	 * 发送intent消息给盒子
	 */
	void postRemoteIntent(final BoxInfo boxInfo, final Intent intent) {
		// A box without a physical id cannot be addressed by sendToDeviceWithOption, so it is
		// skipped with only a log line.
		if (boxInfo == null || intent == null) {
			return;
		}
		String phyisicalId = boxInfo.getPhyisicalId();
		if (TextUtils.isEmpty(phyisicalId)) {
			HyLogger.d(TAG, "postRemoteIntent-> phyisicalId ==null");
			return;
		}
		// toUri(0) flattens the action and extras into one string. The box's reply comes back in
		// the same form and is rebuilt with Intent.parseUri.
		final String cmdStr = intent.toUri(0);
		ACDeviceMsg deviceMsg = new ACDeviceMsg(70, cmdStr.getBytes(),
				"open light");
		// The reply carries this box's house and box ids into onRequestSuccess, which needs them
		// for a follow-up data request after a sync reply.
		AC.bindMgr().sendToDeviceWithOption("smartboxdemo", phyisicalId, deviceMsg, 2, new PayloadCallback<ACDeviceMsg>() {
			@Override
			public void success(ACDeviceMsg reply) {
				HyLogger.d(TAG, "控制设备或场景---success  ----" + boxInfo.getBoxId());
				onRequestSuccess(new String(reply.getContent()), boxInfo.getHouseId(), boxInfo.getBoxId());
			}
			@Override
			public void error(ACException e) {
				HyLogger.e(TAG, "控制设备或场景---error control device zzzzzzzzzz----" + e.getErrorCode());
				// Each error code maps to its own event: 3812 posts
				// sync_device_status_failed_unbind with the box id, 3807 posts
				// box_device_failed_offline with the SDK description, and any other code posts
				// box_device_failed_error with the code.
				if (e.getErrorCode() == 3812){
					HyLogger.d(TAG, "error  UNBIND----" + e.getErrorCode());
					//当前盒子未绑定或掉线
					String boxId = boxInfo.getBoxId();
					EventInfo eventInfo = new EventInfo("sync_device_status_failed_unbind",boxId);
					EventBus.getDefault().post(eventInfo);
				}else if (e.getErrorCode() == 3807){
					//当前盒子不在线
					EventInfo eventInfo = new EventInfo("box_device_failed_offline",e.getDescription());
					EventBus.getDefault().post(eventInfo);
				}else {
					EventInfo info = new EventInfo("box_device_failed_error",e.getErrorCode());
					EventBus.getDefault().post(info);
				}
				// Runs after the code-specific event for every error, so one failed send can yield
				// two events, for example box_device_failed_offline and then
				// send_http_timer_upload_error.
				onRequestFailed(cmdStr);
			}
		});
	}

	/**
	 * 发送intent消息给盒子
	 */
	void postRemoteIntentForTest(final BoxInfo boxInfo, final Intent intent) {
		// Same addressing rules as postRemoteIntent(BoxInfo, Intent), but sent with option 4 and
		// answered by the callback below rather than onRequestSuccess.
		if (boxInfo == null || intent == null) {
			return;
		}
		String phyisicalId = boxInfo.getPhyisicalId();
		if (TextUtils.isEmpty(phyisicalId)) {
			HyLogger.d(TAG, "postRemoteIntent-> phyisicalId ==null");
			return;
		}
		final String cmdStr = intent.toUri(0);
		ACDeviceMsg deviceMsg = new ACDeviceMsg(70, cmdStr.getBytes(),
				"open light");
		HyLogger.d(TAG, "phyisicalId============="+phyisicalId);
		AC.bindMgr().sendToDeviceWithOption("smartboxdemo", phyisicalId, deviceMsg, 4,
				new PayloadCallback<ACDeviceMsg>() {
					@Override
					public void success(ACDeviceMsg reply) {
						Intent intent = null;
						try {
							// The reply bytes are read as an intent URI. If parsing fails, intent
							// stays null and the callback returns without posting any event.
							intent = Intent.parseUri(
									new String(reply.getContent()),
									0);
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
						if (intent == null)
							return;
						String action = intent.getAction();
						// Only a device_status_return reply is acted on. A reply with any other
						// action is dropped silently.
						if ("com.dortatra.sync.device_status_return"
								.equals(action)) {
							Bundle bdl = intent.getExtras();
							String result = bdl.getString("result");
							// The "result" extra is compared as the string "true", not as a
							// boolean. A missing or empty value counts as failure.
							if (!TextUtils.isEmpty(result) && result.equals("true")) {
								//此处当前盒子返回数据应该返回成功
								HyLogger.d(TAG, "success  终端上传设备数据到服务器成功----" + boxInfo.getBoxId());
								EventInfo eventInfo = new EventInfo("test_device_status_success");
								EventBus.getDefault().post(eventInfo);
								HyLogger.d(TAG,"返回请求当前房屋数据指令成功通知");
							} else {
								//此处当前盒子返回数据应该返回失败
								HyLogger.d(TAG,"false  终端上传设备数据到服务器失败----" + boxInfo.getBoxId());
								EventInfo eventInfo = new EventInfo("test_device_status_error");
								EventBus.getDefault().post(eventInfo);
								HyLogger.d(TAG,"返回请求当前房屋数据指令失败通知");
							}
						}
					}
					@Override
					public void error(ACException e) {
						HyLogger.d(TAG,"error  获取当前盒子信息失败----==========" + e.getErrorCode());
						// Any send error, whatever its code, is reported as
						// test_device_status_error.
						EventInfo eventInfo = new EventInfo("test_device_status_error");
						EventBus.getDefault().post(eventInfo);//此处当前盒子返回数据应该返回失败
						HyLogger.d(TAG,"返回请求当前房屋数据指令失败通知");
					}
				});
	}

	/**
	 * 订阅,监听设备状态
	 */
	public void subscribeRecord(long deviceId) {
		// The property receiver is registered only once the subscription succeeds. A failed
		// subscription is ignored, so that device's pushes never reach updateDeviceStatus.
		AC.deviceDataMgr().subscribeProperty("smartboxdemo", deviceId,
				new VoidCallback() {
					@Override
					public void success() {
						AC.deviceDataMgr()
								.registerPropertyReceiver(receiver);
					}

					@Override
					public void error(ACException e) {

					}
				});
	}

	/**
	 * 逐个绑定设备
	 */
	public void bindDeviceOneByOne(final List<BoxInfo> boxInfos, final int which) {
		// 如果完全绑定,直接~return
		if (boxInfos.size() <= which) {
			return;
		}
		final BoxInfo boxInfo = boxInfos.get(which);
		final String physicalDeviceId = boxInfo.getPhyisicalId();
		AC.bindMgr().bindDevice("smartboxdemo", physicalDeviceId, "我的设备",
				new PayloadCallback<ACUserDevice>() {
					@Override
					public void success(ACUserDevice acUserDevice) {
						// The returned device id is written to the box object and then to the
						// database, so bindAllDevices and init treat this box as bound from now
						// on.
						boxInfo.setAbleDeviceId(acUserDevice.deviceId);
						//更新boxInfo
						BoxInfoDao dao = new BoxInfoDao();
						dao.updateAbleDeviceId(boxInfo);
						// 长连接
						subscribeRecord(acUserDevice.deviceId);
						HyLogger.d(TAG, "physicalDeviceId:" + physicalDeviceId+" 绑定成功");
						bindDeviceOneByOne(boxInfos, which + 1);
					}

					@Override
					public void error(ACException e) {
						if (e.getErrorCode() == 3811) {
							if (sContext != null) {
								Toast.makeText(
										sContext,
										R.string.binded_by_other_user,
										Toast.LENGTH_LONG).show();
							}
						}
						HyLogger.d(TAG, "physicalDeviceId:" + physicalDeviceId+" 绑定失败");
						// The first failure stops the chain and passes the whole list to
						// unbindAll. With three boxes where the second fails, box one stays bound
						// until unbindAll runs, and unbind requests go out for all three stored
						// ids.
						unbindAll(boxInfos);
					}
				});
	}


	/**
	 * 解绑全部
	 */
	public void unbindAll(List<BoxInfo> boxInfos) {
		// Issues one unbind per box using the ableDeviceId stored on the object. Success and
		// failure are both ignored, so the caller learns nothing about the outcome.
		for (BoxInfo boxInfo : boxInfos) {
			AC.bindMgr().unbindDevice("smartboxdemo", boxInfo.getAbleDeviceId(),
					new VoidCallback() {
						@Override
						public void success() {
							// unbind成功
						}
						@Override
						public void error(ACException e) {
						}
					});
		}
	}

	/**
	 * 绑定
	 */
	public void bindAllDevices() {
		// Unlike bindDeviceOneByOne, this starts every bind at once with no ordering, and one
		// failure does not undo the others.
		BoxInfoDao dao = new BoxInfoDao();
		List<BoxInfo> list = dao.getBoxInfoList();
		if (list != null && !list.isEmpty()) {
			for (BoxInfo boxInfo : list) {
				// 如果AbleCloudDeviceId!=0说明设备登录过,否则需要登录
				if (boxInfo.getAbleDeviceId() == 0) {
					this.bindDevice(boxInfo);
				}
			}
		}
	}

	/**
	 * 绑定
	 */
	public void bindDevice(final BoxInfo boxInfo) {
		// Only a null physical id is rejected here, so an empty string still reaches bindDevice.
		final String physicalId = boxInfo.getPhyisicalId();
		if (physicalId == null){
			return;
		}
		AC.bindMgr().bindDevice("smartboxdemo", physicalId, "我的设备",
				new PayloadCallback<ACUserDevice>() {
					@Override
					public void success(final ACUserDevice acUserDevice) {

						boxInfo.setAbleDeviceId(acUserDevice.deviceId);//更新了
						BoxInfoDao dao = new BoxInfoDao();
						dao.updateAbleDeviceId(boxInfo);
						// 长连接
						subscribeRecord(acUserDevice.deviceId);
						HyLogger.d(TAG, "physicalDeviceId:" + physicalId+" 绑定成功");
					}

					@Override
					public void error(ACException e) {
						if (e.getErrorCode() == 3811) {
							if (sContext != null) {
								Toast.makeText(
										sContext,
										R.string.binded_by_other_user,
										Toast.LENGTH_LONG).show();
							}
						}
						HyLogger.d(TAG, "physicalDeviceId:" + physicalId+" 绑定失败");
					}
				});
	}


	/**
	 * Same bind as bindDevice(BoxInfo), but it reports to the caller: 1 on success, 2 for error
	 * 3811, 3 for 3807 and 0 for any other error. A null physical id returns without ever calling
	 * the callback.
	 */
	public void bindDevice(final BoxInfo boxInfo, final OnLoginResult onBindDevResult) {
		final String physicalId = boxInfo.getPhyisicalId();
		if (physicalId == null){
			return;
		}
		HyLogger.d(TAG, "执行AC bind:");
				AC.bindMgr().bindDevice("smartboxdemo", physicalId, "我的设备",
                new PayloadCallback<ACUserDevice>() {
					@Override
					public void success(ACUserDevice acUserDevice) {
						HyLogger.d(TAG, "执行AC success:");
						boxInfo.setAbleDeviceId(acUserDevice.deviceId);//更新了
						//更新boxInfo
						BoxInfoDao dao = new BoxInfoDao();
						dao.updateAbleDeviceId(boxInfo);
						// 长连接
						subscribeRecord(acUserDevice.deviceId);
						// The database row is updated and the subscription requested before the
						// caller is told 1, so the caller can rely on the stored ableDeviceId.
						main.post(() -> onBindDevResult.onResult(1));
						HyLogger.d(TAG, "physicalDeviceId:" + physicalId + " 绑定成功");
					}

					@Override
					public void error(ACException e) {
						HyLogger.d(TAG, "执行AC error:" + e.getErrorCode());
						if (e.getErrorCode() == 3811) {//该盒子已被其他手机绑定
							main.post(() -> onBindDevResult.onResult(2));
						}else if (e.getErrorCode() == 3807){
							//设备不在线
							main.post(() -> onBindDevResult.onResult(3));
						}else {
							HyLogger.d(TAG, "执行AC error1111:");
							main.post(() -> onBindDevResult.onResult(0));
						}
					}
				});
	}

	/**
	 * 获取已绑定的盒子列表,列表在回调成功后异步填充
	 */
	public List<BindedBoxInfo> getBindedBoxs(final OnLoginResult ongetBindPyIds) {
		// The list is returned empty and filled later on the SDK callback thread. It holds data
		// only after onResult(1) arrives, and stays empty on error, where onResult(0) is posted.
		final List<BindedBoxInfo> bindedBoxInfoList = new ArrayList<BindedBoxInfo>();
		AC.bindMgr().listDevicesWithStatus(
				new PayloadCallback<List<ACUserDevice>>() {
					@Override
					public void success(List<ACUserDevice> list) {
						for (ACUserDevice acUserDevice : list) {
							BindedBoxInfo bindedBoxInfo = new BindedBoxInfo();
							// Each bound device contributes its physical id and cloud device id,
							// the pair the local BoxInfo rows keep as phyisicalId and
							// ableDeviceId.
							bindedBoxInfo.setPhysicalDeviceId(acUserDevice.physicalDeviceId);
							bindedBoxInfo.setAbleDeviceId(acUserDevice.deviceId);
							bindedBoxInfoList.add(bindedBoxInfo);
						}
						main.post(() -> ongetBindPyIds.onResult(1));
					}

					@Override
					public void error(ACException e) {
						main.post(() -> ongetBindPyIds.onResult(0));
						HyLogger.d(TAG, " 获取失败");
					}
				});
		return bindedBoxInfoList;
	}

	/**
	 * 初始化拿所有数据,将数据保存到本地
	 */
	public void getAllData(String houseId,String boxId) {
		// Fetches house and box data, rejects replies that have no box info, then removes
		// duplicates before saving, so saveDatabase gets the reduced lists. Outcomes arrive only
		// as events: action_init_database_success or send_http_init_data_error.
		x.http().post(PortsUtils.getAllDataRequestParams(houseId,boxId),
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						AllDataInfo dataInfo = gson.fromJson(response,AllDataInfo.class);
						// An empty or unparsable body, or one with no boxes, counts as failure,
						// because the rest of the data is keyed to boxes.
						if (dataInfo == null || dataInfo.getBoxInfo() == null || dataInfo.getBoxInfo().isEmpty()) {
							EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
							return;
						}
						//delete duplicate data
						DataParserUtil.deleDuplicateData(dataInfo.getScene(), dataInfo.getSceneDevice(), dataInfo.getDeviceDb(), dataInfo.getSetTimeInfo(),dataInfo.getBoxInfo(),dataInfo.getProject());
						DataParserUtil.saveDatabase(dataInfo);
						EventInfo eventInfo = new EventInfo("action_init_database_success");
						eventInfo.setSuccessed(true);
						EventBus.getDefault().post(eventInfo);
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	/**
	 * 获取指定盒子的设备数据,通过事件发出
	 */
	public void getSpecifiedBoxDevices(String houseId,String boxId) {
		// Uses the same request as getAllData(houseId, boxId) but writes nothing to the database.
		// The device rows go out in a sync_device_status event, and failures post
		// sync_device_status_failed.
		x.http().post(PortsUtils.getAllDataRequestParams(houseId,boxId),
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						AllDataInfo dataInfo = gson.fromJson(response,AllDataInfo.class);
						if (dataInfo == null || dataInfo.getBoxInfo() == null || dataInfo.getBoxInfo().isEmpty()) {
							EventBus.getDefault().post(new EventInfo("sync_device_status_failed"));
							return;
						}
						List<DeviceDb> deviceInfos = dataInfo.getDeviceDb();
						EventInfo eventInfo = new EventInfo("sync_device_status",deviceInfos);
						EventBus.getDefault().post(eventInfo);
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						EventBus.getDefault().post(new EventInfo("sync_device_status_failed"));
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	/**
	 * 初始化拿houseId下的所有数据
	 */
	public void getAllData(String houseId) {
		// House-wide version of getAllData: requests by houseId alone and saves everything
		// returned after duplicate removal, posting the same success and error events.
		x.http().post(PortsUtils.getAllDataRequestParams(houseId),
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String response) {
						Gson gson = new Gson();
						AllDataInfo dataInfo = gson.fromJson(response,AllDataInfo.class);
						if (dataInfo == null || dataInfo.getBoxInfo() == null || dataInfo.getBoxInfo().isEmpty()) {
							EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
							return;
						}
						HyLogger.d(TAG, "获取houseId下的数据"+response);

						BoxInfoDao dao = new BoxInfoDao();
						List<BoxInfo> totalBoxList = dao.getBoxInfoList();
						//获取完全符合当前houseId的数据,Scene,SceneDevice,DeviceInfo,SetTimeInfo,BoxTable,ProjectTable
						DataParserUtil.deleDuplicateData(dataInfo.getScene(), dataInfo.getSceneDevice(), dataInfo.getDeviceDb(), dataInfo.getSetTimeInfo(),dataInfo.getBoxInfo(),dataInfo.getProject());
						DataParserUtil.saveDatabase(dataInfo);
						EventInfo eventInfo = new EventInfo("action_init_database_success");
						eventInfo.setSuccessed(true);
						EventBus.getDefault().post(eventInfo);
					}

					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	/**
	 * 初始化拿所有数据,只保留本地盒子相关的数据
	 */
	public void getOnlyLocalDataToShow(String houseId) {
		// Downloads the whole house but keeps only rows that belong to boxes already in the local
		// table, then removes duplicates, saves and posts action_init_database_success_only.
		x.http().post(PortsUtils.getAllDataRequestParams(houseId),
				new Callback.CommonCallback<String>() {
					@Override
					public void onSuccess(String response) {
						Log.i(TAG, "获取全部本地盒子设备信息 onSuccess: ");
						Gson gson = new Gson();
						AllDataInfo dataInfo = gson.fromJson(response,AllDataInfo.class);
						if (dataInfo == null || dataInfo.getBoxInfo() == null || dataInfo.getBoxInfo().isEmpty()) {
							EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
							return;
						}
						HyLogger.d(TAG, "从服务器获取包含在本地房屋下的数据"+response);

							SceneDao sceneDao = new SceneDao();
							SceneDeviceDao sceneDeviceDao = new SceneDeviceDao();
							DeviceInfoDao deviceInfoDao = new DeviceInfoDao();
							SetTimeInfoDao setTimeInfoDao = new SetTimeInfoDao();
							List<DeviceDb> selectedDeviceInfoList = new ArrayList<DeviceDb>();
							List<BoxInfo> selectedBoxInfoList = new ArrayList<BoxInfo>();
							List<Scene> selectedSceneList = new ArrayList<Scene>();
							List<SceneDevice> selectedSceneDeviceList = new ArrayList<SceneDevice>();
							List<SetTimeInfo> selectedSetTimeList = new ArrayList<SetTimeInfo>();
						    BoxInfoDao boxdao = new BoxInfoDao();
						    List<BoxInfo> list = boxdao.getBoxInfoList();
						    // With no local boxes there is nothing to keep, so it returns without
						    // saving and without posting any event; a waiting screen hears
						    // nothing.
						    if (list == null || list.size() == 0){
						    	return;
							}else{
								// Each local box adds its matching rows from every server list.
								// For local boxes A and B, devices, boxes, scenes and scene
								// devices whose boxId is A or B are kept.
								for (int i = 0; i < list.size(); i++) {
									String boxId = list.get(i).getBoxId();
									//deviceDb
									List<DeviceDb> deviceInfos = dataInfo.getDeviceDb();
									for (DeviceDb deviceInfo : deviceInfos){
										if (deviceInfo.getBoxId().equals(boxId)){
											selectedDeviceInfoList.add(deviceInfo);
										}
									}
									// boxInfo
									List<BoxInfo> boxInfos = dataInfo.getBoxInfo();
									for (BoxInfo boxInfo : boxInfos){
										if (boxInfo.getBoxId().equals(boxId)){
											selectedBoxInfoList.add(boxInfo);
										}
									}
									//scene
									List<Scene> get_scenes = dataInfo.getScene();
									for (Scene sce : get_scenes){
										if (sce.getBoxId().equals(boxId)){
											selectedSceneList.add(sce);
										}
									}
									//sceneDevice
									List<SceneDevice> get_sceneDevices = dataInfo.getSceneDevice();
									for (SceneDevice sceD : get_sceneDevices){
										if (sceD.getBoxId().equals(boxId)){
											selectedSceneDeviceList.add(sceD);
										}
									}

									// setTimeInfo
									List<SetTimeInfo> setTimeInfos = dataInfo.getSetTimeInfo();
									// Timers carry no boxId, so each one is matched by devId
									// against the devices already stored locally for this box, not
									// against the downloaded devices. A timer that matches several
									// device rows is added once per match, before the duplicate
									// removal below.
									for (SetTimeInfo setTimeInfo : setTimeInfos){
										List<DeviceDb> dbs = deviceInfoDao.getDeviceInfoByBoxId(boxId);
										for (DeviceDb deviceInfo : dbs){
											if (deviceInfo.getDevId().equals(setTimeInfo.getDevId())){
												selectedSetTimeList.add(setTimeInfo);
											}
										}
									}
								}
								//都是用不同的boxId区分,只需把不包含boxId的元素去除即可
								dataInfo.setDeviceDb(selectedDeviceInfoList);
								dataInfo.setBoxInfo(selectedBoxInfoList);
								dataInfo.setScene(selectedSceneList);
								dataInfo.setSceneDevice(selectedSceneDeviceList);
								dataInfo.setSetTimeInfo(selectedSetTimeList);
								DataParserUtil.deleDuplicateData(dataInfo.getScene(), dataInfo.getSceneDevice(), dataInfo.getDeviceDb(), dataInfo.getSetTimeInfo(),dataInfo.getBoxInfo(),dataInfo.getProject());
								DataParserUtil.saveDatabase(dataInfo);
								EventInfo eventInfo = new EventInfo("action_init_database_success_only");
								eventInfo.setSuccessed(true);
								EventBus.getDefault().post(eventInfo);
							}
					}
					@Override
					public void onError(Throwable throwable, boolean isOnCallback) {
						EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
					}

					@Override
					public void onCancelled(Callback.CancelledException cex) {
					}

					@Override
					public void onFinished() {
					}
				});
	}

	/**
	 * 收到intent消息的回调
	 */
	public void onRequestSuccess(String uri, String houseId, String boxId) {
		Intent intent;
		try {
			// Rebuilds the reply intent from the URI the box sent back, and its action chooses the
			// event. Unknown actions are ignored, and a malformed URI is only printed.
			intent = Intent.parseUri(uri, 0);
			if (intent == null)
				return;
			String action = intent.getAction();
			HyLogger.d(TAG, "http请求返回的类型=action == ："+action);
			if ("com.dortatra.update.scene_device_list_return".equals(action)) {
				HyLogger.d(TAG, "=CloudService==ACTION_WIT_UPDATE_SCENE_DEVICE_LIST_RETURN===");
				// The reply's boolean "result", defaulting to false, becomes the event's success
				// flag.
				boolean result = intent.getBooleanExtra("result", false);
				EventInfo eventInfo = new EventInfo("com.dortatra.update.scene_device_list_return");
				eventInfo.setSuccessed(result);
				EventBus.getDefault().post(eventInfo);
				// 删除彻底,isSuccessed为true,不删除彻底,isSuccessed为false
			} else if ("com.dortatra.timer.set".equals(action)
					|| "com.dortatra.timer.remove".equals(action)
					|| "com.dortatra.timer.set_enable".equals(action)
					|| "com.dortatra.timer.upload".equals(action)) {
				// Each of the four timer actions is posted under its own action name, so listeners
				// match on the same string they broadcast.
				boolean result = intent.getBooleanExtra("result", false);
				EventInfo eventInfo = new EventInfo(intent.getAction());
				eventInfo.setSuccessed(result);
				EventBus.getDefault().post(eventInfo);
			} else if ("com.dortatra.sync.device_status_return".equals(action)) {
				Bundle bdl = intent.getExtras();
				String result = bdl.getString("result");
				if (!TextUtils.isEmpty(result) && result.equals("true")) {
					HyLogger.d(TAG,"盒子上报到服务器成功，app去服务器拿当前盒子的设备表数据：");
					// A "true" result means the box reached the server, so fresh device data for
					// this house and box is requested through
					// DataManager.requestSertainDataOnline. Anything else posts
					// sync_device_status_failed.
					DataManager.getInstance().requestSertainDataOnline(houseId,boxId);
				} else {
					HyLogger.d(TAG,"盒子上报到服务器失败，提示");
					EventBus.getDefault().post(new EventInfo("sync_device_status_failed"));

				}
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 请求失败的回调
	 */
	public void onRequestFailed(String uri) {
		// Called with the URI of the intent whose send failed, so the failure event matches the
		// request's action. Null or empty input does nothing.
		if (uri == null || uri.isEmpty())
			return;
		Intent intent;
		try {
			intent = Intent.parseUri(uri, 0);
			if (intent == null)
				return;
			String action = intent.getAction();
			if ("com.dortatra.init_database".equals(action)) {
				DataManager dataMgr = DataManager.getInstance();
				// An init request counts as finished even when it fails. The error event is posted
				// only once DataManager reports that every outstanding request is done, not once
				// per failure.
				dataMgr.finishOneRequest();
				if (dataMgr.isRequestDataFinished()) {
					EventBus.getDefault().post(new EventInfo("send_http_init_data_error"));
				}
			} else if ("com.dortatra.update.scene_device_list".equals(action)) {
				EventBus.getDefault().post(new EventInfo("send_http_update_scene_device_list_error"));
			} else if ("com.dortatra.timer.remove".equals(action)) {
				EventBus.getDefault().post(new EventInfo("send_http_timer_remove_error"));
			} else if ("com.dortatra.timer.upload".equals(action)) {
				EventBus.getDefault().post(new EventInfo("send_http_timer_upload_error"));
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设备信息状态接口
	 */
	ACDeviceDataMgr.PropertyReceiver receiver = new ACDeviceDataMgr.PropertyReceiver() {
		@Override
		public void onPropertyReceive(String registerId, long deviceID,
				String value) {
			DataParserUtil.updateDeviceStatus(value);
		}
	};

	/**
	 * 解除用户和设备的绑定关系
	 * @param onUnBindDevResult
	 */
	public void unBindDevice(long ableCloudId, final OnLoginResult onUnBindDevResult) {
		// Without a callback no unbind is sent at all. Otherwise the result is 1 on success and 0
		// on any error.
		if (onUnBindDevResult == null){
			return;
		}
		AC.bindMgr().unbindDevice("smartboxdemo", ableCloudId,
				new VoidCallback() {
					@Override
					public void success() {
						// unbind成功
						main.post(() -> onUnBindDevResult.onResult(1));
					}
					@Override
					public void error(ACException e) {
						main.post(() -> onUnBindDevResult.onResult(0));
					}
				});
	}

	/**
	 * 查询设备是否在线
	 * @param phyId
	 * @param ableDeviceId
	 * @param onIsBoxOnLine
	 */
	public void isBoxOnline(final String phyId, long ableDeviceId, final OnLoginResult onIsBoxOnLine) {
		// Reports 1 when the box is online, 0 when offline and 2 when the query itself fails. A
		// null callback skips the query.
		if (onIsBoxOnLine == null){
			return;
		}
		AC.bindMgr().isDeviceOnline("smartboxdemo", ableDeviceId, phyId, new PayloadCallback<Boolean>() {
			@Override
			public void success(Boolean isOnline) {
				if (isOnline) {
					main.post(() -> onIsBoxOnLine.onResult(1));
				} else {
					main.post(() -> onIsBoxOnLine.onResult(0));
				}
			}
			@Override
			public void error(ACException e) {
				main.post(() -> onIsBoxOnLine.onResult(2));
			}
		});
	}

	/**
	 * Must be called before relaying or binding. It saves the context for toasts and registration,
	 * and re-subscribes every box with a nonzero ableDeviceId so that pushes resume after a
	 * restart. It then starts listening for local actions.
	 */
	public void init(Context context) {
		HyLogger.d(TAG, "====init===");
		sContext = context;
		bindMgr = AC.bindMgr();
		 List<BoxInfo> touristBoxList = new BoxInfoDao().getBoxInfoList();
		if (touristBoxList != null && !touristBoxList.isEmpty()){
			for (BoxInfo boxInfo : touristBoxList) {
				if (boxInfo.getAbleDeviceId() != 0){
					subscribeRecord(boxInfo.getAbleDeviceId());
				}
			}
		}
		this.registerBroadcast();
	}

	private void registerBroadcast() {
		// These actions are the only ones mReceiver sees. A new relayed action must be added here
		// as well as handled in onReceive, or it never leaves the phone.
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.dortatra.scene.mode.go_home");
		filter.addAction("com.dortatra.device.getStatus");
		filter.addAction("com.dortatra.todayMessage.tigger");
		filter.addAction("com.dortatra.alert.trigger");
		filter.addAction("com.dortatra.timer.set");
		filter.addAction("com.dortatra.timer.remove");
		filter.addAction("com.dortatra.timer.getTimer");
		filter.addAction("com.dortatra.update.scene_device");
		filter.addAction("com.dortatra.update.scene_device_list");
		filter.addAction("com.dortatra.timer.upload");
		if (sContext != null){
			sContext.registerReceiver(mReceiver, filter);
		}
	}

	private static final String BOX_UI_PACKAGE_NAME = "com.dortatra.engtuner";
	private static final String BOX_UI_ACTIVITY_HEADER = "activity";

}
