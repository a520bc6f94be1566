/*
 * Relays box messages over the push channel whenever the app is not on the LAN. init stores the
 * Context, starts PushManager, registers a receiver for a fixed set of app broadcast actions and
 * subscribes to each stored box's topic, so it must run before anything else here. Outgoing
 * broadcasts are turned into URI strings and pushed to a box id. Incoming topic messages are
 * parsed as JSON with action and data, and either open an alarm screen or update device status.
 * The stored Context and PhoneId are shared by all of these paths.
 */
package com.dortatra.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.dortatra.dao.BoxInfoDao;
import com.dortatra.hypushservice.hypush.OnMessageListenner;
import com.dortatra.hypushservice.hypush.PushManager;
import com.dortatra.hypushservice.hypush.PushServer;
import com.dortatra.hypushservice.thread.SubcribleMsgThread;
import com.dortatra.smartutils.CommonUtil;
import com.dortatra.smartutils.HyLogger;
import com.dortatra.smartutils.entity.BoxInfo;
import com.dortatra.util.AppContants;
import com.dortatra.util.CommonUtils;
import com.dortatra.util.DataParserUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.util.LogUtil;

/*
   HomyCloud服务，推送机制
 */
public class HomyCloudService {
    public static final String TAG = HomyCloudService.class.getSimpleName();
    /**
     * Computed once when the class is first used, so it stays the same for the life of the
     * process; it is the phoneId extra added to outgoing intents.
     */
    public static final String PhoneId = CommonUtils.getUUID();

    private static HomyCloudService homyCloudService = null;

    /**
     * Set by init and null before it; registerBroadcast and the alarm activity launch both use it.
     */
    public Context sContext = null;

    private HomyCloudService() {
    }

    public static HomyCloudService getInstance() {
        if (homyCloudService == null) {
            homyCloudService = new HomyCloudService();
        }
        return homyCloudService;
    }

    public void init(Context context) {
        this.sContext = context;
        PushManager.init(sContext);
        registerBroadcast();
        subcribleMsgAll();//订阅消息
    }


    private BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // On the LAN every Intent is dropped here and left to the local path; the type is read
            // on each broadcast, so a change takes effect at once.
            if (HY.getCurrentNetType() == AppContants.NET_TYPE_LAN) {
                return;
            }

            String action = intent.getAction();
            HyLogger.d(TAG, "===mReceiver==action:" + action);
            // Alert and today-message intents go unchanged, without a phoneId, to every box in the
            // box table; these action strings must match the registered ones exactly as written.
            if ("com.dortatra.alert.trigger".equals(action)) {
                //需要广播到所有box
                postRemoteIntentAll(intent);
            } else if ("com.dortatra.todayMessage.tigger".equals(action)) {
                //需要广播到所有box
                postRemoteIntentAll(intent);
            } else if ("com.dortatra.update.scene_device".equals(action)) {
                // Every other action, scene_device included, gets phoneId and goes only to the box
                // named by its boxId extra; a missing boxId makes postRemoteIntent drop the
                // Intent.
                String toBoxId = intent.getStringExtra("boxId");
                intent.putExtra("phoneId", PhoneId);
                postRemoteIntent(toBoxId, intent);
            } else {
                String toBoxId = intent.getStringExtra("boxId");
                intent.putExtra("phoneId", PhoneId);
                postRemoteIntent(toBoxId, intent);

                HyLogger.d("app", "action:" + intent.getAction() + "==boxId:" + toBoxId);
            }
        }
    };

    private void registerBroadcast() {
        IntentFilter intentFilter = new IntentFilter();

        // Only these actions reach mReceiver, so an action handled in onReceive must also be
        // listed here.
        intentFilter.addAction("com.dortatra.scene.mode.go_home");
        intentFilter.addAction("com.dortatra.device.getStatus");
        intentFilter.addAction("com.dortatra.systemMessage.trigger");
        intentFilter.addAction("com.dortatra.todayMessage.tigger");
        intentFilter.addAction("com.dortatra.alert.trigger");
        intentFilter.addAction("com.dortatra.timer.set");
        intentFilter.addAction("com.dortatra.timer.remove");
        intentFilter.addAction("com.dortatra.timer.getTimer");
        intentFilter.addAction("com.dortatra.update.scene_device");
        intentFilter.addAction("com.dortatra.update.scene_device_list");
        intentFilter.addAction("com.dortatra.timer.upload");

        // Without a context nothing is registered, which is why init sets sContext before calling
        // this.
        if (sContext != null) {
            sContext.registerReceiver(mReceiver, intentFilter);
        }
    }


    void postRemoteIntent(String boxId, Intent intent) {
        // A null box id or Intent is dropped silently.
        if (boxId == null || intent == null) {
            return;
        }

        // toUri(0) turns the action and extras into a single string, and that string is the text
        // pushed to the box.
        String jsonString = intent.toUri(0);
        sendMessage(boxId, jsonString);

    }

    void postRemoteIntentAll(Intent intent) {
        if (intent == null) {
            return;
        }

        // Targets come from the box table; an empty table sends nothing, and the same Intent
        // object goes to every box.
        BoxInfoDao boxInfoDao = new BoxInfoDao();
        List<BoxInfo> boxInfos = boxInfoDao.getBoxInfoList();

        if (boxInfos == null || boxInfos.isEmpty()) {
            return;
        }

        for (BoxInfo boxInfo : boxInfos) {
            postRemoteIntent(boxInfo.getBoxId(), intent);
        }

    }

    /**
     * Expects a JSON object with string fields action and data, such as
     * {"action":"com.dortatra.device.statusChange","data":"..."}.
     */
    public void onRemoteIntent(String jsonString) {
        if (jsonString == null) {
            return;
        }

        Intent intent = new Intent();
        String data = null;
        // A parse failure is only printed. If action was read but data was missing, the Intent
        // still goes on with data null; if action itself failed, no branch below matches and the
        // message is dropped.
        try {

            JSONObject jsonObject = new JSONObject(jsonString);
            intent.setAction(jsonObject.getString("action"));

            data = jsonObject.getString("data");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        HyLogger.d(TAG, "=11==onRemoteIntent:" + intent.getAction());

        if ("com.dortatra.systemMessage.trigger".equals(intent.getAction())) {
            LogUtil.d("intent.action=======dev==" + intent.getAction());
            HyLogger.e("WarningMessage", "================updateWarningMessage========\uff1a=" + data);
            Bundle bundle = new Bundle();
            bundle.putString("message", data);

            // Opens TextAlarmInfoActivity in the com.dortatra.engtuner package, passing the raw
            // data under the message key.
            CommonUtil.startActivity(sContext, "com.dortatra.engtuner",
                    "activity.TextAlarmInfoActivity", bundle);
        } else if ("com.dortatra.device.statusChange".equals(intent.getAction())) {
            LogUtil.d("intent.action=======dev==" + intent.getAction());
            intent.putExtra("devices", data);
            //接受服务的数据
            DataParserUtil.updateDeviceStatus(intent);
        }
    }


    /**
     * The id and the text must both be non-null; the id goes to PushManager as given, while
     * subscriptions add _topic to box ids.
     */
    public void sendMessage(String devid, String message) {
        if (devid == null || message == null) {
            return;
        }
        PushManager.pushMessage(devid, message);
    }

    public void subcribleMsg(OnMessageListenner mListenner, String devid) {
        // Subscribes one id on its own thread, using the topic devid_topic, the same naming that
        // subcribleMsgAll uses.
        SubcribleMsgThread thread = new SubcribleMsgThread(mListenner, devid + "_topic");
        thread.start();

    }

    public void subcribleMsgAll() {
        BoxInfoDao boxInfoDao = new BoxInfoDao();
        // The box list is read on the calling thread, so boxes stored after this call are not
        // subscribed by it.
        final List<BoxInfo> boxInfos = boxInfoDao.getBoxInfoList();

        if (boxInfos == null || boxInfos.isEmpty()) {
            return;
        }

        new Thread(new Runnable() {
            @Override
            public void run() {
                // PushServer is bound after init returns: wait for it before subscribing.
                while (PushManager.getConnectStatus() == PushServer.STATUS_OFFLINE) {
                    // Polls every 500 ms until the push connection is no longer offline; an
                    // interrupt ends the thread without subscribing anything.
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
                for (BoxInfo boxInfo : boxInfos) {
                    String[] topic = new String[1];
                    // Each box gets its own topic, boxId_topic, and its own listener.
                    topic[0] = boxInfo.getBoxId() + "_topic";
                    PushManager.subscribeMsg(topic, new OnMessageListenner() {
                        @Override
                        public void onMessageArrived(String message) {
                            Log.e(TAG, "SubcribleMsgThread===message:" + message + "===android.os.Build.SERIAL:" + Build.SERIAL);
                            // A close message is ignored, and anything else is handled as a JSON
                            // intent by onRemoteIntent.
                            if (message.equals("close")) {
                                return;
                            }
                            onRemoteIntent(message);
                        }
                    });
                }

            }
        }).start();
    }
}
