/*
 * Static front end that binds to the PushServer service and forwards subscribe, publish and
 * unsubscribe calls to it. init must run first: binding starts the service's MQTT connection, and
 * pushServer stays null until onServiceConnected hands back the instance. Calls made before then
 * only log an error, or return STATUS_OFFLINE. If the service disconnects, the same connection
 * rebinds with the context saved by init; destory unbinds it.
 */
package com.dortatra.hypushservice.hypush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class PushManager {

    private static final String TAG = PushManager.class.getSimpleName();

    private static PushServer pushServer = null;

    private static Context mContext = null;

    private static String[] topicList = null;

    public static void init(Context context) {
        mContext = context;
        pushServer = null; // until this binding connects
        Intent pushServiceIntent = new Intent(context,PushServer.class);
        context.bindService(pushServiceIntent,serviceConnection, Context.BIND_AUTO_CREATE);

    }

    public static void subscribeMsg(String[] topicList,OnMessageListenner onMessageListenner) {
        PushManager.topicList=topicList;
        // The topics are stored even when subscribing fails. The call goes through only when the
        // service is bound and its client is connected; PushServer then keeps the topics and
        // listener to resubscribe after reconnects.
        if(pushServer!=null&&pushServer.client!=null&&pushServer.client.isConnected()
                &&pushServer.subscribeMsg(PushManager.topicList,onMessageListenner))
        {
            Log.e(PushServer.TAG, "===消息定阅成功==mqttService==topicList1===" +topicList);
        }
        else
        {
            Log.e(PushServer.TAG, "===消息定阅失败==mqttService=is null=topicList1===" +topicList);
        }

    }

    public static void pushMessage(String strTopic, String strMessage){
        if (pushServer!=null){
            pushServer.publish(strTopic,strMessage);
        } else {
            Log.e(TAG,"pushServer is null");
        }
    }

    public static void unSubscribeMsg(String[] topicList) {
        if(topicList!=null&&topicList.length!=0&&pushServer!=null)
        {
            // Appends "_topic" to every entry of the caller's array in place, so {"a"} becomes
            // {"a_topic"} and the caller sees the changed array afterwards.
            for (int i = 0; i < topicList.length; i++) {
                topicList[i]=topicList[i]+"_topic";
            }
            pushServer.unSubscribeMsg(topicList);
        }
    }

    public static int getConnectStatus(){
        if (pushServer!=null){
            return pushServer.getConnectStatus();
        }
        return PushServer.STATUS_OFFLINE;

    }

    private static ServiceConnection serviceConnection = new ServiceConnection() {

        @Override

        public void onServiceConnected(ComponentName name, IBinder service) {
            Log.e(TAG,"onServiceConnected");
            // The cast relies on PushServer.onBind returning its HomyCloudServiceBinder;
            // getService hands back the service object itself.
            pushServer = ((PushServer.HomyCloudServiceBinder) service)
                    .getService();
            if(pushServer!=null)
            {
                Log.e(TAG,"onServiceConnected===mqttService is not null");
            }
            else {
                Log.e(TAG,"onServiceConnected===mqttService is null");
            }
        }

        @Override

        public void onServiceDisconnected(ComponentName name) {
            Log.e(TAG,"onServiceDisconnected");
            Intent pushServiceIntent = new Intent(mContext,PushServer.class);
            // BIND_AUTO_CREATE recreates the service if needed, and the same serviceConnection
            // receives the new instance in onServiceConnected.
            mContext.bindService(pushServiceIntent,serviceConnection, Context.BIND_AUTO_CREATE);
        }
    };

    public static void destory(){
        // serviceConnection is never null, so the unbind is skipped only when init has not run.
        if (mContext!=null && serviceConnection != null){
            mContext.unbindService(serviceConnection);
        }
    }


    private static class CheckMqttServiceThread extends Thread{
        @Override
        public void run() {
            super.run();
            while (pushServer==null)
            {
                try {
                    Thread.sleep(500);
                    Log.e(TAG,"mqttService == null!!!");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }

    }

}
