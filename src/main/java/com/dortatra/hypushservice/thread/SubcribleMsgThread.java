/*
 * Once started as a thread, subscribes through PushManager to the single id given at construction
 * and passes each arrived message except the exact string "close" on to the caller's listener.
 */
package com.dortatra.hypushservice.thread;

import com.dortatra.hypushservice.hypush.OnMessageListenner;
import com.dortatra.hypushservice.hypush.PushManager;

public class SubcribleMsgThread extends Thread {
    private static final String TAG = SubcribleMsgThread.class.getSimpleName();
    //  设备Id
    private String strBoxId = "";

    private OnMessageListenner onMessageListenner;

    public SubcribleMsgThread(OnMessageListenner onMessageListenner, String boxId) {
        super();
        this.onMessageListenner = onMessageListenner;
        strBoxId = boxId;
    }

    @Override
    public void run() {
        super.run();
        // The anonymous listener sits between PushManager and the caller's listener, and the array
        // holds only this one id.
        PushManager.subscribeMsg(new String[]{strBoxId}, new OnMessageListenner() {
            @Override
            public void onMessageArrived(String msg) {
                // A null message would throw here, because equals is called on msg itself.
                if (!msg.equals("close")) {
                    onMessageListenner.onMessageArrived(msg);
                }
            }
        });
    }
}
