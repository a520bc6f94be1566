/*
 * Implements RemoteIntentDao by turning an Android Intent into its URI string, wrapping it as a
 * JSON object under "command", and sending it as AC device message code 70. The message goes to
 * the device named by the intent's "PhysicalId" extra, under the subdomain stored in preferences.
 * One overload passes the reply text or error message to a callback; the other sends and ignores
 * the outcome. A null intent or a missing or empty PhysicalId sends nothing, and the callback is
 * never called.
 */
package com.dortatra.engtuner.ablecloud.util;

import android.content.Intent;

import com.accloud.cloudservice.AC;
import com.accloud.cloudservice.PayloadCallback;
import com.accloud.service.ACDeviceMsg;
import com.accloud.service.ACException;
import com.accloud.utils.PreferencesUtils;
import com.dortatra.engtuner.SysApplication;
import com.dortatra.engtuner.interfaces.OnRemoteIntentResult;
import com.dortatra.engtuner.interfaces.RemoteIntentDao;
import com.dortatra.smartutils.HyLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class AbleCloudIntent implements RemoteIntentDao {
    @Override
    public void SendRemoteIntent(Intent intent, OnRemoteIntentResult callback) {
        if (null == intent) {
            return;
        }
        String strPhysicalId = intent.getStringExtra("PhysicalId");
        // When no subdomain has been stored, this falls back to "smartboxdemo", the same value as
        // Config.SUBDOMAIN.
        String subDomain = PreferencesUtils.getString(SysApplication.getInstance(), "subDomain", "smartboxdemo");
        if (null != strPhysicalId && !strPhysicalId.equals("")) {
            // The URI form carries the action, data and extras, including PhysicalId itself, so
            // the device can rebuild the intent.
            String strCmd = intent.toUri(0);
            JSONObject cmdJson = new JSONObject();
            HyLogger.d("AbleCloudService", "=SendRemoteIntent==strPhysicalId:" + strPhysicalId + "==subDomain:" + subDomain);
            HyLogger.d("AbleCloudService", "=SendRemoteIntent==strCmd:" + strCmd);
            try {
                cmdJson.put("command", strCmd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The JSON text is encoded with the platform default charset, which is UTF-8 on
            // Android.
            ACDeviceMsg msg = new ACDeviceMsg(70, cmdJson.toString().getBytes());
            AC.bindMgr().sendToDeviceWithOption(subDomain, strPhysicalId, msg, 3,
                    new PayloadCallback<ACDeviceMsg>() {
                        @Override
                        public void success(ACDeviceMsg acDeviceMsg) {
                            // Reply bytes are decoded with the default charset and passed on as
                            // plain text.
                            String receive = new String(acDeviceMsg.getContent());
                            callback.onSuccess(receive);
                        }

                        @Override
                        public void error(ACException error) {
                            // Only the exception message reaches the caller, and it may be null.
                            callback.onFailure(error.getMessage());
                        }
                    });
        }
    }

    @Override
    public void SendRemoteIntent(Intent intent) {
        if (null == intent) {
            return;
        }
        String strPhysicalId = intent.getStringExtra("PhysicalId");
        String subDomain = PreferencesUtils.getString(SysApplication.getInstance(), "subDomain", "smartboxdemo");
        if (null != strPhysicalId && !strPhysicalId.equals("")) {
            String strCmd = intent.toUri(0);
            JSONObject cmdJson = new JSONObject();
            try {
                cmdJson.put("command", strCmd);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            ACDeviceMsg msg = new ACDeviceMsg(70, cmdJson.toString().getBytes());
            AC.bindMgr().sendToDeviceWithOption(subDomain, strPhysicalId, msg, 3,
                    new PayloadCallback<ACDeviceMsg>() {
                        @Override
                        public void success(ACDeviceMsg acDeviceMsg) {
                            String receive = new String(acDeviceMsg.getContent());
                        }
                        @Override
                        public void error(ACException error) {
                        }
                    });
        }
    }
}
