/*
 * Runs as a started, non-bindable service that brings up the app's background channels when it is
 * created. onCreate initialises the cloud, local-network and HomyCloud singletons with this
 * service as context. It then promotes itself to the foreground with a persistent notification.
 */
package com.dortatra.common;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;

import com.dortatra.R;
import com.dortatra.ablecloud.CloudService;
import com.dortatra.smartutils.HyLogger;

public class SysService extends Service {
	private static final String TAG = "SysService";

	private Context mContext = null;

	@Override
	public void onCreate() {
		super.onCreate();
		HyLogger.e(TAG, "==SysService==onCreate===");
		mContext = this;
		// Each singleton keeps this service as its context, and LocalNetService registers its
		// receiver on it during init.
		CloudService.getInstance().init(mContext);
		LocalNetService.getInstance().init(mContext);
		HomyCloudService.getInstance().init(mContext);
		startNotificationForeground();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		HyLogger.d(TAG, "==SysService==onDestroy===");
		super.onDestroy();
	}
	
	private void startNotificationForeground() {
		// Below Android O, no channel or foreground notification is created, and the service runs
		// as an ordinary started service.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			
			NotificationManager notificationManager =  (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			
			// The channel id must match the one passed to setChannelId below, or the notification
			// has no channel.
			NotificationChannel channel = new NotificationChannel("HYService", "主服务", NotificationManager.IMPORTANCE_HIGH);   
	        channel.enableLights(false);// 设置提示灯
	        channel.setShowBadge(true);// 显示logo 
	        channel.setDescription("星河服务");// 设置描述
	        channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC); // 设置锁屏可见 VISIBILITY_PUBLIC=可见
	        if (notificationManager != null) {
	        	notificationManager.createNotificationChannel(channel);
	        }
			
			// 指定相应的channelId  
	        Notification notification = new Notification.Builder(this).setChannelId("HYService")
	        		.setAutoCancel(false)
	        		.setContentTitle("星河智能")
	                .setContentText("正在为您服务！")
	                .setWhen(System.currentTimeMillis())
	                .setSmallIcon(R.drawable.ic_launcher)
	                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
	                .build();
	        // The id must be non-zero for startForeground; 1 identifies this ongoing notification.
	        startForeground(1, notification); //前台显示   
		} 	
	}
}
