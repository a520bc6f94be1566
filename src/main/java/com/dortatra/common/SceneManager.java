/*
 * Routes scene commands either over the local network or through the cloud service, depending on
 * HY.getCurrentNetType(). Only NET_TYPE_LAN uses LocalNetService; every other type goes to
 * CloudService. Go-home and leave-home reach all boxes, while a scene trigger goes to the scene's
 * own box.
 */
package com.dortatra.common;

import android.content.Intent;

import com.dortatra.ablecloud.CloudService;
import com.dortatra.smartutils.entity.Scene;
import com.dortatra.util.AppContants;

public class SceneManager {
	private static SceneManager manager = null;


	private SceneManager() {
		//do nothing
	}

	public static SceneManager getInstance() {
		if (manager == null) {
			manager = new SceneManager();
		}
		return manager;
	}

	/**
	 * 触发回家模式
	 */
	public void invokeGoHomeMode() {
		// Carries no boxId; postRemoteIntentAll adds one for each box it sends to.
		Intent intent = new Intent("com.dortatra.scene.mode.go.home.forward");
		if (HY.getCurrentNetType() == AppContants.NET_TYPE_LAN) {
			LocalNetService.getInstance().postRemoteIntentAll(intent);
		} else {
			CloudService.getInstance().postRemoteIntentAll(intent);
		}
	}
	
	/**
	 * 触发离家模式
	 */
	public void invokeLeaveHomeMode() {
		Intent intent = new Intent("com.dortatra.scene.mode.leave.forward");
		if (HY.getCurrentNetType() == AppContants.NET_TYPE_LAN) {
			LocalNetService.getInstance().postRemoteIntentAll(intent);
		} else {
			CloudService.getInstance().postRemoteIntentAll(intent);
		}
	}

	/**
	 * The scene's box id is written as an extra and also used as the routing target. A null box id
	 * means the local route sends nothing.
	 */
	public void invokeSceneMode(Scene scene) {
		String sceneId = scene.getSceneId();
		Intent intent = new Intent();

		intent.setAction("com.dortatra.scene.trigger");
		intent.putExtra("sceneID", sceneId);
		intent.putExtra("boxId", scene.getBoxId());

		if (HY.getCurrentNetType() == AppContants.NET_TYPE_LAN) {
			LocalNetService.getInstance().postRemoteIntent(scene.getBoxId(), intent);
		} else {
			CloudService.getInstance().postRemoteIntent(scene.getBoxId(), intent);
		}
	}
}
