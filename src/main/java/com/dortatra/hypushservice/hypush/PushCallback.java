/*
 * Handles MQTT client events for a PushServer. Each completed connection marks the server online
 * and asks it to resubscribe; a lost connection marks it offline. Status text for both events is
 * written to the "MQTTServer" preferences file. Each payload is turned into a String, a "close"
 * payload also marks the server offline, and the text then goes to the listener set through
 * setOnMessageListener.
 */
package com.dortatra.hypushservice.hypush;

import android.util.Log;

import com.dortatra.hypushservice.CommonUtil;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttCallbackExtended;
import org.eclipse.paho.client.mqttv3.MqttMessage;

public class PushCallback implements MqttCallback,MqttCallbackExtended {

    private PushServer pushServer;
    private static final String CONNECT_CLOSE="close";

    public PushCallback(PushServer service){
        this.pushServer=service;
    }

    @Override
    public void connectComplete(boolean reconnect, String serverURI) {
        pushServer.setConnectStatus(PushServer.STATUS_ONLINE);
        CommonUtil.setSettingsValue(pushServer,"MQTTServer","online","连接成功");
        if(pushServer!=null)
        {
            // PushServer connects with a clean session, so the broker drops its subscriptions on
            // every reconnect and they must be sent again here.
            pushServer.reSubscribeMsg();
            CommonUtil.setSettingsValue(pushServer,"MQTTServer","reSubscribeMsg","连接成功后，定阅消息成功");
            Log.e(PushServer.TAG,"==connectComplete===重新订阅消息");
        }
        else {
            CommonUtil.setSettingsValue(pushServer,"MQTTServer","reSubscribeMsg","连接成功后，定阅消息失败");
        }
    }

    @Override
    public void connectionLost(Throwable cause) {
        System.out.println("连接断开，可以做重连:"+System.currentTimeMillis());
        Log.d(PushServer.TAG, "连接断开，可以做重连");
        CommonUtil.setSettingsValue(pushServer, "MQTTServer", "online", "连接断开，尝试重连");
        CommonUtil.setSettingsValue(pushServer,"MQTTServer","reSubscribeMsg","连接断开，需要重新定阅信息");
        if(pushServer!=null)
        {
            pushServer.setConnectStatus(PushServer.STATUS_OFFLINE);
            Log.d(PushServer.TAG, "尝试重连");
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        // publish后会执行到这里
        System.out.println("deliveryComplete---------" + token.isComplete());
    }

    @Override
    public void messageArrived(final String topic, final MqttMessage message) throws Exception {
        // subscribe后得到的消息会执行到这里面
        String messageContent=new String(message.getPayload());
        int messageLenth=messageContent.length();
        // "close" is the retained will payload PushServer registers on the device serial topic,
        // which the broker publishes when a client drops without disconnecting; the text is still
        // forwarded below.
        if(messageContent.equals(CONNECT_CLOSE))
        {
            pushServer.setConnectStatus(PushServer.STATUS_OFFLINE);
        }

        // With no listener set, a payload is dropped after the status check.
        if (onMessageListener != null){
            onMessageListener.onMessageArrived(messageContent,messageLenth);
        }
    }

    private OnMessageListener onMessageListener;

    public void setOnMessageListener(OnMessageListener onMessageListener) {
        this.onMessageListener = onMessageListener;
    }

    public interface OnMessageListener{
        void onMessageArrived(String message,int messageLenth);
    }

}
