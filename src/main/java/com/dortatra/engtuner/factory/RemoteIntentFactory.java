/*
 * Loads the remote intent implementation by class name through reflection. Any exception is
 * printed and the method then returns null.
 */
package com.dortatra.engtuner.factory;

import com.dortatra.engtuner.interfaces.RemoteIntentDao;

public class RemoteIntentFactory {
    public static RemoteIntentDao createRemoteIntentObj(){
        RemoteIntentDao remoteIntent = null;
        try {
            remoteIntent = (RemoteIntentDao) Class.forName("com.dortatra.engtuner.ablecloud.util.AbleCloudIntent").newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteIntent;
    }
}
