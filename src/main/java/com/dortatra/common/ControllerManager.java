/*
 * Sends a controller's command to a single box over whichever link is active. excute takes the
 * Intent built by the Controller and stamps it with the LocalNetService phone id. It then reads
 * the shared network type in HY: on the LAN type it posts through LocalNetService, and on any
 * other type through CloudService, in both cases to the controller's box id.
 */
package com.dortatra.common;

import android.content.Intent;

import com.dortatra.ablecloud.CloudService;
import com.dortatra.smartutils.ctrl.Controller;
import com.dortatra.util.AppContants;

public class ControllerManager {

    public static ControllerManager manager;

    private ControllerManager() {

    }

    public final static ControllerManager getInstance() {
        if (manager == null) {
            manager = new ControllerManager();
        }
        return manager;
    }

    public void excute(Controller controller) {
        Intent intent = controller.getIntent();
        intent.putExtra("phoneId", LocalNetService.PhoneId);
        if (HY.getCurrentNetType() == AppContants.NET_TYPE_LAN) {
            LocalNetService.getInstance().postRemoteIntent(controller.getBoxId(), intent);
        } else {
            CloudService.getInstance().postRemoteIntent(controller.getBoxId(), intent);
        }
    }
}
