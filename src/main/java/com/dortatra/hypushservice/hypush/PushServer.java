/*
 * Android service that owns one Paho MqttClient and hands itself to PushManager through a local
 * binder. Binding calls startClient, which creates the client, installs a PushCallback that
 * forwards payloads to the listener given to subscribeMsg, and connects with a will message. The
 * synchronous connect holds up onBind until it succeeds, fails or times out. After every
 * connection the callback calls reSubscribeMsg, which uses the topicList and onMessageListenner
 * saved by the last subscribeMsg.
 */
package com.dortatra.hypushservice.hypush;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.dortatra.hypushservice.CommonUtil;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.MqttPersistenceException;
import org.eclipse.paho.client.mqttv3.MqttTopic;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

public class PushServer extends Service {

    public static final int STATUS_OFFLINE = 1;
    public static final int STATUS_ONLINE = 0;


    public static final String TAG = PushServer.class.getSimpleName();
    public static final String MQTT_HOST = "tcp://203.0.113.10:61613";
    /** The broker login is the app settings "brokerUser" and "brokerPassword" (App_Settings); none when unset. */
    public static final String MQTT_LOGIN_USERNAME = "brokerUser";
    public static final String MQTT_LOGIN_PASSWORD = "brokerPassword";

    private static final String clientid = "server";
    private Context mContext = null;

    private OnMessageListenner onMessageListenner = null;
    private String[] topicList = null;

    public int getConnectStatus() {
        return connectStatus;
    }

    public void setConnectStatus(int connectStatus) {
        this.connectStatus = connectStatus;
    }

    private int connectStatus;

    /**
     * Public because PushManager checks client.isConnected() before subscribing; it is null until
     * the first bind and is cleared in onDestroy.
     */
    public MqttClient client;
    private MqttConnectOptions mqttConnectOptions;
    public MqttTopic topic;

    private HomyCloudServiceBinder homyCloudServiceBinder = new HomyCloudServiceBinder();

    public class HomyCloudServiceBinder extends Binder {
        public PushServer getService() {
            return PushServer.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Log.e(TAG, "PushServer===onCreate");
    }

    @Override
    public void onDestroy() {
        Log.e(TAG, "PushServer===onDestroy");
        if (client != null) {
            try {
                client.disconnect();
                // If disconnect throws, the client is not cleared and the status text is not
                // written.
                client=null;
                CommonUtil.setSettingsValue(this, MQTT_OVER_TCP_TABLE,MQTT_OVER_TCP_ONLINE, "onDestroy=断开连接");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent){
        Log.e(TAG, "PushServer===onBind");
        mContext = this;
        // startClient runs on every bind, but the client is created only once, so later binds
        // install a new callback on the existing client and call connect on it again; any
        // exception from that is logged inside startClient.
        startClient();
        return homyCloudServiceBinder;
    }

    private void getMqttConnectOption() {

        mqttConnectOptions = new MqttConnectOptions();

        // With a clean session the broker keeps no subscriptions across reconnects, so topicList
        // must be kept for reSubscribeMsg.
        mqttConnectOptions.setCleanSession(true);

        String userName = CommonUtil.getSettingsValue(this, "App_Settings", MQTT_LOGIN_USERNAME);
        // Credentials are sent only when a user name is stored; an unset password then becomes an
        // empty char array.
        if (!userName.isEmpty()) {
            mqttConnectOptions.setUserName(userName);

            mqttConnectOptions.setPassword(CommonUtil.getSettingsValue(this, "App_Settings", MQTT_LOGIN_PASSWORD).toCharArray());
        }

        // 设置连接的超时时间
        mqttConnectOptions.setConnectionTimeout(10);

        // 设置心跳时间
        mqttConnectOptions.setKeepAliveInterval(20);

        // 断线自动重连
        mqttConnectOptions.setAutomaticReconnect(true);

    }

    private final static String MQTT_OVER_TCP_TABLE = "MQTTServer";
    private final static String MQTT_OVER_TCP_ONLINE ="online";
    private final static String MQTT_OVER_TCP_RE_SUBSCRIEMSG="reSubscribeMsg";

    private synchronized void startClient() {
        Log.e(TAG, "PushServer start......");
        try {

            // Both status keys are blanked first, so the text that remains afterwards comes from
            // this attempt's callbacks.
            CommonUtil.setSettingsValue(this,MQTT_OVER_TCP_TABLE,MQTT_OVER_TCP_ONLINE,"");
            CommonUtil.setSettingsValue(this,MQTT_OVER_TCP_TABLE,MQTT_OVER_TCP_RE_SUBSCRIEMSG,"");

            // The client id is the current time in milliseconds, so clients created at different
            // milliseconds present different ids.
            String serverId = String.valueOf(System.currentTimeMillis());
            if(client==null)
            {
                // The app setting "brokerUri" (App_Settings) names another broker; empty: MQTT_HOST.
                String brokerUri = CommonUtil.getSettingsValue(this, "App_Settings", "brokerUri");
                client = new MqttClient(brokerUri.isEmpty() ? MQTT_HOST : brokerUri, serverId,new MemoryPersistence());
            }


            // 设置回调
            PushCallback pushCallback=new PushCallback(this);
            // Logs each payload and forwards it to the listener saved by subscribeMsg; payloads
            // that arrive before any subscribeMsg call are only logged.
            pushCallback.setOnMessageListener(new PushCallback.OnMessageListener() {
                @Override
                public void onMessageArrived(String message,int messageLenth) {
                    Log.e(TAG,"==收到消息==消息内容:"+message+"===消息长度:"+messageLenth);
                    if (onMessageListenner != null){
                        onMessageListenner.onMessageArrived(message);
                    }
                }
            });

            // The options must exist before setWill below changes them and before connect uses
            // them.
            getMqttConnectOption();

            client.setCallback(pushCallback);

            // The will topic is the device serial; if this client drops without disconnecting, the
            // broker publishes the retained "close" there at QoS 1.
            final String topic = Build.SERIAL;
            int qos = 1;

            MqttTopic statusTopic = client.getTopic(topic);
            mqttConnectOptions.setWill(statusTopic,"close".getBytes(),qos,true);

            // 建立连接
            client.connect(mqttConnectOptions);

            Log.e(TAG, "PushServer start complete!===topic:" + topic);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG, "PushServer start error:" + e.getMessage());
        }
    }

    /** @return false when the topics could not be subscribed (no client, or it is not connected) */
    public boolean subscribeMsg(String[] topicList,OnMessageListenner onMessageListenner) {
        // Every topic gets QoS 1; for example, two topics give qos {1, 1}. topicList must be
        // non-null because its length is read outside the try. A null client throws inside the try
        // and the method returns false. Topics and listener are stored even on failure, so the
        // next connectComplete tries them again.
        this.topicList=topicList;
        int[] qos = new int[topicList.length];
        for (int i = 0; i < topicList.length; i++) {
            qos[i] = 1;
            Log.e(TAG,"topic:"+topicList[i]);
        }
        boolean subscribed = false;
        try {
            client.subscribe(topicList, qos);
            subscribed = true;
            Log.e(TAG,"subscribeMsg==消息定阅成功==topicList:"+topicList.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e(TAG,"=subscribeMsg=消息定阅出现异常=exception:"+e.getMessage());
        }
        this.onMessageListenner = onMessageListenner;
        return subscribed;
    }

    public void reSubscribeMsg() {
        // Runs only after subscribeMsg has stored a non-empty topic list and a listener.
        if(topicList!=null&&topicList.length>0&&onMessageListenner!=null)
        {
            subscribeMsg(topicList,onMessageListenner);
        }
    }

    public void unSubscribeMsg(String[] topicList) {
        // Unsubscribing while disconnected does nothing, and errors from unsubscribe are only
        // printed.
        if(client!=null&&client.isConnected())
        {
            try {
                client.unsubscribe(topicList);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void publish(String strTopic, String strMessage) {
        if(client!=null&&client.isConnected())
        {
            try {
                Log.e(TAG,"publish====strTopic:"+strTopic+"===strMessage:"+strMessage);
                MqttMessage message = new MqttMessage();
                topic=client.getTopic(strTopic);
                message.setQos(1);
                // Retained messages are kept by the broker, which delivers the last one on each
                // topic to later subscribers; the payload is encoded as UTF-8.
                message.setRetained(true);
                message.setPayload(strMessage.getBytes("utf-8"));
                MqttDeliveryToken token = topic.publish(message);
                // Blocks the calling thread until the QoS 1 delivery completes or throws.
                token.waitForCompletion();
                System.out.println("message is published completely! "
                        + token.isComplete());
            } catch (MqttPersistenceException e) {
                e.printStackTrace();
            } catch (MqttException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else {
            Log.e(TAG,"publish==not==strTopic:"+strTopic+"===strMessage:"+strMessage);
        }
    }

    public void reConnect()
    {
    }

    public void test(){
    }
}
